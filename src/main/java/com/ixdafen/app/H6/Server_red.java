/*
 * Has getters only. Until its private fields are filled from outside, status reads 0 and the
 * strings read null.
 */
package com.ixdafen.app.H6;

/**
 * 领取红包的返回：status，标题，页面参数 url，视频地址 info
 */
public class Server_red {
    private int status;
    private String title;
    private String url;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getInfo() {
        return info;
    }
}
