/*
 * Read-only topic entry with three String fields and getters only; even the id stays text.
 */
package com.elmenix.news.model;

/**
 * 自媒体专题（newslist.php type=zimeiti）
 */
public class MediaModel {
    private String id;
    private String title;
    private String litpic;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLitpic() {
        return litpic;
    }
}
