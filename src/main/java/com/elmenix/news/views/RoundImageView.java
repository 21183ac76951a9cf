package com.elmenix.news.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside a circle (user faces), or inside a rounded rectangle once a corner
 * radius (pixels) is set with setRectAdius.
 */
public class RoundImageView extends ImageView {
    private final Path mClip = new Path();
    private final RectF mRect = new RectF();
    private float mRectRadius = -1;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRectAdius(float radius) {
        mRectRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        if (mRectRadius < 0) {
            mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            mRect.set(0, 0, getWidth(), getHeight());
            mClip.addRoundRect(mRect, mRectRadius, mRectRadius, Path.Direction.CW);
        }
        canvas.clipPath(mClip);
        super.onDraw(canvas);
    }
}
