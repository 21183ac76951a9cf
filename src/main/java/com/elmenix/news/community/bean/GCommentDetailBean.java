/*
 * Parses one comment with its full reply list. Here data is a single object, not a list. The reply
 * items use CommentChildBean rather than CommentItemBean.ChildBean. The values are read-only.
 */
package com.elmenix.news.community.bean;

import java.util.List;

/**
 * 一条评论及其全部回复（Comment/getDetail）
 */
public class GCommentDetailBean {
    private String status;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String user_id;
        private String nickname;
        private String cover;
        private String content;
        private String floor;
        private String add_time;
        /**
         * A string here, while CommentItemBean holds the same count as an int.
         */
        private String goods_count;
        /**
         * Null when the response has no child field.
         */
        private List<CommentChildBean> child;

        public String getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getCover() {
            return cover;
        }

        public String getContent() {
            return content;
        }

        public String getFloor() {
            return floor;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getGoods_count() {
            return goods_count;
        }

        public List<CommentChildBean> getChild() {
            return child;
        }
    }
}
