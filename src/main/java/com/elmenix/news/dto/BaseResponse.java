/*
 * Generic reply envelope; the caller chooses the type of the result.
 */
package com.elmenix.news.dto;

/**
 * Envelope {"code":int, "msg":..., "result":...}; code 0 means success.
 */
public class BaseResponse<T> {
    private int code;
    /**
     * Message text sent by the server.
     */
    private String msg;
    /**
     * The payload, whose shape depends on T.
     */
    private T result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
