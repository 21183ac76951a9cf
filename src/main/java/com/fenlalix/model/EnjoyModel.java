/*
 * Plain serializable bean for one listed item: numeric id and click count, title, picture path,
 * send date text, a link flag and a redirect URL, each exposed through a getter and setter with no
 * checks or conversions.
 */
package com.fenlalix.model;

import java.io.Serializable;

public class EnjoyModel implements Serializable{


    /**
     * Static accessor that only returns the fixed serialVersionUID below and reads no instance
     * state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * A fixed serial version keeps earlier serialized instances readable after edits, as long as
     * field types stay compatible; changing it makes old streams fail to deserialize.
     */
    private static final long serialVersionUID = 2720990994186719750L;
    private int id;
    private String title;
    private String litpic;
    private int newclick;
    private String senddate;
    private int isweblink;
    private String redirecturl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public int getNewclick() {
        return newclick;
    }

    public void setNewclick(int newclick) {
        this.newclick = newclick;
    }

    public String getSenddate() {
        return senddate;
    }

    public void setSenddate(String senddate) {
        this.senddate = senddate;
    }

    public int getIsweblink() {
        return isweblink;
    }

    public void setIsweblink(int isweblink) {
        this.isweblink = isweblink;
    }

    public String getRedirecturl() {
        return redirecturl;
    }

    public void setRedirecturl(String redirecturl) {
        this.redirecturl = redirecturl;
    }
}
