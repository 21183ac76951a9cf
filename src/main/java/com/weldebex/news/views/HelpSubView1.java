/*
 * Builds one help page by inflating its layout straight into this LinearLayout, so the page has no
 * state or behaviour beyond the inflated views.
 */
package com.weldebex.news.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elmenix.news.R;

public class HelpSubView1 extends LinearLayout{
	private LinearLayout mainLayout;
	
	public HelpSubView1(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.helpsub_view1, this, true);
	}
}
