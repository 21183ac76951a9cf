/*
 * Shows the "my score" screen as three swipeable pages (ScoreView, ScoreViewRule,
 * ScoreViewExchange) with a row of radio-button tabs, each tab paired with an indicator view. Tab
 * clicks and page swipes both go through initClick, which keeps exactly one tab checked and one
 * indicator visible. A GestureDetector on the outer layout and the tab group turns a rightward
 * fling into popFragment. A drag past the left edge of the first page closes the fragment the same
 * way.
 */
package com.elmenix.news.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenlalix.activity.BaseNewActivity;
import com.elmenix.news.R;
import com.elmenix.news.views.ScoreView;
import com.elmenix.news.views.ScoreViewExchange;
import com.elmenix.news.views.ScoreViewRule;

import java.util.ArrayList;
import java.util.List;

/**
 * "我的积分"页面
 * 
 */
public class MyScoreFragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener,GestureDetector.OnGestureListener,ViewPager.OnPageChangeListener{
	/**
	 * Set in onAttach; the cast fails unless the host activity is a BaseNewActivity, and the pages
	 * built in onCreateView depend on it.
	 */
	private BaseNewActivity mActivity;
	private ImageView backImageView;
	private TextView titleTextView;
	private LinearLayout mLayout;
	private PagerAdapter mAdapter;
	private ViewPager mPager;
	/**
	 * Page views handed out by MsgAdapter; their order fixes which tab each page belongs to.
	 */
	List<View> views = new ArrayList<View>();
	private GestureDetector mGestureDetector;
	private RadioGroup mradiogroup;
	/**
	 * Indicators, radio buttons and pages are parallel arrays. Index i of indicators, rbs and views
	 * must refer to the same tab.
	 */
	private View[] indicators = new View[3];
	private RadioButton[] rbs = new RadioButton[3];
	/**
	 * The tab currently checked; initClick unchecks it before checking the new one.
	 */
	private RadioButton tvLast;
	private View viewLast;
	/**
	 * Last scroll state reported by the pager, read by onPageScrolled to tell a user drag from a
	 * settling scroll.
	 */
	private int state;
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		mActivity = (BaseNewActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.myscore_fragment, null);
		mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		backImageView = (ImageView)mView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView)mView.findViewById(R.id.titlebar_title);
		titleTextView.setText(getString(R.string.my_score));
		mLayout = (LinearLayout)mView.findViewById(R.id.myscore_layout);
		mradiogroup = (RadioGroup) mView.findViewById(R.id.myscore_tabs);
		backImageView.setOnClickListener(this);
		// Clearing first means a re-created view hierarchy gets exactly three fresh pages instead
		// of appending to old ones.
		views.clear();
		views.add(new ScoreView(mActivity));
		views.add(new ScoreViewRule(mActivity));
		views.add(new ScoreViewExchange(mActivity));
		mPager = (ViewPager) mView.findViewById(R.id.myscore_pageer);
		mAdapter = new MsgAdapter();
		mPager.setAdapter(mAdapter);
		backImageView.setOnClickListener(this);
		rbs[0] = (RadioButton) mView.findViewById(R.id.myscore_tab1);
		rbs[0].setOnClickListener(this);
		rbs[1] = (RadioButton) mView.findViewById(R.id.myscore_tab2);
		rbs[1].setOnClickListener(this);
		rbs[2] = (RadioButton) mView.findViewById(R.id.myscore_tab3);
		rbs[2].setOnClickListener(this);
		indicators[0] = mView.findViewById(R.id.v_1);
		indicators[1] = mView.findViewById(R.id.v_2);
		indicators[2] = mView.findViewById(R.id.v_3);
		// Tab 0 starts as the current one, so the first switch unchecks rbs[0] and hides
		// indicators[0].
		tvLast = rbs[0];
		viewLast = indicators[0];
		// onDown returns false, so the detector leaves the down event unhandled; making these
		// views long-clickable lets them consume it so the rest of the gesture still reaches the
		// detector.
		mLayout.setOnTouchListener(this);
		mLayout.setLongClickable(true);
		mPager.setOnPageChangeListener(this);
		mradiogroup.setOnTouchListener(this);
		mradiogroup.setLongClickable(true);
		mGestureDetector = new GestureDetector(getActivity(), this);
		return mView;
	}

	@Override
	public void onClick(View v) {
		if (v == backImageView) {
			mActivity.popFragment();
		} else if (v == rbs[0]) {
			initClick(0);
		} else if (v == rbs[1]) {
			initClick(1);
		} else if (v == rbs[2]) {
			initClick(2);
		}
	}

	/**
	 * Moves the pager, then swaps the checked tab and visible indicator. setCurrentItem can
	 * trigger onPageSelected, which calls this method again for the same position; a repeat ends
	 * in the same single checked tab and single visible indicator.
	 */
	private void initClick(int position) {
		mPager.setCurrentItem(position);
		if (tvLast != null) {
			tvLast.setChecked(false);
		}
		if (viewLast != null) {
			viewLast.setVisibility(View.GONE);
		}
		tvLast = rbs[position];
		tvLast.setChecked(true);
		viewLast = indicators[position];
		viewLast.setVisibility(View.VISIBLE);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}



	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// a mostly horizontal swipe to the right closes the fragment
		if (e2.getX() - e1.getX() > 100
				&& Math.abs(e1.getY() - e2.getY()) < 100) {
			// Example: a fling from x=40 to x=190 with y changing by 30 gives dx 150 > 100 and
			// |dy| 30 < 100, so the fragment pops; a leftward fling has negative dx and never
			// pops.
			mActivity.popFragment();
		}
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return  mGestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Serves the prebuilt views in views; each page's key object is the view itself, so
	 * isViewFromObject is an identity check.
	 */
	private class MsgAdapter extends PagerAdapter {


		@Override  
		public int getCount() {
			return views.size();  
		}  


		@Override  
		public boolean isViewFromObject(View arg0, Object arg1) {  
			return arg0 == arg1;  
		}  

		
		@Override  
		public Object instantiateItem(ViewGroup container, int position) {  
			// The same view instance is added on instantiate and removed on destroy, so a page
			// keeps its state while it is off screen.
			container.addView(views.get(position), 0);
			return views.get(position);  
		}  
		
		@Override  
		public void destroyItem(ViewGroup container, int position, Object object) {  
			container.removeView(views.get(position));

		}  

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		this.state = state;
	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
		// dragging past the first page closes the fragment
		if (this.state == ViewPager.SCROLL_STATE_DRAGGING && position == 0
				&& arg1 == 0 && arg2 == 0) {
			// On page 0, an offset of 0 and 0 pixels during a drag means the user is pulling
			// toward the nonexistent page before it.
			mActivity.popFragment();
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Positions outside 0 to 2 fall back to the last tab.
		switch (position) {
		case 0:
			initClick(0);
			break;
		case 1:
			initClick(1);
			break;
		case 2:
			initClick(2);
			break;
		default:
			initClick(2);
			break;
		}
	}
}
