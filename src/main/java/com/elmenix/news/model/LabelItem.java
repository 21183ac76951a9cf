/*
 * Holds one selectable channel with getters only, and toString returns the bare title, null
 * included.
 */
package com.elmenix.news.model;

/**
 * 投稿栏目（sendnews.php type=channel），下拉框显示 title
 */
public class LabelItem {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return title;
    }
}
