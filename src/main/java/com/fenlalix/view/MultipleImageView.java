package com.fenlalix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The face picture of the My page; the picture is loaded already cut to a circle.
 */
public class MultipleImageView extends ImageView {
    public MultipleImageView(Context context) {
        super(context);
    }

    public MultipleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
