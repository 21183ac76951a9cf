/*
 * Receives each fling step's offsets, then a call when the fling stops.
 */
package com.weldebex.news.gestureiv;

/**
 * Fling动画事件接口
 */
public interface FlingAnimationListener {
	
	void onMove(float dX, float dY);
	void onComplete();

}
