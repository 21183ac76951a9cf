/*
 * Result receiver for HttpGetThread requests; onSuccess gets the request code, onFailed does not.
 */
package com.elmenix.news.http;

import com.elmenix.news.model.ResponseModel;

public interface IResponseCallBack {
	public void onSuccess(ResponseModel response, int requestCode);
	public void onFailed(ResponseModel response);
	public void onStartLoad();
}
