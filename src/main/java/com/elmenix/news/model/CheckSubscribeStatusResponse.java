package com.elmenix.news.model;

/**
 * 电子报订阅状态 (epaper.php check): type 0 none, 1 active, 2 nearly expired, 3 expired; null
 * when unknown.
 */
public class CheckSubscribeStatusResponse {

    private Integer type;
    private String msg;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
