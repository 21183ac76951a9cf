/*
 * A static help page that inflates its layout directly into this LinearLayout and adds no
 * behaviour.
 */
package com.elmenix.news.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elmenix.news.R;

public class HelpSubView2 extends LinearLayout{

	
	public HelpSubView2(Context c) {
		super(c);
		LayoutInflater inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.helpsub_view2, this);
	}
}
