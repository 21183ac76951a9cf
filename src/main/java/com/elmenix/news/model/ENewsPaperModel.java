package com.elmenix.news.model;

/**
 * 一期电子报 (newslist.php type=epaper): the title is the issue date, litpic its front page.
 */
public class ENewsPaperModel {

    private String title;
    private String litpic;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }
}
