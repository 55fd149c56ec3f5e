/*
 * Serializable holder for one user's profile and account data. All sixteen fields are public
 * Strings, and each has a getter and setter that store or return the value unchanged.
 */
package com.ixdafen.app.entity;

import java.io.Serializable;

/**
 * Every field is a String, so Java serialization handles the whole object with no custom code.
 */
public class user_all implements Serializable {
    /**
     * Fields are public as well as exposed by getters, so both paths read the same value and
     * either may change it.
     */
    public String openid;
    public String nickname;
    public String sex;
    public String city;
    public String headUrl;
    /**
     * age and createtime are kept as Strings. Nothing here parses or checks them, so any text,
     * including null, is stored as given.
     */
    public String age;
    public String createtime;
    public String user_qr;//二维码
    public String joinid;   //加入ID
    public String flag;   //用户标志
    public String username;    //用户名
    public String mobile;    //    用户联系方式
    public String user_type;//用户类型
    /**
     * The openid fields are independent of one another; setting one leaves the others unchanged.
     */
    public String qqopenid;//qqopenid
    public String weibo_openid;//weibo_openid
    public String otheropenid;//otheropenid

    //getter setter
    public void setCity(String city) {
        // Setters accept null and do no trimming or validation, which holds for every setter in
        // this class.
        this.city = city;
    }

    public String getCity() {

        return city;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getHeadUrl() {

        return headUrl;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {

        return username;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {

        return nickname;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {

        return mobile;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {

        return sex;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAge() {

        return age;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCreatetime() {

        return createtime;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFlag() {

        return flag;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getUser_type() {

        return user_type;
    }

    public void setJoinid(String joinid) {
        this.joinid = joinid;
    }

    public String getJoinid() {

        return joinid;
    }

    public void setUser_qr(String user_qr) {
        this.user_qr = user_qr;
    }

    public String getUser_qr() {

        return user_qr;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setQqopenid(String qqopenid) {
        this.qqopenid = qqopenid;
    }

    public String getQqopenid() {
        return qqopenid;
    }

    public void setWeibo_openid(String weibo_openid) {
        this.weibo_openid = weibo_openid;
    }

    public String getWeibo_openid() {
        return weibo_openid;
    }

    public void setOtheropenid(String otheropenid) {
        this.otheropenid = otheropenid;
    }

    public String getOtheropenid() {
        return otheropenid;
    }

}
