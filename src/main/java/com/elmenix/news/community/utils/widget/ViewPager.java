/*
 * A plain subclass of the support ViewPager with the two standard constructors, used for the paged
 * lists beside the forum categories.
 */
package com.elmenix.news.community.utils.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 论坛分类右侧的分页容器
 */
public class ViewPager extends android.support.v4.view.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
