/*
 * One account entry of the subscription lists. Every field is read-only except unread, whose
 * setter lets a list change the count in place; for example, setUnread(0) clears a count of 3
 * without reloading the row.
 */
package com.elmenix.news.model;

/**
 * 自媒体号（已订阅 / 未订阅列表的一项），unread 为未读消息数
 */
public class OrderModel {
    private String mid;
    private String medianame;
    private String face;
    private String title;
    private String pubdate;
    private int unread;

    public String getMid() {
        return mid;
    }

    public String getMedianame() {
        return medianame;
    }

    public String getFace() {
        return face;
    }

    public String getTitle() {
        return title;
    }

    public String getPubdate() {
        return pubdate;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
