package com.elmenix.news.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab bar over a ViewPager: the same widget as the community's tab bar, seen through this
 * package's PageIndicator.
 */
public class TabPageIndicator extends com.elmenix.news.community.customerview.TabPageIndicator implements PageIndicator {
    public TabPageIndicator(Context context) {
        super(context);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
