/*
 * Shows video categories as ViewPager pages under a tab indicator, one NewsItemView per tab
 * fetched from the server. onAttach runs initPageData, which creates the page list, the HTTP
 * helper and the adapter. onViewCreated then requests tabs, binds the adapter and indicator,
 * registers a connectivity receiver and sets click listeners, so onAttach must come first. The tab
 * reply in onSuccess replaces titles, sorts them by order id and builds and loads pages; other
 * pages load when first selected. The receiver reloads the current page or requests tabs again
 * when a connection returns, and playback is released on pause and on every page change.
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

@ContentView(R.layout.fragment_bandao_video)
public class BanDaoVideoFragment extends BaseNewFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, IResponseCallBack {
    @ViewInject(R.id.net_state)
    LinearLayout netState;//无网络时的提示
    @ViewInject(R.id.vp_video_page)
    ViewPager vpFirstPage;//视频导航页面
    @ViewInject(R.id.all_search)
    AutoLinearLayout allSearch;//搜索
    @ViewInject(R.id.img_bd)
    ImageView imgBd;
    @ViewInject(R.id.img_bao)
    ImageView imgBao;//爆
    @ViewInject(R.id.img_my)
    ImageView imgMy;//我
    @ViewInject(R.id.tab_indicator_video)
    TabPageIndicator mTabIndicator;
    @ViewInject(R.id.tv_update_count)
    TextView tvUpdateCount;
    private NetStateReceiver mReceiver;
    /**
     * Host activity cast to MainNewActivity in initPageData; used as the context for requests,
     * intents and the receiver.
     */
    private MainNewActivity mainNewActivity;
    private BanDaoHttpUtils mHttpUtils;

    /**
     * Sorted tab list; the entry at index i describes page i in views.
     */
    private ArrayList<TabModel> titles;
    /**
     * Pages of the pager, created once from titles and kept until onDestroy clears them.
     */
    private List<NewsItemView> views; //pages
    private VideoPagerAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
        // Runs before onViewCreated, so getTabData and initPageView find the activity, the HTTP
        // helper and the adapter already set.
        initPageData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops video playback whenever the fragment leaves the foreground.
        VideoPlayerManager.instance().releaseVideoPlayer();
    }

    private void initPageData() {
        views = new ArrayList<>();
        mainNewActivity = (MainNewActivity) getActivity();
        mHttpUtils = new BanDaoHttpUtils(mainNewActivity);
        if (titles == null) {
            titles = new ArrayList<>();
        }
        mAdapter = new VideoPagerAdapter();
    }

    private void initPageView() {
        // Keeps up to five pages on each side of the current one attached, so nearby tabs are not
        // rebuilt while swiping.
        vpFirstPage.setOffscreenPageLimit(5);
        vpFirstPage.setAdapter(mAdapter);
        mTabIndicator.setViewPager(vpFirstPage);
        registerReceiver();
    }

    private void initWidgetListener() {
        // Page changes are observed through the indicator, which initPageView has already bound to
        // the pager.
        mTabIndicator.setOnPageChangeListener(this);
        imgMy.setOnClickListener(this);
        imgBd.setOnClickListener(this);
        allSearch.setOnClickListener(this);
        imgBao.setOnClickListener(this);
    }

    /**
     * Requests tabs of type 3 with this fragment as callback; offline it only raises the banner.
     */
    private void getTabData() {
        if (BanDaoUtils.isNetWorkOk(mainNewActivity)) {
            mHttpUtils.getTabsInfoByType(this, 3);
        } else if (netState.getVisibility() == View.GONE) {
            netState.setVisibility(View.VISIBLE);
        }
    }

    private void afterGetTabInfo() {
        if (titles != null) {
            Collections.sort(titles, new ComparatorTab());
        }
    }

    private void registerReceiver() {
        // Guards against registering twice; onDestroy resets the field to null after
        // unregistering.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new NetStateReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mainNewActivity.registerReceiver(mReceiver, filter);
    }

    public void getViewsData() {
        if (BanDaoUtils.isNetWorkOk(mainNewActivity)) {
            // Pages are built only when none exist, one per title in sorted order, so page i
            // matches titles.get(i); pages that already exist are kept as they are.
            if (titles != null && titles.size() != 0 && views.size() == 0) {
                for (int i = 0; i < titles.size(); i++) {
                    views.add(new NewsItemView(mainNewActivity, titles.get(i)));
                }
                mAdapter.notifyDataSetChanged();
                mTabIndicator.notifyDataSetChanged();
            }
            // Only the current page loads now, with its tab id. For example, with the pager at
            // index 0 and sorted titles [A, B], page 0 loads A's id and page B waits for
            // onPageSelected.
            if (titles != null && titles.size() != 0 && views.size() != 0) {
                views.get(vpFirstPage.getCurrentItem()).getData(titles.get(vpFirstPage.getCurrentItem()).getId());
            }

        } else if (netState.getVisibility() == View.GONE) {
            netState.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        if (views.size() != 0) {
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (views.size() != 0) {
            views.clear();
        }
        if (mReceiver != null) {
            // Unregisters only when a receiver is held, then clears the field so a later
            // registerReceiver can register again.
            mainNewActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stops any video on the page being left and clears the application-wide click map before
        // the switch.
        VideoPlayerManager.instance().releaseVideoPlayer();
        NewsApplication.getClickMap().clear();
        if (views != null && titles != null) {
            NewsItemView newsItemView = views.get(position);
            // Pages whose isInited flag is already set are not loaded again; others load with
            // their tab id.
            if (!newsItemView.isInited) {
                newsItemView.getData(titles.get(position).getId());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        int viewId = v.getId();
        switch (viewId) {
            case R.id.all_search:
                startActivity(new Intent(mainNewActivity, SearchActivity.class));
                break;
            case R.id.img_my:
                Intent intent = new Intent(mainNewActivity, MyActivity.class);
                startActivity(intent);
                break;
            case R.id.img_bao:
                // With no stored user id, the login screen opens instead of MyBaoActivity.
                if (UsrPreference.getData(mainNewActivity, UsrPreference.userid, "").isEmpty()) {
                    Intent intent_login = new Intent(mainNewActivity, LoginActivity.class);
                    startActivity(intent_login);
                } else {
                    Intent intent_bao = new Intent(mainNewActivity, MyBaoActivity.class);
                    startActivity(intent_bao);
                }
                break;

            default:
                break;

        }
    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        // An empty result is treated as no data and raises the banner.
        if (TextUtils.isEmpty(response.getResult())) {
            if (netState.getVisibility() == View.GONE) {
                netState.setVisibility(View.VISIBLE);
            }
        } else {
            // requestCode is not checked, so any success is parsed as a tab list; in this class
            // only getTabData sends requests to this callback.
            NewsResult<ArrayList<TabModel>> newsModelResult =
                    JSON.parseObject(response.getResult(),
                            NewsTypeRef.tabModelListRef);
            // titles is replaced by the parsed list, which is then sorted and turned into pages.
            titles = newsModelResult.getResponse();
            afterGetTabInfo();
            getViewsData();
        }
    }


    @Override
    public void onFailed(ResponseModel response) {
        // Any failure only shows the banner, after checking netState for null.
        if (netState != null && netState.getVisibility() == View.GONE) {
            netState.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Orders tabs by ascending getOrderId; each tab needs a non-null order id.
     */
    private class ComparatorTab implements Comparator<TabModel> {
        @Override
        public int compare(TabModel lhs, TabModel rhs) {
            return lhs.getOrderId().compareTo(rhs.getOrderId());
        }
    }


    @Override
    public void onStartLoad() {


    }

    private class NetStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获取联网状态的NetworkInfo对象
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    // At the first connected network the banner hides. Then either the current
                    // page reloads with its tab id or, with no titles yet, the tab list is
                    // requested again; when titles exist but no pages do, nothing reloads.
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        if (netState != null && netState.getVisibility() == View.VISIBLE) {
                            netState.setVisibility(View.GONE);
                        }
                        if (titles != null && titles.size() != 0 && views.size() != 0) {
                            views.get(vpFirstPage.getCurrentItem()).getData(titles.get(vpFirstPage.getCurrentItem()).getId());
                        } else if (titles == null || titles.size() == 0) {
                            getTabData();
                        }
                        return;
                    }
                }
                // Reached when no network is connected.
                if (netState.getVisibility() == View.GONE) netState.setVisibility(View.VISIBLE);
            } else {
                if (netState.getVisibility() == View.GONE) {
                    netState.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Pages are the NewsItemViews themselves: instantiateItem adds the view and returns it as its
     * key, so isViewFromObject compares by identity.
     */
    private class VideoPagerAdapter extends PagerAdapter {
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
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the tab's typename, or null when position lies beyond titles.
            return (titles != null && position < titles.size() ? titles.get(position).getTypename() : null);
        }
    }
}
