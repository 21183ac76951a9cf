/*
 * Plain holder for one self-media account: five text fields with getters and setters and no
 * checks.
 */
package com.fenlalix.model;

/**
 * A self-media account in the subscribe list; isSubscribe "1" means subscribed.
 */
public class EditHotModel {
    /**
     * mid is text as well, even when it holds digits.
     */
    private String mid;
    private String medianame;
    private String face;
    private String title;
    /**
     * Text, not boolean: a test for subscribed must compare with "1" using equals, and an unset
     * value is null.
     */
    private String isSubscribe;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(String isSubscribe) {
        this.isSubscribe = isSubscribe;
    }
}
