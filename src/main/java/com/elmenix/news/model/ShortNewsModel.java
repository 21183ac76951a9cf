/*
 * Record for one feed row. Serializable lets the row be passed whole to the screen it opens. Apart
 * from the public hadRead flag, every field is private with a getter and setter. Besides text,
 * counts and link fields, the row carries nested picture and VR payloads from the dto package,
 * which must be serializable too for the row to pass through an Intent.
 */
package com.elmenix.news.model;

import com.elmenix.news.dto.PicResponse;
import com.elmenix.news.dto.VRBaseResponse;
import com.elmenix.news.dto.VRCategoryValues;
import com.elmenix.news.dto.VRGroupValues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A news row of a channel feed (newslist.php). channel and showtype choose the row type and the
 * screen it opens; isweblink 1 opens redirecturl in the browser; tabinfo "1" marks a removable row.
 */
public class ShortNewsModel implements Serializable {
    /** Set when the id is in the stored read list (shown greyed). */
    public boolean hadRead;
    /**
     * id is an int here, while several other models keep ids as Strings, so comparisons across
     * models need conversion.
     */
    private int id;
    private String title;
    private String shorttitle;
    private String description;
    private String litpic;
    private String bannerpic;
    private int channel;
    /**
     * showtype is a String while channel is an int, so compare showtype with equals rather than
     * ==, and expect null when the reply lacks it.
     */
    private String showtype;
    private int isweblink;
    private String redirecturl;
    /**
     * senddate is text here but a long in MusicNewsModel, so any date arithmetic needs parsing
     * first.
     */
    private String senddate;
    private String source;
    /**
     * newclick and click are two separate counters, and both read 0 when absent.
     */
    private int newclick;
    private int click;
    /**
     * The field keeps the reply's underscore name so it maps by name, which is why the accessors
     * are getComments_num and setComments_num.
     */
    private int comments_num;
    private String mflag;
    /**
     * Test it with "1".equals(tabinfo): the field is null when absent, and == on Strings compares
     * references.
     */
    private String tabinfo;
    private int ismedia;
    private String sharelink;
    private String videourl;
    private String videotime;
    /**
     * tp_good_num and tp_user_num are raw counts. Any ratio of them must guard tp_user_num == 0;
     * for example, 3 of 4 gives 75 percent, but 0 of 0 would divide by zero.
     */
    private int tp_good_num;
    private int tp_user_num;
    /**
     * picarray is declared as a concrete ArrayList, which is serializable, while vrGroup is a
     * List. For the row to serialize, the List instance assigned to vrGroup has to be serializable
     * too, or writeObject throws NotSerializableException.
     */
    private ArrayList<PicResponse> picarray;
    private List<VRBaseResponse<VRGroupValues>> vrGroup;
    private VRBaseResponse<VRCategoryValues> vrCategory;

    /**
     * hadRead is public and has no getter, so this setter and direct field access do the same
     * thing.
     */
    public void setHadRead(boolean hadRead) {
        this.hadRead = hadRead;
    }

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

    public String getShorttitle() {
        return shorttitle;
    }

    public void setShorttitle(String shorttitle) {
        this.shorttitle = shorttitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public String getBannerpic() {
        return bannerpic;
    }

    public void setBannerpic(String bannerpic) {
        this.bannerpic = bannerpic;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getShowtype() {
        return showtype;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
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

    public String getSenddate() {
        return senddate;
    }

    public void setSenddate(String senddate) {
        this.senddate = senddate;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getNewclick() {
        return newclick;
    }

    public void setNewclick(int newclick) {
        this.newclick = newclick;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public int getComments_num() {
        return comments_num;
    }

    public void setComments_num(int comments_num) {
        this.comments_num = comments_num;
    }

    public String getMflag() {
        return mflag;
    }

    public void setMflag(String mflag) {
        this.mflag = mflag;
    }

    public String getTabinfo() {
        return tabinfo;
    }

    public void setTabinfo(String tabinfo) {
        this.tabinfo = tabinfo;
    }

    public int getIsmedia() {
        return ismedia;
    }

    public void setIsmedia(int ismedia) {
        this.ismedia = ismedia;
    }

    public String getSharelink() {
        return sharelink;
    }

    public void setSharelink(String sharelink) {
        this.sharelink = sharelink;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getVideotime() {
        return videotime;
    }

    public void setVideotime(String videotime) {
        this.videotime = videotime;
    }

    public int getTp_good_num() {
        return tp_good_num;
    }

    public void setTp_good_num(int tp_good_num) {
        this.tp_good_num = tp_good_num;
    }

    public int getTp_user_num() {
        return tp_user_num;
    }

    public void setTp_user_num(int tp_user_num) {
        this.tp_user_num = tp_user_num;
    }

    /**
     * The getter returns the stored list itself, not a copy, so changes made through it show up in
     * this row.
     */
    public ArrayList<PicResponse> getPicarray() {
        return picarray;
    }

    public void setPicarray(ArrayList<PicResponse> picarray) {
        this.picarray = picarray;
    }

    public List<VRBaseResponse<VRGroupValues>> getVrGroup() {
        return vrGroup;
    }

    public void setVrGroup(List<VRBaseResponse<VRGroupValues>> vrGroup) {
        this.vrGroup = vrGroup;
    }

    public VRBaseResponse<VRCategoryValues> getVrCategory() {
        return vrCategory;
    }

    public void setVrCategory(VRBaseResponse<VRCategoryValues> vrCategory) {
        this.vrCategory = vrCategory;
    }
}
