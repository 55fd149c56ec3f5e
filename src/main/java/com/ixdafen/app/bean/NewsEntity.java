/*
 * Holds one news item. Because it is Serializable and travels whole in an Intent extra, every
 * field, including picList's list at run time, must stay serializable.
 */
package com.ixdafen.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一条新闻，作为 "news" 传给详情页
 */
public class NewsEntity implements Serializable {
    /**
     * id and newsId are separate ints, each with its own setter.
     */
    private int id;
    private int newsId;
    private int newsCategoryId;
    private String newsCategory;
    /**
     * title is what DetailsActivity shows in its header.
     */
    private String title;
    private String source;
    /**
     * source_url is the address DetailsActivity loads in its WebView.
     */
    private String source_url;
    private String summary;
    private String local;
    private String comment;
    /**
     * commentNum is an int count, separate from the comment text held in comment.
     */
    private int commentNum;
    private int mark;
    /**
     * publishTime is a boxed Long: it is null until set, and unboxing an unset value throws.
     */
    private Long publishTime;
    private String picOne;
    private String picTwo;
    private String picThr;
    /**
     * picList is stored as given, not copied, so the caller's list and this field are the same
     * object.
     */
    private List<String> picList;
    private boolean isLarge;
    /**
     * readStatus, like every boolean field here, starts false until its setter is called.
     */
    private boolean readStatus;
    private boolean collectStatus;
    private boolean likeStatus;
    private boolean interestedStatus;

    public void setId(int id) {
        this.id = id;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public void setNewsCategoryId(int newsCategoryId) {
        this.newsCategoryId = newsCategoryId;
    }

    public void setNewsCategory(String newsCategory) {
        this.newsCategory = newsCategory;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Returns the summary field; there is no getSummary, so the summary is read under this name.
     */
    public String getNewsAbstract() {
        return summary;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public Long getPublishTime() {
        return publishTime;
    }

    /**
     * Accepts null, since the field is boxed.
     */
    public void setPublishTime(Long publishTime) {
        this.publishTime = publishTime;
    }

    public void setPicOne(String picOne) {
        this.picOne = picOne;
    }

    public void setPicTwo(String picTwo) {
        this.picTwo = picTwo;
    }

    public void setPicThr(String picThr) {
        this.picThr = picThr;
    }

    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }

    /**
     * The boolean accessors use get rather than is, e.g. getIsLarge for isLarge and getReadStatus
     * for readStatus.
     */
    public boolean getIsLarge() {
        return isLarge;
    }

    public void setIsLarge(boolean isLarge) {
        this.isLarge = isLarge;
    }

    public boolean getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(boolean readStatus) {
        this.readStatus = readStatus;
    }

    public void setCollectStatus(boolean collectStatus) {
        this.collectStatus = collectStatus;
    }

    public void setLikeStatus(boolean likeStatus) {
        this.likeStatus = likeStatus;
    }

    public void setInterestedStatus(boolean interestedStatus) {
        this.interestedStatus = interestedStatus;
    }
}
