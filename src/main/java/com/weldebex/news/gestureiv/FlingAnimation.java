/*
 * Drives a decaying fling: each update turns the current per-second velocities into a step for the
 * elapsed milliseconds and passes it to the listener. It then scales both velocities by the
 * factor, stopping once neither axis exceeds the threshold.
 */
package com.weldebex.news.gestureiv;

public class FlingAnimation implements Animation {
	
	/**
	 * 影响Fling动画的持续性，factor越大，持续的时间越长
	 */
	private float factor = 0.95f;
	private float velocityX;
	private float velocityY;
	private float threshold = 10.0f; 
	private FlingAnimationListener listener;
	
	@Override 
	public boolean update(GestureImageView view, long interval) {
		float t = interval / 1000f;
		final float dx = velocityX*t;
		final float dy = velocityY*t;
		// Decay comes after the step is taken; e.g. vx 100 moves this frame at 100, then 95, then
		// 90.25, and stops once both are at most 10.
		velocityX *= factor;
		velocityY *= factor;
		boolean running = Math.abs(velocityX) > threshold ||
				Math.abs(velocityY) > threshold;
		if(listener != null) {
			listener.onMove(dx, dy);
			if(!running) {
				listener.onComplete();
			}
		}
		return running;
	}
	
	public void setVelocityX(float vx) {
		this.velocityX = vx;
	}
	
	public void setVelocityY(float vy) {
		this.velocityY = vy;
	}
	
	public void setFactor(float factor) {
		this.factor = factor;
	}
	
	public void setListener(FlingAnimationListener l) {
		this.listener = l;
	}
	
}
