/*
 * Holds one item's data: an image address, several strings, a float price and two Integer values.
 * Each has a getter and setter that store or return it unchanged.
 */
package com.ixdafen.app.bean;

/**
 * Meizi美女实体类
 */
public class Meizi {

    /**
     * Only url is private. The other fields are public, so callers may read them directly or
     * through the getters.
     */
    private String url;
    public String pubs;
    public String Title;
    public float price;
    public String isYES;
    public String uuid;
    /**
     * lat and lo are boxed, so they stay null until set, and unboxing a null into an int throws
     * NullPointerException.
     */
    public Integer lat;
    public Integer lo;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPubs(String pubs) {
        this.pubs = pubs;
    }

    public String getPubs() {
        return pubs;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getTitle() {
        return Title;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getPrice() {
        return price;
    }

    public void setIsYES(String isYES) {
        this.isYES = isYES;
    }

    public String getIsYES() {
        return isYES;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setLat(Integer lat) {
        this.lat = lat;
    }

    public Integer getLat() {
        return lat;
    }

    public void setLo(Integer lo) {
        this.lo = lo;
    }

    public Integer getLo() {
        return lo;
    }
}
