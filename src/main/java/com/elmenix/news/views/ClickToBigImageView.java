/*
 * ImageView that, once setClick has been called, opens the large-image activity for a URL when it
 * is tapped.
 */
package com.elmenix.news.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.elmenix.news.utils.IntentUtils;

/**
 * 图标点击跳到‚看大图’的ImageView
 */
public class ClickToBigImageView extends ImageView {

	Context ctx;

	public ClickToBigImageView(Context context) {
		super(context);
	}

	public ClickToBigImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Taps do nothing until this runs. The listener captures url, so an empty or null url makes
	 * taps do nothing.
	 */
	public void setClick(Context ctx, final String url) {
		this.ctx = ctx;
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(url)) {
					ctx.startActivity(IntentUtils.toBigImgActivity(ctx, url));
				}

			}
		});
	}
}
