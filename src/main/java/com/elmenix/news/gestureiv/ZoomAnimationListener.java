/*
 * Callbacks for zoom steps with focus point, then animation completion.
 */
package com.elmenix.news.gestureiv;

//缩放动画 监听
public interface ZoomAnimationListener {
    void onZoom(float zoom, float focusX, float focusY);

    void onComplete();
}
