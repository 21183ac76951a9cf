/*
 * One VR video in a group list: id, title, litpic and description, a subset of VRDetailResponse's
 * fields. It is serializable so it can be passed in an Intent.
 */
package com.elmenix.news.dto;

import java.io.Serializable;

/**
 * One VR video of a group.
 */
public class VRGroupValues implements Serializable {
    /**
     * An Integer, so it is null when never set, and unboxing it to int would then throw.
     */
    private Integer id;
    private String title;
    private String litpic;
    private String description;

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
}
