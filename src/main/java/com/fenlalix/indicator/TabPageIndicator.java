package com.fenlalix.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The channel tab bar of the Home, Local and Video tabs (the shared tab bar widget).
 */
public class TabPageIndicator extends com.elmenix.news.indicator.TabPageIndicator {
    public TabPageIndicator(Context context) {
        super(context);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
