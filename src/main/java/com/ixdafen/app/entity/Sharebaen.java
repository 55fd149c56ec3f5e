/*
 * Holds three share strings, an image, a title and an address, through plain getters and setters
 * that do no checks.
 */
package com.ixdafen.app.entity;

/**为了分享，自定义的一个bean类
 */
public class Sharebaen {
    /**
     * All three fields stay null until their setters run.
     */
    private String img;//图像
    private String stitle;//标题
    private String sadurl;//地址


    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getStitle() {
        return stitle;
    }

    public void setStitle(String stitle) {
        this.stitle = stitle;
    }

    public String getSadurl() {
        return sadurl;
    }

    public void setSadurl(String sadurl) {
        this.sadurl = sadurl;
    }
}
