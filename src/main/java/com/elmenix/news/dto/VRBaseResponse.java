/*
 * One VR category with its list of entries, typed by T. It is Serializable, so it can go into an
 * Intent or Bundle as long as T is serializable too.
 */
package com.elmenix.news.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A VR category and its entries.
 */
public class VRBaseResponse<T> implements Serializable {
    /**
     * An Integer, so it stays null when never set.
     */
    private Integer cateId;
    private String cateName;
    /**
     * The category's entries, in their given order.
     */
    private ArrayList<T> values;

    public Integer getCateId() {
        return cateId;
    }

    public void setCateId(Integer cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public ArrayList<T> getValues() {
        return values;
    }

    public void setValues(ArrayList<T> values) {
        this.values = values;
    }
}
