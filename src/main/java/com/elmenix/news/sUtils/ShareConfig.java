/*
 * Mutable holder filled through setters before a share starts. Its fields start null, or 0 for the
 * article id, and nothing here supplies defaults. platform holds the target as a SHARE_MEDIA value
 * from the social sharing library.
 */
package com.elmenix.news.sUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * What one share carries: title, description, link, picture, the article and the chosen platform.
 */
public class ShareConfig {
    /**
     * A missing title, description, link or picture stays null here; any fallback has to happen
     * where the share is built.
     */
    private String title;
    private String desc;
    private String sharelink;
    private String litpic;
    private int articalId;
    /**
     * platform is null until set, and a switch on a null enum throws NullPointerException, so set
     * it before any code branches on it.
     */
    private SHARE_MEDIA platform;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSharelink() {
        return sharelink;
    }

    public void setSharelink(String sharelink) {
        this.sharelink = sharelink;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public void setArticalId(int articalId) {
        this.articalId = articalId;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public void setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
    }
}
