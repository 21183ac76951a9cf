/*
 * Turns each client operation into one HTTP request: a method fills a RequestParams with fixed
 * action or type keys plus the caller's values, then hands an endpoint URL, those params, the
 * caller's IResponseCallBack and an int to a newly created HttpGetThread. Every method except
 * downloadFile goes through HttpGetThread, most of them via getData; the uploads and the news
 * publishing calls use postData or uplaodData instead. The only state shared between calls is the
 * Context given to the constructor, which is never reassigned. No method returns a value, so the
 * callback is the only way results get back to the caller.
 */
package com.elmenix.news.http;

import android.content.Context;
import android.util.Log;

import com.elmenix.news.NewsApplication;
import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.sUtils.DeviceUtils;
import com.elmenix.news.sUtils.UrlUtils;
import com.elmenix.news.utils.UsrPreference;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * @description 以此类来进行网络数据的请求
 */
public class BanDaoHttpUtils {

	/**
	 * Handed to the HttpGetThread of most requests and used for UsrPreference lookups;
	 * getVRDetail, getCategoryList and getLiveInfo build their HttpGetThread from their own
	 * context argument instead.
	 */
	private Context mContext;

	/**
	 * Stores the Context without checks; one instance can serve any number of requests because
	 * every method builds its own RequestParams and HttpGetThread and keeps nothing between calls.
	 */
	public BanDaoHttpUtils(Context mContext){
		this.mContext = mContext;
	}

	/**
	 * The date string goes out verbatim as the only parameter, so the caller must already format
	 * it the way the file list endpoint expects; 0 is passed as the int, like many calls here.
	 */
	public void getENewspaperList(String date, IResponseCallBack callback){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("date", date);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/zipfilelist.php", params, callback, 0);
	}

	/**
	 * Shares the news list endpoint with getMainNewsData, getFlowData, getMediaNewsData and
	 * others; only the type key, here myad, tells these listings apart, paired with the value 129.
	 */
	public void getMyad(IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "myad");
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/newslist.php", params, callback, 129);
	}

	/**
	 * The single pwd argument is sent twice, as pwd and pwdc, so the password and its confirmation
	 * always match; verfyCode goes out under the key verif. Registration shares the login endpoint
	 * and the value 101 with usrLogin and differs from it only by action=reg and the extra codes.
	 */
	public void usrRegister(String acc, String pwd, String code, String invitecode, String verfyCode, IResponseCallBack callback){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "reg");
		params.addQueryStringParameter("userid", acc);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("pwdc", pwd);
		params.addQueryStringParameter("code", code);
		params.addQueryStringParameter("invitecode", invitecode);
		params.addQueryStringParameter("verif", verfyCode);

		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/login.php", params, callback, 101);
	}

	public void usrLogin(String acc, String pwd, IResponseCallBack callback){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "login");
		params.addQueryStringParameter("userid", acc);
		params.addQueryStringParameter("pwd", pwd);
		// Math.random()*10 as a string is a double in [0, 10), for example "3.5812...", so the
		// query string differs on every call even for the same account and password.
		params.addQueryStringParameter("rd", String.valueOf(Math.random()*10));

		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/login.php", params, callback, 101);
	}

	/**
	 * The endpoint URL already carries ctype=all in its query, and the same pair is added again
	 * through params; getTabsInfoByType relies on the URL alone for it.
	 */
	public void getTabsInfo(IResponseCallBack callback){
		HttpGetThread getThread = new HttpGetThread(mContext);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("ctype", "all");
		getThread.getData("http://app.news.example/news/api_5_1_0/channel.php?ctype=all", params, callback, 0);
	}

	/**
	 * Only typeTabId 2 or 3 adds a type parameter, local or video; any other id, for example 1,
	 * falls through the switch with no default and sends the plain channel request, the same as
	 * the URL carries by itself.
	 */
	public void getTabsInfoByType(IResponseCallBack callback, int typeTabId) {
		HttpGetThread getThread = new HttpGetThread(mContext);
		RequestParams params = new RequestParams();
		switch(typeTabId) {
			case 2:
				params.addQueryStringParameter("type", "local");
				break;
			case 3:
				params.addQueryStringParameter("type", "video");
				break;
		}
		getThread.getData("http://app.news.example/news/api_5_1_0/channel.php?ctype=all", params, callback, 0);
	}

	/**
	 * No parameters are added, so the request goes out with an empty RequestParams and the value
	 * 406.
	 */
	public void getServiceData(IResponseCallBack callback) {
		HttpGetThread getThread = new HttpGetThread(mContext);
		RequestParams params = new RequestParams();
		getThread.getData("http://app.news.example/news/api_5_1_0/service.php", params, callback, 406);
	}
	
	/**
	 * elink is URL-encoded as UTF-8 before it is added as aid, unlike getNewsComments, which adds
	 * its aid as given; the encoded form is also what gets logged. UTF-8 is a charset every Java
	 * platform must support, so the catch branch only prints a trace; if it did run, no request
	 * would be sent and the callback would never fire.
	 */
	public void getENewsComments(String elink, int page, int numPerPage , IResponseCallBack callback){
		HttpGetThread getThread = new HttpGetThread(mContext);
		RequestParams params = new RequestParams();
		try {
			elink = URLEncoder.encode(elink, "UTF-8");
			Log.i("result", "httpurl:   " + elink);
			params.addQueryStringParameter("aid", elink);
			params.addQueryStringParameter("action", "getlist");
			params.addQueryStringParameter("pageno", String.valueOf(page));
			params.addQueryStringParameter("num", String.valueOf(numPerPage));
			getThread.getData("http://app.news.example/news/api_5_1_0/newspaperfeedback.php", params, callback, 104);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Only the news id is UTF-8 encoded; msg, userid and pwd are added as passed. Mirrors
	 * postComment, which posts to the article feedback endpoint with a raw id, while this one
	 * targets the newspaper feedback endpoint.
	 */
	public void postENewsComment(String newsId, String userId, String pwd, String content, IResponseCallBack callback){
		RequestParams params = new RequestParams();
		try {
			String newsUrl = URLEncoder.encode(newsId, "UTF-8");
			params.addQueryStringParameter("action", "send");
			params.addQueryStringParameter("aid", newsUrl);
			params.addQueryStringParameter("msg", content);
			params.addQueryStringParameter("userid", userId);
			params.addQueryStringParameter("pwd", pwd);
			
			new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/newspaperfeedback.php", params, callback, 0);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes no user data: action=titlelist alone fetches the media channel titles from the private
	 * media endpoint.
	 */
	public void getMyMediaChanels(IResponseCallBack callback){
		HttpGetThread getThread = new HttpGetThread(mContext);
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "titlelist");
		getThread.getData("http://app.news.example/news/api_5_1_0/privateMedia.php", params, callback, 0);
	}
	
	/**
	 * The action argument is forwarded unchanged as the int HttpGetThread receives, so the caller
	 * picks it instead of a fixed value. userId is sent only when non-null and non-empty; a guest
	 * with userId "" sends just typeId, pageNo, pageSize=10 and action=group. The page size here
	 * is fixed at 10, while getMyMediaList uses 20.
	 */
	public void getMyMediaNewsData(int id, String userId, int pageno, IResponseCallBack callback, int action){
		HttpGetThread getThread = new HttpGetThread(mContext);
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("typeId", String.valueOf(id));
		params.addQueryStringParameter("pageNo", String.valueOf(pageno));
		if (userId != null && !"".equals(userId)) {
			params.addQueryStringParameter("userId", userId);
		}
		params.addQueryStringParameter("pageSize", "10");
		params.addQueryStringParameter("action", "group");
		
		getThread.getData("http://app.news.example/news/api_5_1_0/privateMedia.php", params, callback, action);
	}
	
	/**
	 * userId is added as given, even when null or empty, unlike getMyMediaNewsData; the int mId is
	 * turned into a string with String.valueOf.
	 */
	public void subscribeMedia(String userId, int mId, IResponseCallBack callback){
		HttpGetThread getThread = new HttpGetThread(mContext);
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "subscribe");
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("mid", String.valueOf(mId));
		getThread.getData("http://app.news.example/news/api_5_1_0/privateMedia.php", params,callback, 152);
	}
	
	/**
	 * typeId goes out under the key cateId, not typeId, and the page size is fixed at 20.
	 */
	public void getMyMediaList(int mId, int typeId, int pageno, IResponseCallBack callback){
		HttpGetThread getThread = new HttpGetThread(mContext);
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "list");
		params.addQueryStringParameter("mid", String.valueOf(mId));
		params.addQueryStringParameter("cateId", String.valueOf(typeId));
		params.addQueryStringParameter("pageNo", String.valueOf(pageno));
		params.addQueryStringParameter("pageSize", "20");
		getThread.getData("http://app.news.example/news/api_5_1_0/privateMedia.php", params, callback, 0);
	}
	
	/**
	 * action=subcategory with the media id is all this request carries; the response goes to the
	 * callback with the value 0.
	 */
	public void getMyMedia4Enterpise(int mId, IResponseCallBack callback){
		HttpGetThread getThread = new HttpGetThread(mContext);
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "subcategory");
		params.addQueryStringParameter("mid", String.valueOf(mId));
		getThread.getData("http://app.news.example/news/api_5_1_0/privateMedia.php", params, callback, 0);
	}
	
	/**
	 * name is sent under the key uname and phone as phone, with action=protocol and the value 154.
	 */
	public void sendPrivateMessage(String userId, String name, String phone, IResponseCallBack callback){
		HttpGetThread getThread = new HttpGetThread(mContext);
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "protocol");
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("uname", name);
		params.addQueryStringParameter("phone", phone);
		getThread.getData("http://app.news.example/news/api_5_1_0/privateMedia.php", params,  callback, 154);
	}
	
	/**
	 * vid is fixed at "5" and action at media on the sms endpoint; sendSms posts to a different
	 * sms endpoint with an action the caller chooses.
	 */
	public void sendVerifySMS(String phoneNum, IResponseCallBack callback){
		HttpGetThread getThread = new HttpGetThread(mContext);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "media");
		params.addQueryStringParameter("mobile", phoneNum);
		params.addQueryStringParameter("vid", "5");
		getThread.getData("http://app.news.example/news/api_5_1_0/sms.php", params, callback, 153);
	}
	
	/**
	 * Builds the whole URL by string concatenation instead of RequestParams, which is why params
	 * is null below. baseUrl must already contain a query string, since the appended part starts
	 * with '&'. For example, baseUrl ending in "?id=7" with userId "a b" yields
	 * "?id=7&action=create&userid=a+b&userpwd=" followed by the encoded password, because
	 * URLEncoder turns spaces into '+'.
	 */
	public void entryLottery(String baseUrl, String userId, String pwd, IResponseCallBack callback){
		HttpGetThread getThread = new HttpGetThread(mContext);
		
		String httpUrl;
		try {
			httpUrl = baseUrl + "&action=create&userid=" + URLEncoder.encode(userId, "UTF-8") + "&userpwd=" + URLEncoder.encode(pwd, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Returning here means no request is made and the callback is never called.
			return;
		}
		Log.i("result ", "userid:  " + userId);
		// Logs baseUrl, not the assembled httpUrl, so the credentials appended above do not appear
		// in this line.
		Log.i("result ", "httpUrl entryLottery:  " + baseUrl);
		getThread.getData(httpUrl, null, callback, 0);
	}

	/**
	 * apptime is turned into a string by concatenating it with "". The device id is read through
	 * NewsApplication.mInstance rather than mContext, so it does not depend on which Context built
	 * this object. Page size is fixed at 20, and rd is a random value in [0, 10).
	 */
	public void getMainNewsData(String typeid, int page, long apptime, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("typeid", typeid);
		params.addQueryStringParameter("pageno", String.valueOf(page));
		params.addQueryStringParameter("pagesize", "20");
		params.addQueryStringParameter("apptime", apptime+"");
		params.addQueryStringParameter("dev", DeviceUtils.getDeviceId(NewsApplication.mInstance));
		params.addQueryStringParameter("rd", String.valueOf(Math.random()*10));
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/newslist.php", params, callback, 101);
	}

	/**
	 * Search variant: type=search with newskeyword, sharing page size 20 and the value 101 with
	 * the listing overload. The throws clause forces callers to handle
	 * UnsupportedEncodingException, although nothing in the body encodes.
	 */
	public void getMainNewsData(int page, String searchText, IResponseCallBack callback) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("pageno", String.valueOf(page));
		params.addQueryStringParameter("pagesize", "20");
		params.addQueryStringParameter("type", "search");
		params.addQueryStringParameter("newskeyword", searchText);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/newslist.php", params, callback, 101);
	}

	/**
	 * type=f on the news list endpoint with no other parameters and the value 102.
	 */
	public void getFlowData(IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "f");
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/newslist.php", params, callback, 102);
	}

	/**
	 * Credentials come from UsrPreference with "" as the default, so a user who has not signed in
	 * sends empty userid and pwd rather than leaving them out. getImgNewsData, postZan, postZanHD,
	 * postCai, delZan and delCai read them the same way.
	 */
	public void getNewsDetail(String newsId, IResponseCallBack callback) {
		String userId = UsrPreference.getData(mContext, UsrPreference.userid, "");
		String pwd = UsrPreference.getData(mContext, UsrPreference.pwd, "");

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("aid", newsId);
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("rd", String.valueOf(Math.random()*10));
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/article.php", params, callback, 103);
	}
	
	/**
	 * getNewsComments, getActivityComments and getActivityZanList differ only in the action value:
	 * getlist, gethdlist or getdzlist. All three use the article feedback endpoint with the value
	 * 104 and put the random value under rand rather than rd.
	 */
	public void getNewsComments(String newsId, int pageNo, int pageSize, IResponseCallBack callback){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "getlist");
		params.addQueryStringParameter("aid", newsId);
		params.addQueryStringParameter("pageno", String.valueOf(pageNo));
		params.addQueryStringParameter("num", String.valueOf(pageSize));
		params.addQueryStringParameter("rand", String.valueOf(Math.random()*10));
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/feedback.php", params, callback, 104);
	}

	public void getActivityComments(String newsId, int pageNo, int pageSize, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "gethdlist");
		params.addQueryStringParameter("aid", newsId);
		params.addQueryStringParameter("pageno", String.valueOf(pageNo));
		params.addQueryStringParameter("num", String.valueOf(pageSize));
		params.addQueryStringParameter("rand", String.valueOf(Math.random()*10));
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/feedback.php", params, callback, 104);
	}

	public void getActivityZanList(String newsId, int pageNo, int pageSize, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "getdzlist");
		params.addQueryStringParameter("aid", newsId);
		params.addQueryStringParameter("pageno", String.valueOf(pageNo));
		params.addQueryStringParameter("num", String.valueOf(pageSize));
		params.addQueryStringParameter("rand", String.valueOf(Math.random()*10));
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/feedback.php", params, callback, 104);
	}

	/**
	 * The page size is fixed at 21 here, not the 20 used by the other news list calls.
	 */
	public void getENewsPaperData(int pageno, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "epaper");
		params.addQueryStringParameter("pageno", String.valueOf(pageno));
		params.addQueryStringParameter("pagesize", "21");
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/newslist.php", params, callback, 0);
	}

	/**
	 * Favourites use the stow endpoint: addStow with 105 and delStow with 106, both keyed by aid
	 * plus credentials.
	 */
	public void addUsrFav(String aid, String userId, String pwd, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "addStow");
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("aid", aid);
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/stow.php", params, callback, 105);

	}

	public void delUsrFav(String aid, String userId, String pwd, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "delStow");
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("aid", aid);
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/stow.php", params, callback, 106);
	}

	/**
	 * Clears all favourites, so no aid is sent; the value is 114.
	 */
	public void delAllFav(String userId, String pwd, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "delAllStow");
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/stow.php", params, callback, 114);

	}

	/**
	 * Reads the stored credentials like getNewsDetail and calls the album endpoint with the value
	 * 120.
	 */
	public void getImgNewsData(String aid, IResponseCallBack callback){
		String userId = UsrPreference.getData(mContext, UsrPreference.userid, "");
		String pwd = UsrPreference.getData(mContext, UsrPreference.pwd, "");

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("aid", aid);
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/album.php", params, callback, 120);
	}

	/**
	 * postZan and postZanHD differ only in action, goodfb or hdgoodfb, and both pass 107; delZan
	 * reverses goodfb with delgoodfb and 127.
	 */
	public void postZan(String newsId, IResponseCallBack callback) {
		String userId = UsrPreference.getData(mContext, UsrPreference.userid, "");
		String pwd = UsrPreference.getData(mContext, UsrPreference.pwd, "");

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "goodfb");
		params.addQueryStringParameter("aid", newsId);
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/feedback.php", params, callback, 107);
	}

	public void postZanHD(String newsId, IResponseCallBack callback) {
		String userId = UsrPreference.getData(mContext, UsrPreference.userid, "");
		String pwd = UsrPreference.getData(mContext, UsrPreference.pwd, "");

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "hdgoodfb");
		params.addQueryStringParameter("aid", newsId);
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/feedback.php", params, callback, 107);
	}

	/**
	 * The downvote counterpart of postZan with action=badfb and 108; delCai undoes it with
	 * delbadfb and 126. Params are created before the credentials are read, which changes nothing
	 * because the reads do not touch them.
	 */
	public void postCai(String newsId, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		String userId = UsrPreference.getData(mContext, UsrPreference.userid, "");
		String pwd = UsrPreference.getData(mContext, UsrPreference.pwd, "");
		params.addQueryStringParameter("action", "badfb");
		params.addQueryStringParameter("aid", newsId);
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/feedback.php", params, callback, 108);
	}

	/**
	 * Unlike most list calls, the page size comes from the caller; who is passed verbatim. Shares
	 * the value 115 with getOneMediaNewsData.
	 */
	public void getMediaNewsData(int pageNo, int pageSize, String who, IResponseCallBack callback){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "media");
		params.addQueryStringParameter("pageno", String.valueOf(pageNo));
		params.addQueryStringParameter("pagesize", String.valueOf(pageSize));
		params.addQueryStringParameter("who", who);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/newslist.php", params, callback, 115);
	}

	public void getOneMediaNewsData(IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "onemedia");
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/newslist.php", params, callback, 115);
	}

	/**
	 * postComment and postHDComment differ only in action, send or hdsend; the news id and message
	 * go out as passed, without the encoding postENewsComment applies.
	 */
	public void postComment(String newsId, String userId, String pwd, String content, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "send");
		params.addQueryStringParameter("aid", newsId);
		params.addQueryStringParameter("msg", content);
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/feedback.php", params, callback, 0);
	}

	public void postHDComment(String newsId, String userId, String pwd, String content, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "hdsend");
		params.addQueryStringParameter("aid", newsId);
		params.addQueryStringParameter("msg", content);
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/feedback.php", params, callback, 0);
	}

	/**
	 * The body text and credentials go to the sub_news endpoint with no action key.
	 */
	public void postReport(String userId, String pwd, String body, IResponseCallBack callback){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("body", body);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/sub_news.php", params, callback, 0);
	}

	/**
	 * rd is a random value in [0, 10) and the page size is fixed at 20.
	 */
	public void getFavData(String userId, String pwd, int pageno, IResponseCallBack callback){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "getStowlist");
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("pageno", String.valueOf(pageno));
		params.addQueryStringParameter("pagesize", "20");
		params.addQueryStringParameter("rd", String.valueOf(Math.random()*10));
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/stow.php", params, callback, 0);
	}
	
	/**
	 * Vote details are fetched with action=showNormalMsg and the value 110; getVoteResultData and
	 * postVote use the same vote endpoint.
	 */
	public void getVoteDetail(String vid, IResponseCallBack callback){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("vid", vid);
		params.addQueryStringParameter("action", "showNormalMsg");
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/vote.php", params, callback, 110);
	}
	
	/**
	 * Goes to a different endpoint than postVote: vid is sent under the key tpid, vname as
	 * username, dopost=postgood selects the operation, and no password is included.
	 */
	public void votePerson(String vid, String aid, String userId, String vname, IResponseCallBack callback){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("dopost", "postgood");
		params.addQueryStringParameter("tpid", vid);
		params.addQueryStringParameter("aid", aid);
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("username", vname);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/toupiao.php", params, callback, 135);
	}
	
	/**
	 * Unlike votePerson, this sends pwd along with userid and keeps the keys vid and vname, with
	 * action=send and the value 111.
	 */
	public void postVote(String vid,String aid, String userid, String pwd,String vname,  IResponseCallBack callback){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "send");
		params.addQueryStringParameter("vid", vid);
		params.addQueryStringParameter("aid", aid);
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("vname", vname);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/vote.php", params, callback, 111);
	
	}

	/**
	 * rd is Math.random() without scaling, a value in [0, 1) such as "0.4217..."; queryUsrScore,
	 * getUsrinfo, getMyScore and getotherFlowData add rd the same way.
	 */
	public void getVoteResultData(String vid, IResponseCallBack callback){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("vid", vid);
		params.addQueryStringParameter("action", "result");
		params.addQueryStringParameter("rd", String.valueOf(Math.random()));
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/vote.php", params, callback, 128);
	}

	/**
	 * Related news for an article: num is fixed at 3.
	 */
	public void getBindNews(String aid, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "about");
		params.addQueryStringParameter("aid", aid);
		params.addQueryStringParameter("num", "3");
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/newslist.php", params, callback, 113);
	}

	public void queryUsrScore(String userId, String pwd, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "scores");
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("rd", String.valueOf(Math.random()));
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/userinfo.php", params, callback, 0);
	}

	/**
	 * The int nameId is sent as the string nameid with action=addscores; queryUsrScore reads the
	 * totals from the same endpoint.
	 */
	public void addUsrScore(String userId, String pwd,int nameId, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "addscores");
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("nameid", String.valueOf(nameId));
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/userinfo.php", params, callback, 0);
	}

	/**
	 * getCommentsAboutMe and getMyComments differ only in action, mywm or myview; both use the
	 * user news endpoint with page size 20.
	 */
	public void getCommentsAboutMe(String userId, String pwd, int pageno, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "mywm");
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("pageno", String.valueOf(pageno));
		params.addQueryStringParameter("pagesize", "20");
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/usernews.php", params, callback, 0);
	}

	public void getMyComments(String userId, String pwd, int pageno, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "myview");
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("pageno", String.valueOf(pageno));
		params.addQueryStringParameter("pagesize", "20");
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/usernews.php", params, callback, 0);
	}

	/**
	 * Only a count is requested, with action=myfeedbacknum and the value 134; getPrivateMsgNum
	 * does the same for messages with mynewsnum and 133.
	 */
	public void getMyCommentsNum(String userId, String pwd, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "myfeedbacknum");
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/usernews.php", params, callback, 134);
	}

	public void getMyMsg(String userId, String pwd, int pagerNo, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "mymsg");
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("pageno", String.valueOf(pagerNo));
		params.addQueryStringParameter("pagesize", "20");
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/usernews.php", params, callback, 0);
	}

	public void getPrivateMsgNum(String userId, String pwd, IResponseCallBack callback){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "mynewsnum");
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/usernews.php", params, callback, 133);
	}
	
	/**
	 * userId.trim() means a null userId throws NullPointerException before any request is sent.
	 * getUsrinfo, getMyScore, getUsrTabs and addUsrTab trim the same way, while the other methods
	 * pass userId untouched; pwd is never trimmed.
	 */
	public void getMsgState(String userId, String pwd, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "mynews");
		params.addQueryStringParameter("userid", userId.trim());
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/usernews.php", params, callback, 0);
	}

	public void getUsrinfo(String userId, String pwd, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "userinfo");
		params.addQueryStringParameter("userid", userId.trim());
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("rd", String.valueOf(Math.random()));
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/userinfo.php", params, callback, 0);
	}

	public void getScoreRule(IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "scoresrule");
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/scores.php", params, callback, 0);
	}

	public void getMyScore(String userId, String pwd, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "scoreslist");
		params.addQueryStringParameter("userid", userId.trim());
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("rd", String.valueOf(Math.random()));
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/userinfo.php", params, callback, 0);
	}

	public void getUsrTabs(String userId, String pwd, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "getchannel");
		params.addQueryStringParameter("userid", userId.trim());
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/userinfo.php", params, callback, 0);
	}

	/**
	 * typeid is fixed at "1" here, while delUsrTab sends "4" and does not trim userId.
	 */
	public void addUsrTab(String userId, String pwd, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "addchannel");
		params.addQueryStringParameter("userid", userId.trim());
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("typeid", "1");
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/userinfo.php", params, callback, 0);
	}

	public void delUsrTab(String userId, String pwd, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "delchannel");
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("typeid", "4");
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/userinfo.php", params, callback, 0);
	}

	/**
	 * postUsrOpinion and postUsrQuestion both send action=guestbook; the question form adds phone
	 * and maps msg to the key other and advice to share.
	 */
	public void postUsrOpinion(String userId, String pwd, String msg, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "guestbook");
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("msg", msg);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/userinfo.php", params, callback, 0);
	}

	public void postUsrQuestion(String userId, String pwd, String phone, String msg, String advice, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "guestbook");
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("other", msg);
		params.addQueryStringParameter("share", advice);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/userinfo.php", params, callback, 0);
	}

	/**
	 * pageno is already a String here, so it is added without conversion.
	 */
	public void getZimeitiData(String pageno, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "zimeiti");
		params.addQueryStringParameter("pageno", pageno);
		params.addQueryStringParameter("pagesize", "20");
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/newslist.php", params, callback, 0);
	}

	public void getThemeDetail(String aid, IResponseCallBack callback) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("aid", aid);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/special.php", params, callback, 0);
	}

	/**
	 * The action comes from the caller, and dev carries getUniquePsuedoID() rather than the
	 * DeviceUtils id used by getMainNewsData; the value is 116.
	 */
	public void sendSms(String phone, String action, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", action);
		params.addQueryStringParameter("mobile", phone);
		params.addQueryStringParameter("dev", JerryUtils.getUniquePsuedoID());

		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/sms_android.php", params, callback, 116);
	}

	/**
	 * num sets how many live items to return; type=livef with the value 117.
	 */
	public void getLiveFlow(int num, IResponseCallBack calllback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "livef");
		params.addQueryStringParameter("num", String.valueOf(num));
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/newslist.php", params, calllback,
				117);
	}

	public void getLiveNews(int pageno, IResponseCallBack callback) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "livelist");
		params.addQueryStringParameter("pageno", String.valueOf(pageno));
		params.addQueryStringParameter("pagesize", "20");
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/newslist.php", params, callback, 118);
	}

	/**
	 * getLiveMsg and getLiveComments share the feedback endpoint with page size 20 and differ in
	 * action, liveroom with 0 or livecomments with 119.
	 */
	public void getLiveMsg(String aid, int pageno, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "liveroom");
		params.addQueryStringParameter("aid", aid);
		params.addQueryStringParameter("pageno", String.valueOf(pageno));
		params.addQueryStringParameter("pagesize", "20");
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/feedback.php", params, callback, 0);
	}

	public void getLiveComments(String aid, int pageno, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "livecomments");
		params.addQueryStringParameter("aid", aid);
		params.addQueryStringParameter("pageno", String.valueOf(pageno));
		params.addQueryStringParameter("pagesize", "20");
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/feedback.php", params, callback, 119);
	}

	/**
	 * Uses a new xUtils HttpUtils to save url straight to localPath, bypassing HttpGetThread and
	 * mContext; progress and the result arrive through the xUtils RequestCallBack<File>, not
	 * through IResponseCallBack.
	 */
	public void downloadFile(String url, String localPath, RequestCallBack<File> callback) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(url, localPath, callback);
	}


	/**
	 * Credentials go in the query string while the file is attached as a body part named upfile1
	 * and sent with postData; the value 123 is shared with uploadFiles.
	 */
	public void uploadFace(String userId, String pwd, File file, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("dopost", "upload");
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		params.addBodyParameter("upfile1", file);
		new HttpGetThread(mContext).postData("http://app.news.example/news/api_5_1_0/headupload.php", params, callback, 123);


	}

	/**
	 * Sends the third-party openid, access_token, display name and icon URL with
	 * action=otherlogin; no local password is involved.
	 */
	public void thirdPlatformLogin(String openId, String accessToken, String userName, String userUrlIcon, IResponseCallBack callback) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "otherlogin");
		params.addQueryStringParameter("openid", openId);
		params.addQueryStringParameter("access_token", accessToken);
		params.addQueryStringParameter("username", userName);
		params.addQueryStringParameter("icon", userUrlIcon);

		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/otherlogin.php", params, callback,
				119);
	}

	/**
	 * userSign is sent under the key safeanswer and headImgName as face; province and city ids go
	 * out as given strings, and the value is 122.
	 */
	public void postUsrInfo(String userId, String pwd, String userName, String userSex, String userSign,
						String provinceId, String cityId, String headImgName, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "userinfoedit");
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("uname", userName);
		params.addQueryStringParameter("sex", userSex);
		params.addQueryStringParameter("safeanswer", userSign);
		params.addQueryStringParameter("province", provinceId);
		params.addQueryStringParameter("city", cityId);
		params.addQueryStringParameter("face", headImgName);

		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/userinfo.php", params, callback, 122);
	}

	/**
	 * tabId is sent under the key id with type=otherf, plus a random rd in [0, 1).
	 */
	public void getotherFlowData(String tabId, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "otherf");
		params.addQueryStringParameter("id", tabId);
		params.addQueryStringParameter("rd", String.valueOf(Math.random()));
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/newslist.php", params, callback, 125);
	}

	/**
	 * The phone number doubles as userid, and pwd is sent twice, as pwd and pwdc, together with
	 * the SMS code, on the login endpoint with action=resetpwd.
	 */
	public void postNewPassowrd(String phoneNum, String pwd, String phoneCode, IResponseCallBack callBack) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "resetpwd");
		params.addQueryStringParameter("userid", phoneNum);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("pwdc", pwd);
		params.addQueryStringParameter("code", phoneCode);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/login.php", params, callBack, 0);

	}

	public void delZan(String aid, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		String userId = UsrPreference.getData(mContext, UsrPreference.userid, "");
		String pwd = UsrPreference.getData(mContext, UsrPreference.pwd, "");
		params.addQueryStringParameter("action", "delgoodfb");
		params.addQueryStringParameter("aid", aid);
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/feedback.php", params, callback, 127);
	}

	public void delCai(String aid, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		String userId = UsrPreference.getData(mContext, UsrPreference.userid, "");
		String pwd = UsrPreference.getData(mContext, UsrPreference.pwd, "");
		params.addQueryStringParameter("action", "delbadfb");
		params.addQueryStringParameter("aid", aid);
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/feedback.php", params, callback, 126);
	}

	/**
	 * The sendnews endpoint serves channel (130), mynews (131) and newsdetail (132) lookups as
	 * well as the publishing calls below, which are told apart by type.
	 */
	public void getChannelList(IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "channel");
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/sendnews.php", params, callback, 130);
	}

	public void getMyNewsList(String mid, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "mynews");
		params.addQueryStringParameter("mid", mid);
		params.addQueryStringParameter("rd", String.valueOf(Math.random()*10));
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/sendnews.php", params, callback, 131);
	}

	public void getMyNewsDetail(String newsId, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "newsdetail");
		params.addQueryStringParameter("newsid", newsId);
		params.addQueryStringParameter("rd", String.valueOf(Math.random()*10));
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/sendnews.php", params, callback, 132);
	}
	
	/**
	 * The caller builds the whole RequestParams; this only fixes the upload endpoint and passes
	 * the value 123 to uplaodData.
	 */
	public void uploadFiles(RequestParams params, IResponseCallBack callback) {
        new HttpGetThread(mContext).uplaodData("http://app.news.example/news/api_5_1_0/headupload.php", params, callback, 123);
    }

    /**
     * Sent with postData, yet the values are added through addQueryStringParameter; userId goes
     * out as mid and keywords as tags, with the value 201.
     */
    public void sendNews(String userId, String channelId,String title, String keywords, String content, IResponseCallBack callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", "sendnews");
        params.addQueryStringParameter("mid", userId);
        params.addQueryStringParameter("cid", channelId);
        params.addQueryStringParameter("title", title);
        params.addQueryStringParameter("tags", keywords);
        params.addQueryStringParameter("body", content);
        new HttpGetThread(mContext).postData("http://app.news.example/news/api_5_1_0/sendnews.php", params, callback,
                201);
    }

    /**
     * Same keys as sendNews except newsid replaces mid; the body is also printed to standard
     * output before posting with 202.
     */
    public void updateNews(String newsId, String channelId,String title, String keywords, String content, IResponseCallBack callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", "updatenews");
        params.addQueryStringParameter("newsid", newsId);
        params.addQueryStringParameter("cid", channelId);
        params.addQueryStringParameter("title", title);
        params.addQueryStringParameter("tags", keywords);
        params.addQueryStringParameter("body", content);
        System.out.println("body----->"+content);
        new HttpGetThread(mContext).postData("http://app.news.example/news/api_5_1_0/sendnews.php", params, callback,
                202);
    }

    /**
     * Only type=del and newsid are sent, via postData with 203.
     */
    public void deleteNews(String newsId, IResponseCallBack callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", "del");
        params.addQueryStringParameter("newsid", newsId);
        new HttpGetThread(mContext).postData("http://app.news.example/news/api_5_1_0/sendnews.php", params, callback,
                203);
    }
	/**
	 * Uses the toupiao endpoint like votePerson, with dopost=getuserfirstimg and the value 155.
	 */
	public void getPlayerAid(String playerAid, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("dopost", "getuserfirstimg");
		params.addQueryStringParameter("aid", playerAid);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/toupiao.php", params, callback, 155);

	}

	/**
	 * The version sent is the fixed string "510", not read from the app at runtime; the value is
	 * 136.
	 */
	public void update(IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "isupdate");
		params.addQueryStringParameter("ver", "510");
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/newslist.php", params, callback, 136);
	}

	/**
	 * shareCode, shareContent and shareMb call the invite code endpoint with the actions
	 * invitecode, getinvite and getstr and the values 137, 138 and 139; only the first two send
	 * credentials.
	 */
	public void shareCode(String userId, String pwd, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "invitecode");
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/invitecode.php", params, callback, 137);
	}

	public void shareContent(String userId, String pwd, IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "getinvite");
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("pwd", pwd);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/invitecode.php", params, callback, 138);
	}

	public void shareMb(IResponseCallBack callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "getstr");
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/invitecode.php", params, callback, 139);
	}

	/**
	 * The user id is read through the context argument while HttpGetThread gets mContext; the
	 * action comes from the caller.
	 */
	public void getCheckSusbcribeStatus(String action, IResponseCallBack callback, Context context){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", action);
		params.addQueryStringParameter("userid", UsrPreference.getData(context, UsrPreference.userid, ""));
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/epaper.php", params, callback, 0);
	}

	public void getSusbcribePayResult(IResponseCallBack callback, Context context,String result){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "payResult");
		params.addQueryStringParameter("userid", UsrPreference.getData(context, UsrPreference.userid, ""));
		params.addQueryStringParameter("result", result);
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/epaper.php", params, callback, 0);
	}

	/**
	 * totalMonths is turned into a string by concatenating it with "" and sent as months with
	 * action=alipay.
	 */
	public void getSusbcribeOrderInfo(IResponseCallBack callback, Context context, int totalMonths){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "alipay");
		params.addQueryStringParameter("userid", UsrPreference.getData(context, UsrPreference.userid, ""));
		params.addQueryStringParameter("months", totalMonths + "");
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/epaper.php", params, callback, 0);
	}

	public void getEPaperPrice(IResponseCallBack callback){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "price");
		new HttpGetThread(mContext).getData("http://app.news.example/news/api_5_1_0/epaper.php", params, callback, 0);
	}
	
	/**
	 * The URL comes from UrlUtils.getDeviceInfo(context), and HttpGetThread is built from mContext
	 * with empty params.
	 */
	public void getDeviceInfo(Context context, IResponseCallBack callBack){
		RequestParams params = new RequestParams();
		HttpGetThread getThrerad = new HttpGetThread(mContext);
		getThrerad.getData(UrlUtils.getDeviceInfo(context), params, callBack, 0);
	}
	
	/**
	 * Unlike getDeviceInfo, the HttpGetThread here is built from the context argument; the URL
	 * comes from UrlUtils with articalId.
	 */
	public void getVRDetail(Context context, int articalId, IResponseCallBack callBack){
		RequestParams params = new RequestParams();
		HttpGetThread getThrerad = new HttpGetThread(context);
		getThrerad.getData(UrlUtils.getVRDetail(context, articalId), params, callBack, 0);
	}
	
	public void getCategoryList(Context context,int categoryId, IResponseCallBack callBack){
		RequestParams params = new RequestParams();
		HttpGetThread getThrerad = new HttpGetThread(context);
		getThrerad.getData(UrlUtils.getCategoryList(context, categoryId), params, callBack, 0);
	}

	/**
	 * liveGetUrl is used exactly as passed with empty params, so the caller supplies the full
	 * request URL.
	 */
	public void getLiveInfo(Context context,IResponseCallBack cb, String liveGetUrl) {
		RequestParams params = new RequestParams();
		HttpGetThread getThrerad = new HttpGetThread(context);
		getThrerad.getData(liveGetUrl, params, cb, 0);
	}
}
