/*
 * Shows a long toast through the application context, so callers need no Context.
 */
package com.elmenix.news.sUtils;

import android.widget.Toast;

import com.elmenix.news.NewsApplication;

public class ToastUtils {
	public static void showNormalMsg(String msg){
		Toast.makeText(NewsApplication.mInstance, msg, Toast.LENGTH_LONG).show();
	}
}
