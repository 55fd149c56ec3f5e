/*
 * Plain data holder for a payment: a float amount, an integer order id, and two strings in notif
 * and types, each with a getter and setter and no checks.
 */
package com.ixdafen.app.webview;

public class Paybean {
   private float pay;
   private int orderid;
   private String notif;

    public float getPay() {
        return pay;
    }

    public void setPay(float pay) {
        this.pay = pay;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public String getNotif() {
        return notif;
    }

    public void setNotif(String notif) {
        this.notif = notif;
    }

    private String types;

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }
}
