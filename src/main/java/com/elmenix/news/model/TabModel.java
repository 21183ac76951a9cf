package com.elmenix.news.model;

/**
 * A channel (tab). description "root" marks a default tab; tabs are shown sorted by orderId;
 * sortrank 1 is the channel with the main banner.
 */
public class TabModel {
    private String id;
    private String typename;
    private String description;
    private Integer orderId;
    private int sortrank;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public int getSortrank() {
        return sortrank;
    }

    public void setSortrank(int sortrank) {
        this.sortrank = sortrank;
    }
}
