/*
 * Plain data holder with five String fields, each read and written only through its own getter and
 * setter; nothing is checked or defaulted, so any field not set reads as null.
 */
package com.fenlalix.model;

/**
 * An id/title pair: a hot-type category, or a search suggestion (showtype "service"/"bdhao").
 */
public class IdTitleModel {
    private String id;
    private String title;
    private String showtype;
    /**
     * Kept as a String, unlike the boolean redirect flags of the other models; nothing here reads
     * its value.
     */
    private String isweblink;
    private String redirecturl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShowtype() {
        return showtype;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public String getIsweblink() {
        return isweblink;
    }

    public void setIsweblink(String isweblink) {
        this.isweblink = isweblink;
    }

    public String getRedirecturl() {
        return redirecturl;
    }

    public void setRedirecturl(String redirecturl) {
        this.redirecturl = redirecturl;
    }
}
