/*
 * Builds query parameters for the media-circle API actions (circle, subscription, search, article,
 * chat and message requests) and sends each as a signed GET through a new HttpGetThread. Request
 * codes are shared: 111 for the circle, hot, search, article and chat lists; 222 for the
 * unsubscribed list, media info and send; 333 for the subscribe list; and 152 for the subscribe
 * action. A callback shared between these calls therefore has to rely on more than the code to
 * tell responses apart.
 */
package com.elmenix.news.http;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;

public class MediaHttpUtils {

    private Context mContext;

    public MediaHttpUtils(Context context) {
        mContext = context;
    }

    /**
     * Code 111 is also used by getHotList, getSearchList, getArticleList and getChatList.
     */
    public void getCircleList(IResponseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "getCircle");
        new HttpGetThread(mContext).getData("http://app.news.example/api/wemedia_circle.php", params,
                callBack, 111);
    }


    /**
     * pageno and pagesize are chosen by the caller here, unlike the fixed 20 in HttpUtilsP; both
     * are sent as decimal strings.
     */
    public void getUnOrderList(String userid, int pageno, int pagesize, IResponseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "unsubscribe");
        params.addQueryStringParameter("userid", userid);
        params.addQueryStringParameter("pageno", pageno + "");
        params.addQueryStringParameter("pagesize", pagesize + "");
        new HttpGetThread(mContext).getData("http://app.news.example/api/wemedia_circle.php", params,
                callBack, 222);
    }


    /**
     * Same action value as subscribeMedia, but a different endpoint and request code 333.
     */
    public void getOrderList(String userid, IResponseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "subscribe");
        params.addQueryStringParameter("userid", userid);
        new HttpGetThread(mContext).getData("http://app.news.example/api/wemedia_circle.php", params,
                callBack, 333);
    }


    public void getHotList(int pageno, int pagesize, IResponseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "hot");
        params.addQueryStringParameter("pageno", pageno + "");
        params.addQueryStringParameter("pagesize", pagesize + "");
        new HttpGetThread(mContext).getData("http://app.news.example/api/wemedia_circle.php", params,
                callBack, 111);
    }


    /**
     * Keyword and channel are passed through as given, with paging sent as decimal strings, and
     * the result comes back under code 111.
     */
    public void getSearchList(String keyword, String channel, int pageno, int pagesize, IResponseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "search");
        params.addQueryStringParameter("channel", channel);
        params.addQueryStringParameter("keyword", keyword);
        params.addQueryStringParameter("pageno", pageno + "");
        params.addQueryStringParameter("pagesize", pagesize + "");
        new HttpGetThread(mContext).getData("http://app.news.example/api/wemedia_circle.php", params,
                callBack, 111);
    }


    public void getArticleList(String userid, String mid, int pageno, int pagesize, IResponseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "getarticlelist");
        params.addQueryStringParameter("userid", userid);
        params.addQueryStringParameter("mid", mid);
        params.addQueryStringParameter("pageno", pageno + "");
        params.addQueryStringParameter("pagesize", pagesize + "");
        new HttpGetThread(mContext).getData("http://app.news.example/api/wemedia_circle.php", params,
                callBack, 111);
    }


    /**
     * Shares code 222 with getUnOrderList and sendMsg.
     */
    public void getMeidaInfo(String userid, String mid, IResponseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "getwemediainfo");
        params.addQueryStringParameter("userid", userid);
        params.addQueryStringParameter("mid", mid);
        new HttpGetThread(mContext).getData("http://app.news.example/api/wemedia_circle.php", params,
                callBack, 222);
    }


    /**
     * Sends to privateMedia.php rather than the circle endpoint, with the user under the key
     * userId and result code 152.
     */
    public void subscribeMedia(String userId, String mid, IResponseCallBack callBack) {
        HttpGetThread getThread = new HttpGetThread(mContext);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "subscribe");
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("mid", mid);
        getThread.getData("http://app.news.example/api/privateMedia.php", params,
                callBack, 152);
    }


    /**
     * Reuses code 111 and the circle endpoint; only the action value distinguishes it from the
     * list calls.
     */
    public void getChatList(String userId, String mid, IResponseCallBack callBack) {
        HttpGetThread getThread = new HttpGetThread(mContext);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "getfeedbacklist");
        params.addQueryStringParameter("userid", userId);
        params.addQueryStringParameter("mid", mid);
        getThread.getData("http://app.news.example/api/wemedia_circle.php", params,
                callBack, 111);
    }

    /**
     * The message text and pwd travel in the query string of a GET, alongside the computed time
     * and sign.
     */
    public void sendMsg(String sayid, String toid, String msg, String pwd, IResponseCallBack callBack) {
        HttpGetThread getThread = new HttpGetThread(mContext);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "send");
        params.addQueryStringParameter("sayid", sayid);
        params.addQueryStringParameter("toid", toid);
        params.addQueryStringParameter("msg", msg);
        params.addQueryStringParameter("pwd", pwd);
        getThread.getData("http://app.news.example/api/wemedia_circle.php", params,
                callBack, 222);
    }

}
