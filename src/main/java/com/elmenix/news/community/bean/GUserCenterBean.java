/*
 * Has the same shape as GHotListBean: items are GHotListItemBean, and status and msg have no
 * getters.
 */
package com.elmenix.news.community.bean;

import java.util.List;

/**
 * 用户发表的帖子列表（Post/userPostList）
 */
public class GUserCenterBean {
    private String status;
    private String msg;
    private List<GHotListItemBean> data;

    public List<GHotListItemBean> getData() {
        return data;
    }
}
