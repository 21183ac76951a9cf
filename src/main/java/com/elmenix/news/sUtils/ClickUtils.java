/*
 * Debounces taps: a call counts as fast when it comes less than 500 ms after the previous call,
 * and every call resets the timer.
 */
package com.elmenix.news.sUtils;

/**
 * @防止过快点击
 */

public class ClickUtils {
	// 两次点击按钮之间的点击间隔不能少于500毫秒
	private static final int clickSpace = 500;
	private static long lastClickTime;
	
	public static boolean isFastClick() {
	        boolean flag = true;
	        long currentClickTime = System.currentTimeMillis();
	        // lastClickTime starts at 0, so the first call is never fast.
	        if ((currentClickTime - lastClickTime) >= clickSpace)
	            flag = false;
	        lastClickTime = currentClickTime;
	        return flag;
	    }
}
