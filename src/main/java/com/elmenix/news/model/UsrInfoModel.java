/*
 * Mutable profile of the logged-in user with thirteen private fields. Numbers are ints, journalist
 * is a boolean, and the rest are text, read and written through accessors named after the reply
 * keys. The same object can be filled in different ways, so a field the filling path did not set
 * keeps its default of 0, false or null.
 */
package com.elmenix.news.model;

/**
 * 登录用户信息 (login.php login/reg, userinfo.php userinfo): filled by hand from the login reply, by
 * fastjson from the register reply and by Gson from the profile reply.
 */
public class UsrInfoModel {

    /**
     * mid (int) and userid (String) are separate fields; a missing mid reads 0.
     */
    private int mid;
    private String userid;
    private String uname;
    private String sex;
    /**
     * scores is an int, so a reply giving it as non-numeric text cannot be stored here without
     * parsing.
     */
    private int scores;
    private String level;
    private String face;
    private String province;
    private String city;
    private String safeanswer;
    /**
     * Following bean naming for booleans, the getter is isJournalist; an absent value reads false.
     */
    private boolean journalist;
    /**
     * rank reads 0 when not set.
     */
    private int rank;
    private String pwd;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setScores(int scores) {
        this.scores = scores;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSafeanswer() {
        return safeanswer;
    }

    public void setSafeanswer(String safeanswer) {
        this.safeanswer = safeanswer;
    }

    public boolean isJournalist() {
        return journalist;
    }

    public void setJournalist(boolean journalist) {
        this.journalist = journalist;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
