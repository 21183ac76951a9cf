/*
 * Base LinearLayout that loads the asset font into tf for subclasses to apply to their text views.
 */
package com.weldebex.news.views;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;

public class BaseSubView extends LinearLayout{
	
	Typeface tf;
	
	public BaseSubView(Context context) {
		super(context);
		
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/ltyh.TTF");
		
	}

}
