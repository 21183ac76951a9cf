/*
 * Builds query-string RequestParams for account-related server actions and sends each as a GET
 * through a new HttpGetThread, so calls never share that class's callback fields. All but
 * getMyIncomeGZ send userid and pwd, and the action value picks the server operation. List
 * requests send pagesize 20. Every method passes CODE_NEWS as the request code, so a callback
 * shared by several of these calls must tell responses apart by content rather than by code.
 */
package com.weldebex.news.http;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;

public class HttpUtilsP {
	/**
	 * Passed to every HttpGetThread this class creates.
	 */
	private Context mContext;

	public HttpUtilsP(Context context) {
		mContext = context;
	}

	/**
	 * 获取收藏列表
	 * */
	public void getFavList(String userId, String pwd, int nextPage,
			IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "getStowlist");
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		// The int page becomes its decimal text, e.g. 2 gives "2".
		params.addQueryStringParameter("pageno", nextPage + "");
		params.addQueryStringParameter("pagesize", "20");
		// Math.random() times 10 lies in [0, 10), e.g. 0.25 becomes "2.5", so the query string
		// differs between calls.
		params.addQueryStringParameter("rd", ((Math.random()) * 10) + "");
		// STOW here and STOW_URL in setDeleteFav resolve to the same stow.php path.
		new HttpGetThread(mContext).getData(
				UrlConfiguration.STOW, params, callback,
				UrlConfiguration.CODE_NEWS);
	}

	/**
	 * 设置删除收藏
	 * */
	public void setDeleteFav(String userId, String pwd, String aid,
			IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "delStow");
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("aid", aid);
		new HttpGetThread(mContext).getData(
				UrlConfiguration.STOW_URL, params, callback,
				UrlConfiguration.CODE_NEWS);
	}

	/**
	 * 我的微盟
	 * */
	public void getMessageList(String uid, String pwd, String pageno,
			IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "mywm");
		// uid must be non-null because trim() is called on it; getFavList, setDeleteFav and
		// getMyJF send the id untrimmed.
		params.addQueryStringParameter("userid", uid.trim());
		params.addQueryStringParameter("pwd", pwd);
		// pageno is sent as the caller's text, unlike getFavList, which converts an int.
		params.addQueryStringParameter("pageno", pageno);
		params.addQueryStringParameter("pagesize", "20");
		new HttpGetThread(mContext).getData(
				UrlConfiguration.USRNEWS_URL, params, callback,
				UrlConfiguration.CODE_NEWS);
	}

	/**
	 * 我的留言
	 * */
	public void getCommentList(String uid, String pwd, String pageno,
			IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		// Same endpoint and parameters as getMessageList; only the action value differs.
		params.addQueryStringParameter("action", "myview");
		params.addQueryStringParameter("userid", uid.trim());
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("pageno", pageno);
		params.addQueryStringParameter("pagesize", "20");
		new HttpGetThread(mContext).getData(
				UrlConfiguration.USRNEWS_URL, params, callback,
				UrlConfiguration.CODE_NEWS);
	}

	/**
	 * 我的私信
	 * */
	public void getPrivateMessageList(String uid, String pwd, String pageno,
			IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		// Third action on USRNEWS_URL, otherwise identical to the two above.
		params.addQueryStringParameter("action", "mymsg");
		params.addQueryStringParameter("userid", uid.trim());
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("pageno", pageno);
		params.addQueryStringParameter("pagesize", "20");
		new HttpGetThread(mContext).getData(
				UrlConfiguration.USRNEWS_URL, params, callback,
				UrlConfiguration.CODE_NEWS);
	}

	/**
	 * 获取收入列表（action=scoreslist）
	 * 
	 * @param id
	 *            当前用户ID
	 * @param pwd
	 *            当前用户密码
	 */
	public void getMyIncome(String id, String pwd, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "scoreslist");
		params.addQueryStringParameter("userid", id.trim());
		params.addQueryStringParameter("pwd", pwd);
		// Random rd value, built as in getFavList.
		params.addQueryStringParameter("rd", (Math.random()) * 10 + "");
		new HttpGetThread(mContext).getData(
				UrlConfiguration.USRINFO_URL, params,
				callback, UrlConfiguration.CODE_NEWS);
	}

	/**
	 * 获取收入规则（action=scoresrule）
	 */
	public void getMyIncomeGZ(IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		// No user parameters: the rules are requested by action alone.
		params.addQueryStringParameter("action", "scoresrule");
		new HttpGetThread(mContext).getData(
				UrlConfiguration.SCORE_URL, params, callback,
				UrlConfiguration.CODE_NEWS);
	}

	/**
	 * 收入种类
	 * 
	 * @param pwd
	 */
	public void getMyJF(String id, String pwd, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		// Same USRINFO_URL as getMyIncome with action scores, without trimming the id or adding
		// rd.
		params.addQueryStringParameter("action", "scores");
		params.addQueryStringParameter("userid", id);
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData(
				UrlConfiguration.USRINFO_URL, params,
				callback, UrlConfiguration.CODE_NEWS);
	}
}
