package com.ixdafen.app.entity;

/**
 * The status part of a server answer: {"code":200,"msg":..}.
 */
public class Serveren {
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }
}
