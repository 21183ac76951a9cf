package com.weldebex.news.gestureiv;

public interface GestureImageViewListener {

	/**
	 * 移动事件
	 */
	void onPosition(float x, float y);

	/**
	 * @param scale 缩放比例
	 */
	void onScale(float scale);

	/**
	 * @param x touch point x
	 * @param y touch point y
	 */
	void onTouch(float x, float y);

}
