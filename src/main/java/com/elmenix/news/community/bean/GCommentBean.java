/*
 * Parses the comment list; status has no getter, and getData returns null when the response has no
 * data.
 */
package com.elmenix.news.community.bean;

import java.util.List;

/**
 * 帖子的评论列表（Comment/getList）
 */
public class GCommentBean {
    private String status;
    private List<CommentItemBean> data;

    public List<CommentItemBean> getData() {
        return data;
    }
}
