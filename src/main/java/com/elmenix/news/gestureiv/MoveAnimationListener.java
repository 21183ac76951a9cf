/*
 * Callback receiving the coordinates produced by a move animation step.
 */
package com.elmenix.news.gestureiv;

//滑动动画 监听
public interface MoveAnimationListener {
    void onMove(float x, float y);
}
