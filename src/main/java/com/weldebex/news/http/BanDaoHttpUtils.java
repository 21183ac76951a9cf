/*
 * Builds and sends each request the app makes to one news-portal HTTP API. Most methods create a
 * fresh xUtils RequestParams, add named query parameters, and pass it to a new HttpGetThread
 * through getData, postData or uplaodData, together with an endpoint URL, the caller's
 * IResponseCallBack and an integer tag. Results reach the caller only through that callback, since
 * every method returns void and no state is kept between calls. The stored Context is the only
 * shared state, and it goes to each HttpGetThread and to the UsrPreference reads that some methods
 * use to fetch the stored user id and password. uploadFiles takes a RequestParams the caller has
 * already built, and downloadFile skips HttpGetThread and uses xUtils HttpUtils directly.
 */
package com.weldebex.news.http;

import android.content.Context;

import com.weldebex.news.utils.UsrPreference;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * 报道网络请求
 */
public class BanDaoHttpUtils {

	/**
	 * Set once by the constructor and never reassigned; each HttpGetThread this class creates and
	 * each UsrPreference.getData call receives this same Context.
	 */
	private Context mContext;

	public BanDaoHttpUtils(Context content) {
		// The Context is stored exactly as passed, with no null check, so any problem with it
		// shows up only when a request method passes it on.
		this.mContext = content;
	}

	// 从网络获取广告列表
	public void getMyad(IResponseCallBack callBack) {

		// The ad list sends only the fixed pair type=myad to newslist.php, so every call produces
		// the same URL; the callback is handed over with tag 129.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "myad");
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/newslist.php", params,
				callBack, 129);

	}

	// 注册接口（手机）
	public void usrRegister(String account, String psw, String code,
			IResponseCallBack callBack) {
		// The single psw argument fills both pwd and pwdc, so the two fields the server receives
		// always match; any check that the user typed the password twice the same way has to be
		// done by the caller before this point.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "reg");
		params.addQueryStringParameter("userid", account);
		params.addQueryStringParameter("pwd", psw);
		params.addQueryStringParameter("pwdc", psw);
		params.addQueryStringParameter("code", code);

		// Registration and login both go to login.php with tag 101 and differ only in their action
		// value, reg here and login in usrLogin.
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/login.php", params,
				callBack, 101);

	}

	// 手机登录接口
	public void usrLogin(String account, String psw,
			IResponseCallBack httpCallBack) {
		// The account string is sent under the name userid, the same name the other methods use
		// for the user id.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "login");
		params.addQueryStringParameter("userid", account);
		params.addQueryStringParameter("pwd", psw);
		// Math.random() * 10 is a double in the range [0, 10) turned into text, for example 0.4217
		// * 10 gives "4.217", so two logins with the same account and password still produce
		// different URLs.
		params.addQueryStringParameter("rd", String.valueOf(Math.random() * 10));

		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/login.php", params,
				httpCallBack, 101);

	}

	// 获取显示的栏目
	public void getTabsInfo(IResponseCallBack httpCallBack) {
		// The thread is created before the params here, but nothing is sent until getData runs, so
		// this order has no effect; the tag passed is 0, a value many other methods in this class
		// also use.
		HttpGetThread getThread = new HttpGetThread(mContext);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("ctype", "all");
		getThread.getData("http://api.newsportal.example/app/api_1_1_5/channel.php?ctype=all", params,
				httpCallBack, 0);
	}

	// 获取主页面数据
	public void getMainNewsData(String typeid, int page,
			IResponseCallBack callBack) {

		// The page number goes out as decimal text, for example 3 becomes "3", and the page size
		// is the fixed string "20" rather than a parameter.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("typeid", typeid);
		params.addQueryStringParameter("pageno", String.valueOf(page));
		params.addQueryStringParameter("pagesize", "20");
		// Same random value in [0, 10) as in usrLogin, so repeated requests for the same column
		// and page get distinct URLs.
		params.addQueryStringParameter("rd", String.valueOf(Math.random() * 10));

		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/newslist.php",
				params, callBack, 101);
	}

	// 根据关键字获取新闻
	public void getMainNewsData(int page, String keyword,
			IResponseCallBack callBack) throws UnsupportedEncodingException {
		// This keyword overload shares the endpoint, the fixed page size of 20 and tag 101 with
		// the column overload, but sends type=search with newskeyword in place of typeid and adds
		// no random value.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("pageno", String.valueOf(page));
		params.addQueryStringParameter("pagesize", "20");
		params.addQueryStringParameter("type", "search");
		params.addQueryStringParameter("newskeyword", keyword);
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/newslist.php",
				params, callBack, 101);
	}

	// 获取flow数据
	public void getFlowData(IResponseCallBack callBack) {
		// The flow request carries only type=f, so its URL never varies between calls; it uses tag
		// 102.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "f");

		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/newslist.php",
				params, callBack, 102);

	}

	// 获取新闻详情数据
	public void getNewsDetail(String aid, IResponseCallBack callBack) {
		// The user id and password come from UsrPreference instead of from the caller, so the
		// request carries whatever values are stored when this method runs.
		String userid = UsrPreference.getData(mContext,
				UsrPreference.userid, "");
		String pwd = UsrPreference.getData(mContext, UsrPreference.pwd,
				"");
		RequestParams params = new RequestParams();
	
		// aid identifies the article and goes to article.php with tag 103, together with the
		// stored credentials read just above.
		params.addQueryStringParameter("aid", aid);
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("pwd", pwd);
		// Adds a random value in [0, 10), so repeated opens of the same article produce different
		// URLs.
		params.addQueryStringParameter("rd", String.valueOf(Math.random() * 10));

		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/article.php", params,
				callBack, 103);

	}

	// 获取新闻评论
	public void getNewsComments(String id, int page, int pagesize,
			IResponseCallBack callBack) {
		// The caller's pagesize is sent under the name num, not pagesize as in the list methods;
		// for example page 2 with pagesize 10 sends pageno=2 and num=10.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "getlist");
		params.addQueryStringParameter("aid", id);
		params.addQueryStringParameter("pageno", String.valueOf(page));
		params.addQueryStringParameter("num", String.valueOf(pagesize));
		// The random value is named rand here rather than rd; it is still a double in [0, 10)
		// converted with String.valueOf.
		params.addQueryStringParameter("rand", String.valueOf(Math.random() * 10));

		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/feedback.php",
				params, callBack, 104);

	}

	// 电子报
	public void getENewsPaperData(int page, IResponseCallBack callBack) {
		// The e-paper list is paged with a fixed 20 items per page and sent with tag 0.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "epaper");
		params.addQueryStringParameter("pageno", String.valueOf(page));
		params.addQueryStringParameter("pagesize", "20");

		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/newslist.php",
				params, callBack, 0);
	}

	// 添加收藏
	public void addUsrFav(String aid, String userid, String pwd,
			IResponseCallBack callBack) {
		// Unlike postZan or getNewsDetail, the favourite calls take userid and pwd as arguments.
		// Add, remove and clear all go to stow.php and differ in their action value and tag: 105,
		// 106 and 114.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "addStow");
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("aid", aid);
		params.addQueryStringParameter("pwd", pwd);

		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/stow.php", params,
				callBack, 105);
	}

	// 移除收藏
	public void delUsrFav(String aid, String userid, String pwd,
			IResponseCallBack callBack) {
		// Sends the same fields as addUsrFav, with action delStow and tag 106.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "delStow");
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("aid", aid);
		params.addQueryStringParameter("pwd", pwd);

		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/stow.php", params,
				callBack, 106);
	}

	
	//清空收藏
		public void delAllFav(String userid, String pwd,
				IResponseCallBack callBack) {
			// Clearing sends only the credentials and action delAllStow, with no aid, and uses tag
			// 114.
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("action", "delAllStow");
			params.addQueryStringParameter("userid", userid);
			params.addQueryStringParameter("pwd", pwd);

			new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/stow.php", params,
					callBack, 114);
		}
	
	// 组图新闻
	public void getImgNewsData(String aid, IResponseCallBack callBack) {
		// The photo-album request reads the stored credentials the same way getNewsDetail does,
		// then goes to album.php with tag 120.
		String userid = UsrPreference.getData(mContext,
				UsrPreference.userid, "");
		String pwd = UsrPreference.getData(mContext, UsrPreference.pwd,
				"");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("aid", aid);
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("pwd", pwd);

		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/album.php", params,
				callBack, 120);

	}

	// 赞
	public void postZan(String id, IResponseCallBack callBack) {
		// The like call reads the stored credentials rather than taking them as arguments;
		// feedback.php receives action goodfb with tag 107, and delZan sends delgoodfb with tag
		// 127 to undo it.
		String userid = UsrPreference.getData(mContext,
				UsrPreference.userid, "");
		String pwd = UsrPreference.getData(mContext, UsrPreference.pwd,
				"");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "goodfb");
		params.addQueryStringParameter("aid", id);
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/feedback.php",
				params, callBack, 107);
	}

	// 踩
	public void postCai(String id, IResponseCallBack callBack) {
		// Here the params object is created before the credentials are read, but both finish
		// before getData, so the order makes no difference. The action is badfb with tag 108, and
		// delCai sends delbadfb with tag 126.
		RequestParams params = new RequestParams();
		String userid = UsrPreference.getData(mContext,
				UsrPreference.userid, "");
		String pwd = UsrPreference.getData(mContext, UsrPreference.pwd,
				"");
		params.addQueryStringParameter("action", "badfb");
		params.addQueryStringParameter("aid", id);
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/feedback.php",
				params, callBack, 108);
	}

	// 自媒体
	public void getMediaNewsData(int page, int pagesize, String who,
			IResponseCallBack callBack) {
		// Unlike most list calls, the page size comes from the caller; who is passed through as
		// given, and tag 115 is also used by getOneMediaNewsData.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "media");
		params.addQueryStringParameter("pageno", String.valueOf(page));
		params.addQueryStringParameter("pagesize", String.valueOf(pagesize));
		params.addQueryStringParameter("who", who);

		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/newslist.php",
				params, callBack, 115);
	}

	// 获取一级自媒体新闻
	public void getOneMediaNewsData(IResponseCallBack callBack) {
		// Sends only type=onemedia with no paging, using the same tag 115 as getMediaNewsData.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "onemedia");		

		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/newslist.php",
				params, callBack, 115);
	}
	
	
	// 发表评论
	public void postComment(String aid, String userid, String pwd, String mscontant,
			IResponseCallBack callBack) {
		// The comment text goes into the query string as msg. The action value send also appears
		// in postVote and sendSms, but on different endpoints; this call uses tag 0.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "send");
		params.addQueryStringParameter("aid", aid);
		params.addQueryStringParameter("msg", mscontant);
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("pwd", pwd);
		
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/feedback.php",
				params, callBack, 0);
	}
	
	
	//爆料
	public void postReport(String userid,String pwd,String body,
			IResponseCallBack callBack) {
		// No action or type parameter is sent, so the sub_news.php endpoint alone selects the
		// operation; the report text travels as the body query parameter.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("body", body);
		
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/sub_news.php",
				params, callBack, 0);
	}
	
	/*
	 * 获取我的收藏
	 */
	public void getFavData(String userid, String pwd, int pageno,
			IResponseCallBack callBack) {
		// The favourites list uses a fixed page size of 20 and a random rd in [0, 10), so fetching
		// the same page twice gives two different URLs.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "getStowlist");
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("pageno", String.valueOf(pageno));
		params.addQueryStringParameter("pagesize", "20");
		params.addQueryStringParameter("rd", String.valueOf(Math.random() * 10));

		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/stow.php", params,
				callBack, 0);
	}

	// 获取投票明细
	public void getVoteDetail(String vid, IResponseCallBack callBack) {
		// vid is added before action=show; the order in which the pairs are added does not change
		// which values are sent. This call uses tag 110.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("vid", vid);

		params.addQueryStringParameter("action", "show");
		
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/vote.php", params,
				callBack, 110);
	}

	// 投票给选手
	public void votePerson(String tpid, String aid, String userid,
			String username, IResponseCallBack callBack) {
		// This call uses dopost instead of action and sends username with no pwd, unlike the
		// credentialed calls elsewhere; it goes to toupiao.php with tag 135.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("dopost", "postgood");
		params.addQueryStringParameter("tpid", tpid);
		params.addQueryStringParameter("aid", aid);
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("username", username);
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/toupiao.php", params,
				callBack, 135);
	}

	// 发表投票
	public void postVote(String vid, String aid, String userid, String pwd,
			String vname, IResponseCallBack callBack) {
		// Casting a vote sends vid, aid, the credentials and vname to vote.php with action send
		// and tag 111.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "send");
		params.addQueryStringParameter("vid", vid);
		params.addQueryStringParameter("aid", aid);
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("vname", vname);
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/vote.php", params,
				callBack, 111);
	}

	// 投票结果
	public void getVoteResultData(String vid, IResponseCallBack callBack) {
		// rd here is Math.random() without the * 10 factor, so it lies in [0, 1), for example
		// "0.734".
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("vid", vid);
		params.addQueryStringParameter("action", "result");
		params.addQueryStringParameter("rd", String.valueOf(Math.random()));
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/vote.php", params,
				callBack, 128);
	}

	// 获取关联新闻
	public void getBindNews(String aid, IResponseCallBack callBack) {
		// The related-news count is fixed: 3 + "" evaluates to the string "3".
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "about");
		params.addQueryStringParameter("aid", aid);
		params.addQueryStringParameter("num", 3 + "");
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/newslist.php",
				params, callBack, 113);
	}

	/*
	 *  获取用户积分
	 */
	public void queryUsrScore(String userid, String pwd,
			IResponseCallBack callBack) {
		// The score query adds an rd in [0, 1) and is sent with tag 0.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "scores");
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("rd", String.valueOf(Math.random()));
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/userinfo.php",
				params, callBack, 0);
	}

	/*
	 * 加积分
	 */
	public void addUsrScore(String userid, String pwd, int id,
			IResponseCallBack callBack) {
		// The int id is sent under the name nameid as decimal text, for example 5 becomes "5".
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "addscores");
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("nameid", String.valueOf(id));
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/userinfo.php",
				params, callBack, 0);

	}

	// 关于我的评论
	public void getCommentsAboutMe(String userid, String pwd, int pageno,
			IResponseCallBack callBack) {
		// The comments-about-me list (action mywm) and getMyComments (action myview) share
		// usernews.php, the page size of 20 and tag 0; only the action differs.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "mywm");
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("pageno", String.valueOf(pageno));
		params.addQueryStringParameter("pagesize", "20");
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/usernews.php",
				params, callBack, 0);

	}

	//我的评论列表
	public void getMyComments(String userid, String pwd, int pageno,
			IResponseCallBack callBack) {
		// Same request as getCommentsAboutMe except action=myview.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "myview");
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("pageno", String.valueOf(pageno));
		params.addQueryStringParameter("pagesize", "20");
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/usernews.php",
				params, callBack, 0);

	}
	
	/*
	 * 查看我评论别人和别人评论我的条数
	 */
	public void getMyCommentsNum(String userid, String pwd,
			IResponseCallBack callBack) {
		// The count request has no paging fields, only the action myfeedbacknum and the
		// credentials, and it uses tag 134.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "myfeedbacknum");
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/usernews.php",
				params, callBack, 134);
	}
	
	// 我的消息
	public void getMyMsg(String userid, String pwd, int pageno,
			IResponseCallBack callBack) {
		// The message list is paged 20 at a time on usernews.php under action mymsg with tag 0.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "mymsg");
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("pageno", String.valueOf(pageno));
		params.addQueryStringParameter("pagesize", "20");
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/usernews.php",
				params, callBack, 0);

	}
	
	/*
	 * 未查看私信的条数
	 */
	public void getPrivateMsgNum(String userid, String pwd,
			IResponseCallBack callBack) {
		// Like getMyCommentsNum this has no paging, but it uses action mynewsnum and its own tag
		// 133.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "mynewsnum");
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/usernews.php",
				params, callBack, 133);
	}
	
	
	// 我的消息评论状态
	public void getMsgState(String userid, String pwd,
			IResponseCallBack callBack) {
		// userid.trim() runs while the params are being built, so userid must not be null or a
		// NullPointerException is thrown before anything is sent. Padding is stripped, for example
		// " 42 " is sent as "42"; pwd is not trimmed.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "mynews");
		params.addQueryStringParameter("userid", userid.trim());
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/usernews.php",
				params, callBack, 0);

	}

	// 获取用户信息
	public void getUsrinfo(String userid, String pwd, IResponseCallBack callBack) {

		// Same trim rule as getMsgState, with an added rd in [0, 1) so each profile fetch has a
		// distinct URL.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "userinfo");
		params.addQueryStringParameter("userid", userid.trim());
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("rd", String.valueOf(Math.random()));
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/userinfo.php",
				params, callBack, 0);
	}

	// 获得积分规则

	public void getScoreRule(IResponseCallBack callBack) {
		// The score rules need no credentials; only action=scoresrule is sent to scores.php.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "scoresrule");

		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/scores.php", params,
				callBack, 0);

	}

	// 我的积分列表
	public void getMyScore(String userid, String pwd,
			IResponseCallBack callBack) {
		// The score list trims userid, so it needs a non-null id, and adds an rd in [0, 1).
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "scoreslist");
		params.addQueryStringParameter("userid", userid.trim());
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("rd", String.valueOf(Math.random()));
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/userinfo.php",
				params, callBack, 0);

	}

	// 获取用户所订阅的栏目
	public void getUsrTabs(String userid, String pwd,
			IResponseCallBack callBack) {
		// Fetching subscribed channels trims userid like getUsrinfo; no paging is sent.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "getchannel");
		params.addQueryStringParameter("userid", userid.trim());
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/userinfo.php",
				params, callBack, 0);

	}

	// 添加订阅栏目
	public void addUsrTab(String userid, String pwd, IResponseCallBack callBack) {
		RequestParams params = new RequestParams();
		// As with the other userinfo.php calls, userid is trimmed, so it must not be null.
		params.addQueryStringParameter("action", "addchannel");
		params.addQueryStringParameter("userid", userid.trim());
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("typeid", "1");
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/userinfo.php",
				params, callBack, 0);

	}

	// 删除订阅栏目
	public void delUsrTab(String userid, String pwd, IResponseCallBack callBack) {
		// Unlike addUsrTab, userid is sent without trimming, so surrounding spaces reach the
		// server unchanged and a null does not fail at this point.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "delchannel");
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("typeid", "4");
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/userinfo.php",
				params, callBack, 0);

	}

	// 用户意见反馈
	public void postUsrOpinion(String userid, String pwd, String msg,
			IResponseCallBack callBack) {
		// Feedback uses action guestbook, and the message travels as msg in the query string.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "guestbook");
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("msg", msg);
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/userinfo.php",
				params, callBack, 0);

	}

	// 咨询
	public void postUsrQuestion(String userid, String pwd, String phone,
			String other, String share, IResponseCallBack callBack) {
		// Uses the same endpoint and action guestbook as postUsrOpinion but sends phone, other and
		// share instead of msg.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "guestbook");
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("other", other);
		params.addQueryStringParameter("share", share);
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/userinfo.php",
				params, callBack, 0);

	}

	// 获取自媒体数据
	public void getZimeitiData(String page, IResponseCallBack callBack) {
		// The page arrives as a String and is sent without conversion, unlike the int pages
		// elsewhere that go through String.valueOf.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "zimeiti");
		params.addQueryStringParameter("pageno", page);
		params.addQueryStringParameter("pagesize", "20");
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/newslist.php",
				params, callBack, 0);

	}

	// 获取专题详情
	public void getThemeDetail(String aid, IResponseCallBack callBack) {
		// The topic detail sends only aid to special.php, with tag 0.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("aid", aid);
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/special.php", params,
				callBack, 0);
	}

	/**
	 * 发送验证码接口
	 * */
	public void sendSms(String phone, IResponseCallBack callBack) {
		// The phone number goes out as mobile with action send to sms.php and tag 116.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "send");
		params.addQueryStringParameter("mobile", phone);
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/sms.php", params,
				callBack, 116);

	}

	/**
	 * 获取直播滚动新闻
	 * */

	public void getLiveFlow(int num, IResponseCallBack callBack) {
		// num, the number of items requested, goes out as decimal text; this call uses tag 117.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "livef");
		params.addQueryStringParameter("num", String.valueOf(num));
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/newslist.php",
				params, callBack, 117);

	}

	/**
	 * 获取直播新闻列表
	 * */
	public void getLiveNews(int page, IResponseCallBack callBack) {
		// The live list is paged at a fixed 20 per page and uses tag 118.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "livelist");
		params.addQueryStringParameter("pageno", String.valueOf(page));
		params.addQueryStringParameter("pagesize", "20");
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/newslist.php",
				params, callBack, 118);
	}

	/**
	 * 直播中获取观众的消息列表
	 * */
	public void getLiveMsg(String aid, int page, IResponseCallBack callBack) {
		// Live-room messages for the article aid come from feedback.php under action liveroom,
		// paged 20 at a time with tag 0.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "liveroom");
		params.addQueryStringParameter("aid", aid);
		params.addQueryStringParameter("pageno", String.valueOf(page));
		params.addQueryStringParameter("pagesize", "20");
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/feedback.php",
				params, callBack, 0);

	}
	
	/**
	 * 获取直播评论列表
	 * */
	public void getLiveComments(String aid, int page,IResponseCallBack callBack){
		// Live comments use action livecomments with tag 119, the same tag thirdPlatformLogin
		// uses.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "livecomments");
		params.addQueryStringParameter("aid", aid);
		params.addQueryStringParameter("pageno", String.valueOf(page));
		params.addQueryStringParameter("pagesize", "20");
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/feedback.php", params, callBack, 119);
	}

	/**
	 * 下载文件
	 * */
	public void downloadFile(String url, String target,
			RequestCallBack<File> callBack) {
		// A new xUtils HttpUtils saves url to the local path target and reports through the
		// RequestCallBack<File>; neither mContext nor HttpGetThread is involved.
		HttpUtils utils = new HttpUtils();
		utils.download(url, target, callBack);
	}

	/**
	 * 上传用户头像
	 * */
	public void uploadFace(String userid, String psw, File file,
			IResponseCallBack callBack) {

		// The credentials and dopost go in the query string while the image file is added as the
		// body parameter upfile1, so this call uses postData; tag 123 is also used by uploadFiles
		// on the same headupload.php endpoint.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("dopost", "upload");
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("pwd", psw);
		params.addBodyParameter("upfile1", file);
		new HttpGetThread(mContext).postData(
				"http://api.newsportal.example/app/api_1_1_5/headupload.php", params, callBack,
				123);
	}
	/**
	 * 第三方登录
	 * */
	public void thirdPlatformLogin(String openid,String access_token,String username,String icon,IResponseCallBack callBack){
		// The third-party openid, access_token, username and icon are passed through unchanged to
		// otherlogin.php with tag 119.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "otherlogin");
		params.addQueryStringParameter("openid", openid);
		params.addQueryStringParameter("access_token", access_token);
		params.addQueryStringParameter("username", username);
		params.addQueryStringParameter("icon", icon);
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/otherlogin.php",
				params, callBack, 119);
	}
	/**
	 * 编辑用户信息
	 * @param	uname 用户昵称
	 * 			sex 性别 
	 * 			safeanswer 个性签名
	 * 			province 所在地区
	 * 			city 所在城市
	 * 			face 头像地址
	 * */
	public void postUsrInfo(String userid,String pwd,String uname,String sex,
			String safeanswer,String province,String city,String face,IResponseCallBack callBack){
		// Each profile field becomes its own query parameter; the avatar goes as the face string,
		// not as file content, while uploadFace sends the image file itself.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "userinfoedit");
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("uname", uname);
		params.addQueryStringParameter("sex", sex);
		params.addQueryStringParameter("safeanswer", safeanswer);
		params.addQueryStringParameter("province", province);
		params.addQueryStringParameter("city", city);
		params.addQueryStringParameter("face", face);
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/userinfo.php",
				params, callBack, 122);
	}
	

	/**
	 * 其他栏目滚动数据获取
	 * 
	 * */
	
	public void getotherFlowData(String typeid,IResponseCallBack callBack){
		// The column id is sent under the name id rather than typeid, along with an rd in [0, 1);
		// the tag is 125.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "otherf");
		params.addQueryStringParameter("id", typeid);
		params.addQueryStringParameter("rd", String.valueOf(Math.random()));
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/newslist.php",
				params, callBack, 125);
	}
	
	/*
	 * 忘记密码－提交新密码
	 * */
	public void postNewPassowrd(String account,String psw,String code,IResponseCallBack callBack){
		// Resetting the password mirrors usrRegister: psw fills both pwd and pwdc and the code is
		// passed through, but the action is resetpwd and the tag is 0.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "resetpwd");
		params.addQueryStringParameter("userid", account);
		params.addQueryStringParameter("pwd", psw);
		params.addQueryStringParameter("pwdc", psw);
		params.addQueryStringParameter("code", code);

		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/login.php", params,
				callBack, 0);
	}
	
	/*
	 * 取消赞
	 * */
	public void delZan(String id, IResponseCallBack callBack) {
		// Undoing a like reads the stored credentials at call time, as postZan does, and sends
		// action delgoodfb.
		RequestParams params = new RequestParams();
		String userid = UsrPreference.getData(mContext,
				UsrPreference.userid, "");
		String pwd = UsrPreference.getData(mContext, UsrPreference.pwd,
				"");
		params.addQueryStringParameter("action", "delgoodfb");
		params.addQueryStringParameter("aid", id);
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/feedback.php",
				params, callBack, 127);
	}
	/*
	 * 取消踩
	 * */
	public void delCai(String id, IResponseCallBack callBack) {
		// Undoing a dislike follows the same pattern with action delbadfb.
		RequestParams params = new RequestParams();
		String userid = UsrPreference.getData(mContext,
				UsrPreference.userid, "");
		String pwd = UsrPreference.getData(mContext, UsrPreference.pwd,
				"");
		params.addQueryStringParameter("action", "delbadfb");
		params.addQueryStringParameter("aid", id);
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/feedback.php",
				params, callBack, 126);
	}
	
	/***
	 * 获取投稿栏目列表
	 * */
	public void getChannelList(IResponseCallBack callBack){
		// The submission channel list needs no credentials and uses tag 130.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "channel");
		new HttpGetThread(mContext).getData(
				"http://api.newsportal.example/app/api_1_1_5/sendnews.php", params, callBack,
				130);
	}
	
	/*
	 * 获取我发的稿件的状态
	 */
	public void getMyNewsList(String userid,IResponseCallBack callBack){
		// The user id is sent under the name mid, with an rd in [0, 10) so the status list is
		// fetched with a fresh URL each time.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "mynews");
		params.addQueryStringParameter("mid", userid);
		params.addQueryStringParameter("rd", String.valueOf(Math.random() * 10));
		new HttpGetThread(mContext).getData(
				"http://api.newsportal.example/app/api_1_1_5/sendnews.php", params, callBack, 131);
	}
	
	/*
	 * 获取我上传的一条稿件的详情
	 */
	public void getMyNewsDetail(String newsid,IResponseCallBack callBack){
		// Fetches one submission by newsid with a random rd in [0, 10) and tag 132.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "newsdetail");
		params.addQueryStringParameter("newsid", newsid);
		params.addQueryStringParameter("rd", String.valueOf(Math.random() * 10));
		new HttpGetThread(mContext).getData(
				"http://api.newsportal.example/app/api_1_1_5/sendnews.php", params, callBack, 132);
	}
	/**
	 * 上传用户稿件的文件
	 * */
	public void uploadFiles(RequestParams params,
			IResponseCallBack callBack) {
		// The caller supplies the whole RequestParams; this method adds only the endpoint and tag
		// 123 and sends it through uplaodData, a third send method besides getData and postData.
		new HttpGetThread(mContext).uplaodData(
				"http://api.newsportal.example/app/api_1_1_5/headupload.php", params, callBack,
				123);
	}
	
	/**
	 * 发送用户稿件
	 * */
	public void sendNews(String mid,String cid,String title,String tags,String body,IResponseCallBack callBack){
		// All fields, the body text included, are added as query parameters but sent through
		// postData. The submission calls use tags 201, 202 and 203 for send, update and delete.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "sendnews");
		params.addQueryStringParameter("mid", mid);
		params.addQueryStringParameter("cid", cid);
		params.addQueryStringParameter("title", title);
		params.addQueryStringParameter("tags", tags);
		params.addQueryStringParameter("body", body);
		new HttpGetThread(mContext).postData(
				"http://api.newsportal.example/app/api_1_1_5/sendnews.php", params, callBack,
				201);
	}
	
	/**
	 * 更新用户稿件
	 * */
	public void updateNews(String newsid,String cid,String title,String tags,String body,IResponseCallBack callBack){
		// Updating identifies the submission by newsid instead of the author's mid; otherwise the
		// fields match sendNews, and the tag is 202.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "updatenews");
		params.addQueryStringParameter("newsid", newsid);
		params.addQueryStringParameter("cid", cid);
		params.addQueryStringParameter("title", title);
		params.addQueryStringParameter("tags", tags);
		params.addQueryStringParameter("body", body);
		System.out.println("body----->"+body);
		new HttpGetThread(mContext).postData(
				"http://api.newsportal.example/app/api_1_1_5/sendnews.php", params, callBack,
				202);
	}
	
	
	//删除一条稿件
	public void deleteNews(String newsid,IResponseCallBack callBack){
		// Deletion needs only newsid with type=del and also goes through postData, with tag 203.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "del");
		params.addQueryStringParameter("newsid", newsid);
		new HttpGetThread(mContext).postData(
				"http://api.newsportal.example/app/api_1_1_5/sendnews.php", params, callBack,
				203);
	}
	
	
	/*
	 * 通过aid获取选手首图
	 */
	public void getPlayerAid(String playerAid,IResponseCallBack callBack){
		 
		// Like votePerson this uses dopost on toupiao.php; the player's aid is the only data sent,
		// and the tag is 0.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("dopost", "getuserfirstimg");
		params.addQueryStringParameter("aid", playerAid);
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/toupiao.php", params,
				callBack, 0);
	}
	
	
	/*
	 * 版本更新检测
	 */
	public void update(int ver,IResponseCallBack callBack){
		// The version number is turned into text by ver + "", for example 12 becomes "12", and
		// sent with type=isupdate and tag 136.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "isupdate");
		params.addQueryStringParameter("ver", ver+"");
		new HttpGetThread(mContext).getData("http://api.newsportal.example/app/api_1_1_5/newslist.php", params,
				callBack, 136);
	}
}
