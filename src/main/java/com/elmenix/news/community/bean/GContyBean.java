/*
 * Parses the category tree. DataBean refers to itself: top-level entries are categories and their
 * child lists hold forums of the same type. is_fan is the only field with a setter, so the follow
 * state is the one value that can change after parsing.
 */
package com.elmenix.news.community.bean;

import java.util.List;

/**
 * 论坛分类（Bbs/getCategory）：每个分类含其下的论坛 child，形状相同
 */
public class GContyBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String logo;
        private String is_fan;
        /**
         * Null or empty on entries that have no nested items.
         */
        private List<DataBean> child;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getLogo() {
            return logo;
        }

        public String getIs_fan() {
            return is_fan;
        }

        public void setIs_fan(String is_fan) {
            this.is_fan = is_fan;
        }

        public List<DataBean> getChild() {
            return child;
        }
    }
}
