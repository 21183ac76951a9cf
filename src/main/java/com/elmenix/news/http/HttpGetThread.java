/*
 * Wraps an xUtils HttpUtils client to send GET and POST requests and deliver the string body to an
 * IResponseCallBack. getData signs each GET by adding a seconds timestamp and a five-round MD5
 * signature to the query, while postData and uplaodData send their params unchanged. Each method
 * stores the callback and request code in fields and rebuilds httpUrl for error logs, so
 * overlapping requests on one instance overwrite each other's state. A non-empty body becomes a
 * ResponseModel built with 0, and transport failures produce one built with -1.
 */
package com.elmenix.news.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ToastUtils;
import com.dou361.dialogui.DialogUIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.util.URLEncodedUtils;

import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.xutils.common.util.MD5;

public class HttpGetThread {
    /**
     * Callback from the latest call; the POST callbacks read it when the response arrives, not
     * when the request was sent.
     */
    private IResponseCallBack mCallBack;
    private HttpUtils mHttpUtils;
    /**
     * Request code from the latest call, handed back through onSuccess by the POST paths.
     */
    private int requestCode;
    /**
     * Full URL with the encoded query, used only in log lines; it stays empty until a request with
     * query parameters has been made.
     */
    private String httpUrl = "";

    public HttpGetThread(Context context) {
        // 5000 ms timeout for ordinary requests; uplaodData replaces this client with one that has
        // longer timeouts.
        mHttpUtils = new HttpUtils(5000);
        mHttpUtils.configCurrentHttpCacheExpiry(0);//去除缓存
    }

    /**
     * get请求
     */
    public void getData(String url, RequestParams params,
                        final IResponseCallBack callBack, final int code) {
        mCallBack = callBack;
        requestCode = code;
        // All of the sending is inside this branch, so null params means no request is made and no
        // callback ever fires.
        if (params != null) {
            // 时间戳与签名（五次MD5）
            String tmp = String.valueOf(JerryUtils
                    .getSecondTimestamp(new Date()));
            // The timestamp is sent in plain form as time and also seeds the signature built
            // below.
            params.addQueryStringParameter("time", tmp);
            // For URLs naming the SMS endpoint, the device's pseudo ID is placed between timestamp
            // and suffix, so that request's signature also depends on the device.
            if(url.contains("sms_android.php")){
                tmp = tmp+JerryUtils.getUniquePsuedoID()+ "YOUR_SIGN_SALT";
            }else{
                tmp = tmp+"YOUR_SIGN_SALT";
            }
            // Each round hashes the hex digest of the previous round, so the sent sign is MD5
            // applied five times to the timestamp plus suffix.
            for (int i = 0; i < 5; i++) {
                tmp = MD5.md5(tmp);
            }
            params.addQueryStringParameter("sign", tmp);

            // 拼出完整请求链接，用于日志
            List<NameValuePair> lparams = params.getQueryStringParams();
            // Only used for logging; if the library returns no query list, httpUrl keeps its
            // previous value.
            if (lparams != null) {
                httpUrl = url + "?"
                        + URLEncodedUtils.format(lparams, "UTF-8");
            }
            mHttpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // A missing or empty body counts as failure: a toast is shown and
                            // onFailed receives a model built with -1 and empty strings.
                            if (responseInfo != null && !TextUtils.isEmpty(responseInfo.result)) {
                                ResponseModel mResponse = new ResponseModel(0, "",
                                        responseInfo.result);
                                // The captured callBack and code are used here, not the fields, so
                                // a later call on this instance cannot redirect this response.
                                if (callBack != null) {
                                    callBack.onSuccess(mResponse, code);
                                }
                            } else {
                                ToastUtils.showNormalMsg("请稍候再试");
                                Log.e("TAG", "请求链接：" + httpUrl);
                                if (callBack != null) {
                                    callBack.onFailed(new ResponseModel(-1, "", ""));
                                }
                            }

                        }

                        @Override
                        public void onFailure(HttpException exception,
                                              String errorMessage) {
                            Log.e("请求链接：", httpUrl);
                            Log.e("返回错误：", errorMessage);
                            // The server-error toast only appears when the message contains that
                            // phrase; the callback runs either way.
                            if(errorMessage.contains("Internal Server Error")){
                                DialogUIUtils.showToast("服务器出现问题了，请稍后再试");
                            }
                            if (callBack != null) {
                                callBack.onFailed(new ResponseModel(-1, errorMessage, ""));
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                    });
        }
    }

    /**
     * post请求
     */
    public void postData(String url, RequestParams params,
                         IResponseCallBack callBack, int code) {
        mCallBack = callBack;
        requestCode = code;
        // Unlike getData, POST sends even with null params and adds no time or sign values.
        if (params != null) {
            // 拼出完整请求链接，用于日志
            List<NameValuePair> lparams = params.getQueryStringParams();
            if (lparams != null) {
                httpUrl = url + "?"
                        + URLEncodedUtils.format(lparams, "UTF-8");
            }
        }
        mHttpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // On an empty body only a toast and a log happen; neither onSuccess nor
                        // onFailed is called.
                        if (responseInfo != null && !TextUtils.isEmpty(responseInfo.result)) {
                            ResponseModel mResponse = new ResponseModel(0, "",
                                    responseInfo.result);
                            // Reads the fields, so the callback and code are those of the most
                            // recent call on this instance; mCallBack must be non-null here
                            // because this path does not check it.
                            mCallBack.onSuccess(mResponse, requestCode);
                        } else {
                            ToastUtils.showNormalMsg("请稍候再试");
                            Log.e("TAG", "请求链接：" + httpUrl);
                        }

                    }

                    @Override
                    public void onFailure(HttpException exception,
                                          String errorMessage) {
                        Log.e("请求链接：", httpUrl);
                        Log.e("返回错误：", errorMessage);
                        if(errorMessage.contains("Internal Server Error")){
                            DialogUIUtils.showToast("服务器出现问题了，请稍后再试");
                        }
                        if (mCallBack != null) {
                            mCallBack.onFailed(new ResponseModel(-1, errorMessage, ""));
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                });
    }


    /**
     * 上传post请求
     */
    public void uplaodData(String url, RequestParams params,
                           IResponseCallBack callBack, int code) {
        mCallBack = callBack;
        requestCode = code;
        // Replaces the shared client with one using 1,200,000 ms (20 minute) timeouts; the
        // replacement stays in place for any later call on this instance.
        mHttpUtils = new HttpUtils(1200000);
        mHttpUtils.configSoTimeout(1200000);
        mHttpUtils.configCurrentHttpCacheExpiry(0);//去除缓存
        if (params != null) {
            // 拼出完整请求链接，用于日志
            List<NameValuePair> lparams = params.getQueryStringParams();
            if (lparams != null) {
                httpUrl = url + "?"
                        + URLEncodedUtils.format(lparams, "UTF-8");
            }
        }
        mHttpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo != null && !TextUtils.isEmpty(responseInfo.result)) {
                            ResponseModel mResponse = new ResponseModel(0, "",
                                    responseInfo.result);
                            // Same field-based delivery as postData; an empty body again skips
                            // both callbacks.
                            mCallBack.onSuccess(mResponse, requestCode);
                        } else {
                            ToastUtils.showNormalMsg("请稍候再试");
                            Log.e("TAG", "请求链接：" + httpUrl);
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String error) {
                        // Unlike the other failure paths, no server-error toast is shown here.
                        Log.e("TAG", "请求链接：" + httpUrl + " 返回错误：" + error);
                        if (mCallBack != null) {
                            mCallBack.onFailed(new ResponseModel(-1, error, ""));
                        }

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }
                });
    }

}
