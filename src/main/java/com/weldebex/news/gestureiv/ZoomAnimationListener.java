/*
 * Callback for a zoom step's scale and centre point, plus completion.
 */
package com.weldebex.news.gestureiv;

/**
 * 伸展动画监听
 */
public interface ZoomAnimationListener {
	
	void onZoom(float scale, float centerX, float centerY);
	void onComplete();
}
