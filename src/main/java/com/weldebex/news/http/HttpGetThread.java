/*
 * Wraps an xUtils HttpUtils client to send GET, POST and long-timeout POST requests, and turns
 * each outcome into a ResponseModel for an IResponseCallBack. Each send method stores the callback
 * and request code in fields that the asynchronous handlers read only when the reply arrives. One
 * instance should therefore carry one request at a time; a second call before the first finishes
 * would deliver the first result to the second callback and code. Success builds a model with 0
 * and the body; failure builds one with -1 and the library's message.
 */
package com.weldebex.news.http;

import android.content.Context;
import android.util.Log;

import com.weldebex.news.model.ResponseModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.util.URLEncodedUtils;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpGetThread {
	private HttpUtils mHttpUtils;
	private IResponseCallBack mCallBack;
	private String httpUrl;
	private int requestCode;

	public HttpGetThread(Context context) {
		mHttpUtils = new HttpUtils();
		// Zero cache expiry, so repeated identical GETs are not answered from xUtils' response
		// cache.
		mHttpUtils.configCurrentHttpCacheExpiry(0);
	}

	public void getData(String httpurl, RequestParams params,
			IResponseCallBack callBack, int requestCode) {
		this.mCallBack = callBack;
		this.requestCode = requestCode;
		if (params != null) {
			List<NameValuePair> lparams = params
					.getQueryStringParams();
			if (lparams != null) {
				httpUrl = httpurl + "?"
						+ URLEncodedUtils.format(lparams, "UTF-8");
				Log.d("Http Url", httpurl);
			}
		}

		mHttpUtils.send(HttpRequest.HttpMethod.GET, httpurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("result", responseInfo.result);
						ResponseModel model = new ResponseModel(0, "",
								responseInfo.result);
						// requestCode is read from the field at reply time, not at call time.
						mCallBack.onSuccess(model, HttpGetThread.this.requestCode);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ResponseModel model = new ResponseModel(
								-1, msg, "");
						// Failures pass no request code, so this call alone does not say which
						// request failed.
						mCallBack.onFailed(model);
					}
				});
	}

	public void postData(String httpUrl, RequestParams params,
			IResponseCallBack callBack, int requestCode) {
		this.mCallBack = callBack;
		this.requestCode = requestCode;
		if (params != null) {
			List<NameValuePair> lparams = params
					.getQueryStringParams();
			if (lparams != null) {
				this.httpUrl = httpUrl + "?"
						+ URLEncodedUtils.format(lparams, "UTF-8");
				Log.d("Http Url", httpUrl);
			}
		}
		mHttpUtils.send(HttpRequest.HttpMethod.POST, httpUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ResponseModel model = new ResponseModel(0, "",
								responseInfo.result);
						mCallBack.onSuccess(model, HttpGetThread.this.requestCode);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ResponseModel model = new ResponseModel(
								-1, msg, "");
						mCallBack.onFailed(model);
					}
				});
	}

	public void uplaodData(String httpUrl, RequestParams params,
			IResponseCallBack callBack, int requestCode) {
		this.mCallBack = callBack;
		this.requestCode = requestCode;
		// Replaces the shared client with one whose connect and socket timeouts are 1,200,000 ms
		// (20 minutes), and reapplies zero cache expiry because the new client starts with
		// defaults. Later getData or postData calls on this same instance keep these long
		// timeouts.
		mHttpUtils = new HttpUtils(1200000);
		mHttpUtils.configSoTimeout(1200000);
		mHttpUtils.configCurrentHttpCacheExpiry(0);
		if (params != null) {
			List<NameValuePair> lparams = params
					.getQueryStringParams();
			if (lparams != null) {
				this.httpUrl = httpUrl + "?"
						+ URLEncodedUtils.format(lparams, "UTF-8");
				Log.d("Http Url", httpUrl);
			}
		}
		mHttpUtils.send(HttpRequest.HttpMethod.POST, httpUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ResponseModel model = new ResponseModel(0, "",
								responseInfo.result);
						mCallBack.onSuccess(model, HttpGetThread.this.requestCode);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ResponseModel model = new ResponseModel(
								-1, msg, "");
						mCallBack.onFailed(model);
					}
				});
	}

}
