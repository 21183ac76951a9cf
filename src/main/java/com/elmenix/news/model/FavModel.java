/*
 * Getter/setter holder. aid is kept as a String, while channel, type and typeid are int codes. An
 * int that is never set or is missing from parsed JSON reads as 0, which callers cannot tell apart
 * from a real 0.
 */
package com.elmenix.news.model;

/**
 * 一条收藏 (api stow.php getStowlist, parsed with Gson); channel, typeid and type pick the detail screen.
 */
public class FavModel {

    private String aid;
    private String title;
    private int channel;
    private int type;
    private int typeid;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }
}
