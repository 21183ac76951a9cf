/*
 * Has only private fields and no accessors, so status and msg cannot be read from outside the
 * class.
 */
package com.elmenix.news.community.bean;

/**
 * 发帖结果（调用处只判断是否为 null）
 */
public class GAddPostBean {
    private String status;
    private String msg;
}
