/*
 * Parses the followed forums; each item has only an id, a title and a logo, and status has no
 * getter.
 */
package com.elmenix.news.community.bean;

import java.util.List;

/**
 * 已关注的论坛（Bbs/getFavorBbs）
 */
public class GFaveBbs {
    private String status;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String logo;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getLogo() {
            return logo;
        }
    }
}
