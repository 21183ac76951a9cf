/*
 * Inflates the test_fragment layout into itself and keeps a reference to the MainActivity it was
 * built with.
 */
package com.weldebex.news.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.weldebex.news.MainActivity;
import com.elmenix.news.R;

public class TestItemView extends LinearLayout {
	
	private MainActivity mainActivity;

	public TestItemView(MainActivity mainFragment) {
		super(mainFragment);
		mainActivity = mainFragment;
		LayoutInflater inflater = (LayoutInflater) mainFragment.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.test_fragment, this);
	}

}
