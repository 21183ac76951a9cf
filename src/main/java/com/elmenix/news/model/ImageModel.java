package com.elmenix.news.model;

/**
 * 图集中的一张图 (album.php imgurls): the image address and its caption.
 */
public class ImageModel {

    private String img;
    private String text;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
