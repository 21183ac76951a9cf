/*
 * Holds one news article's detail data, filled by parsing a JSON string in the constructor or
 * through setters. The constructor reads fourteen keys, each in its own try block, so a missing or
 * mistyped key only leaves that field at its initial value and parsing goes on with the next. If
 * the string is not a valid JSON object, every field keeps its default. The class is Serializable
 * and carries an xUtils table annotation naming detailnews_table, so instances can be serialized
 * and mapped to that database table.
 */
package com.elmenix.news.model;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *         新闻详情Model;
 */
@Table(name = "detailnews_table")
public class DetailNewsModel implements Serializable {

    /**
     * Fields with initializers fall back to 0, an empty string or false when JSON leaves them out;
     * body, voteid, isabout, isZan, isCai, isvideo and every field from mid onward are never read
     * from JSON, so only setters change them, and mid, medianame and videourl start as null.
     */
    private int id = 0;
    private String body = "";           // 地址
    private String title = "";
    private String shorttitle = "";
    private String writer = "";
    private long senddate = 0L;
    private int click = 0;
    private String source = "";
    private int goodpost = 0;           // 赞
    private int badpost = 0;            // 踩
    private int comments_num = 0;
    private int voteid = 0;             // 投票id
    private int isabout = 0;            // 新闻来源（相关新闻）
    private int had_vote = 0;           // 投票是否可用（``0``不可用 ``1``可用）
    private String description = "";
    /**
     * isZan and isCai are local flags, separate from the goodpost and badpost ints that the
     * constructor parses.
     */
    private boolean isZan = false;
    private boolean isCai = false;
    private String sharelink = "";
    private String litpic = "";
    private int isvideo = 0;
    private String mid;
    private int channel;
    private String medianame;
    private int isstow;
    private int isgoodpost;
    private String videourl;

    public int getIsgoodpost() {
        return isgoodpost;
    }

    public void setIsgoodpost(int isgoodpost) {
        this.isgoodpost = isgoodpost;
    }

    public int getIsstow() {
        return isstow;
    }

    public void setIsstow(int isstow) {
        this.isstow = isstow;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getMedianame() {
        return medianame;
    }

    public void setMedianame(String medianame) {
        this.medianame = medianame;
    }

    /** 新闻新闻实体 */
    public DetailNewsModel(String jstr) {
        // A null string skips all parsing, leaving every field at its initializer.
        if (jstr != null) {
            JSONObject json = null;
            try {
                // If this throws, the outer catch prints the trace and no key is read.
                json = new JSONObject(jstr);

                try {
                    // getInt accepts a number or a numeric string and throws if the key is absent
                    // or not convertible; for example {"id":"7"} sets 7, while a missing id keeps
                    // 0.
                    this.id = json.getInt("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // getString turns non-string values into text, so a number 5 becomes "5", and
                    // a JSON null becomes the text null rather than keeping the empty default.
                    this.title = json.getString("title");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    this.shorttitle = json.getString("shorttitle");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    this.writer = json.getString("writer");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // Read as a long, so values beyond the int range still fit.
                    this.senddate = json.getLong("senddate");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    this.click = json.getInt("click");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    this.source = json.getString("source");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    this.goodpost = json.getInt("goodpost");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    this.badpost = json.getInt("badpost");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    this.description = json.getString("description");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    this.comments_num = json.getInt("comments_num");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    this.sharelink = json.getString("sharelink");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    this.litpic = json.getString("litpic");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // Because each key is caught on its own, a failure on this last key leaves all
                    // earlier fields already set.
                    this.had_vote = json.getInt("had_vote");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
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

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public long getSenddate() {
        return senddate;
    }

    public void setSenddate(long senddate) {
        this.senddate = senddate;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getGoodpost() {
        return goodpost;
    }

    public void setGoodpost(int goodpost) {
        this.goodpost = goodpost;
    }

    public int getBadpost() {
        return badpost;
    }

    public void setBadpost(int badpost) {
        this.badpost = badpost;
    }

    public int getComments_num() {
        return comments_num;
    }

    public void setComments_num(int comments_num) {
        this.comments_num = comments_num;
    }

    public int getVoteid() {
        return voteid;
    }

    public void setVoteid(int voteid) {
        this.voteid = voteid;
    }

    public int getIsabout() {
        return isabout;
    }

    public void setIsabout(int isabout) {
        this.isabout = isabout;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isZan() {
        return isZan;
    }

    public void setZan(boolean isZan) {
        this.isZan = isZan;
    }

    public boolean isCai() {
        return isCai;
    }

    public void setCai(boolean isCai) {
        this.isCai = isCai;
    }

    public int getIsvideo() {
        return isvideo;
    }

    public void setIsvideo(int isvideo) {
        this.isvideo = isvideo;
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

    public int getHad_vote() {
        return had_vote;
    }

    public void setHad_vote(int had_vote) {
        this.had_vote = had_vote;
    }

    /**
     * Leaves out isvideo, mid, channel, medianame, isstow, isgoodpost and videourl, so those never
     * show in logged output.
     */
    @Override
    public String toString() {
        return "DetailNewsModel{" +
            "id=" + id +
            ", body='" + body + '\'' +
            ", title='" + title + '\'' +
            ", shorttitle='" + shorttitle + '\'' +
            ", writer='" + writer + '\'' +
            ", senddate=" + senddate +
            ", click=" + click +
            ", source='" + source + '\'' +
            ", goodpost=" + goodpost +
            ", badpost=" + badpost +
            ", comments_num=" + comments_num +
            ", voteid=" + voteid +
            ", isabout=" + isabout +
            ", had_vote=" + had_vote +
            ", description='" + description + '\'' +
            ", isZan=" + isZan +
            ", isCai=" + isCai +
            ", sharelink='" + sharelink + '\'' +
            ", litpic='" + litpic + '\'' +
            '}';
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }
}
