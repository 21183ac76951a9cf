package com.elmenix.news.model;

/**
 * 投票 (vote.php showNormalMsg): aid is the vote id the results and the send use.
 */
public class VoteModel {

    private int aid;
    private int totalcount;
    private String votename;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public String getVotename() {
        return votename;
    }

    public void setVotename(String votename) {
        this.votename = votename;
    }
}
