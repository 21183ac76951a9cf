/*
 * Four String fields, each with a getter and setter. Nothing here checks that type is one of the
 * listed values or that mark is filled, so the code that builds an upload has to ensure both.
 */
package com.elmenix.news.model;

/**
 * 稿件的一项素材：type 为 content / img / audio / video，url 为本地路径或已上传地址，
 * text 为说明，mark 为上传时的字段名（upfileN）
 */
public class MaterialModel {
    private String type;
    private String url;
    private String text;
    private String mark;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
