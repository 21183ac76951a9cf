/*
 * Holds shared network configuration as static members, so values are read straight from the class
 * and no instance is needed. It has fixed endpoint address strings for news lists, channels,
 * article detail, comments, votes, login, media, upload and SMS scripts, plus integer codes in
 * separate numeric groups. The groups are tab codes 0 to 3, decimal request codes from 101 to 139,
 * the three-digit CODE_1 to CODE_3, and a hexadecimal block from 0x96 to 0x9b, which is 150 to 155
 * in decimal.
 */
package com.elmenix.news.http;

/**
 *
 *         Url配置类
 */
public class UrlConfiguration {

    /**
     * Unlike every other member these two are not final, so any code can reassign them at runtime;
     * 0x16 and 0x17 are 22 and 23 in decimal.
     */
    public static int RefreshStyle = 0x16;
    public static int LoadMoreStyle = 0x17;

    /**
     * STOW_URL and STOW hold the same address, so either name reaches the same script.
     */
    public final static String STOW_URL =
            "http://api.portal.example/site/api_5_1_0/stow.php";
    public final static String STOW =
            "http://api.portal.example/site/api_5_1_0/stow.php";
    /**
     * UPDATE_URL, FLOW_URL and MAIN_NEWS all point at the same newslist script, so the address
     * alone does not tell these calls apart.
     */
    public final static String UPDATE_URL =
            "http://api.portal.example/site/api_5_1_0/newslist.php";
    public final static String FLOW_URL =
            "http://api.portal.example/site/api_5_1_0/newslist.php";
    /**
     * Same address as NEWS_COMMENT further down.
     */
    public final static String FEEDBACK_URL =
            "http://api.portal.example/site/api_5_1_0/feedback.php";
    /**
     * Ends in a slash, unlike the full script addresses around it, so it reads as a prefix for a
     * file name to be appended to.
     */
    public final static String ENEWSURLHEADER =
            "http://api.portal.example/site/zipfile/";
    public final static String ENEWSPAPERLIST =
            "http://api.portal.example/site/api_5_1_0/zipfilelist.php";
    public final static String ENEWSDETAIL =
            "http://api.portal.example/site/zipfile/getfile.php";
    public final static String ENEWSCOMMENTS =
            "http://api.portal.example/site/api_5_1_0/newspaperfeedback.php";

    public final static String TAB_URL_FIRST =
            "http://api.portal.example/site/api_5_1_0/channel.php";// 首推频道
    public final static String MAIN_NEWS = "http://api.portal.example/site/api_5_1_0/newslist.php";// 主页面板块
    public final static String NEWS_DETAIL = "http://api.portal.example/site/api_5_1_0/article.php";// 新闻详情
    public final static String NEWS_COMMENT = "http://api.portal.example/site/api_5_1_0/feedback.php";// 评论,点赞,点踩
    /**
     * TAB_URL_LOCAL, TAB_URL_VIDEO and TAB_URL already carry a query string, unlike TAB_URL_FIRST,
     * so any extra parameter added to them needs & rather than ?.
     */
    public final static String TAB_URL_LOCAL =
            "http://api.portal.example/site/api_5_1_0/channel.php?type=local";// 本地频道
    public final static String TAB_URL_VIDEO =
            "http://api.portal.example/site/api_5_1_0/channel.php?type=video";// 视频频道
    public final static String TAB_URL =
            "http://api.portal.example/site/api_5_1_0/channel.php?ctype=all";// 所有频道
    public final static String SPECIAL_URL =
    		"http://api.portal.example/site/api_5_1_0/special.php"; //专题页面
    public final static String REGISTER = "http://api.portal.example/site/api_5_1_0/login.php";
    /**
     * An int code placed among the addresses; its value 137 fills the gap between CODE_UPDATE
     * (136) and CODE_SHARE_CONTENT (138) in the request-code block below.
     */
    public final static int CODE_SHARE_CODE = 137;// 分享类


    public final static String OTHER_LOGIN = "http://api.portal.example/site/api_5_1_0/otherlogin.php"; // 第三方登录

    public final static String VOTE_URL = "http://api.portal.example/site/api_5_1_0/vote.php"; // 提交
    /**
     * Same toupiao script as PLAYER_AID.
     */
    public final static String VOTE_PERSON_URL = "http://api.portal.example/site/api_5_1_0/toupiao.php"; // 提交参赛选手请选择
    public final static String LOGO_URL = "http://api.portal.example/site/images/app/logo.jpg";
    public final static String LOGO_URL1 = "http://api.portal.example/site/member/templets/images/bdshare_v.png";
    public final static String URL_EPAPER = "http://api.portal.example/site/api_5_1_0/epaper.php"; //电子报
    /**
     * A format pattern with one %s slot: String.format(VOTE_INFO_URL, "42") yields the same
     * address ending in aid=42.
     */
    public final static String VOTE_INFO_URL = "http://api.portal.example/site/plus/view.php?aid=%s"; // 投票分享
    public final static String UPDATE_IMG_URL =
            "http://api.portal.example/site/android.png";
    public final static String UPDATE_DETAIL_URL = "http://api.portal.example/site/app.html";//版本详情
    public final static String SCORE_URL = "http://api.portal.example/site/api_5_1_0/scores.php";
    public final static String SMS_URL = "http://api.portal.example/site/api_5_1_0/sms_android.php";
    public final static String SERVICE_DATA = "http://api.portal.example/site/api_5_1_0/service.php";

    public final static String headupload = "http://api.portal.example/site/api_5_1_0/headupload.php";//上传头像
    public final static String USRINFO_URL = "http://api.portal.example/site/api_5_1_0/userinfo.php";//获取用户信息
    public final static String USRNEWS_URL = "http://api.portal.example/site/api_5_1_0/usernews.php";//获取用户收藏的新闻
    public final static String SHARE_CODE_URL = "http://api.portal.example/site/api_5_1_0/invitecode.php";//分享类型

    public final static String ALBUM_URL = "http://api.portal.example/site/api_5_1_0/album.php";//上传相册

    public final static String REPORT_URL = "http://api.portal.example/site/api_5_1_0/sub_news.php";    //报料
    public final static String URL_wemedia_circle = "http://api.portal.example/site/api_5_1_0/wemedia_circle.php";    //微媒体圈子---init

    public final static String SEND_NEWS = "http://api.portal.example/site/api_5_1_0/sendnews.php";    //微媒体圈子---发送图文微信息
    public final static String PLAYER_AID = "http://api.portal.example/site/api_5_1_0/toupiao.php";    //掌上检察官--获取选手ID

    /**
     * Value 122 fills the gap between CODE_THIRDPLAT (121) and code_uploadface (123).
     */
    public static final int code_postusrinfo = 122;
    /**
     * Tab codes 0 to 3 lie below every request code from 101 up, so they cannot equal any of them.
     */
    public final static int CODE_TAB = 0;
    public final static int CODE_TAB_FIRST = 1;
    public final static int CODE_TAB_LOCAL = 2;
    public final static int CODE_TAB_VIDEO = 3;

    /**
     * CODE_1 has the value 111, the same as CODE_POSTVOTE, so code comparing by value sees the two
     * as equal; CODE_2 and CODE_3 lie outside the 101 to 139 run.
     */
    public final static int CODE_1 = 111;     //掌上检察官---提交
    public final static int CODE_2 = 222;     //掌上检察官---已报名选手
    public final static int CODE_3 = 333;     //掌上检察官---投票记录

    /**
     * Counts up by one from 101; with the codes placed elsewhere in the class the run covers 101
     * to 139 except 124.
     */
    public final static int CODE_NEWS = 101;
    public final static int CODE_FLOW = 102;
    public final static int CODE_DETAILNEWS = 103;
    public final static int CODE_DETAILCOMMENTS = 104;
    public final static int CODE_ADDFAV = 105;
    public final static int CODE_DELFAV = 106;
    public final static int CODE_ZAN = 107;
    public final static int CODE_CAI = 108;
    public final static int CODE_POSTCOMMENT = 109;
    public final static int CODE_VOTEDETAIL = 110;
    public final static int CODE_POSTVOTE = 111;
    public final static int CODE_VOTERES = 112;
    public final static int CODE_ABOUTNEWS = 113;
    public final static int CODE_DELALLFAV = 114;
    public final static int CODE_MEDIANEWS = 115;

    public final static int CODE_SMS = 116;
    public final static int CODE_LIVEFLOW = 117;
    public final static int CODE_LIVENEWS = 118;
    public final static int CODE_LIVECOMMENT = 119;

    public final static int CODE_IMGNEWSDETAIL = 120;
    public final static int CODE_THIRDPLAT = 121;

    public final static int code_uploadface = 123;
    public final static int code_otherflow = 125;
    public final static int code_delcai = 126;
    public final static int code_delzan = 127;
    /**
     * code_voteres (128) and CODE_VOTERES (112) differ only in letter case yet carry different
     * values.
     */
    public final static int code_voteres = 128;

    public final static int CODE_SPLASH_RESPONSE = 129;
    public final static int CODE_GET_CHANNEL = 130;
    public final static int CODE_GET_NEWS_LIST = 131;
    public final static int CODE_GET_NEWS_DETAIL = 132;
    public final static int CODE_PRIV_MSG_NUM = 133;
    public final static int CODE_MY_COM_NUM = 134;
    public final static int CODE_VOTE_PERSON = 135;
    public final static int CODE_UPDATE = 136;
    public final static int CODE_SHARE_CONTENT = 138;
    public final static int CODE_SHARE_MB = 139;

    /**
     * Uses the sms.php script, a different one from the sms_android.php behind SMS_URL.
     */
    public final static String MYMEDIA_SMSVERIFY = "http://api.portal.example/site/api_5_1_0/sms.php";// 短信验证
    public final static String MYMEDIA_NEWS = "http://api.portal.example/site/api_5_1_0/privateMedia.php";// 我的媒体新闻
    public final static String MYMEDIA_CELEBRATE = "http://api.portal.example/site/api_5_1_0/celebrate.php";//  首页祝你过上美好的生活
    /**
     * 0x96 to 0x9a are 150 to 154 in decimal, above every decimal request code in this class.
     */
    public final static int CODE_MYMEDIAPULLDOWN = 0x96;
    public final static int CODE_MYMEDIAPULLUP = 0x97;
    public final static int CODE_MYMEDIASUBCRIBE = 0x98;
    public final static int CODE_MYMEDIASMSVERIFY = 0x99;
    public final static int CODE_MYMEDIAREGISTER = 0x9a;

    /**
     * 0x9b is 155, continuing the hexadecimal block.
     */
    public final static int CODE_VOTESHAREPIC = 0x9b;

}
