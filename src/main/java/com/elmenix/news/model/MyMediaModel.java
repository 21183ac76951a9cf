/*
 * Public-field holder for a media account with its subscription flag, rank and short-news
 * articles.
 */
package com.elmenix.news.model;

import java.util.List;

public class MyMediaModel {
    public String mName;
    public String header;
    public String medianame;
    public int mid;
    public boolean isSubscribe;
    public int rank;
    public List<ShortNewsModel> articles;
}
