/*
 * Shared constants: the host prefixed to the community API URLs, the status string that replies
 * are compared with to detect success, and a set of string keys used by other code.
 */
package com.elmenix.news.community;

public class C {
    public static final String HOST = "http://community.example";
    public static final String CONTY_KEY = "all-conty";
    public static final String SUCCESS = "success";
    public static final String PUBLISH_ISZHUIZONGCACHE = "publish_iszhuizong_cache";
    public static final String PUBLISH_TITLE_CACHE = "publish_title_cache";
    public static final String PUBLISH_CONTENT_CACHE = "publish_content_cache";
    public static final String PUBLISH_FORUMID_CACHE = "publish_forumid_cache";
    public static final String PUBLISH_ISZHIDINGCACHE = "publish_iszhiding_cache";
    public static final String PUBLISH_FORUMNAME_CACHE = "publish_forumname_cache";
}
