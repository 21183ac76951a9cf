/*
 * Carries one entry of a post list, with read and write access to every server field. It also has
 * a public hadRead field that the server data does not fill; it is false on every newly parsed
 * item unless the JSON carries that name. All counts and flags are kept as strings.
 */
package com.elmenix.news.community.bean;

import java.util.List;

/**
 * 帖子列表的一项（热帖、关注的帖子、用户发表的帖子）。fastjson 也用它解析，故带 setter。
 */
public class GHotListItemBean {
    /** 本地标记：已阅读 */
    public boolean hadRead;

    private String id;
    private String title;
    private String info;
    private String add_time;
    private String nickname;
    private String user_id;
    private String bbs_id;
    private String bbs_title;
    /**
     * Text, not a number; parse it before doing arithmetic.
     */
    private String comment_count;
    /**
     * is_top, is_trace and is_elite are text flags taken as received.
     */
    private String is_top;
    private String is_trace;
    private String is_elite;
    /**
     * Null when the post has no images field, so check it before use.
     */
    private List<String> images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getBbs_id() {
        return bbs_id;
    }

    public void setBbs_id(String bbs_id) {
        this.bbs_id = bbs_id;
    }

    public String getBbs_title() {
        return bbs_title;
    }

    public void setBbs_title(String bbs_title) {
        this.bbs_title = bbs_title;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getIs_trace() {
        return is_trace;
    }

    public void setIs_trace(String is_trace) {
        this.is_trace = is_trace;
    }

    public String getIs_elite() {
        return is_elite;
    }

    public void setIs_elite(String is_elite) {
        this.is_elite = is_elite;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
