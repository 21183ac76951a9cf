package com.weldebex.news.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.weldebex.news.MainActivity;
import com.weldebex.news.MainActivity.TBStyle;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.utils.UsrPreference;
import com.weldebex.news.views.MyMessageSubView1;
import com.weldebex.news.views.MyPrivateMessageView;
import com.elmenix.news.R;

import java.util.ArrayList;
import java.util.List;

public class MyMessageFragment extends BaseFragment implements OnClickListener,
		OnPageChangeListener, OnTouchListener, OnGestureListener {

	private MainActivity mActivity;
	private ImageView backImageView;
	private TextView titleTextView;

	int tab1Num;
	int tab2Num;
	int tab3Num;

	private TextView tab1, tab2, tab3;
	private TextView tab1_num, tab2_num, tab3_num;

	private LinearLayout mLayout;
	private LinearLayout mLayout2;

	private int state;

	private ViewPager mPager;
	private PagerAdapter mAdapter;
	private List<View> views = new ArrayList<View>();
	private TextView lastTab;

	private GestureDetector mGestureDetector;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tab1Num = getArguments().getInt("tab1Num");
		tab2Num = getArguments().getInt("tab2Num");
		tab3Num = getArguments().getInt("tab3Num");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.mymsg_fragment, null);
		mView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		mActivity.updateFragState(TBStyle.DETAIL_FRAG, this);

		backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
		mLayout = (LinearLayout) mView.findViewById(R.id.mymessage_layout);
		mLayout2 = (LinearLayout) mView.findViewById(R.id.mymessage_layout2);

		UsrPreference.getData(mActivity, UsrPreference.userid, "");

		UsrPreference.getData(mActivity, UsrPreference.pwd, "");
		new BanDaoHttpUtils(mActivity);

		tab1 = (TextView) mView.findViewById(R.id.mymsg_tab1);
		tab1.setText(BanDaoUtils.formatNewsFont("与我相关"));
		tab1.setTextColor(getResources().getColor(R.color.red));
		
		tab1_num = (TextView) mView.findViewById(R.id.tab1_num);
		tab1_num.setTextColor(mActivity.getResources().getColor(R.color.white));
		tab1_num.setBackgroundResource(R.drawable.msgnum_red_bg);
		tab1_num.setPadding(10, 0, 10, 0);

		tab2 = (TextView) mView.findViewById(R.id.mymsg_tab2);
		tab2.setText(BanDaoUtils.formatNewsFont("我的评论"));
		tab2_num = (TextView) mView.findViewById(R.id.tab2_num);
		tab2_num.setTextColor(mActivity.getResources().getColor(R.color.white));
		tab2_num.setBackgroundResource(R.drawable.msgnum_red_bg);
		tab2_num.setPadding(10, 0, 10, 0);
		if (tab2Num > 9) {
			tab2_num.setTextSize(7);
			tab2_num.setVisibility(View.VISIBLE);
			tab2_num.setText("9+");
			tab2Num = 0;
		} else if (tab2Num > 0) {
			tab2_num.setVisibility(View.VISIBLE);
			tab2_num.setText(String.valueOf(tab2Num));
			tab2Num = 0;
		} else
			tab2_num.setVisibility(View.GONE);
		

		tab3 = (TextView) mView.findViewById(R.id.mymsg_tab3);
		tab3.setText(BanDaoUtils.formatNewsFont("私信"));
		tab3_num = (TextView) mView.findViewById(R.id.tab3_num);
		tab3_num.setTextColor(mActivity.getResources().getColor(R.color.white));
		tab3_num.setBackgroundResource(R.drawable.msgnum_red_bg);
		tab3_num.setPadding(10, 0, 10, 0);
		if (tab3Num > 9) {
			tab3_num.setTextSize(7);
			tab3_num.setVisibility(View.VISIBLE);
			tab3_num.setText("9+");
			tab3Num = 0;
		} else if (tab3Num > 0) {
			tab3_num.setVisibility(View.VISIBLE);
			tab3_num.setText(String.valueOf(tab3Num));
			tab3Num = 0;
		} else
			tab3_num.setVisibility(View.GONE);

		titleTextView.setTypeface(typeface);
		tab1.setTypeface(typeface);
		tab2.setTypeface(typeface);
		tab3.setTypeface(typeface);

		views.add(new MyMessageSubView1(mActivity, 0));
		views.add(new MyMessageSubView1(mActivity, 1));
		views.add(new MyPrivateMessageView(mActivity));

		mPager = (ViewPager) mView.findViewById(R.id.mymsg_pager);
		mAdapter = new MsgAdapter();
		mPager.setAdapter(mAdapter);

		titleTextView.setText(BanDaoUtils
				.formatNewsFont(getString(R.string.mymsg_title)));
		mPager.setOnPageChangeListener(this);
		backImageView.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);

		mLayout2.setOnTouchListener(this);
		mLayout2.setLongClickable(true);

		mLayout.setOnTouchListener(this);
		mLayout.setLongClickable(true);

		mGestureDetector = new GestureDetector(getActivity(), this);

		return mView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mymsg_tab1:
			mPager.setCurrentItem(0);
			if (lastTab != null) {
				lastTab.setTextColor(
						mActivity.getResources().getColor(
								R.color.black2));
			}

			tab1.setTextColor(
					mActivity.getResources()
							.getColor(R.color.red));
			lastTab = tab1;
			
			break;

		case R.id.mymsg_tab2:
			if (lastTab != null) {
				lastTab.setTextColor(
						mActivity.getResources().getColor(
								R.color.black2));
			}

			tab2.setTextColor(
					mActivity.getResources()
							.getColor(R.color.red));
			
			lastTab = tab2;
			mPager.setCurrentItem(1);
			tab2_num.setVisibility(View.GONE);
			break;

		case R.id.mymsg_tab3:
			if (lastTab != null) {
				lastTab.setTextColor(
						mActivity.getResources().getColor(
								R.color.black2));
			}

			tab3.setTextColor(
					mActivity.getResources()
							.getColor(R.color.red));
			
			lastTab = tab3;
			mPager.setCurrentItem(2);
			tab3_num.setVisibility(View.GONE);
			break;

		case R.id.titlebar_back:
			mActivity.popFragment();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			if (position == 0 && positionOffset == 0.0
					&& positionOffsetPixels == 0) {
				mActivity.popFragment();
			}

		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		this.state = state;
	}

	@Override
	public void onPageSelected(int arg0) {
		switch (arg0) {
		case 0:
			tab1.setTextColor(getResources().getColor(R.color.bg_red));
			tab2.setTextColor(getResources().getColor(R.color.black2));
			tab3.setTextColor(getResources().getColor(R.color.black2));
			break;

		case 1:
			tab1.setTextColor(getResources().getColor(R.color.black2));
			tab2.setTextColor(getResources().getColor(R.color.bg_red));
			tab3.setTextColor(getResources().getColor(R.color.black2));
			tab2_num.setVisibility(View.GONE);
			break;

		default:
			tab1.setTextColor(getResources().getColor(R.color.black2));
			tab2.setTextColor(getResources().getColor(R.color.black2));
			tab3.setTextColor(getResources().getColor(R.color.bg_red));
			tab3_num.setVisibility(View.GONE);
			break;
		}

	}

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
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

}
