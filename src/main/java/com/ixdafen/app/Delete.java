package com.ixdafen.app;

public interface Delete {
    //Android 接口类
    void win(String msg);
}
