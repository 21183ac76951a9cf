/*
 * Parses the banner response; status is stored but has no getter. getData returns the slides, each
 * holding an image, a title and the id of a post.
 */
package com.elmenix.news.community.bean;

import java.util.List;

/**
 * 热帖页顶部轮播（Hot/getBanner）
 */
public class GBannerBean {
    /**
     * Not readable from outside; only data is exposed.
     */
    private String status;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String image;
        private String title;
        private String post_id;

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getPost_id() {
            return post_id;
        }
    }
}
