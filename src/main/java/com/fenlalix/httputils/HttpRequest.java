/*
 * Builds one GET request per backend call. Each public method fills an xUtils RequestParams with a
 * fixed endpoint and query parameters, then hands it to a new HttpThread with the caller's
 * callback and an integer request code. The request code lets a single IResponseCallBack tell
 * which call a response belongs to, because the body is passed through raw. The stored Context is
 * only forwarded to each HttpThread, which does the connectivity check, signing and timeout, so
 * callers need nothing beyond constructing this class.
 */
package com.fenlalix.httputils;

import android.content.Context;

import com.elmenix.news.NewsApplication;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.sUtils.DeviceUtils;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * des:所有网络请求入口
 */
public class HttpRequest {

    /**
     * Shared by every request made through this instance; each method passes it to the HttpThread
     * it creates.
     */
    private Context context;

    public HttpRequest(Context context) {
        this.context = context;
    }

    /**
     * des:活动列表
     */
    public void getActivityList(int pageNum, IResponseCallBack callBack) {
        // Page size is fixed at 20 here and in the other paged lists, so pageNum only picks which
        // block of 20 is asked for.
        RequestParams params = new RequestParams("http://app.portal.example/portal/api_5_1_0/quan.php");
        params.addQueryStringParameter("pageno", String.valueOf(pageNum));
        params.addQueryStringParameter("pagesize", String.valueOf(20));
        params.addQueryStringParameter("action", "list");
        HttpThread getThread = new HttpThread(context);
        // A new HttpThread per call keeps this callback and request code apart from any other
        // request still in flight.
        getThread.requestData(HttpMethod.GET, params, callBack, 401);
    }

    /**
     * des:平台广播
     */
    public void getPlatformBanner(int pageNo, String userId, IResponseCallBack callBack) {
        RequestParams params = new RequestParams("http://people.portal.example/Api/Hot/getBanner_new");
        params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        params.addQueryStringParameter("userId", userId);
        HttpThread getThread = new HttpThread(context);
        getThread.requestData(HttpMethod.GET, params, callBack, 402);
    }

    /**
     * des:平台列表
     */
    public void getPlatformList(int pageNo, String userId, IResponseCallBack callBack) {
        // Sends the same parameters as getPlatformBanner to a different path; only the path and
        // code 403 tell the two calls apart.
        RequestParams params = new RequestParams("http://people.portal.example/Api/Hot/getPost");
        params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        params.addQueryStringParameter("userId", userId);
        HttpThread getThread = new HttpThread(context);
        getThread.requestData(HttpMethod.GET, params, callBack, 403);
    }

    /**
     * des:视频详情
     */
    public void getVideoDetail(String aid, String userId, IResponseCallBack callBack) {
        RequestParams params = new RequestParams("http://app.portal.example/portal/api_5_1_0/article_video.php");
        params.addQueryStringParameter("aid", aid);
        params.addQueryStringParameter("userid", userId);
        HttpThread getThread = new HttpThread(context);
        getThread.requestData(HttpMethod.GET, params, callBack, 404);
    }

    /**
     * des:视频相关内容
     */
    public void getVideoDetailEnjoy(String aid, IResponseCallBack callBack) {
        // Same endpoint as getVideoDetail; the action=getAbout parameter and code 405 mark the
        // related-content call, while the detail call sends no action.
        RequestParams params = new RequestParams("http://app.portal.example/portal/api_5_1_0/article_video.php");
        params.addQueryStringParameter("aid", aid);
        params.addQueryStringParameter("action", "getAbout");
        HttpThread getThread = new HttpThread(context);
        getThread.requestData(HttpMethod.GET, params, callBack, 405);
    }

    /**
     * des:文章详情
     */
    public void getNewsDetail(String newsId, String showtype, String userId, IResponseCallBack callBack) {
        RequestParams params = new RequestParams("http://app.portal.example/portal/api_5_1_0/article.php");
        params.addQueryStringParameter("aid", newsId);
        params.addQueryStringParameter("showtype", showtype);
        params.addQueryStringParameter("userid", userId);
        HttpThread getThread = new HttpThread(context);
        // Uses request code 103 rather than a 4xx code like its neighbours, so callbacks must
        // match on 103 for article details.
        getThread.requestData(HttpMethod.GET, params, callBack, 103);
    }

    /**
     * des:搜索/添加关注：显示返回
     */
    public void getSearchFollowList(String keyWord, IResponseCallBack callBack) {
        RequestParams params = new RequestParams("http://app.portal.example/portal/api_5_1_0/newslist.php");
        params.addQueryStringParameter("type", "searchlist");
        params.addQueryStringParameter("keywords", keyWord);
        HttpThread getThread = new HttpThread(context);
        getThread.requestData(HttpMethod.GET, params, callBack, 407);
    }

    /**
     * des:热点列表
     */
    public void getHotTypeList(String typeId, int pageNo, IResponseCallBack callBack) {
        RequestParams params = new RequestParams("http://app.portal.example/portal/api_5_1_0/newslist.php");
        params.addQueryStringParameter("typeid", typeId);
        params.addQueryStringParameter("pageno", String.valueOf(pageNo));
        params.addQueryStringParameter("pagesize", String.valueOf(20));
        // The device id is read through the application instance, not the stored context, so it
        // does not depend on which screen created this HttpRequest.
        params.addQueryStringParameter("dev", DeviceUtils.getDeviceId(NewsApplication.mInstance));
        HttpThread getThread = new HttpThread(context);
        getThread.requestData(HttpMethod.GET, params, callBack, 408);
    }

    /**
     * des:热点类型列表
     */
    public void getHotTypeList(IResponseCallBack callBack) {
        // This overload takes no paging and hits a different endpoint with code 409, although it
        // shares its name with the paged list above (code 408).
        RequestParams params = new RequestParams("http://app.portal.example/portal/api_5_1_0/wemedia_circle.php");
        params.addQueryStringParameter("action", "getCircle");
        HttpThread getThread = new HttpThread(context);
        getThread.requestData(HttpMethod.GET, params, callBack, 409);
    }


    /**
     * des:自媒体号:个人关注列表
     */
    public void getEditHotList(String userId, int pageNo, IResponseCallBack callBack) {
        RequestParams params = new RequestParams("http://app.portal.example/portal/api_5_1_0/wemedia_circle.php");
        params.addQueryStringParameter("action", "getscribelist");
        // Only an exact empty string omits userid; any other value, null included, is passed to
        // addQueryStringParameter.
        if (!"".equals(userId)) {
            params.addQueryStringParameter("userid", userId);
        }
        params.addQueryStringParameter("pageno", String.valueOf(pageNo));
        params.addQueryStringParameter("pagesize", String.valueOf(20));
        HttpThread getThread = new HttpThread(context);
        getThread.requestData(HttpMethod.GET, params, callBack, 410);
    }

    /**
     * des:自媒体号:搜索
     */
    public void searchBanDaoHao(String mid, String keyword, int pageNo, IResponseCallBack callBack) {
        RequestParams params = new RequestParams("http://app.portal.example/portal/api_5_1_0/wemedia_circle.php");
        params.addQueryStringParameter("action", "search");
        // mid and keyword are each dropped when empty, so with both empty only action, pageno and
        // pagesize are sent.
        if (!"".equals(mid)) {
            params.addQueryStringParameter("userid", mid);
        }
        if (!"".equals(keyword)) {
            params.addQueryStringParameter("keyword", keyword);
        }
        params.addQueryStringParameter("pageno", String.valueOf(pageNo));
        params.addQueryStringParameter("pagesize", String.valueOf(20));
        HttpThread getThread = new HttpThread(context);
        getThread.requestData(HttpMethod.GET, params, callBack, 411);
    }

    /**
     * des:浏览历史
     */
    public void getBrowseRecordList(String userMid, String aids, IResponseCallBack callBack) {
        RequestParams params = new RequestParams("http://app.portal.example/portal/api_5_1_0/newslist.php");
        params.addQueryStringParameter("type", "history");
        params.addQueryStringParameter("mid", userMid);
        // aids goes as one string, so any joining of several ids is left to the caller.
        params.addQueryStringParameter("aids", aids);
        HttpThread getThread = new HttpThread(context);
        getThread.requestData(HttpMethod.GET, params, callBack, 412);
    }

    /**
     * des:活动报名
     */
    public void registerActivity(String aid, String userId, String mobile, String pwd, IResponseCallBack callBack) {
        RequestParams params = new RequestParams("http://app.portal.example/portal/api_5_1_0/quan.php");
        // Registration reuses the activity-list endpoint with action=reg; channel is a fixed
        // value, and every field, mobile and pwd included, is sent as a query parameter.
        params.addQueryStringParameter("action", "reg");
        params.addQueryStringParameter("channel", "106");
        params.addQueryStringParameter("aid", aid);
        params.addQueryStringParameter("userid", userId);
        params.addQueryStringParameter("mobile", mobile);
        params.addQueryStringParameter("pwd", pwd);
        HttpThread getThread = new HttpThread(context);
        getThread.requestData(HttpMethod.GET, params, callBack, 413);
    }
}
