/*
 * Mutable holder for one message row, with a getter and setter per field. One class serves several
 * row kinds, so fields of the other kind stay null, or 0 for channel. Readers must therefore pick
 * fields by the list the row came from.
 */
package com.elmenix.news.model;

/**
 * 一条我的消息 (api usernews.php, parsed with Gson): mywm/myview rows fill aid..username, mymsg rows
 * (private messages) fill face, floginid, message and sendtime. Times are second timestamps.
 */
public class MessageModel {

    private String aid;
    private String arctitle;
    /**
     * channel is the only int field, so it reads 0 when the row lacks it, while every absent
     * String reads null.
     */
    private int channel;
    /**
     * dtime and sendtime are Strings holding seconds. Convert with Long.parseLong and multiply by
     * 1000 for millisecond APIs. A null or non-numeric value makes parseLong throw.
     */
    private String dtime;
    private String face;
    private String msg;
    private String username;
    private String floginid;
    private String message;
    private String sendtime;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getArctitle() {
        return arctitle;
    }

    public void setArctitle(String arctitle) {
        this.arctitle = arctitle;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getDtime() {
        return dtime;
    }

    public void setDtime(String dtime) {
        this.dtime = dtime;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFloginid() {
        return floginid;
    }

    public void setFloginid(String floginid) {
        this.floginid = floginid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }
}
