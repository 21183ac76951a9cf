/*
 * Holds compile-time constants for the news client's network layer: server base addresses,
 * endpoint URLs built by joining a base with a path, a page size and integer request codes.
 */
package com.fenlalix.utils;

public class UrlConfigurationNew {

    // 基础URL
    public static final String BASE_URL = "http://app.newsportal.example/bandao/";

    public static final String API_BASE_URL = "http://app.newsportal.example/bandao/api_5_1_0/";

    public static final String API_Circle_URL = "http://circle.newsportal.example/";

    /**
     * The vote and circle services use their own bases, so only endpoints built on API_BASE_URL
     * share its versioned api path.
     */
    public static final String API_VOTE_URL = "http://vote.newsportal.example/bandao/plus/";
    // 个人中心服务接口
    public static final String url_server = API_BASE_URL + "service.php";
    // 参与过的活动列表
    public static final String url_activity_list = API_BASE_URL + "bandaoquan.php";
    // 广场平台BANNER url
    public static final String url_platform_banner = API_Circle_URL + "Api/Hot/getBanner_new";
    // 广场平台列表 url
    public static final String url_platform_list = API_Circle_URL + "Api/Hot/getPost";
    // 视频专区分类列表
    public static final String url_article_video = API_BASE_URL + "article_video.php";
    // 订阅页  新闻列表(直播/图文)
    public static final String url_newslist = API_BASE_URL + "newslist.php";
    // 订阅页  自媒体圈列表
    public static final String url_wemedia_circle = API_BASE_URL + "wemedia_circle.php";

    /**
     * Items per page in list requests; changing it changes how many rows each page holds.
     */
    public static final int PageSize = 20;  //每页显示条数

    // code 今日热点
    public static final int code_today_hot = 408;
    // code 热点类型
    public static final int code_hot_type = 409;
    // code 搜索编辑热点
    public static final int code_edit_hot = 410;
    // code 搜索百度慧编辑相关信息
    public static final int code_bdh_search = 411;
    // 保存浏览记录
    public static final int code_brower_record = 412;
    /**
     * 注册
     */
    public static final int code_register = 413;

    /**
     * Together the request codes use each value from 401 to 413 exactly once; a new code should
     * take an unused value to keep them distinct.
     */
    public static final int code_server = 406;
    /**
     * code 参与过的活动列表
     */
    public static final int code_activity_list = 401;
    /**
     * code 广场平台BANNER
     */
    public static final int code_platform_banner = 402;
    /**
     * code 广场平台列表
     */
    public static final int code_platform_list = 403;
    /**
     * code 文章，视频，分类列表
     */
    public static final int code_article_video = 404;
    /**
     * code 视频详细(会喜欢)
     */
    public static final int code_video_detail_enjoy = 405;
    /**
     * code 搜索各个平台的博主信息和关注列表
     */
    public static final int code_search_follow = 407;
}
