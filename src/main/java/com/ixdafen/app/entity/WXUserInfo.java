/*
 * Public fields with getters only. sex is the one numeric field, an int that reads 0 until set;
 * the rest are Strings that read null.
 */
package com.ixdafen.app.entity;

/**
 * WeChat's sns/userinfo answer.
 */
public class WXUserInfo {
    public String openid;
    public String nickname;
    public int sex;
    public String city;
    public String headimgurl;
    public String unionid;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getCity() {
        return city;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }
}
