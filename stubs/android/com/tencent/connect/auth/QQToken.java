// Stand-in for the QQ SDK's QQToken: the signed-in session's token and openid.
package com.tencent.connect.auth;

public class QQToken {

    private String accessToken;
    private String openId;

    public void setAccessToken(String token) {
        this.accessToken = token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
