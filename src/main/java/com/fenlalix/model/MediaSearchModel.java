/*
 * Serializable bean holding one media search result; every field, including the click count and
 * the date, is kept as unparsed text, so callers convert values themselves.
 */
package com.fenlalix.model;

import java.io.Serializable;

public class MediaSearchModel implements Serializable{


    /**
     * A fixed serial version keeps serialized copies compatible across builds while the fields
     * stay compatible.
     */
    private static final long serialVersionUID = -1880690088121561666L;
    private String mid;
    private String pubdate;
    /**
     * Unlike EnjoyModel's int newclick, this count stays a String, so parsing it and handling
     * non-numeric values are left to the caller.
     */
    private String newclick;
    private String title;
    private String medianame;
    private String face;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getNewclick() {
        return newclick;
    }

    public void setNewclick(String newclick) {
        this.newclick = newclick;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMedianame() {
        return medianame;
    }

    public void setMedianame(String medianame) {
        this.medianame = medianame;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }
}
