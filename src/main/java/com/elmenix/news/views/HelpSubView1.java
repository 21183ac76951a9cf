/*
 * A static help page that inflates its layout resource directly into this LinearLayout and has no
 * listeners or state of its own.
 */
package com.elmenix.news.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elmenix.news.R;

public class HelpSubView1 extends LinearLayout{
	private LinearLayout mainLayout;
	public HelpSubView1(Context c) {
		super(c);
		LayoutInflater inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.helpsub_view1, this);
	}
}
