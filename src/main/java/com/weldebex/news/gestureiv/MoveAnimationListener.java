/*
 * Callback taking a horizontal and a vertical movement offset.
 */
package com.weldebex.news.gestureiv;

/**
 * 移动动画监听
 */
public interface MoveAnimationListener {

	void onMove(float dX, float dY);
}
