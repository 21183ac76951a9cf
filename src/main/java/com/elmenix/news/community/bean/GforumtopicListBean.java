/*
 * Parses a forum's post list. Its items are read-only and carry fewer values than
 * GHotListItemBean: there is no user_id, bbs_id or images list. Every value stays a string.
 */
package com.elmenix.news.community.bean;

import java.util.List;

/**
 * 论坛内的帖子列表（Post/postList）
 */
public class GforumtopicListBean {
    private String status;
    /**
     * Null when the response has no data field.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String info;
        private String nickname;
        private String add_time;
        private String comment_count;
        /**
         * Text flags as received; they are not converted to booleans.
         */
        private String is_top;
        private String is_trace;
        private String is_elite;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getInfo() {
            return info;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getComment_count() {
            return comment_count;
        }

        public String getIs_top() {
            return is_top;
        }

        public String getIs_trace() {
            return is_trace;
        }

        public String getIs_elite() {
            return is_elite;
        }
    }
}
