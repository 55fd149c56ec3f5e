/*
 * Public mutable fields. RedPacketViewHolder.setData shows title as the name, loads logoSrc as the
 * avatar and shows content as the message.
 */
package com.ixdafen.app.Red;

/**
 * 红包弹窗的内容
 */
public class RedPacketEntity {
    public String title;
    public String logoSrc;
    public String content;

    public RedPacketEntity(String title, String logoSrc, String content) {
        this.title = title;
        this.logoSrc = logoSrc;
        this.content = content;
    }
}
