/*
 * Shows news channels as pages in a ViewPager with a tab indicator, keeping titles (the tab
 * models) and views (one MainPagerItemView2 per tab) aligned by index. The tab list comes from the
 * selected tabs in SQLite, sorted by orderId. When that is empty, it comes from a network request
 * whose reply fills both lists. The current page fetches its data when the view is built, when a
 * page is selected and when a connectivity broadcast reports a connected network. The receiver
 * lives from onCreate to onDestroy, and a result from the channel screen rebuilds the pages past
 * the first four.
 */
package com.weldebex.news.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldebex.news.ChannelActivity;
import com.weldebex.news.MainActivity;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.indicator.TabPageIndicator;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.model.TabModel;
import com.weldebex.news.utils.BanDaoSqliteUtils;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.views.BaseMainPagerItemView;
import com.weldebex.news.views.MainPagerItemView2;
import com.elmenix.news.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener, IResponseCallBack {
	/**
	 * Ties the channel screen started from the right button to the result handled in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE = 101;
	private MainActivity mainActivity;
	private TabPageIndicator mTabIndicator;
	private ViewPager mPager;
	private ImageView rightImageView, leftImageView,miansearch,miansearch1;
	private BanDaoHttpUtils mHttpUtils;
	private MainPagerAdapter mAdapter;
	private LinearLayout errorLayout;
	private BanDaoSqliteUtils mSqliteUtils;
	private NetStateReciever mReciever;
	/**
	 * Tab models shown as pages; the tab at index i names the page in views at index i.
	 */
	private List<TabModel> titles = new ArrayList<TabModel>();
	/**
	 * Every tab from the network reply, including those beyond the first four that get no page.
	 */
	private List<TabModel> tabModels = new ArrayList<TabModel>();
	private List<BaseMainPagerItemView> views = new ArrayList<BaseMainPagerItemView>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here rather than in onCreateView, so broadcasts can arrive before the views
		// exist; the receiver checks for that.
		mReciever = new NetStateReciever();
		IntentFilter mFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		mainActivity.registerReceiver(mReciever, mFilter);
		mHttpUtils = new BanDaoHttpUtils(mainActivity);
		mSqliteUtils = new BanDaoSqliteUtils(mainActivity);
		mAdapter = new MainPagerAdapter();
		titles = mSqliteUtils.selectTabsBySelected(1);

		// 先判断数据库是否有数据，没有就请求网络
		if (titles != null && titles.size() > 0) {
			Collections.sort(titles, new ComparatorTab());
		} else {
			mHttpUtils.getTabsInfo(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.main_fragment, null);
		mView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mainActivity.updateFragState(MainActivity.TBStyle.MAIN_FRAG, this);
		mTabIndicator = (TabPageIndicator) mView
				.findViewById(R.id.main_indicator);
		mPager = (ViewPager) mView.findViewById(R.id.main_pager);
		leftImageView = (ImageView) mView.findViewById(R.id.main_left);
		rightImageView = (ImageView) mView.findViewById(R.id.main_right);
		miansearch=(ImageView) mView.findViewById(R.id.main_search);
		errorLayout = (LinearLayout) mView.findViewById(R.id.net_state);
		mPager.setAdapter(mAdapter);
		mTabIndicator.setViewPager(mPager);
		mTabIndicator.setOnPageChangeListener(this);
		leftImageView.setOnClickListener(this);
		rightImageView.setOnClickListener(this);
		miansearch.setOnClickListener(this);
		if (titles != null && titles.size() != 0) {
			// views outlives the view hierarchy, so when onCreateView runs again the existing
			// pages are reused instead of being added a second time.
			if (views.size() == 0) {
				for (int i = 0; i < titles.size(); i++) {
					views.add(new MainPagerItemView2(mainActivity, titles.get(i)));
				}
				mAdapter.notifyDataSetChanged();
				mTabIndicator.notifyDataSetChanged();
			}
		}
		if (BanDaoUtils.isNetWorkOk(mainActivity)) {
			if (titles != null && titles.size() != 0) {
				// Loads data for the tab under the current page, then calls resetData on that
				// page; without a network the error bar is shown instead.
				if (views.size() != 0) {
					views.get(mPager.getCurrentItem()).getData(
							titles.get(mPager.getCurrentItem()).getId());
					((MainPagerItemView2) views.get(mPager.getCurrentItem())).resetData();
				}
			}
		} else {
			if (errorLayout.getVisibility() == View.GONE)
				errorLayout.setVisibility(View.VISIBLE);
		}

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// Only the page at the current pager position gets onDestory; the other pages are not
		// called.
		if (views.size() != 0) {
			((MainPagerItemView2) views.get(mPager.getCurrentItem()))
					.onDestory();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (views.size() != 0) {
			((MainPagerItemView2) views.get(mPager.getCurrentItem()))
					.onDestory();
		}
		if (mReciever != null) {
			mainActivity.unregisterReceiver(mReciever);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left:
			mainActivity.getSlidingMenu().toggle();
			break;
		case R.id.main_search:
			mainActivity.changeFragment(new SearchFragment());
			break;
		case R.id.main_right:
			Intent mIntent = new Intent(mainActivity, ChannelActivity.class);
			startActivityForResult(mIntent, REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailed(ResponseModel response) {

	}

	@Override
	public void onStartLoad() {

	}

	@SuppressLint("NewApi")
	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		// Each array element becomes a TabModel through Gson with orderId set to its index, and a
		// description of "root" marks it selected. All tabs go into tabModels, but only the first
		// four get a title and a page: with 10 tabs, tabModels gains 10 while titles and views
		// hold 4. Page 0 then loads its data. A JSON error is printed and leaves titles holding
		// only what was added before it.
		titles = new ArrayList<TabModel>();
		try {
			JSONObject mJObject = new JSONObject(response.getResult());
			JSONArray jsa = mJObject.getJSONArray("response");
			for (int i = 0; i < jsa.length(); i++) {
				TabModel tabModel = new Gson().fromJson(jsa.getString(i),
						TabModel.class);
				tabModel.setOrderId(i);
				if (tabModel.getDescription().equals("root")) {
					tabModel.setSelected(1);
				}
				tabModels.add(tabModel);
				if (i < 4) {
					titles.add(tabModel);
					views.add(new MainPagerItemView2(mainActivity, tabModel));
				}
			}
			mAdapter.notifyDataSetChanged();
			mTabIndicator.notifyDataSetChanged();
			if (views.size() > 0) {
				views.get(0).getData(titles.get(0).getId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class MainPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the views themselves, so identity is enough to match them.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// After onActivityResult trims views, a position may lie past the end, so the lookup
			// is guarded and the passed object is also removed directly.
			if (position < views.size()) {
				container.removeView(views.get(position));
			}
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Returns null for positions without a title, e.g. when views and titles differ in
			// length.
			if (titles != null && position < titles.size()) {
				return BanDaoUtils.formatNewsFont(titles.get(position)
						.getTypename());
			} else {
				return null;
			}
		}

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageSelected(int position) {
		// Fetches data for the newly selected page using the id of the tab at the same index in
		// titles.
		views.get(position).getData(titles.get(position).getId());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// Acts only when at least four tabs are selected; fewer leaves the pages untouched.
			titles = mSqliteUtils.selectTabsBySelected(1);
			if (titles != null && titles.size() >= 4) {
				Collections.sort(titles, new ComparatorTab());
				// The first four pages are kept as they are, and the pages after them are dropped
				// and rebuilt from the sorted titles. Example: with 7 selected tabs and 6 pages,
				// views is cut to 4 and pages for titles 4, 5 and 6 are added, giving 7. The pager
				// then returns to page 0.
				if (views.size() > 4) {
					while (views.size() > 4) {
						views.remove(views.size() - 1);
					}
				}
				for (int j = 4; j < titles.size(); j++) {
					views.add(new MainPagerItemView2(mainActivity, titles.get(j)));
				}
				mAdapter.notifyDataSetChanged();
				mTabIndicator.notifyDataSetChanged();
				mPager.setCurrentItem(0);
			}
		}
	}

	private class ComparatorTab implements Comparator<TabModel> {

		@Override
		public int compare(TabModel lhs, TabModel rhs) {
			// Orders tabs ascending by orderId, using the orderId's own compareTo.
			return lhs.getOrderId().compareTo(rhs.getOrderId());
		}

	}

	private class NetStateReciever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] mNetworkInfo = mConnectivityManager
					.getAllNetworkInfo();
			// On the first network found CONNECTED, it hides the error bar, reloads the current
			// page and returns. If none is connected, or the array is null or empty, the error bar
			// is shown. errorLayout is null-checked because the receiver is registered before
			// onCreateView.
			if (mNetworkInfo != null && mNetworkInfo.length > 0) {
				for (int i = 0; i < mNetworkInfo.length; i++) {
					System.out.println(i + "===状态===" + mNetworkInfo[i].getState());
					System.out.println(i + "===类型===" + mNetworkInfo[i].getTypeName());
					if (mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						if (errorLayout != null
								&& errorLayout.getVisibility() == View.VISIBLE) {
							errorLayout.setVisibility(View.GONE);
						}
						if (titles != null && titles.size() != 0){
							if (views.size() != 0) {
								views.get(mPager.getCurrentItem()).getData(
										titles.get(mPager.getCurrentItem()).getId());
							}
						}
						return;
					}
				}
			}
			if (errorLayout != null && errorLayout.getVisibility() == View.GONE)
				errorLayout.setVisibility(View.VISIBLE);
		}

	}
}
