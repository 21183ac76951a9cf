/*
 * Callbacks reporting an image view's position, zoom level and touch points.
 */
package com.elmenix.news.gestureiv;

//手势滑动 监听
public interface GestureImageViewListener {
    void onPosition(float x, float y);

    void onScale(float zoom);

    void onTouch(float x, float y);
}
