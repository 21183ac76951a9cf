/*
 * A ScrollView that also detects sideways drags: dispatchTouchEvent records where a touch began,
 * and once a move strays far enough and flat enough horizontally, it passes the horizontal
 * distance to the OnHorizontallySliding listener and consumes the event. Every other event goes
 * through normal ScrollView handling. Separately, each scroll change checks whether the first
 * child has been scrolled to its bottom or the view is back at the top, and tells the
 * OnBorderListener.
 */
package com.elmenix.news.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class SlideScrollView extends ScrollView {

    float lastX, lastY;
    float currX, currY;

    /**
     * Touch slop from ViewConfiguration; the horizontal distance must exceed it before a move can
     * count as a sideways drag.
     */
    int minSlop;

    boolean mIsTouching;
    boolean mIsSliding;

    private OnHorizontallySliding onHorizontallySliding;

    /**
     * Display size is captured once in init and is used only to scale the slope threshold by the
     * screen aspect ratio.
     */
    private long screenWidth;
    private long screenHeight;

    /**
     * First child, taken when a border listener is set; while it is null, only the top callback
     * can fire.
     */
    private View contentView;

    private OnBorderListener onBorderListener;

    boolean DEBUG = true;

    public SlideScrollView(Context context) {
        super(context);
        init();
    }

    public SlideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        ViewConfiguration conf = ViewConfiguration.get(getContext());
        minSlop = conf.getScaledTouchSlop();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                // The start point is taken only on the first down of a touch sequence, and lastX
                // and lastY are not updated on moves, so each delta is measured from where the
                // finger first landed.
                if (!mIsTouching){
                    mIsTouching = true;
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsTouching){
                    break;
                }else{
                    mIsSliding = true;
                }
                currX = ev.getX();
                currY = ev.getY();
                float deltaX = currX - lastX;
                float deltaY = currY - lastY;
                // On a 1080 by 1920 screen the threshold is about 3.73 times 0.5625, roughly 2.1,
                // so a move of 30 px sideways and 10 px down (ratio 3) counts as horizontal, while
                // 30 by 20 (ratio 1.5) scrolls normally; a zero deltaY always counts, because &&
                // binds tighter than ||.
                if (Math.abs(deltaX) > minSlop){
                    // horizontal when the slope (75 degrees, scaled by screen aspect) is exceeded
                    if (Math.abs(deltaY) == 0.0f || Math.abs(deltaY) > 0f && Math.abs(deltaX) / Math.abs(deltaY) >  Math.tan(1.3089969389957472) * screenWidth / screenHeight){
                        if (DEBUG)
                        Log.d("slide", "slide by Axis X : "+deltaX);
                        // There is no null check here, so setOnHorizontallySliding must be called
                        // before the first horizontal drag.
                        onHorizontallySliding.onSliding(deltaX);
                        // mIsSliding is true at this point, so the event is consumed and
                        // super.dispatchTouchEvent is skipped.
                        return mIsSliding;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsTouching){
                    mIsTouching = false;
                }
                mIsSliding = false;

                break;

            case MotionEvent.ACTION_OUTSIDE:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnHorizontallySliding(OnHorizontallySliding hs){
        onHorizontallySliding = hs;
    }

    public interface OnHorizontallySliding {
        void onSliding(float spanX);
    }

    public interface OnBorderListener{
        void onTop();
        void onBottom();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        doOnBorderListener();
    }

    public void setOnBorderListener(final OnBorderListener onBorderListener) {
        this.onBorderListener = onBorderListener;
        if (onBorderListener != null && contentView == null) {
            contentView = getChildAt(0);
        }
    }

    private void doOnBorderListener() {
        // Bottom means the child height exactly equals the scroll offset plus the visible height;
        // this test is checked before the top one.
        if (contentView != null && contentView.getMeasuredHeight() == getScrollY() + getHeight()) {
            if (onBorderListener != null) {
                onBorderListener.onBottom();
            }
        } else if (getScrollY() == 0) {
            if (onBorderListener != null) {
                onBorderListener.onTop();
            }
        }
    }

}
