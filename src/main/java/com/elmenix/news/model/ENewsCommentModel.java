/*
 * Like CommentModel, except that dtime is a long count of seconds. Multiply it by 1000 before
 * using it as Java milliseconds, for example with Date.
 */
package com.elmenix.news.model;

/**
 * 电子报文章的一条评论 (newspaperfeedback.php getlist); dtime in seconds.
 */
public class ENewsCommentModel {

    private String username;
    private String face;
    private String msg;
    private long dtime;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getDtime() {
        return dtime;
    }

    public void setDtime(long dtime) {
        this.dtime = dtime;
    }
}
