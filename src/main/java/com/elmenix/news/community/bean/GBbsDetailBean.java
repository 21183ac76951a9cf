/*
 * Parses a forum's header data. Unlike most of the beans, status is readable here. Every value,
 * including the counts and is_fan, stays as a string, so callers parse or compare it themselves.
 */
package com.elmenix.news.community.bean;

import java.util.List;

/**
 * 论坛详情（Bbs/getBbs），只用 data 的第一项
 */
public class GBbsDetailBean {
    private String status;
    /**
     * A list even though one forum is described; it may be empty or null, so check it before
     * taking the first item.
     */
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String logo;
        private String background;
        private String fans_count;
        private String post_count;
        /**
         * Text flag as received; it is not converted to a boolean.
         */
        private String is_fan;

        public String getTitle() {
            return title;
        }

        public String getLogo() {
            return logo;
        }

        public String getBackground() {
            return background;
        }

        public String getFans_count() {
            return fans_count;
        }

        public String getPost_count() {
            return post_count;
        }

        public String getIs_fan() {
            return is_fan;
        }
    }
}
