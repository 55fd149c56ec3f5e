package com.ixdafen.app.wxapi;

public interface Event {
    //Android 接口类
    void push(String msg);
}
