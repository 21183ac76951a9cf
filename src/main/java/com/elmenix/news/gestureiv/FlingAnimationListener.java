/*
 * Callbacks for fling: per-frame offsets, then completion once velocity falls.
 */
package com.elmenix.news.gestureiv;

public interface FlingAnimationListener {
    void onMove(float offsetX, float offsetY);

    void onComplete();
}
