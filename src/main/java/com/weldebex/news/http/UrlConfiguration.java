/*
 * Holds the server endpoints and the integer request codes handed back with responses. Endpoint
 * strings are built when the class loads by joining BASE_URL with a path, mostly under the
 * api_1_1_5/ folder that API_BASE_URL also names. Some names point at the same file. Request codes
 * are plain hexadecimal ints that let one IResponseCallBack route responses by the code it
 * receives.
 */
package com.weldebex.news.http;

public class UrlConfiguration {
	public static final int VERSION = 230;
	public static final String  BASE_URL = "http://app.news.example/portal/";
	/**
	 * Other constants repeat this prefix literally, so changing the API folder means editing each
	 * of them as well as this line.
	 */
	public static final String API_BASE_URL = BASE_URL + "api_1_1_5/";

	/**
	 * VOTE_PERSON_URL and PLAYER_AID both resolve to toupiao.php.
	 */
	public static final String VOTE_PERSON_URL = BASE_URL
			+ "api_1_1_5/toupiao.php";

	/**
	 * Already carries a query string, so further parameters need an ampersand rather than a
	 * question mark.
	 */
	public static final String TAB_URL = BASE_URL
			+ "api_1_1_5/channel.php?ctype=all";
	/**
	 * MAIN_NEWS, FLOW_URL and UPDATE_URL all resolve to newslist.php.
	 */
	public static final String MAIN_NEWS = BASE_URL
			+ "api_1_1_5/newslist.php";
	public static final String OTHER_LOGIN = BASE_URL
			+"api_1_1_5/otherlogin.php";
	
	public static final String NEWS_DETAIL = BASE_URL
			+ "api_1_1_5/article.php";

	/**
	 * Same file as FEEDBACK_URL.
	 */
	public static final String NEWS_COMMENT = BASE_URL
			+ "api_1_1_5/feedback.php";

	public static final String STOW = BASE_URL + "api_1_1_5/stow.php";
	public static final String PLAYER_AID = BASE_URL 
			+ "api_1_1_5/toupiao.php";

	public static final String LOGO_URL = BASE_URL + "images/app/logo.jpg";
	public static final String LOGO_URL1 = BASE_URL + "member/templets/images/bdshare_v.png";
	public static final String FLOW_URL = BASE_URL + "api_1_1_5/newslist.php";
	public static final String SEND_NEWS = BASE_URL + "api_1_1_5/sendnews.php";
	public static final String SPECIAL_URL = BASE_URL
			+ "api_1_1_5/special.php";
	/**
	 * Format pattern whose %s takes the article aid through String.format, e.g. aid "12" gives a
	 * URL ending in plus/view.php?aid=12.
	 */
	public static final String VOTE_INFO_URL = BASE_URL
			+ "plus/view.php?aid=%s";
	public static final String VOTE_URL = BASE_URL + "api_1_1_5/vote.php";
	/**
	 * Same path as STOW.
	 */
	public static final String STOW_URL = BASE_URL + "api_1_1_5/stow.php";
	public static final String SMS_URL = BASE_URL + "api_1_1_5/sms.php";
	public static final String USRINFO_URL = BASE_URL
			+ "api_1_1_5/userinfo.php";
	public static final String REGISTER = BASE_URL
			+ "api_1_1_5/login.php";
	public static final String USRNEWS_URL = BASE_URL
			+ "api_1_1_5/usernews.php";
	public static final String FEEDBACK_URL = BASE_URL
			+ "api_1_1_5/feedback.php";
	public static final String SCORE_URL = BASE_URL
			+ "api_1_1_5/scores.php";
	public static final String REPORT_URL = BASE_URL
			+ "api_1_1_5/sub_news.php";
	public static final String ALBUM_URL = BASE_URL + "api_1_1_5/album.php";
	public static final String UPDATE_URL = BASE_URL
			+ "api_1_1_5/newslist.php";
	public static final String UPDATE_IMG_URL = BASE_URL + "android.png";
	public static final String UPDATE_DETAIL_URL = BASE_URL + "app.html";

	// 获取频道
	public static final int CODE_GET_CHANNEL = 0x82;

	// 配置码
	public static final int CODE_NEWS = 0x65;
	/**
	 * Every request code in this class is distinct; reusing a value would make a shared callback
	 * mistake one response for another.
	 */
	public static final int CODE_FLOW = 0x66;
	public static final int CODE_DETAILNEWS = 0x67;
	public static final int CODE_DETAILCOMMENTS = 0x68;
	public static final int CODE_ADDFAV = 0x69;
	public static final int CODE_DELFAV = 0x6a;
	public static final int CODE_ZAN = 0x6b;
	public static final int CODE_CAI = 0x6c;
	public static final int CODE_POSTCOMMENT = 0x6d;
	public static final int CODE_VOTEDETAIL = 0x6e;
	public static final int CODE_POSTVOTE = 0x6f;
	public static final int CODE_VOTERES = 0x70;
	public static final int CODE_ABOUTNEWS = 0x71;
	public static final int CODE_MEDIANEWS = 0x73;
	public static final int CODE_SMS = 0x74;
	public static final int CODE_LIVEFLOW = 0x75;
	/** 实况新闻请求码 */
	public static final int CODE_LIVENEWS = 0x76;
	/** 实况留言请求码 */
	public static final int CODE_LIVECOMMENT = 0x77;
	public static final int CODE_IMGNEWSDETAIL = 0x78;
	public static final int CODE_THIRDPLAT = 0x79;
	public static final int code_postusrinfo = 0x7a;
	public static final int code_uploadface = 0x7b;
	public static final int code_otherflow = 0x7d;
	/**
	 * A different value from CODE_VOTERES (0x70) despite the similar name.
	 */
	public static final int code_voteres = 0x80;

	/**
	 * Endpoint constant placed among the request codes; it follows the same BASE_URL plus
	 * api_1_1_5/ pattern.
	 */
	public static final String headupload = BASE_URL
			+ "api_1_1_5/headupload.php";
	/** 获取新闻列表 */
	public static final int CODE_GET_NEWS_LIST = 0x83;
	/** 获取新闻详情 */
	public static final int CODE_GET_NEWS_DETAIL = 0x84;
	/** 获取新私信数量 */
	public static final int CODE_PRIV_MSG_NUM = 0x85;
	/** 获取我的微盟新评论数量 */
	public static final int CODE_MY_COM_NUM = 0x86;
	/** 获取我的票数请求码 */
	public static final int CODE_VOTE_PERSON = 0x87;
	/** 更新升级 */
	public static final int CODE_UPDATE = 0x88;
	public static final int code_delcai = 0x7e;
	public static final int code_delzna = 0x7f;
	
	public static final int CODE_myadv = 0x81;
	// 删除全部收藏
	public static final int CODE_DELALLFAV = 0x72;
}
