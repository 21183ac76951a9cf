package com.elmenix.news.gestureiv;

public interface Animation {
    /**
     * Update the animation
     *
     * @param imageView imageView to animate
     * @param interval  time passed
     * @return true if the animation has been updated,false if the animation has ended
     */
    boolean update(GestureImageView imageView, long interval);
}
