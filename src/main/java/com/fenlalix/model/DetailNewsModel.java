/*
 * Plain holder for one video article's detail, with a getter and setter for each field and no
 * checks. Text fields cover title, date, links and video facts, and int fields cover the id and
 * counters. Text fields left unset read as null, and int fields read as 0.
 */
package com.fenlalix.model;

/**
 * Detail of a video / VR article (article_video.php).
 */
public class DetailNewsModel {
    private int id;
    private String title;
    /**
     * The send date is kept as the text received; nothing here parses or formats it.
     */
    private String senddate;
    private String source;
    private String description;
    private String writer;
    private String videourl;
    /**
     * Video length and size are text too, so any units or formatting come with the value as given.
     */
    private String videotime;
    private String videosize;
    private String litpic;
    private String sharelink;
    /**
     * Kept as int, so an absent count and a count of zero both read as 0.
     */
    private int comments_num;
    /**
     * isgoodpost and isstow are ints; a missing value and an explicit 0 cannot be told apart here.
     */
    private int isgoodpost;
    private int isstow;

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

    public String getSenddate() {
        return senddate;
    }

    public void setSenddate(String senddate) {
        this.senddate = senddate;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getVideotime() {
        return videotime;
    }

    public void setVideotime(String videotime) {
        this.videotime = videotime;
    }

    public String getVideosize() {
        return videosize;
    }

    public void setVideosize(String videosize) {
        this.videosize = videosize;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public String getSharelink() {
        return sharelink;
    }

    public void setSharelink(String sharelink) {
        this.sharelink = sharelink;
    }

    public int getComments_num() {
        return comments_num;
    }

    public void setComments_num(int comments_num) {
        this.comments_num = comments_num;
    }

    public int getIsgoodpost() {
        return isgoodpost;
    }

    public void setIsgoodpost(int isgoodpost) {
        this.isgoodpost = isgoodpost;
    }

    public int getIsstow() {
        return isstow;
    }

    public void setIsstow(int isstow) {
        this.isstow = isstow;
    }
}
