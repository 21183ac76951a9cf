/*
 * Parses a post list into GHotListItemBean items; status and msg have no getters.
 */
package com.elmenix.news.community.bean;

import java.util.List;

/**
 * 热帖 / 关注的帖子列表
 */
public class GHotListBean {
    private String status;
    private String msg;
    private List<GHotListItemBean> data;

    public List<GHotListItemBean> getData() {
        return data;
    }
}
