/*
 * Public fields with read-only getters. Every value is a String, gender included, and stays null
 * until set from outside.
 */
package com.ixdafen.app.entity;

/**
 * QQ's get_user_info answer.
 */
public class QQUser {
    public String nickname;
    public String figureurl;
    /**
     * figureurl and figureurl_qq_2 are two separate picture addresses kept side by side.
     */
    public String figureurl_qq_2;
    public String city;
    public String province;
    public String gender;

    public String getNickname() {
        return nickname;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getGender() {
        return gender;
    }
}
