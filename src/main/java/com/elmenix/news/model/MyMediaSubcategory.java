/*
 * Public-field holder for one subcategory entry: logo, title, image and a numeric id, without
 * accessors.
 */
package com.elmenix.news.model;

public class MyMediaSubcategory {
    public String catLogo;                                   //订阅了Logo
    public String catTitle;                                  //一级频道标题
    public String catImg;                                    //微信二维码
    public int catId;
}
