/*
 * Shows the local news pager, which works like the home pager but takes its tabs from request code
 * 2 and uses every returned tab, with no saved user selection. onAttach creates the views list,
 * the HTTP helper and the adapter; onViewCreated then requests the tabs, wires the pager and
 * indicator, registers a connectivity receiver and sets click listeners. onSuccess replaces
 * titles, sorts them by orderId and calls getViewsData, which builds one page per tab if none
 * exist and then loads the current page. Other pages load on first selection, and the receiver
 * reloads the current page when a network connects.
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
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.fenlalix.view.NewsItemView;
import com.elmenix.news.R;
import com.elmenix.news.dto.NewsResult;
import com.elmenix.news.dto.NewsTypeRef;
import com.elmenix.news.http.BanDaoHttpUtils;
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
 * 本地Fragment
 */
@ContentView(R.layout.fragment_local)
public class LocalFragment extends BaseNewFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, IResponseCallBack {

	@ViewInject(R.id.img_my)
	ImageView imgMy;
	@ViewInject(R.id.img_bao)
	ImageView imgBao;
	@ViewInject(R.id.img_bd)
	ImageView imgBd;
	@ViewInject(R.id.all_search)
	AutoLinearLayout allSearch;
	@ViewInject(R.id.tv_update_count)
	TextView tvUpdateCount;
	//展示类型的viewpager
	@ViewInject(R.id.tab_indicator_local)
	TabPageIndicator mTabIndicator;
	//展示视图的viewPager
	@ViewInject(R.id.vp_local_page)
	ViewPager vpFirstPage;
	//没有网络时的布局
	@ViewInject(R.id.neterr)
	LinearLayout netState;
	/**
	 * Created in initPageData during onAttach, before any page exists.
	 */
	private LocalPagerAdapter mAdapter;
	//页面title
	private ArrayList<TabModel> titles = new ArrayList<>();
	//页面视图
	private List<NewsItemView> views;
	/**
	 * Created in initPageData against the host activity and used for the request code 2 tab call.
	 */
	private BanDaoHttpUtils mHttpUtils;
	private MainNewActivity mainNewActivity;


	@Nullable
	@Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return x.view().inject(this, inflater, container);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getTabData();
		initPageView();
		initWidgetListener();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Runs at attach time so views, the HTTP helper and the adapter exist before onViewCreated
		// uses them.
		initPageData();
	}

    @Override
    public void onPause() {
        super.onPause();
        VideoPlayerManager.instance().releaseVideoPlayer();
    }

    /**
	 * 初始化页面数据
	 */
	private void initPageData() {
		views = new ArrayList<>();
		// Cast of the host activity; it must be a MainNewActivity.
		mainNewActivity = (MainNewActivity) getActivity();
		mHttpUtils = new BanDaoHttpUtils(mainNewActivity);
		// onSuccess can set titles to whatever list the response holds, including null, so an
		// empty list is made again here if needed.
		if (titles == null)
			titles = new ArrayList<>();
		mAdapter = new LocalPagerAdapter();
	}

	private void initPageView() {
		vpFirstPage.setOffscreenPageLimit(5);
		vpFirstPage.setAdapter(mAdapter);
		mTabIndicator.setViewPager(vpFirstPage);
		registerReceiver();
	}

	private void initWidgetListener() {
		mTabIndicator.setOnPageChangeListener(this);
		imgMy.setOnClickListener(this);
		imgBd.setOnClickListener(this);
		allSearch.setOnClickListener(this);
		imgBao.setOnClickListener(this);

	}

	/**
	 * 获取分类数据
	 */
	private void getTabData() {
		// When online the tabs arrive in onSuccess; when offline no request is sent and only the
		// error layout is shown.
		if (BanDaoUtils.isNetWorkOk(mActivity)) {
			mHttpUtils.getTabsInfoByType(this, 2);
		} else {
			netState.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取完TAB信息后，对list排序
	 */
	private void afterGetTabInfo() {
		if (titles != null)
			Collections.sort(titles, new ComparatorTab());
	}

	private void registerReceiver() {
		mReceiver = new NetStateReceiver();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		mainNewActivity.registerReceiver(mReceiver, filter);
	}

	/**
	 * 初始化获取页面数据
	 */
	public void getViewsData() {
		// Unlike a build-only call, this reloads the current page on every call once pages exist.
		// A second call with pages already built skips the build loop and only refreshes the
		// visible page.
		if (BanDaoUtils.isNetWorkOk(mainNewActivity)) {
			if (titles != null && titles.size() != 0 && views.size() == 0) {
				for (int i = 0; i < titles.size(); i++) {
					views.add(new NewsItemView(mainNewActivity, titles.get(i)));
				}

				//这里调用通知更新的方法
				mAdapter.notifyDataSetChanged();
				mTabIndicator.notifyDataSetChanged();
			}
			if (titles != null && titles.size() != 0 && views.size() != 0) {
				views.get(vpFirstPage.getCurrentItem()).getData(titles.get(vpFirstPage.getCurrentItem()).getId());
			}
		} else {
			netState.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		// views outlives the view hierarchy and is cleared only in onDestroy, so each page is
		// detached from its old parent; re-adding a view that still has a parent throws
		// IllegalStateException.
		if (views.size() != 0) {
			for (NewsItemView itemView : views) {
				if (itemView.getParent() instanceof ViewGroup) {
					((ViewGroup) itemView.getParent()).removeView(itemView);
				}
			}
		}
		if (mReceiver != null) {
			mainNewActivity.unregisterReceiver(mReceiver);
			// Nulled so that onDestroy does not unregister the same receiver again.
			mReceiver = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (views.size() != 0) {
			// The page objects are dropped only when the fragment itself is destroyed.
			views.clear();
		}
		if (mReceiver != null) {
			mainNewActivity.unregisterReceiver(mReceiver);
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
		// Each page switch stops any playing video and clears the application's click map.
		VideoPlayerManager.instance().releaseVideoPlayer();
		NewsApplication.getClickMap().clear();

		if (views == null || titles == null) {
			return;
		}
		NewsItemView newsItemView = views.get(position);
		// A page not yet loaded fetches its news by its tab id the first time it is selected.
		if (!newsItemView.isInited) {
			newsItemView.getData(titles.get(position).getId());
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastClick()) return;
		switch (v.getId()) {
			case R.id.all_search:
				startActivity(new Intent(mainNewActivity, SearchActivity.class));
				break;
			case R.id.img_my:
				startActivity(new Intent(mainNewActivity, MyActivity.class));
				break;
			case R.id.img_bao:
				// When no user id is stored, the login screen opens directly, with no dialog.
				if (UsrPreference.getData(mainNewActivity,UsrPreference.userid,"").isEmpty()){
					startActivity(new Intent(mainNewActivity, LoginActivity.class));
				}else {
					startActivity(new Intent(mainNewActivity, MyBaoActivity.class));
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
	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		// An empty response shows the error layout and keeps the current tabs and pages.
		if (TextUtils.isEmpty(response.getResult())) {
			if (netState.getVisibility() == View.GONE) {
				netState.setVisibility(View.VISIBLE);
			}
		} else {
			NewsResult<ArrayList<TabModel>> newsModelResult = JSON.parseObject(response.getResult(), NewsTypeRef.tabModelListRef);
			titles.clear();
			// Replaces the field with the list from the response; the adapter and receiver read
			// the field on each use, so they see the new list.
			titles = newsModelResult.getResponse();
			afterGetTabInfo();
			// Builds the pages only if none exist yet, then loads the current page.
			getViewsData();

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

	private LocalFragment.NetStateReceiver mReceiver;

	private class NetStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] networkInfo = manager.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						if (netState != null && netState.getVisibility() == View.VISIBLE) {
							netState.setVisibility(View.GONE);
						}
						// Unlike the home pager, this only reloads the current page and never
						// requests the tabs again when none were loaded.
						if (titles != null && titles.size() != 0 && views.size() != 0) {
							views.get(vpFirstPage.getCurrentItem()).getData(titles.get(vpFirstPage.getCurrentItem()).getId());
						}
						return;
					}
				}
				// No network is connected, so the error layout is shown.
				if (netState.getVisibility() == View.GONE) netState.setVisibility(View.VISIBLE);
			} else {
				if (netState.getVisibility() == View.GONE)
					netState.setVisibility(View.VISIBLE);
			}
		}

	}


	private class LocalPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Counts views, so the pager stays empty until getViewsData builds the pages.
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page both by its position in views and as the passed object; in the
			// usual case both are the same view.
			container.removeView(views.get(position));
			container.removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Returns null for a position beyond titles.
			return titles != null && position < titles.size() ? titles.get(position).getTypename() : null;
		}

	}

	private class ComparatorTab implements Comparator<TabModel> {

		@Override
		public int compare(TabModel lhs, TabModel rhs) {
			// Ascending by orderId, so a tab with orderId 1 comes before one with 2; a null
			// orderId on the left side throws NullPointerException.
			return lhs.getOrderId().compareTo(rhs.getOrderId());
		}

	}

}
