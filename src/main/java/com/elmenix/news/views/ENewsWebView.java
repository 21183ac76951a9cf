package com.elmenix.news.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * WebView of an e-paper article inside the detail page's scroll view: JavaScript on, and touches
 * handed back to the scroll view at the top or bottom of the page (ENewsListWebView).
 */
public class ENewsWebView extends ENewsListWebView {

	public ENewsWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
