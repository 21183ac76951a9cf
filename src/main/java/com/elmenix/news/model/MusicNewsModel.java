/*
 * Record for one audio news item, with ten fields that each have a getter and setter. Implementing
 * Serializable lets a whole item be put into an Intent extra or Bundle and read back on the other
 * side as a separate copy.
 */
package com.elmenix.news.model;

import java.io.Serializable;

/**
 * 音频新闻 (newslist.php type=media): body is the audio address, who the reader (1 male, 2 female).
 */
public class MusicNewsModel implements Serializable {

    private int id;
    private String title;
    private String shorttitle;
    /**
     * senddate is a long here but a String in ShortNewsModel, so code that moves values between
     * the two must convert.
     */
    private long senddate;
    private String body;
    private String writer;
    /**
     * who reads 0 when the reply lacks it, which matches neither reader value.
     */
    private int who;
    private int ismedia;
    /**
     * isweblink and redirecturl mirror the ShortNewsModel fields of the same names.
     */
    private int isweblink;
    private String redirecturl;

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

    public long getSenddate() {
        return senddate;
    }

    public void setSenddate(long senddate) {
        this.senddate = senddate;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public int getWho() {
        return who;
    }

    public void setWho(int who) {
        this.who = who;
    }

    public int getIsmedia() {
        return ismedia;
    }

    public void setIsmedia(int ismedia) {
        this.ismedia = ismedia;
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
}
