package com.weldebex.news.fragments;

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

import com.weldebex.news.MainActivity;
import com.weldebex.news.utils.BanDaoUtils;
import com.elmenix.news.R;

public class VersionFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener{
	private MainActivity mActivity;
	private TextView titleTextView, tipTextView, descTextView, versionTextView;
	private ImageView backImageview;
	private LinearLayout mLayout;
	private ScrollView mScrollView;
	private GestureDetector mGestureDetector;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept from onAttach; onCreateView uses it to report this fragment's state, and the click
		// and fling handlers use it to pop the fragment.
		mActivity = (MainActivity)activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.version_fragment, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Tells the activity this is a detail screen before the views are wired, as the
		// registration screen also does.
		mActivity.updateFragState(MainActivity.TBStyle.DETAIL_FRAG, this);
		
		backImageview = (ImageView)rootView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView)rootView.findViewById(R.id.titlebar_title);
		tipTextView = (TextView)rootView.findViewById(R.id.aboutus_tip);
		descTextView = (TextView)rootView.findViewById(R.id.aboutus_desc);
		versionTextView = (TextView)rootView.findViewById(R.id.aboutus_version);
		mScrollView = (ScrollView)rootView.findViewById(R.id.version_scoll);
		mLayout = (LinearLayout)rootView.findViewById(R.id.version_layout);
		titleTextView.setText(BanDaoUtils.formatNewsFont("版权声明"));
		
		titleTextView.setTypeface(typeface);
		tipTextView.setTypeface(typeface);
		descTextView.setTypeface(typeface);
		versionTextView.setTypeface(typeface);
		
		// The paragraphs sit in one string, each indented by a run of &nbsp; entities and
		// separated by <br/> tags.
		descTextView.setText(BanDaoUtils.formatNewsFont("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;大众报业集团半岛报系，包括《半岛都市报》、《城市信报》、《潍坊晚报》、《魅丽》杂志、半岛网、半岛报系官方微博群，半岛报系官方微信群，上述媒体所有原创内容，独家授权半岛客户端发布，未经授权任何单位和个人不得转载或镜像。<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;已经授权的用户，请在授权范围内使用，并务必注明“来源：半岛客户端”。<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;违反上述声明，半岛客户端将依法追究法律责任。<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;我们呼吁社会各界尊重创作者劳动，共同维护、促进版权市场的有序、良性发展。"));
		
		// Contact details are held as one string with a <br/> between entries.
		versionTextView.setText(BanDaoUtils.formatNewsFont("版权事项联系方式：<br/>电话：0000-00000000 王女士<br/>邮箱：copyright@mail.example<br/>客户端：半岛<br/>官方QQ：100000000<br/>公众帐号：可搜索添加微信公众号“半岛都市报”<br/>新浪微博：用户可关注“@半岛都市报”  "));
		
		backImageview.setOnClickListener(this);
		// Both views forward touches to the detector and are long-clickable. That lets them
		// consume the down event that onDown leaves unhandled, so the rest of a fling reaches the
		// detector.
		mScrollView.setOnTouchListener(this);
		mScrollView.setLongClickable(true);
		mLayout.setOnTouchListener(this);
		mLayout.setLongClickable(true);
		
		mGestureDetector = new GestureDetector(getActivity(), this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Only the back icon registers this listener, so any click here pops the fragment.
		mActivity.popFragment();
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
		// Pops only for a rightward move over 100 px with horizontal speed above 200 px/s. For
		// example, 120 px at 250 px/s pops and 80 px does not. Returns true for every fling.
		if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200) {
			mActivity.popFragment();
		}
		return true;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's result. A false result on down leaves scrolling to the view's own
		// handling.
		return mGestureDetector.onTouchEvent(event);
	}
}
