/*
 * Like the other help pages, this is a LinearLayout whose only content is the third help layout,
 * inflated into it at construction.
 */
package com.weldebex.news.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elmenix.news.R;

public class HelpSubView3 extends LinearLayout{
	public HelpSubView3(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.helpsub_view3, this, true);
	}
}
