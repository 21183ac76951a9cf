/*
 * A two-page feedback screen: a ViewPager shows two sub-views built once in onCreate, and two tab
 * layouts switch pages. The active tab is colored bg_red and the other deep_gray, whether the page
 * was chosen by a tab click in onClick or by a swipe in onPageSelected. The back button pops the
 * fragment. onPageScrolled also pops it when the user drags while the pager sits at page 0 with no
 * offset, using the scroll state saved by onPageScrollStateChanged.
 */
package com.weldebex.news.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldebex.news.MainActivity;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.views.FeedBackSubFragment1;
import com.weldebex.news.views.FeedBackSubFragment2;
import com.elmenix.news.R;

import java.util.ArrayList;
import java.util.List;

public class FeedBackFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private MainActivity mActivity;

	private ImageView backImageView;
	private TextView titleTextView;

	private LinearLayout tabLayout1;
	private LinearLayout tabLayout2;

	private ViewPager mPager;
	private FeedbackPageAdapter mAdapter;
	/**
	 * Index in this list equals pager position, so tab1 is page 0 and tab2 is page 1. The same two
	 * instances are reused on every view recreation.
	 */
	private List<View> views = new ArrayList<View>();

	/**
	 * Last scroll state reported by the pager, read by onPageScrolled to tell a user drag apart
	 * from a settle.
	 */
	private int state;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = (MainActivity) activity;
	}

	private FeedBackSubFragment1 item1;
	private FeedBackSubFragment2 item2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		item1 = new FeedBackSubFragment1(mActivity);
		item2 = new FeedBackSubFragment2(mActivity);

		views.add(item1);
		views.add(item2);

		mAdapter = new FeedbackPageAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.feedback_fragment, null);
		mView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		mActivity.updateFragState(MainActivity.TBStyle.DETAIL_FRAG, this);

		backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
		mPager = (ViewPager) mView.findViewById(R.id.feedback_pager);
		tabLayout1 = (LinearLayout) mView.findViewById(R.id.feedback_tab1);
		tabLayout2 = (LinearLayout) mView.findViewById(R.id.feedback_tab2);

		titleTextView.setTypeface(typeface);
		titleTextView.setText(BanDaoUtils
				.formatNewsFont(getString(R.string.feedback_title)));
		mPager.setAdapter(mAdapter);

		backImageView.setOnClickListener(this);
		tabLayout1.setOnClickListener(this);
		tabLayout2.setOnClickListener(this);

		mPager.setOnPageChangeListener(this);

		return mView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_tab1:
			mPager.setCurrentItem(0);
			tabLayout1.setBackgroundColor(getResources().getColor(
					R.color.bg_red));
			tabLayout2.setBackgroundColor(getResources().getColor(
					R.color.deep_gray));
			break;
		case R.id.feedback_tab2:
			mPager.setCurrentItem(1);
			tabLayout1.setBackgroundColor(getResources().getColor(
					R.color.deep_gray));
			tabLayout2.setBackgroundColor(getResources().getColor(
					R.color.bg_red));
			break;
		case R.id.titlebar_back:
			mActivity.popFragment();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// dragging past the first page closes the fragment
		if (state == ViewPager.SCROLL_STATE_DRAGGING && arg0 == 0 && arg1 == 0 && arg2 == 0) {
			mActivity.popFragment();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		state = arg0;
	}

	@Override
	public void onPageSelected(int arg0) {
		// Repeats the tab coloring of onClick, so swipes and tab clicks leave the tabs looking the
		// same.
		switch (arg0) {
		case 0:
			tabLayout1.setBackgroundColor(getResources().getColor(
					R.color.bg_red));
			tabLayout2.setBackgroundColor(getResources().getColor(
					R.color.deep_gray));
			break;
		case 1:
			tabLayout1.setBackgroundColor(getResources().getColor(
					R.color.deep_gray));
			tabLayout2.setBackgroundColor(getResources().getColor(
					R.color.bg_red));
			break;
		default:
			break;
		}
	}

	private class FeedbackPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its view, so identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the shared instance kept in views, and destroyItem removes that same instance,
			// so a page never has two parents.
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.feedback_tab1:
			mPager.setCurrentItem(0);
			break;
		case R.id.feedback_tab2:
			mPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}
}
