/*
 * A TouchViewPager with just the two standard view constructors, used as the container for the
 * community home page's four tabs.
 */
package com.elmenix.news.community.extend;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 社区首页的四个标签页容器
 */
public class CustomViewPager extends TouchViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
