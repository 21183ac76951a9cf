/*
 * Holds the answer of the update check as three strings, with no logic of its own.
 */
package com.elmenix.news.dto;

/**
 * Update check result (newslist.php?type=isupdate); an empty downloadUrl means no update.
 */
public class NewsUpdateResponse {
    /**
     * Where the newer build can be fetched.
     */
    private String downloadUrl;
    /**
     * Title and, below it, description shown for the update.
     */
    private String title;
    private String desc;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
