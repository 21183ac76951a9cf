/*
 * Read-only holder with no setters. Fields stay 0 or null unless reflection-based parsing fills
 * them.
 */
package com.elmenix.news.model;

/**
 * 自媒体圈子分类（wemedia_circle.php getCircle）
 */
public class CircleModel {
    private int id;
    private String title;
    private String litpics;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLitpics() {
        return litpics;
    }
}
