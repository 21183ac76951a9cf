/*
 * Data holder for the detail reply of one VR video, with a getter and setter pair per field and no
 * logic.
 */
package com.elmenix.news.dto;

/**
 * Detail of a VR video.
 */
public class VRDetailResponse {
    /**
     * An Integer, so an id that was never set stays null and must be checked before unboxing.
     */
    private Integer id;
    private String title;
    private String litpic;
    private String description;
    /**
     * An int, so a missing count reads as 0 rather than null, unlike id.
     */
    private int comments_num;
    /**
     * runningtime and years are kept as strings, so no number parsing or range check happens here.
     */
    private String runningtime;
    private String starring;
    private String years;
    /**
     * Passed through as given; nothing here checks its form.
     */
    private String vrurl;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getComments_num() {
        return comments_num;
    }

    public void setComments_num(int comments_num) {
        this.comments_num = comments_num;
    }

    public String getRunningtime() {
        return runningtime;
    }

    public void setRunningtime(String runningtime) {
        this.runningtime = runningtime;
    }

    public String getStarring() {
        return starring;
    }

    public void setStarring(String starring) {
        this.starring = starring;
    }

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public String getVrurl() {
        return vrurl;
    }

    public void setVrurl(String vrurl) {
        this.vrurl = vrurl;
    }
}
