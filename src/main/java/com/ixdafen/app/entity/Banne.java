/*
 * Mutable bean with a setter for every field. data stays null until set, so callers must check it
 * before iterating.
 */
package com.ixdafen.app.entity;

import java.util.List;

/**
 * 轮播广告列表：code，data 里每条的图片 path 和链接 url
 */
public class Banne {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so an entry can be created without a Banne instance.
     */
    public static class DataBean {
        private String path;
        private String url;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
