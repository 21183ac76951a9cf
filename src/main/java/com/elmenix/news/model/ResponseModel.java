package com.elmenix.news.model;

/**
 * What a request hands to its IResponseCallBack: code 0 and the body as result on success, or the
 * error code and message on failure.
 */
public class ResponseModel {
    private int code;
    private String message;
    private String result;

    public ResponseModel(int code, String message, String result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }
}
