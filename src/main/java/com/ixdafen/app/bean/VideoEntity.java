/*
 * Serializable holder for one video row: four Strings and two int counts, read and written through
 * plain getters and setters.
 */
package com.ixdafen.app.bean;

import java.io.Serializable;

/**
 * 视频实体类
 */
public class VideoEntity implements Serializable {
    /**
     * All six fields are String or int, so Java serialization can write the object with no custom
     * code.
     */
    private String video_url;//视频地址
    private String viedo_img;//视频封面
    private String title;//标题
    private String username;//用户名
    /**
     * Both counts start at 0 rather than null, so an unset count cannot be told apart from a real
     * zero.
     */
    private int paly_count;//播放量
    private int t_count;//评论数

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setViedo_img(String viedo_img) {
        this.viedo_img = viedo_img;
    }

    public String getViedo_img() {
        return viedo_img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setPaly_count(int paly_count) {
        this.paly_count = paly_count;
    }

    public int getPaly_count() {
        return paly_count;
    }

    public void setT_count(int t_count) {
        this.t_count = t_count;
    }

    public int getT_count() {
        return t_count;
    }
}
