/*
 * Abstract LinearLayout base for main-screen pager pages: it loads one asset typeface and requires
 * subclasses to fetch their data by a type id.
 */
package com.elmenix.news.views;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;

/**
 * 主界面ViewPager滑动子内容的基类
 */
public abstract class BaseMainPagerItemView extends LinearLayout {

	Typeface typeFace;

	public BaseMainPagerItemView(Context context) {
		super(context);
		// Each page instance loads the font from assets again when it is built.
		typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ltyh.TTF");
	}

	/**
	 * 获取数据
	 */
	public abstract void getData(String typeid);

}
