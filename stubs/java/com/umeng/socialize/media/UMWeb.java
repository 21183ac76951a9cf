// Stand-in for Umeng social's UMWeb: a shared web card (link, title, thumbnail, description).
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;
    private UMImage thumb;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "UMWeb{" + title + ", " + url + ", " + description + ", " + thumb + "}";
    }
}
