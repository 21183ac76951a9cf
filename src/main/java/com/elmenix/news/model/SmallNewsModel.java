/*
 * Serializable bean with one plain getter and setter per field and no parsing logic of its own. id
 * starts at 0 and both titles start empty, while every other object field starts as null, so
 * callers reading redirecturl, litpic, newclick, senddate or source before setting them get null.
 */
package com.elmenix.news.model;

import java.io.Serializable;

/**
 *         new:首页推荐以外的其他Model;
 */
public class SmallNewsModel implements Serializable {
    private int id = 0;
    private String title = "";
    private String shorttitle = "";
    private int isweblink;
    private String redirecturl;
    private String litpic;
    /**
     * newclick and senddate are strings here, unlike the int click and long senddate of
     * DetailNewsModel, so callers have to parse them before comparing or doing arithmetic.
     */
    private String newclick;
    private int comments_num;
    private String senddate;
    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getComments_num() {
        return comments_num;
    }

    public void setComments_num(int comments_num) {
        this.comments_num = comments_num;
    }

    public String getNewclick() {
        return newclick;
    }

    public String getSenddate() {
        return senddate;
    }

    public void setSenddate(String senddate) {
        this.senddate = senddate;
    }

    public void setNewclick(String newclick) {
        this.newclick = newclick;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public int getIsweblink() {
        return isweblink;
    }

    public void setIsweblink(int isweblink) {
        this.isweblink = isweblink;
    }

    public String getRedirecturl() {
        return redirecturl;
    }

    public void setRedirecturl(String redirecturl) {
        this.redirecturl = redirecturl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShorttitle() {
        return shorttitle;
    }

    public void setShorttitle(String shorttitle) {
        this.shorttitle = shorttitle;
    }

}
