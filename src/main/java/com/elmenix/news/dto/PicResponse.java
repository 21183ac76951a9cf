package com.elmenix.news.dto;

import java.io.Serializable;

/**
 * One picture of a news row's picarray.
 */
public class PicResponse implements Serializable {
    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
