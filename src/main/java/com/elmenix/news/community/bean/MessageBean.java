/*
 * Only status can be read; msg is parsed but has no getter.
 */
package com.elmenix.news.community.bean;

/**
 * 关注/取消关注论坛的结果
 */
public class MessageBean {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }
}
