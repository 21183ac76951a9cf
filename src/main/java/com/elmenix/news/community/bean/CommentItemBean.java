/*
 * Holds one comment with read and write access to every field, and nests ChildBean for its
 * replies. child and replies_count are separate values, so the count can be larger than
 * child.size() when only some replies are included. Values come straight from the response; any
 * field the JSON lacks stays at its Java default: null for strings and lists, 0 for ints.
 */
package com.elmenix.news.community.bean;

import java.util.List;

/**
 * 一条评论（楼层）及其前几条回复。fastjson 也用它解析，故带 setter。
 */
public class CommentItemBean {
    private String id;
    private String user_id;
    private String nickname;
    private String cover;
    private String content;
    /**
     * The floor number is kept as text and is not parsed here.
     */
    private String floor;
    private String add_time;
    /**
     * goods_count and replies_count are ints, while the similar counts in the other beans are
     * strings; a missing value reads as 0.
     */
    private int goods_count;
    private int replies_count;
    /**
     * Null when the response has no child field, so check it before iterating.
     */
    private List<ChildBean> child;
    /** 所属帖子（"我的回复"列表用） */
    private String post_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(int goods_count) {
        this.goods_count = goods_count;
    }

    public int getReplies_count() {
        return replies_count;
    }

    public void setReplies_count(int replies_count) {
        this.replies_count = replies_count;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this bean.
     */
    public List<ChildBean> getChild() {
        return child;
    }

    public void setChild(List<ChildBean> child) {
        this.child = child;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    /**
     * 楼中回复：nickname 回复 reply_user
     */
    public static class ChildBean {
        private String id;
        private String user_id;
        private String nickname;
        private String reply_user;
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getReply_user() {
            return reply_user;
        }

        public void setReply_user(String reply_user) {
            this.reply_user = reply_user;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
