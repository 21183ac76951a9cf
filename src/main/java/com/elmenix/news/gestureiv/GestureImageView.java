/*
 * Draws the drawable through its own matrix built from three values. fitScale is recomputed by
 * reset() whenever the drawable or the view size changes, zoom is the user's zoom on top of it,
 * and the centre is the image centre in view coordinates. Pinch, double tap, drag and fling only
 * change zoom or the centre, and every change goes through apply(), which clamps the centre and
 * rebuilds the matrix. A fling runs as a frame loop posted on the view every 16 ms.
 */
package com.elmenix.news.gestureiv;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image into the view and lets it be zoomed (two fingers, or a double
 * tap), dragged while zoomed and flung (FlingAnimation). A single tap is a click.
 */
public class GestureImageView extends ImageView {
    /**
     * zoomTo clamps the zoom between 1 (fit) and this value.
     */
    private static final float MAX_ZOOM = 4.0f;

    private final Matrix matrix = new Matrix();
    private float fitScale = 1.0f;  // scale that fits the whole image into the view
    private float zoom = 1.0f;      // user zoom on top of fitScale
    private float centerX, centerY; // image centre in view coordinates
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private Animation animation;
    /**
     * Uptime of the previous frame. Each update receives the milliseconds elapsed since it.
     */
    private long lastFrameTime;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // The loop re-posts itself while update returns true. It stops and clears animation
            // once update returns false or a new touch has already set animation to null.
            if (animation != null && animation.update(GestureImageView.this, now - lastFrameTime)) {
                lastFrameTime = now;
                postDelayed(this, 16);
            } else {
                animation = null;
            }
        }
    };

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous event, so multiplying the
                // current zoom compounds a pinch. The focus keeps the point under the fingers in
                // place.
                zoomTo(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling on its next frame. Returning true lets the
                // detector go on to report scrolls and flings.
                animation = null;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles around the tap point: any zoom above fit returns to fit, and fit goes to
                // 2×.
                zoomTo(zoom > 1.0f ? 1.0f : 2.0f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the previous position minus the current one, so negating
                // them moves the image with the finger.
                moveBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                FlingAnimation fling = new FlingAnimation();
                fling.setVelocityX(velocityX);
                fling.setVelocityY(velocityY);
                fling.setListener(new FlingAnimationListener() {
                    @Override
                    public void onMove(float offsetX, float offsetY) {
                        moveBy(offsetX, offsetY);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
                animation = fling;
                lastFrameTime = SystemClock.uptimeMillis();
                // Drops a queued frame so a new fling never runs two loops at once.
                removeCallbacks(frame);
                post(frame);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor may set an image before this class's fields exist.
        if (gestureDetector != null) {
            reset();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size changes fitScale. reset() also discards the user's zoom and position.
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The gesture detector is skipped during a pinch so that finger movement is not also taken
        // as a drag.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always consumes the event, so both detectors see every gesture from its first down.
        return true;
    }

    private void reset() {
        Drawable d = getDrawable();
        // Skips work until layout has given the view a size and a drawable is set. onSizeChanged
        // calls reset() again later.
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // A drawable without an intrinsic size is treated as view-sized, which gives a fitScale of
        // 1.
        float dw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getWidth();
        float dh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight();
        // For example, a 1080×1920 view and a 2000×1000 image give min(0.54, 1.92) = 0.54, so the
        // image shows at 1080×540.
        fitScale = Math.min(getWidth() / dw, getHeight() / dh);
        zoom = 1.0f;
        centerX = getWidth() / 2.0f;
        centerY = getHeight() / 2.0f;
        apply();
    }

    private void zoomTo(float newZoom, float focusX, float focusY) {
        // zoom only ever holds clamped values of at least 1, so the division below never divides
        // by zero.
        newZoom = Math.max(1.0f, Math.min(MAX_ZOOM, newZoom));
        // The point under the focus stays where it is.
        centerX = focusX + (centerX - focusX) * newZoom / zoom;
        // For example, going from zoom 1 to 2 with focus 100 and centre 540 moves the centre to
        // 100 + 440·2 = 980, and apply() may then clamp it.
        centerY = focusY + (centerY - focusY) * newZoom / zoom;
        zoom = newZoom;
        apply();
    }

    private void moveBy(float dx, float dy) {
        // The shift is applied unclamped here, and apply() then pulls the centre back inside its
        // limits.
        centerX += dx;
        centerY += dy;
        apply();
    }

    /** Keeps the image inside the view (centred on an axis where it is smaller) and draws it. */
    private void apply() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        float scale = fitScale * zoom;
        float w = (d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getWidth()) * scale;
        float h = (d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight()) * scale;
        // On an axis where the scaled image fits, it is centred. On an axis where it is larger,
        // the centre stays between width − w/2 and w/2 so no gap shows at either edge: a 2160-wide
        // image in a 1080 view gets a centre between 0 and 1080.
        centerX = w <= getWidth() ? getWidth() / 2.0f : Math.max(getWidth() - w / 2, Math.min(w / 2, centerX));
        centerY = h <= getHeight() ? getHeight() / 2.0f : Math.max(getHeight() - h / 2, Math.min(h / 2, centerY));
        matrix.setScale(scale, scale);
        // Scales about the origin, then shifts so the image's centre lands on (centerX, centerY).
        matrix.postTranslate(centerX - w / 2, centerY - h / 2);
        setImageMatrix(matrix);
    }
}
