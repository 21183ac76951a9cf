/*
 * Sends one signed xUtils HTTP request and routes its outcome to an IResponseCallBack. requestData
 * checks connectivity first. It then stores the callback and request code in fields that the
 * anonymous xUtils callback reads later, appends a time/sign pair, rebuilds the full URL for error
 * logging and sets a 10-second connect timeout. Because this state lives in fields, one instance
 * serves one request at a time.
 */
package com.fenlalix.httputils;

import android.content.Context;
import android.util.Log;

import com.elmenix.news.NewsApplication;
import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.dou361.dialogui.DialogUIUtils;

import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.MD5;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpThread {

    private Context context;
    private IResponseCallBack mCallBack;
    private int requestCode = 0;
    private String requestUrl = "";

    public HttpThread(Context context) {
        this.context = context;
    }

    public void requestData(HttpMethod httpMethod, RequestParams params, IResponseCallBack callBack, int code) {
        // With no connection only a toast appears; neither onSuccess nor onFailed is called.
        if (!HttpUtil.isNetConnected(NewsApplication.getContext())) {
            DialogUIUtils.showToastLong("网络连接失败");
        } else {
            mCallBack = callBack;
            requestCode = code;
            if (params != null) {
                // Seconds, not milliseconds; the same string is sent as time and hashed into sign,
                // so the two always agree.
                String time = String.valueOf(JerryUtils.getSecondTimestamp(new Date()));
                params.addQueryStringParameter("time", time);
                // 签名：时间戳加盐后连续 MD5 五次
                String sign = time + "YOUR_SIGN_SALT";
                for (int i = 0; i < 5; i++) {
                    sign = MD5.md5(sign);
                }
                params.addQueryStringParameter("sign", sign);
                List<KeyValue> stringParams = params.getStringParams();
                StringBuilder sb = new StringBuilder();
                // Used only in the onError log; values go in unencoded, e.g.
                // base?pageno=1&pagesize=20&action=list&time=...&sign=...
                sb.append(params.getUri());
                if (stringParams.size() != 0) {
                    sb.append("?");
                }
                for (int i = 0; i < stringParams.size(); i++) {
                    sb.append(stringParams.get(i).key).append("=").append(stringParams.get(i).value);
                    if (i != stringParams.size() - 1) {
                        sb.append("&");
                    }
                }
                requestUrl = sb.toString();
                params.setConnectTimeout(10 * 1000);
            }
            x.http().request(httpMethod, params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // Success always reports status 0 with the raw body, and the request code goes
                    // as a separate argument.
                    mCallBack.onSuccess(new ResponseModel(0, "", result), requestCode);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    String mex;
                    Log.e("TAG", "==============执行了onError================");
                    Log.e("TAG", ex.toString());
                    Log.e("URL", requestUrl);
                    mex = ex.toString();
                    // On failure the request code rides in the model's first field and the
                    // exception text becomes its message.
                    mCallBack.onFailed(new ResponseModel(requestCode, mex, ""));
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    // Cancellation is only logged, so the callback hears nothing.
                    Log.i("TAG", cex.toString());
                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

}
