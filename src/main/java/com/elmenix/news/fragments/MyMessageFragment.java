package com.elmenix.news.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.TextView;

import com.fenlalix.activity.BaseNewActivity;
import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.MyMessageSubView1;
import com.elmenix.news.views.MyPrivateMessageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息Frag
 * 
 */
public class MyMessageFragment extends BaseNewFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener, View.OnTouchListener, GestureDetector.OnGestureListener {

	private ImageView backImageView;
	private TextView titleTextView;
	private TextView tab1;
	private TextView tab2;
	private TextView tab1_num;
	private TextView tab2_num;
	private TextView tab3_num;
	private TextView tab3;
	private LinearLayout mLayout,mLayout2;
	private BaseNewActivity mActivity;
	int tab1Num, tab2Num, tab3Num;
	private List<LinearLayout> views = new ArrayList<LinearLayout>();
	private ViewPager mPager;
	private PagerAdapter mAdapter;
	private int state;

	private GestureDetector mGestureDetector;
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The host activity must be a BaseNewActivity, or this cast throws ClassCastException.
		// popFragment is called on it later.
		mActivity = (BaseNewActivity) getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must not be null here. A missing key reads as 0, and a count of 0 hides
		// that tab's badge.
		tab1Num = getArguments().getInt("tab1Num");
		tab2Num = getArguments().getInt("tab2Num");
		tab3Num = getArguments().getInt("tab3Num");
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.mymsg_fragment, null);
		mView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
		mLayout = (LinearLayout) mView.findViewById(R.id.mymessage_layout);
		mLayout2 = (LinearLayout) mView.findViewById(R.id.mymessage_layout2);
		UsrPreference.getData(mActivity,UsrPreference.userid,"");
		UsrPreference.getData(mActivity,UsrPreference.pwd,"");
		new BanDaoHttpUtils(mActivity);
		tab1 = (TextView) mView.findViewById(R.id.mymsg_tab1);
		tab1.setText("与我相关");
		tab1.setTextColor(getResources().getColor(R.color.red));
		tab1_num = (TextView) mView.findViewById(R.id.tab1_num);
		tab1_num.setTextColor(mActivity.getResources().getColor(R.color.white));
		tab1_num.setBackgroundResource(R.drawable.msgnum_red_bg);
		tab1_num.setPadding(10, 0, 10, 0);
		
		tab2 = (TextView) mView.findViewById(R.id.mymsg_tab2);
		tab2.setText("我的评论");
		tab2_num = (TextView) mView.findViewById(R.id.tab2_num);
		tab2_num.setTextColor(mActivity.getResources().getColor(R.color.white));
		tab2_num.setBackgroundResource(R.drawable.msgnum_red_bg);
		tab2_num.setPadding(10, 0, 10, 0);
		// Badge rule: above 9 shows "9+" in smaller text, 1 to 9 shows the number, and 0 or less
		// hides the badge. For example, 12 shows "9+" and 5 shows "5". The count is then set to 0,
		// so if this view is rebuilt without onCreate running again, the badge stays hidden.
		if (tab2Num > 9) {
			tab2_num.setTextSize(7.f);
			tab2_num.setVisibility(View.VISIBLE);
			tab2_num.setText("9+");
			tab2Num = 0;
		} else if (tab2Num > 0) {
			tab2_num.setVisibility(View.VISIBLE);
			tab2_num.setText(String.valueOf(tab2Num));
			tab2Num = 0;
		} else {
			tab2_num.setVisibility(View.GONE);
		}
		
		tab3 = (TextView) mView.findViewById(R.id.mymsg_tab3);
		tab3.setText("私信");
		tab3_num = (TextView) mView.findViewById(R.id.tab3_num);
		tab3_num.setTextColor(mActivity.getResources().getColor(R.color.white));
		tab3_num.setBackgroundResource(R.drawable.msgnum_red_bg);
		tab3_num.setPadding(10, 0, 10, 0);
		if (tab3Num > 9) {
			tab3_num.setTextSize(7.f);
			tab3_num.setVisibility(View.VISIBLE);
			tab3_num.setText("9+");
			tab3Num = 0;
		} else if (tab3Num > 0) {
			tab3_num.setVisibility(View.VISIBLE);
			tab3_num.setText(String.valueOf(tab3Num));
			tab3Num = 0;
		} else {
			tab3_num.setVisibility(View.GONE);
		}

		// Page order must match the tab indices 0, 1 and 2 used in onClick and onPageSelected.
		views.clear();
		views.add(new MyMessageSubView1(mActivity, 0));
		views.add(new MyMessageSubView1(mActivity, 1));	
		views.add(new MyPrivateMessageView(mActivity));
		mPager = (ViewPager) mView.findViewById(R.id.mymsg_pager);
		mAdapter = new MsgAdapter();
		mPager.setAdapter(mAdapter);
		titleTextView.setText(getString(R.string.mymsg_title));
		mPager.addOnPageChangeListener(this);
		backImageView.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		// Both layouts pass their touches to the gesture detector. Making them long-clickable lets
		// them claim the down event even though onDown returns false, so the move and up events of
		// the same gesture still arrive.
		mLayout2.setOnTouchListener(this);
		mLayout2.setLongClickable(true);
		mLayout.setOnTouchListener(this);
		mLayout.setLongClickable(true);
		mGestureDetector = new GestureDetector(getActivity(), this);
		return mView;
	}	

	/**
	 * Each page is the prebuilt view from the views list. The page key is the view itself, so
	 * isViewFromObject compares identity.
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
			container.addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

	}

	@Override
	public void onClick(View v) {
		// Taps rejected by ClickUtils.isFastClick are ignored completely, including the back
		// button.
		if (ClickUtils.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.titlebar_back:
			mActivity.popFragment();
			break;
		case R.id.mymsg_tab1:
			mPager.setCurrentItem(0);
			break;
		case R.id.mymsg_tab2:
			mPager.setCurrentItem(1);
			// The badge is hidden here on tap and in onPageSelected on swipe, so either way of
			// reaching the tab clears it.
			tab2_num.setVisibility(View.GONE);
			break;
		case R.id.mymsg_tab3:
			mPager.setCurrentItem(2);
			tab3_num.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// The scroll state is kept so onPageScrolled can tell a finger drag from a settling or
		// idle pager.
		this.state = state;
	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
		// dragging past the first page closes the fragment
		if (state == ViewPager.SCROLL_STATE_DRAGGING && position == 0
				&& arg1 == 0 && arg2 == 0) {
			mActivity.popFragment();
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The selected tab is drawn red and the other two grey. Opening tab 2 or 3 also hides its
		// badge.
		switch (position) {
		case 0:
			tab1.setTextColor(getResources().getColor(R.color.bg_red));
			tab2.setTextColor(Color.parseColor("#838383"));
			tab3.setTextColor(Color.parseColor("#838383"));
			break;
		case 1:
			tab1.setTextColor(Color.parseColor("#838383"));
			tab2.setTextColor(getResources().getColor(R.color.bg_red));
			tab3.setTextColor(Color.parseColor("#838383"));
			tab2_num.setVisibility(View.GONE);
			break;
		case 2:
			tab1.setTextColor(Color.parseColor("#838383"));
			tab2.setTextColor(Color.parseColor("#838383"));
			tab3.setTextColor(getResources().getColor(R.color.bg_red));
			tab3_num.setVisibility(View.GONE);
			break;
		default:
			tab1.setTextColor(Color.parseColor("#838383"));
			tab2.setTextColor(Color.parseColor("#838383"));
			tab3.setTextColor(getResources().getColor(R.color.bg_red));
			tab3_num.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					   float velocityY) {
		return true;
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
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result decides whether this touch is consumed. Only onFling returns true,
		// so only the end of a fling is consumed.
		return  mGestureDetector.onTouchEvent(event);
	}

}
