package com.fenlalix.fragment.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.fenlalix.activity.MyActivity;
import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.R;

public class MyVersionFragment extends BaseNewFragment implements View.OnClickListener, View.OnTouchListener,
		GestureDetector.OnGestureListener {

	/**
	 * 标题上的返回按钮
	 */
	private ImageView backImageview;
	/**
	 * 标题TextView
	 */
	private TextView titleTextView;
	/**
	 * 标题描述TextView
	 */
	private TextView tipTextView;
	/**
	 * 信息描述
	 */
	private TextView descTextView;
	/**
	 * 版本信息TextView
	 */
	private TextView versionTextView;
	// 版本号
	private TextView tv_version;
	private MyActivity mActivity;
	private ScrollView mScrollView;
	private GestureDetector mGestureDetector;
	private LinearLayout mLayout;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mActivity = (MyActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.version_fragment, null);
		// Needed because inflating with a null parent drops the root's XML layout attributes; this
		// makes the page fill its container.
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		backImageview = (ImageView) rootView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) rootView.findViewById(R.id.titlebar_title);
		tipTextView = (TextView) rootView.findViewById(R.id.aboutus_tip);
		descTextView = (TextView) rootView.findViewById(R.id.aboutus_desc);
		versionTextView = (TextView) rootView.findViewById(R.id.aboutus_version);
		mScrollView = (ScrollView) rootView.findViewById(R.id.version_scoll);
		mLayout = (LinearLayout) rootView.findViewById(R.id.version_layout);
		tv_version = (TextView) rootView.findViewById(R.id.tv_version);
		// Produces the letter V followed by the literal, giving "V5.1.0".
		tv_version.setText(String.format("V%s", "5.1.0"));
		titleTextView.setText("版权说明");

		String desc = "    半岛全媒体集群，包括但不限于半岛都市报、城市信报、半岛网、魅丽杂志、半岛官方微博群、半岛官方微信群、“半岛V视”小程序，上述媒体所有原创内容，独家授权“半岛+”发布，任何单位和个人未经允许不得转载或镜像。\n"
				+ "    已经授权的用户，请在授权范围内使用，并务必注明“来源：半岛+”。\n" + "    违反上述声明，“半岛+”将依法追究法律责任。\n"
				+ "    我们呼吁社会各界尊重创作者劳动，共同维护、促进版权市场的有序、良性发展。";

		String version = "版权事项联系方式：\n" + "电话：0000-12345678 李女士\n" + "邮箱：contact@newsapp.example\n" + "客户端：半岛+\n"
				+ "官方QQ：100000000\n" + "公众帐号：可搜索添加微信公众号“示例新闻”\n" + "新浪微博：用户可关注“@示例新闻”\n" + "投诉举报电话：0000-12345";

		descTextView.setText(String.valueOf(desc));
		versionTextView.setText(String.valueOf(version));
		backImageview.setOnClickListener(this);
		mScrollView.setOnTouchListener(this);
		// Being long-clickable lets the view claim the down event even though onDown returns
		// false. The later move and up events of the gesture then still reach onTouch, so the
		// detector can see a fling.
		mScrollView.setLongClickable(true);

		// The inner layout gets the same listener, so swipes that start on it are caught as well.
		mLayout.setOnTouchListener(this);
		mLayout.setLongClickable(true);

		// onTouch uses this detector with no null check; it is created here, before the view is
		// attached, so no touch can arrive first.
		mGestureDetector = new GestureDetector(getActivity(), this);
		return rootView;

	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so any click closes the page.
		mActivity.popFragment();

	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false does not stop fling detection, because the detector still tracks the
		// gesture from the down event it was given.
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * Closes the page on a right swipe: the finger must end more than 100 px right of its start
	 * and drift less than 100 px vertically. For example, (50,200) to (200,250) moves 150 right
	 * with 50 drift and closes the page, while a left swipe or a 120 px drift does not.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// 向右滑动关闭页面
		if (e2.getX() - e1.getX() > 100 && Math.abs(e1.getY() - e2.getY()) < 100) {
			mActivity.popFragment();
			return true;
		}

		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns what the detector reports, which is true only when onFling closed the page;
		// otherwise the ScrollView still gets the touch and keeps scrolling.
		return mGestureDetector.onTouchEvent(event);
	}

}
