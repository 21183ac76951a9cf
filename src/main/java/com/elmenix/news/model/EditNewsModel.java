/*
 * Read-only holder with no setters, so only reflection fills it. cid is the channel id as an int,
 * and body stays raw JSON text to be parsed separately.
 */
package com.elmenix.news.model;

/**
 * 稿件详情（sendnews.php type=newsdetail）：body 为素材列表的 JSON 文本，status 非 0 时不可再改
 */
public class EditNewsModel {
    private String title;
    private String tags;
    private int cid;
    private String body;
    private int status;

    public String getTitle() {
        return title;
    }

    public String getTags() {
        return tags;
    }

    public int getCid() {
        return cid;
    }

    public String getBody() {
        return body;
    }

    public int getStatus() {
        return status;
    }
}
