/*
 * Read-only submission row with five ints and getters only. Absent values read as 0, so a row
 * missing status looks the same as a pending one.
 */
package com.elmenix.news.model;

/**
 * 我的稿件（sendnews.php type=mynews）：status 0 为待审，articleid 为发布后的文章 id，type 2 为图片稿
 */
public class MyNewsModel {
    private int id;
    private String title;
    private int status;
    private int type;
    private int articleid;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getArticleid() {
        return articleid;
    }
}
