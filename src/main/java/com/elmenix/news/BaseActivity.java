package com.elmenix.news;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenix.news.slidingmenu.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the old main screen (activity.MainActivity): puts the side menu into R.id.menu_frame of
 * its layout. The screen listens to the menu entries (views): the settings entries, then menuid,
 * whose first entry opens "我的" and the others urls[i - 1].
 */
public class BaseActivity extends FragmentActivity {

	protected List<View> views = new ArrayList<View>();
	protected int[] menuid = { ViewCompat.generateViewId() };
	protected String[] urls = {};
	protected SlidingMenu mSlidingMenu;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		final ViewGroup frame = (ViewGroup) findViewById(R.id.menu_frame);
		LinearLayout menu = new LinearLayout(this);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(Color.WHITE);
		menu.setClickable(true);
		int[] ids = { menuid[0], R.id.set_clearcache, R.id.set_update, R.id.set_help, R.id.set_aboutus,
				R.id.set_feedback };
		String[] names = { "我的", "清除缓存", "检查更新", "帮助", "关于我们", "意见反馈" };
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < ids.length; i++) {
			TextView item = new TextView(this);
			item.setId(ids[i]);
			item.setText(names[i]);
			item.setTextSize(16);
			item.setTextColor(Color.BLACK);
			item.setPadding(pad, pad, pad, pad);
			menu.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			views.add(item);
		}
		frame.addView(menu, new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 2 / 3,
				FrameLayout.LayoutParams.MATCH_PARENT));
		frame.setBackgroundColor(getResources().getColor(R.color.half_translation));
		mSlidingMenu = new SlidingMenu(frame);
		frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSlidingMenu.toggle();
			}
		});
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}
}
