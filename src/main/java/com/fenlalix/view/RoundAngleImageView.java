/*
 * Sets a corner radius of 5 dp, converted to pixels through the screen density, e.g. 10 px at
 * density 2.
 */
package com.fenlalix.view;

import android.content.Context;

import com.elmenix.news.views.RoundImageView;

/**
 * An ImageView with rounded corners (banner pictures).
 */
public class RoundAngleImageView extends RoundImageView {
    public RoundAngleImageView(Context context) {
        super(context);
        setRectAdius(5 * context.getResources().getDisplayMetrics().density);
    }
}
