package com.elmenix.news.model;

/**
 *
 *         我的媒体频道model
 */
public class MyMediaChanelModel {
    /** 名称 */
    public String title;
    /** id */
    public String id;
}
