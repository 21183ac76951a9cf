package com.weldebex.news.views;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;

/**
 * Function: all main item views will base on this.
 */
public abstract class BaseMainPagerItemView  extends LinearLayout{
	
	Typeface typeFace;
	
	public BaseMainPagerItemView(Context context) {
		super(context);
		
		typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ltyh.TTF");
	}
	
	/**
	 * Function: Query data
	 */
	public abstract void getData(String typeid);
	
}
