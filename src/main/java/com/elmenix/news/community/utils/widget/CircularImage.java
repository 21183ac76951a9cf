/*
 * A RoundedImageView drawn as an oval. Both constructors set this, so views made in code and views
 * inflated from layouts look the same.
 */
package com.elmenix.news.community.utils.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 圆形头像/论坛图标
 */
public class CircularImage extends RoundedImageView {
    public CircularImage(Context context) {
        super(context);
        setOval(true);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOval(true);
    }
}
