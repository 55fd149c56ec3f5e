/*
 * Bean for the nearby-red-packet list answer, with getters and setters on every field. results is
 * null until set, so an answer without results leaves nothing to iterate.
 */
package com.ixdafen.app.entity;

import java.util.List;

/**
 * 附近红包列表：code，results 里每个红包的 uuid、标题、头像 headurl、isYES
 */
public class GetRed {
    private int code;
    private List<ResultsBean> results;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    /**
     * Static nested, so each entry can be built on its own; its fields mirror H6.Red one to one.
     */
    public static class ResultsBean {
        private int uuid;
        private String title;
        private String headurl;
        private boolean isYES;

        public int getUuid() {
            return uuid;
        }

        public void setUuid(int uuid) {
            this.uuid = uuid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHeadurl() {
            return headurl;
        }

        public void setHeadurl(String headurl) {
            this.headurl = headurl;
        }

        /**
         * The getter name is the is prefix added to the field name isYES, giving isIsYES; setIsYES
         * pairs with it.
         */
        public boolean isIsYES() {
            return isYES;
        }

        public void setIsYES(boolean isYES) {
            this.isYES = isYES;
        }
    }
}
