/*
 * Getter/setter holder for one banner entry. Ints default to 0 and strings to null when never set,
 * so a missing isweblink reads as 0. post_id keeps its underscore name, which is also the JSON key
 * a reflection-based parser such as Gson matches by default.
 */
package com.elmenix.news.model;

/**
 * A banner (flow) entry of a channel header.
 */
public class FlowModel {
    private int id;
    private String title;
    private String litpic;
    private int channel;
    /**
     * An int flag rather than a boolean, so callers compare it by number.
     */
    private int isweblink;
    private String redirecturl;
    private String post_id;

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

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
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

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }
}
