/*
 * Builds query parameters for a set of user-centre API actions and sends each as a signed GET
 * through a fresh HttpGetThread, so every call gets its own client, callback and log URL. Every
 * method reports back with request code 101, so a callback shared between them cannot tell the
 * responses apart by code. Most methods send the caller's userid and pwd; the rule lookup sends
 * only its action.
 */
package com.elmenix.news.http;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;

/**
 * 个人中心网络操作类
 */
public class HttpUtilsP {

    private Context mContext;

    public HttpUtilsP(Context context) {
        mContext = context;
    }

    /*收藏列表*/
    public void getFavList(String userid, String pwd,int pageno,
                           IResponseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "getStowlist");
        params.addQueryStringParameter("userid", userid);
        params.addQueryStringParameter("pwd", pwd);
        // pageno is converted by string concatenation; page size is fixed at 20 here and in the
        // list calls below.
        params.addQueryStringParameter("pageno", pageno+"");
        params.addQueryStringParameter("pagesize", "20");
        // Math.random() * 10 yields a decimal in [0, 10), for example 3.71, so consecutive
        // requests carry different query strings.
        params.addQueryStringParameter("rd", String.valueOf(Math.random() * 10));
        new HttpGetThread(mContext)
                .getData("http://app.news.example/api/stow.php", params,callBack, 101);

    }

    /*删除收藏*/
    public void setDeleteFav(String userid, String pwd,String aid,
                           IResponseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "delStow");
        params.addQueryStringParameter("userid", userid);
        params.addQueryStringParameter("pwd", pwd);
        params.addQueryStringParameter("aid", aid);
        // Uses the same endpoint and request code 101 as getFavList, so only the action value
        // separates them.
        new HttpGetThread(mContext)
                .getData("http://app.news.example/api/stow.php", params,callBack, 101);

    }

    /*我的微闻*/
    public void getMessageList(String id, String pwd, String pageno,
                                 IResponseCallBack callBack) {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "mywm");
        // id is trimmed before sending, so it must not be null; pwd and pageno are sent as given.
        params.addQueryStringParameter("userid", id.trim());
        params.addQueryStringParameter("pwd", pwd);
        params.addQueryStringParameter("pageno", pageno);
        params.addQueryStringParameter("pagesize", "20");

        new HttpGetThread(mContext).getData("http://app.news.example/api/usernews.php", params,
                callBack, 101);

    }
    /*我的评论*/
    public void getCommentList(String id, String pwd,String pageno,
                               IResponseCallBack callBack) {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "myview");
        params.addQueryStringParameter("userid", id.trim());
        params.addQueryStringParameter("pwd", pwd);
        params.addQueryStringParameter("pageno", pageno);
        params.addQueryStringParameter("pagesize", "20");

        new HttpGetThread(mContext).getData("http://app.news.example/api/usernews.php", params,
                callBack, 101);

    }

    /*我的私信列表*/
    public void getPrivateMessageList(String id, String pwd,String pageno,
                               IResponseCallBack callBack) {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "mymsg");
        params.addQueryStringParameter("userid", id.trim());
        params.addQueryStringParameter("pwd", pwd);
        params.addQueryStringParameter("pageno", pageno);
        params.addQueryStringParameter("pagesize", "20");

        new HttpGetThread(mContext).getData("http://app.news.example/api/usernews.php", params,
                callBack, 101);

    }

    /*我的收益*/
    public void getMyIncome(String id, String pwd, IResponseCallBack callBack) {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "scoreslist");
        params.addQueryStringParameter("userid", id.trim());
        params.addQueryStringParameter("pwd", pwd);
        params.addQueryStringParameter("rd", String.valueOf(Math.random() * 10));

        new HttpGetThread(mContext).getData("http://app.news.example/api/userinfo.php", params,
                callBack, 101);

    }

    /*我的收益规则*/
    public void getMyIncomeGZ(IResponseCallBack callBack) {
        // Sends only the action, with no user credentials; getData still adds time and sign
        // because params is non-null.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "scoresrule");
        new HttpGetThread(mContext).getData("http://app.news.example/api/scores.php", params,
                callBack, 101);
    }

    /*获取积分*/
    public void getMyJF(String id, String pwd, IResponseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "scores");
        // Unlike getMyIncome, userid is sent without trimming and no rd value is added.
        params.addQueryStringParameter("userid", id);
        params.addQueryStringParameter("pwd", pwd);
        new HttpGetThread(mContext).getData("http://app.news.example/api/userinfo.php", params,
                callBack, 101);
    }

}
