/*
 * Receives an HTTP request's lifecycle: load start, success with its request code, or failure.
 */
package com.weldebex.news.http;

import com.weldebex.news.model.ResponseModel;

public interface IResponseCallBack {
	void onSuccess(ResponseModel model, int requestCode);

	void onStartLoad();

	void onFailed(ResponseModel model);

}
