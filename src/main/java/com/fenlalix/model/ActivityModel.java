/*
 * Plain holder for one activity entry: six text fields with getters and setters and no checks, so
 * any field left unset reads as null.
 */
package com.fenlalix.model;

/**
 * An activity of the circle tab (quan.php?action=list). status is "进行中" or "回顾";
 * channel "106" with typeid2 "1"/"2"/"3" (like / floors / sign-up), or "17" (vote).
 */
public class ActivityModel {
    private String id;
    private String title;
    private String litpic;
    /**
     * status, channel and typeid2 are kept as text, so codes such as "106" must be compared with
     * equals, not ==. A null field fails any such comparison.
     */
    private String status;
    private String channel;
    private String typeid2;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getTypeid2() {
        return typeid2;
    }

    public void setTypeid2(String typeid2) {
        this.typeid2 = typeid2;
    }
}
