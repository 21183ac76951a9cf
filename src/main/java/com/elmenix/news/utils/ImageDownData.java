/*
 * Plain holder for one image download record: a name, a downloaded length and an optional id, with
 * getters and setters and no checks on any value.
 */
package com.elmenix.news.utils;

public class ImageDownData {
    /**
     * 图片下载信息
     *
     */
    private String name; //图片名称
    /**
     * Boxed, so it stays null after the no-argument constructor; id also stays null after the
     * two-argument one.
     */
    private Integer downLength; //完成大小

    private Integer id;

    public ImageDownData() {
        super();
    }

    /**
     * 构造函数
     *
     * @param name
     * @param downLength
     */
    public ImageDownData(String name, Integer downLength) {
        super();
        this.name = name;
        this.downLength = downLength;
    }

    /**
     * 构造函数
     *
     * @param id
     * @param name
     * @param downLength
     */
    public ImageDownData(Integer id, String name, Integer downLength) {
        super();
        this.id = id;
        this.name = name;
        this.downLength = downLength;
    }

    public Integer getDownLength() {
        return downLength;
    }

    public void setDownLength(Integer downLength) {
        this.downLength = downLength;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

}
