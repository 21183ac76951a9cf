/*
 * Parses one post with its author and forum. The forum's id, title, logo and post count arrive
 * inside the same data object, so one request fills both the post and the forum header. All values
 * are read-only strings.
 */
package com.elmenix.news.community.bean;

/**
 * 帖子正文（Post/postContent）
 */
public class GPostDetailBean {
    private String status;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        /** html 正文 */
        private String content;
        /**
         * nickname, cover and user_id describe the post's author, not the reader.
         */
        private String nickname;
        private String cover;
        private String user_id;
        /**
         * A string; parse it before comparing it or counting with it.
         */
        private String comment_count;
        private String bbs_id;
        private String bbs_title;
        private String bbs_logo;
        /**
         * The forum's post count, kept as text.
         */
        private String bbs_post_count;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getNickname() {
            return nickname;
        }

        public String getCover() {
            return cover;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getComment_count() {
            return comment_count;
        }

        public String getBbs_id() {
            return bbs_id;
        }

        public String getBbs_title() {
            return bbs_title;
        }

        public String getBbs_logo() {
            return bbs_logo;
        }

        public String getBbs_post_count() {
            return bbs_post_count;
        }
    }
}
