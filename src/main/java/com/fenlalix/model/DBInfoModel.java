/*
 * Maps one row of the browse_record table through xUtils column annotations: an integer key, a
 * sort number and a news id string. DBxUtils creates, counts and deletes these rows to keep a
 * bounded list of read news items.
 */
package com.fenlalix.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "browse_record")
public class DBInfoModel {
    // 主键
    @Column(name = "id", isId = true,property="NOT NULL")
    private int id;
    // 新闻排序
    @Column(name = "newsSort")
    private int newsSort;
    // 新闻id
    @Column(name = "newsId")
    private String newsId;

    public DBInfoModel() {
    }

    /**
     * Leaves id at 0; DBxUtils.saveData passes the current row count plus one as newsSort, so the
     * first saved item gets 1.
     */
    public DBInfoModel(int newsSort, String newsId) {
        this.newsSort = newsSort;
        this.newsId = newsId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNewsSort() {
        return newsSort;
    }

    public void setNewsSort(int newsSort) {
        this.newsSort = newsSort;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    @Override
    public String toString() {
        return "DBInfoModel{" +
                "id=" + id +
                ",newsSort='" + newsSort +
                ",newsId='" + newsId + '\'' +
                '}';
    }
}
