/*
 * Plain holder for one message: avatar in face, text in msg and direction in type. All three are
 * strings.
 */
package com.elmenix.news.model;

/**
 * 与自媒体号的一条私信：type "0" 为自己发出，其余为对方发来
 */
public class ChatModel {
    private String face;
    private String msg;
    private String type;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
