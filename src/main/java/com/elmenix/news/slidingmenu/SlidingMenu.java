package com.elmenix.news.slidingmenu;

import android.view.View;

/**
 * Side menu of the old main screen (BaseActivity): the menu panel is shown over the screen or
 * hidden again by toggle().
 */
public class SlidingMenu {

	private final View menu;

	public SlidingMenu(View menu) {
		this.menu = menu;
		menu.setVisibility(View.GONE);
	}

	public void toggle() {
		if (menu.getVisibility() == View.VISIBLE) {
			menu.setVisibility(View.GONE);
		} else {
			menu.setVisibility(View.VISIBLE);
			menu.bringToFront();
		}
	}
}
