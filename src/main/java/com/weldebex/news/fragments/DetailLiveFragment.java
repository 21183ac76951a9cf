/*
 * Shows a live news item as a two-page ViewPager with tab headers, using the ShortNewsModel passed
 * in the arguments under "model" for the preview image and the id. onCreate builds the two
 * sub-views once and the adapter that pages over them, and onCreateView wires the tabs and the
 * pager to them. Tab clicks and page selections both pass through onClick. A click on a tab whose
 * page is not shown only moves the pager; the pager's page-change callback then calls onClick
 * again, and that second pass swaps the tab icons and asks the matching sub-view to load its data.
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
import android.widget.TextView;

import com.weldebex.news.MainActivity;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.model.ShortNewsModel;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.views.DetailLiveSubView1;
import com.weldebex.news.views.DetailLiveSubView2;
import com.elmenix.news.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailLiveFragment extends BaseFragment implements View.OnClickListener {

	private TextView titleTextView;

	private TextView tab1, tab2;

	private ImageView preImageView;

	private ImageView backImageView;

	private ViewPager mPager;// 页卡内容

	/**
	 * Holds exactly two views after onCreate: page 0 is subView1 and page 1 is subView2.
	 */
	private List<View> views;// Tab页面列表

	private LinearLayout tabLayout1, tabLayout2;

	private DetailLiveAdapter mAdapter;

	private DetailLiveSubView1 subView1;
	private DetailLiveSubView2 subView2;

	private BitmapUtils mBitmapUtils;

	private BanDaoHttpUtils mHttpUtils;

	private MainActivity mainActivity;

	private ShortNewsModel mNewsModel;

	public DetailLiveFragment() {

		views = new ArrayList<View>();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity; the cast throws otherwise, and onCreate uses this
		// reference to build its helpers.
		mainActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBitmapUtils = new BitmapUtils(mainActivity);
		mHttpUtils = new BanDaoHttpUtils(mainActivity);
		if (getArguments() != null) {
			// The model must be present, since onCreateView reads its picture and id without a
			// check.
			mNewsModel = (ShortNewsModel) getArguments().getSerializable("model");
		}

		subView1 = new DetailLiveSubView1(mainActivity);
		subView2 = new DetailLiveSubView2(mainActivity);

		// The order added here fixes the page-to-tab mapping that onClick and the page listener
		// rely on.
		views.add(subView1);
		views.add(subView2);

		mAdapter = new DetailLiveAdapter();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.detaillive_fragment, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mainActivity.updateFragState(MainActivity.TBStyle.DETAIL_FRAG, this);

		mPager = (ViewPager) rootView.findViewById(R.id.detaillive_pager);
		tabLayout1 = (LinearLayout) rootView.findViewById(R.id.detaillive_tab1layout);
		tabLayout2 = (LinearLayout) rootView.findViewById(R.id.detaillive_tab2layout);
		tab1 = (TextView) rootView.findViewById(R.id.detaillive_tab1);
		tab2 = (TextView) rootView.findViewById(R.id.detaillive_tab2);
		preImageView = (ImageView) rootView.findViewById(R.id.detaillive_pre);

		backImageView = (ImageView) rootView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) rootView.findViewById(R.id.titlebar_title);
		titleTextView.setText(BanDaoUtils.formatNewsFont("直播"));

		titleTextView.setTypeface(typeface);
		tab1.setTypeface(typeface);
		tab2.setTypeface(typeface);

		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Any page other than 0 counts as the second tab; a swipe is turned into a tab
				// click so both paths share one update.
				onClick(position == 0 ? tabLayout1 : tabLayout2);
			}
		});

		backImageView.setOnClickListener(this);
		tabLayout1.setOnClickListener(this);
		tabLayout2.setOnClickListener(this);

		// Shows the news item's preview image in the header.
		mBitmapUtils.display(preImageView, mNewsModel.getLitpic());
		// Only the first tab loads when the view is built. The second loads when its page is first
		// selected, and every tab click or page change loads again.
		subView1.getData(String.valueOf(mNewsModel.getId()), mNewsModel);
		return rootView;
	}

	private class DetailLiveAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			// A view that still has a parent cannot be added again, so it is detached from any
			// earlier container first.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detaillive_tab1layout:
			// When the pager is elsewhere it is only moved. The page listener then calls onClick
			// again, and that call, finding page 0 current, updates the icons and reloads; tab 2
			// below works the same way.
			if (mPager.getCurrentItem() != 0) {
				mPager.setCurrentItem(0);
				break;
			}
			tab1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_ol_on, 0, 0, 0);
			tab2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_discs_off, 0, 0, 0);
			mPager.setCurrentItem(0);
			subView1.getData(String.valueOf(mNewsModel.getId()), mNewsModel);
			break;
		case R.id.detaillive_tab2layout:
			if (mPager.getCurrentItem() != 1) {
				mPager.setCurrentItem(1);
				break;
			}
			tab1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_ol_off, 0, 0, 0);
			tab2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_discs_on, 0, 0, 0);
			mPager.setCurrentItem(1);
			subView2.getData(String.valueOf(mNewsModel.getId()), mNewsModel);
			break;
		case R.id.titlebar_back:
			// Back always pops this fragment, without the activity-finish case used by the image
			// gallery.
			mainActivity.popFragment();
			break;
		}
	}
}
