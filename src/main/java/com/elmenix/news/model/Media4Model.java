/*
 * Read-only row of an account's article list. It has five Strings and getters only, so counts and
 * dates stay text and must be parsed before any arithmetic.
 */
package com.elmenix.news.model;

/**
 * 自媒体号主页的文章（wemedia_circle.php getarticlelist）
 */
public class Media4Model {
    private String id;
    private String title;
    private String litpic;
    private String newclick;
    private String pubdate;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getNewclick() {
        return newclick;
    }

    public String getPubdate() {
        return pubdate;
    }
}
