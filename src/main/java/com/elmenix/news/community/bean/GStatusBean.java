/*
 * Read-only; status is null when the response lacks it, so compare by calling equals on the
 * literal.
 */
package com.elmenix.news.community.bean;

/**
 * 通用结果：status 为 "success" 表示成功，msg 为失败原因
 */
public class GStatusBean {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
