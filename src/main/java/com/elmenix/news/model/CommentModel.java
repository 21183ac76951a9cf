/*
 * Getter/setter holder for one comment. Every field except num is a String, so dtime and lc are
 * kept exactly as set, with no parsing or formatting. num defaults to 0 when never set.
 */
package com.elmenix.news.model;

/**
 * 一条评论 (feedback.php getlist/gethdlist/getdzlist): lc is the floor and num the like total
 * of the event lists.
 */
public class CommentModel {

    private String username;
    private String face;
    private String msg;
    private String dtime;
    private String lc;
    private int num;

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

    public String getDtime() {
        return dtime;
    }

    public void setDtime(String dtime) {
        this.dtime = dtime;
    }

    public String getLc() {
        return lc;
    }

    public void setLc(String lc) {
        this.lc = lc;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
