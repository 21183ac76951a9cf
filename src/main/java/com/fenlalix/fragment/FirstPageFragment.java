/*
 * Shows the home news pager, with one NewsItemView page for each tab. It requests the tab list
 * under request code 0. onSuccess then picks either the server's "root" tabs or the user's saved
 * tab list, sorts them by orderId and calls getData. getData builds every page once and loads only
 * the current page; onPageSelected loads each other page the first time it is shown. titles and
 * views are index-aligned lists read by both the adapter and the tab indicator. A connectivity
 * receiver and the channel editor result (request 101) reload or rebuild the pages.
 */
package com.fenlalix.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenlalix.activity.LoginActivity;
import com.fenlalix.activity.MainNewActivity;
import com.fenlalix.activity.MyActivity;
import com.fenlalix.activity.MyBaoActivity;
import com.elmenix.news.NewsApplication;
import com.fenlalix.activity.SearchActivity;
import com.fenlalix.indicator.TabPageIndicator;
import com.fenlalix.utils.JerryDialog;
import com.fenlalix.utils.JerryUtils;
import com.fenlalix.view.NewsItemView;
import com.elmenix.news.ChannelActivity;
import com.elmenix.news.R;
import com.elmenix.news.dto.NewsResult;
import com.elmenix.news.dto.NewsTypeRef;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.TabModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.UsrPreference;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import org.yczbj.ycvideoplayerlib.VideoPlayerManager;

/**
 * 首页Fragment
 */
@ContentView(R.layout.fragment_first_page)
public class FirstPageFragment extends BaseNewFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, IResponseCallBack {

	/**
	 * These fields are filled by the x.view().inject call in onCreateView, so they are null before
	 * it and usable from onViewCreated on.
	 */
	@ViewInject(R.id.all_search)
	AutoLinearLayout allSearch;
	@ViewInject(R.id.img_my)
	ImageView imgMy;
	@ViewInject(R.id.img_add)
	ImageView imgAdd;
	@ViewInject(R.id.img_bao)
	ImageView imgBao;
	@ViewInject(R.id.img_bd)
	ImageView imgBd;
	@ViewInject(R.id.tv_update_count)
	TextView tvUpdateCount;
	@ViewInject(R.id.tab_indicator)
	TabPageIndicator mTabIndicator;
	@ViewInject(R.id.vp_first_page)
	ViewPager vpFirstPage;
	//没有网络时的布局
	@ViewInject(R.id.neterr)
	LinearLayout netState;
	/**
	 * Set in onAttach by a cast, so the host activity must be a MainNewActivity or attaching
	 * throws ClassCastException.
	 */
	private MainNewActivity mActivity;
	private MainPagerAdapter mAdapter;
	/**
	 * titles.get(i) describes the page views.get(i); the adapter counts views and takes page
	 * titles from titles, so both lists must stay in the same order.
	 */
	private ArrayList<TabModel> titles = new ArrayList<>();
	private List<NewsItemView> views = new ArrayList<>();


	@Nullable
	@Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflates the layout named by @ContentView and binds every @ViewInject field before
		// returning the root view.
		return x.view().inject(this, inflater, container);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		//初始化请求数据
		mHttpUtils.getTabsInfoByType(this, 0);

		//每次刚开始时隐藏掉更新图标
		tvUpdateCount.setVisibility(View.GONE);

		// Keeps up to five pages on each side of the current one attached, so they keep their
		// loaded content while the user swipes.
		vpFirstPage.setOffscreenPageLimit(5);
		// The adapter starts with zero pages because views stays empty until getData fills it.
		vpFirstPage.setAdapter(mAdapter = new MainPagerAdapter());
		mTabIndicator.setViewPager(vpFirstPage);

		// The receiver is registered on the activity, not the fragment, so it must be unregistered
		// in onDestroyView or onDestroy.
		registerReceiver();

		initWidgetListener();
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = (MainNewActivity) activity;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing video whenever the fragment leaves the foreground.
        VideoPlayerManager.instance().releaseVideoPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

	private void initWidgetListener() {
		imgAdd.setOnClickListener(this);
		mTabIndicator.setOnPageChangeListener(this);

		imgMy.setOnClickListener(this);
		imgBd.setOnClickListener(this);
		allSearch.setOnClickListener(this);
		imgBao.setOnClickListener(this);

	}


	/**
	 * 获取完TAB信息后，对list排序
	 */
	private void afterGetTabInfo() {
		// Sorts ascending by orderId, so the pages appear in the order the server or the saved
		// list gives.
		if (titles != null)
			Collections.sort(titles, new ComparatorTab());
	}

	/**
	 * 初始化获取页面数据
	 */
	public void getData() {
		// Builds the pages only while views is empty and titles is not, so repeated calls with
		// pages already built do nothing; offline it only shows the error layout.
		if (BanDaoUtils.isNetWorkOk(mActivity)) {
			if (titles != null && titles.size() != 0 && views.size() == 0) {
				for (int i = 0; i < titles.size(); i++) {
					views.add(new NewsItemView(mActivity, titles.get(i)));
				}

				//这里调用通知更新的方法
				mAdapter.notifyDataSetChanged();
				mTabIndicator.notifyDataSetChanged();
				// Only the current page loads now; the others load on first selection in
				// onPageSelected, which checks isInited.
				views.get(vpFirstPage.getCurrentItem()).getData(titles.get(vpFirstPage.getCurrentItem()).getId());
			}



		} else {
			if (netState.getVisibility() == View.GONE) {
				netState.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDestroyView() {
		if (views.size() != 0) {
			// Only the current page gets onDestory; the other pages are just dropped from the
			// list.
			views.get(vpFirstPage.getCurrentItem()).onDestory();
		}
		views.clear();
		// Tells the pager its count is now zero so it stops holding the cleared pages.
		mAdapter.notifyDataSetChanged();
		if (mReceiver != null) {
			mActivity.unregisterReceiver(mReceiver);
			// Nulling the field keeps onDestroy from unregistering again; unregisterReceiver
			// throws IllegalArgumentException for a receiver that is not registered.
			mReceiver = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (views.size() != 0) {
			// After onDestroyView has run, views is empty and mReceiver is null, so both steps
			// here are skipped.
			views.get(vpFirstPage.getCurrentItem()).onDestory();
		}
		if (mReceiver != null) {
			mActivity.unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {

		// Each page switch stops any playing video and clears the application's click map before
		// the new page is shown.
		VideoPlayerManager.instance().releaseVideoPlayer();
		NewsApplication.getClickMap().clear();
		if (views == null || titles == null) {
			return;
		}
		NewsItemView newsItemView = views.get(position);
		// A page not yet loaded (isInited false) fetches its news by its tab id the first time it
		// is selected.
		if (!newsItemView.isInited) {
			newsItemView.getData(titles.get(position).getId());
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the request code used when opening ChannelActivity from the add button.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			// Reloads the tab list the channel editor saved; if none is stored, titles becomes
			// null and the pages are left as they are.
			titles = UsrPreference.getTabInfo(mActivity);
			if (titles != null) {
				Collections.sort(titles, new ComparatorTab());

				// Emptying views lets getData rebuild one page per saved tab and load the current
				// one.
				views.clear();
				mAdapter.notifyDataSetChanged();
				mTabIndicator.setCurrentItem(titles.size() - 1);
				getData();
			}

		}
	}

	@Override
	public void onClick(View v) {
		// Ignores a click that comes too soon after the previous one.
		if (ClickUtils.isFastClick()) return;
		switch (v.getId()) {
			case R.id.all_search:
				mActivity.startActivity(new Intent(mActivity, SearchActivity.class));
				break;
			case R.id.img_add:
				startActivityForResult(new Intent(mActivity, ChannelActivity.class), 101);
				break;
			case R.id.img_my:
				mActivity.startActivity(new Intent(mActivity, MyActivity.class));
				break;
			case R.id.img_bao:
				// An empty stored userid means no user is logged in; the dialog's confirm button
				// opens LoginActivity, and the left button does nothing.
				if (UsrPreference.getData(mActivity,UsrPreference.userid,"").isEmpty()){
					JerryDialog.showCommonDialogNoTitle(mActivity, "", "确定", "电子报功能需要登录后才能使用！", false, new JerryDialog.onCommonDialogClickListener() {
						@Override
						public void onLeftClick() {

						}

						@Override
						public void onRightClick() {
							mActivity.startActivity(new Intent(mActivity,LoginActivity.class));
						}
					});
				}else {
					Intent intent = new Intent(mActivity, MyBaoActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
					mActivity.startActivity(intent);
				}
				break;
		}
	}


	/**
	 * 正确返回后的回调
	 *
	 * @param response    返回Json
	 * @param requestCode 请求码
	 */
	@Override public void onSuccess(ResponseModel response, int requestCode) {
		switch (requestCode) {
			case 0://获取分类
				// Request code 0 is the tab list requested in onViewCreated and again by the
				// receiver when no tabs exist.
				NewsResult<ArrayList<TabModel>> modelResult = JSON.parseObject(response.getResult(), NewsTypeRef.tabModelListRef);
				ArrayList<TabModel> tabModels = modelResult.getResponse();
				ArrayList<TabModel> tempList = new ArrayList<>();
				ArrayList<String> allNameList = new ArrayList<>();

				// Every tab name is collected to detect a change to the server's channel set, but
				// only tabs whose description is "root" become the default tabs.
				for (int i = 0; i < tabModels.size(); i++) {
					TabModel tabModel = tabModels.get(i);
					allNameList.add(tabModel.getTypename());

					if ("root".equals(tabModel.getDescription())) {
						tempList.add(tabModel);
					}
				}

				// titles is cleared in place rather than replaced, so the adapter and receiver
				// keep reading the same list.
				titles.clear();
				ArrayList<String> allTabNames = UsrPreference.getAllTabInfo(mActivity);
				// If the server's names equal the stored names, the user's saved tabs are kept.
				// For example, stored [A,B,C] and server [A,B,C] reuse the saved selection, while
				// a server list of [A,B,C,D] resets to the root tabs and stores the new names.
				if (JerryUtils.isListEqual(allTabNames, allNameList)) { //频道未发生修改
					ArrayList<TabModel> tabInfoList = UsrPreference.getTabInfo(mActivity);
					if (tabInfoList == null || tabInfoList.size() == 0) { //从未存储 存储后使用
						titles.addAll(tempList);
						UsrPreference.saveTabInfo(mActivity, titles);
					} else { //已存储过，直接使用
						titles.addAll(tabInfoList);
					}
				} else {
					titles.addAll(tempList);
					UsrPreference.saveTabInfo(mActivity, titles);
					UsrPreference.saveAllTabInfo(mActivity, allNameList);
				}
				afterGetTabInfo();
				// If pages already exist from an earlier response, getData leaves them as they
				// are.
				getData();
				break;
		}
	}

	/**
	 * 返回错误
	 *
	 * @param response 错误信息
	 */
	@Override
	public void onFailed(ResponseModel response) {

	}

	@Override
	public void onStartLoad() {

	}

	private NetStateReceiver mReceiver;

	private void registerReceiver() {
		mReceiver = new NetStateReceiver();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		mActivity.registerReceiver(mReceiver, filter);
	}

	private class NetStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Starts as an empty array so that, when the manager is null, the code reaches the
			// branch that shows the error layout.
			NetworkInfo[] networkInfo = new NetworkInfo[0];
			if (manager != null) networkInfo = manager.getAllNetworkInfo();

			// The first CONNECTED network hides the error layout and reloads the current page, or
			// builds the pages (requesting the tabs first if needed) when none exist yet. The
			// return stops after it, so the page reloads only once per broadcast.
			if (networkInfo != null && networkInfo.length > 0) {
				for (NetworkInfo aNetworkInfo : networkInfo) {
					if (aNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
						if (netState != null && netState.getVisibility() == View.VISIBLE)
							netState.setVisibility(View.GONE);
						if (titles != null && titles.size() != 0 && views.size() != 0) {
							views.get(vpFirstPage.getCurrentItem()).getData(titles.get(vpFirstPage.getCurrentItem()).getId());
						} else if (titles != null && titles.size() != 0) {
							getData();
						} else if (titles != null) {
							mHttpUtils.getTabsInfoByType(FirstPageFragment.this, 0);
						}
						return;
					}
				}
				// No network is connected, so the error layout is shown.
				if (netState.getVisibility() == View.GONE) netState.setVisibility(View.VISIBLE);
			} else {
				if (netState.getVisibility() == View.GONE) netState.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Our ViewPagerAdapter.
	 */
	private class MainPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Counts views rather than titles, so the pager shows no pages until getData has built
			// them.
			return views.size();
		}

		@Override
		public boolean isViewFromObject(@NonNull View v, @NonNull Object o) {
			return v == o;
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			// The NewsItemView itself is the page key, so isViewFromObject compares identity.
			container.addView(views.get(position));
			return views.get(position);

		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			container.removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Returns null for a position beyond titles.
			return titles != null && position < titles.size() ? titles.get(position).getTypename() : null;
		}

		@Override
		public int getItemPosition(@NonNull Object object) {
			// Known pages keep their index; pages no longer in views return POSITION_NONE, so
			// notifyDataSetChanged after views.clear() removes them from the pager.
			return views.contains(object) ? (views.indexOf(object)) : POSITION_NONE;
		}
	}

	private class ComparatorTab implements Comparator<TabModel> {

		@Override
		public int compare(TabModel lhs, TabModel rhs) {
			// Ascending by orderId (for example 3, 1, 2 become 1, 2, 3); a null orderId on the
			// left side throws NullPointerException.
			return lhs.getOrderId().compareTo(rhs.getOrderId());

		}

	}
}
