/*
 * One entry of a VR category, holding id, typename and content. It is serializable so it can be
 * passed between screens.
 */
package com.elmenix.news.dto;

import java.io.Serializable;

/**
 * One VR category entry.
 */
public class VRCategoryValues implements Serializable {
    /**
     * An Integer rather than an int, so an unset id is null rather than 0.
     */
    private Integer id;
    private String typename;
    private String content;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
