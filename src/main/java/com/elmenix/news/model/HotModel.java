/*
 * Plain holder for one hot recommended article. It has five String fields, each with a getter and
 * setter, so even the click count stays text as received.
 */
package com.elmenix.news.model;

/**
 * 热门推荐文章 (wemedia_circle.php hot).
 */
public class HotModel {

    private String id;
    private String title;
    private String litpic;
    private String medianame;
    /**
     * newclick is a String, so sorting or adding needs parsing first, and a non-numeric value
     * would make Integer.parseInt throw.
     */
    private String newclick;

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

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public String getMedianame() {
        return medianame;
    }

    public void setMedianame(String medianame) {
        this.medianame = medianame;
    }

    public String getNewclick() {
        return newclick;
    }

    public void setNewclick(String newclick) {
        this.newclick = newclick;
    }
}
