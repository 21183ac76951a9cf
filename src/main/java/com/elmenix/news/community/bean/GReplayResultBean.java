/*
 * Keeps status, msg and data as plain strings with getters and setters. data has to be parsed a
 * second time to get a comment object.
 */
package com.elmenix.news.community.bean;

/**
 * 发表评论/回复的结果，data 为新评论（CommentItemBean）的 JSON 文本。fastjson 也用它解析，故带 setter。
 */
public class GReplayResultBean {
    private String status;
    private String msg;
    private String data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
