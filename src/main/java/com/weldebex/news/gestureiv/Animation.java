package com.weldebex.news.gestureiv;

public interface Animation {
	/**
	 * 为某一帧作一些处理
	 * @param view
	 * @param interval
	 * @return true表示Animation继续进行，false表示完成
	 */
	boolean update(GestureImageView view, long interval);
}
