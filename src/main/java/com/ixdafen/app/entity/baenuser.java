/*
 * Everything is a public field with a getter. data is null until set, so callers must check it
 * before reading any user field.
 */
package com.ixdafen.app.entity;

/**
 * A server answer that carries the user: {"code":200,"msg":..,"data":{..}}.
 */
public class baenuser {
    public int code;
    public String msg;
    public Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * uuid is a number here, while openid and unionid are strings.
         */
        public int uuid;
        public String mobile;
        public String openid;
        public String headUrl;
        public String nickname;
        public String city;
        public String unionid;
        public String user_qr;//二维码
        /**
         * sex is a String in this answer, unlike the int sex of WXUserInfo, so values need
         * conversion between the two.
         */
        public String sex;
        public int age;//积分

        public int getUuid() {
            return uuid;
        }

        public String getMobile() {
            return mobile;
        }

        public String getOpenid() {
            return openid;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getNickname() {
            return nickname;
        }

        public String getCity() {
            return city;
        }

        public String getUnionid() {
            return unionid;
        }

        public String getUser_qr() {
            return user_qr;
        }

        public String getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }
    }
}
