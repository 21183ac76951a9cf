/*
 * Like the other help pages, this is a LinearLayout whose only content is the second help layout,
 * inflated into it at construction.
 */
package com.weldebex.news.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elmenix.news.R;

public class HelpSubView2 extends LinearLayout{
	public HelpSubView2(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.helpsub_view2, this, true);
	}
}
