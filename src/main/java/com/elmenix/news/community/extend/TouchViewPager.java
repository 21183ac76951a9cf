/*
 * ViewPager whose interception of touch events can be switched off through setTouchIntercept, so
 * that child views keep gestures that would otherwise turn the page.
 */
package com.elmenix.news.community.extend;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchViewPager extends ViewPager {
    private Context context;

    public TouchViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public TouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private boolean willIntercept = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (willIntercept) {
            return super.onInterceptTouchEvent(ev);
        }
        // Returning false never claims the gesture, so children receive every touch event.
        return false;
    }

    public void setTouchIntercept(boolean value) {
        willIntercept = value;
    }

}
