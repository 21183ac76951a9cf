package com.fenlalix.view;

import android.content.Context;
import android.util.AttributeSet;

import com.elmenix.news.views.MyGridView;

/**
 * A grid as tall as all its rows, for grids inside list rows (the service tab).
 */
public class CommonGridView extends MyGridView {
    public CommonGridView(Context context) {
        super(context);
    }

    public CommonGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
