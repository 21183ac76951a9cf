/*
 * Parses an account profile; every value, the counts included, is a read-only string.
 */
package com.elmenix.news.community.bean;

/**
 * 论坛账号信息（User/getUser 的 data）
 */
public class UserInfoBean {
    private String cover;
    private String nickname;
    private String remark;
    private String rank;
    private String score;
    /**
     * The counts are text as received; parse them before doing arithmetic.
     */
    private String favor_count;
    private String post_count;
    private String comment_count;
    private String argued_count;
    private String goods_count;
    private String agree_count;

    public String getCover() {
        return cover;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRemark() {
        return remark;
    }

    public String getRank() {
        return rank;
    }

    public String getScore() {
        return score;
    }

    public String getFavor_count() {
        return favor_count;
    }

    public String getPost_count() {
        return post_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getArgued_count() {
        return argued_count;
    }

    public String getGoods_count() {
        return goods_count;
    }

    public String getAgree_count() {
        return agree_count;
    }
}
