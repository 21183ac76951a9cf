/*
 * Base for LinearLayout sub-views: each instance loads a typeface from the app's assets at
 * construction, and subclasses implement getData.
 */
package com.elmenix.news.views;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;

/**
 * 父类子视图
 *
 */
public abstract class BaseSubView extends LinearLayout {
    Typeface tf;

    public BaseSubView(Context context) {
        super(context);
        tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/ltyh.TTF");
    }

    public abstract void getData();
}
