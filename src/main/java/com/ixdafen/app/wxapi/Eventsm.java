/*
 * Exposes push(msg) to WebView JavaScript and passes the message to an Event callback. Calls are
 * ignored when no callback was supplied.
 */
package com.ixdafen.app.wxapi;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class Eventsm {
    private Context mContext;
    private Event ev;
    public Eventsm(Context context) {
        this.mContext = context;
    }

    /**
     * callback 方式调用
     */
    public Eventsm(Context context, Event e) {
        this.mContext = context;
        this.ev = e;
    }
    @JavascriptInterface
    public void push(String msg){
        if(ev !=null){
            ev.push(msg);
        }
    }
}
