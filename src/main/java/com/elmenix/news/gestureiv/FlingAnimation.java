package com.elmenix.news.gestureiv;

/**
 * Fling animation class
 * calculate the parameters needed to update the view
 * using the view's current velocity and the time passed
 */
public class FlingAnimation implements Animation {

    private float velocityX;
    private float velocityY;
    private float factor = 0.95f;
    private float threshold = 10.0f;
    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView imageView, long interval) {
        // we need time in seconds
        float t = interval / 1000.0f;
        float offsetX = velocityX * t;
        float offsetY = velocityY * t;
        // reduce velocity on every frame
        velocityX *= factor;
        velocityY *= factor;
        boolean running = Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold;
        if (listener != null) {
            listener.onMove(offsetX, offsetY);
            if (!running) {
                listener.onComplete();
            }
        }
        return running;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}
