/*
 * JavaScript-enabled WebView meant to sit inside a scrolling parent. On touch down it claims the
 * gesture. On each move it hands the gesture back to the parent when the page is at its top and
 * the finger moves down, at its bottom and the finger moves up, or when the page is both. Once
 * handed back, isScroll stays false until the next down event.
 */
package com.elmenix.news.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 可在父容器中滚动的WebView，滚到顶部或底部时把触摸事件交还给父容器
 *
 */
public class ENewsListWebView extends WebView {
	PointF curP = new PointF();
	private boolean isScroll = false;
	
	public ENewsListWebView(Context context) {
		super(context);
		
		init();
	}

	public ENewsListWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	public ENewsListWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}
	
	private void init() {
		getSettings().setJavaScriptEnabled(true);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isScroll = true;
			curP.x = event.getX();
			curP.y = event.getY();
			// Stops the parent from intercepting, so the WebView scrolls first.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float lastY = event.getY(event.getPointerCount() - 1);
			
			// Compares the y of the last pointer with the down point, not the previous move. For
			// example, down at y=100 and now at 130 gives -30, a downward drag, so at the top the
			// parent takes over.
			if (isTop() && curP.y - lastY <= 0 || isBottom() && curP.y - lastY >= 0 || (isTop() && isBottom())) {
				isScroll = false;
			}
			getParent().requestDisallowInterceptTouchEvent(isScroll);
			break;
		case MotionEvent.ACTION_UP:
			isScroll = false;
			break;
		}
		
		return super.onTouchEvent(event);
	}
	
	private boolean isBottom() {
		float scale = getResources().getDisplayMetrics().density;
		float bottom = getContentHeight() * scale;
		float cur = getHeight() + getScrollY();

		// Content height is scaled by screen density into view pixels, and 2px of tolerance
		// absorbs rounding. For example, 1000*2.0=2000 against height 800 + scroll 1199 = 1999
		// counts as bottom.
		return Math.abs(bottom - cur) < 2f;
	}
	
	private boolean isTop() {
		return getScrollY() == 0;
	}

}
