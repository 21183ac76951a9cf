/*
 * One chat message of a live room: sender name, face image address, text and send time, each with
 * a getter and setter.
 */
package com.elmenix.news.model;

/**
 * 直播间的一条消息 (feedback.php liveroom/livecomments); dtime in seconds.
 */
public class LiveMsgModel {

    private String username;
    private String face;
    private String msg;
    /**
     * This is seconds, not milliseconds, so multiply by 1000 before building a java.util.Date or
     * comparing with System.currentTimeMillis().
     */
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
