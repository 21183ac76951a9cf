/*
 * Parses the user response; only data is readable, and it is null when the response has none.
 */
package com.elmenix.news.community.bean;

/**
 * User/getUser 的返回
 */
public class GLoginBean {
    private String status;
    private String msg;
    private UserInfoBean data;

    public UserInfoBean getData() {
        return data;
    }
}
