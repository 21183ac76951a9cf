/*
 * Holds one reply whose values are set only through the constructor and read through getters;
 * there are no setters. The arguments run id, user_id, nickname, content, reply_user, so content
 * comes before reply_user even though the fields list reply_user last.
 */
package com.elmenix.news.community.bean;

/**
 * 评论详情页里的一条回复：nickname 回复 reply_user
 */
public class CommentChildBean {
    private String id;
    private String user_id;
    private String nickname;
    private String content;
    private String reply_user;

    public CommentChildBean(String id, String user_id, String nickname, String content, String reply_user) {
        this.id = id;
        this.user_id = user_id;
        this.nickname = nickname;
        this.content = content;
        this.reply_user = reply_user;
    }

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getReply_user() {
        return reply_user;
    }
}
