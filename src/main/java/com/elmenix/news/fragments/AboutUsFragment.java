/*
 * Shows a static about page whose texts are all set in code. It closes by asking the host to pop
 * the fragment when the title-bar back image is tapped or the user flings rightward over the page.
 * Touches on the scroll view and its inner layout go through one GestureDetector, whose callbacks
 * do nothing except onFling. Both ways of closing use mActivity, which onAttach sets and the
 * fragment lifecycle runs before onCreateView.
 */
package com.elmenix.news.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.FragmentHost;
import com.elmenix.news.R;

public class AboutUsFragment extends BaseNewFragment implements View.OnClickListener,View.OnTouchListener,GestureDetector.OnGestureListener {
	
	private FragmentHost mActivity;
	private ImageView backImageview;
	private TextView titleTextView,tipTextView,descTextView,versionTextView,tv_version;
	private LinearLayout mLayout;
	private ScrollView mScrollView;
	private GestureDetector mGestureDetector; 
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Throws ClassCastException unless the host is a FragmentHost (the old MainActivity or a
		// BaseNewActivity). onClick and onFling both depend on mActivity.
		mActivity = (FragmentHost) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@SuppressLint("SetTextI18n")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's own root params are not applied; the next line
		// sets fill-parent params by hand instead.
		View mView = inflater.inflate(R.layout.aboutus_fragment,null);
		mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		backImageview = (ImageView) mView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
		tipTextView = (TextView) mView.findViewById(R.id.aboutus_tip);
		descTextView=(TextView) mView.findViewById(R.id.aboutus_desc); 
		versionTextView = (TextView) mView.findViewById(R.id.aboutus_version);
		mScrollView=(ScrollView) mView.findViewById(R.id.aboutus_scoll);
		mLayout=(LinearLayout) mView.findViewById(R.id.aboutus_layout);
		tv_version = (TextView) mView.findViewById(R.id.tv_version);
		// The version label is a fixed literal, not read from the installed package, so it changes
		// only when this string is edited.
		tv_version.setText(String.format("V%s","5.1.0"));
		titleTextView.setText("关于APP");
		descTextView.setText("    “示例+”是示例都市报官方新闻客户端，由示例都市报社、示例信息技术有限公司联合研发。\n    “示例+”依托示例报系所有媒体的新闻资源和内容优势，致力于向用户提供最权威、最及时、最全面、最深入的新闻报道特别是青岛新闻报道，提供最有料、最有趣、最有用、最有品的优质内容特别是青岛人喜闻乐见的内容。\n    坐拥青岛观山海，放眼示例知天下。在青岛，看示例！");
		versionTextView.setText("版权事项联系方式：\n电话：0000-00000000 李女士\n邮箱：contact@newsapp.example\n客户端：示例+\n官方QQ：10000000\n公众帐号：可搜索添加微信公众号“示例都市报”\n新浪微博：用户可关注“@示例都市报”\n投诉举报电话：0000-00000");
		backImageview.setOnClickListener(this);
		
		mScrollView.setOnTouchListener(this);
		// Being long-clickable makes each view claim the touch sequence, so it keeps getting the
		// move and up events the detector needs to recognise a fling.
		mScrollView.setLongClickable(true);
		mLayout.setOnTouchListener(this);
		mLayout.setLongClickable(true);
		mGestureDetector = new GestureDetector(getActivity(),this); 
		
		return mView;
	}
	
	@Override
	public void onClick(View view) {
		//返回
		mActivity.popFragment();
	}
	

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	
	/**
	 * Example: a swipe from x=50 to x=200 with 40 px of vertical drift gives a distance of 150,
	 * above 100, so the fragment is popped. A leftward swipe gives a negative distance, and a
	 * drift of 100 or more is treated as vertical scrolling, so both are ignored.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean res = false;
		float distance = e2.getX() - e1.getX();
		// 向右滑动返回
		if (distance > 100 && Math.abs(e1.getY() - e2.getY()) < 100) {
			mActivity.popFragment();
			res = true;
		}
		return res;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's verdict. Only a matching fling yields true, so other touches
		// return false and the view still handles them itself, which keeps scrolling working.
		return mGestureDetector.onTouchEvent(event);
	}
}
