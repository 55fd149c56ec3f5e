/*
 * Mutable holder for one nearby red packet, filled through its setters, with the same four fields
 * as GetRed.ResultsBean.
 */
package com.ixdafen.app.H6;

/**
 * 附近的一个红包
 */
public class Red {
    private String title;
    /**
     * uuid is an int here, as in GetRed.ResultsBean, so values copy across without conversion.
     */
    private int uuid;
    private String headurl;
    private boolean isYES;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUuid() {
        return uuid;
    }

    public void setUuid(int uuid) {
        this.uuid = uuid;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public void setIsYES(boolean isYES) {
        this.isYES = isYES;
    }
}
