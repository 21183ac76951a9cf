/*
 * Shows the main news pager: the tab list is loaded from UsrPreference and sorted by order id, one
 * MainPagerItemView2 page is built per tab, and a TabPageIndicator shows the tab names above a
 * ViewPager. Selecting a page, a connectivity broadcast reporting a connection, and returning from
 * ChannelActivity each lead to asking the current page's view to load data for its tab id. The
 * titles and views lists share indexes, so page i shows titles.get(i); both must change together,
 * which is why onActivityResult clears views before calling getData. A network receiver shows or
 * hides an error bar and is unregistered in onDestroy.
 */
package com.elmenix.news.fragments;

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
import android.widget.TextView;

import com.elmenix.news.ChannelActivity;
import com.elmenix.news.NewsApplication;
import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.indicator.TabPageIndicator;
import com.elmenix.news.model.TabModel;
import com.elmenix.news.sUtils.FounderUtils;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.BaseMainPagerItemView;
import com.elmenix.news.views.MainPagerItemView2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as its own page-change listener and as the click listener for the title-bar buttons; its
 * host must be MainActivity.
 */
public class MainFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private MainActivity mainActivity;
    private TabPageIndicator mTabIndicator;
    private ViewPager mPager;
    /**
     * Tab models in display order once afterGetTabInfo has sorted them; indexes match both views
     * and pager positions.
     */
    private ArrayList<TabModel> titles = new ArrayList<TabModel>();
    private MainPagerAdapter mAdapter;
    /**
     * Static so other code can reach the count label; each onCreateView rebinds it to the new view
     * and hides it.
     */
    public static TextView tv_update_count;
    private LinearLayout errorLayout;
    private ImageView leftImageView, rightImageView;
    /**
     * Connectivity receiver registered on the activity; kept so it can be unregistered before
     * re-registering and in onDestroy.
     */
    private NetStateReciever mReciever;
    /**
     * One page view per tab, built in getData only while this list is empty; the adapter serves
     * these views directly.
     */
    private List<BaseMainPagerItemView> views = new ArrayList<BaseMainPagerItemView>();

    private ImageView miansearch, miansearch1;


    /**
     * Casts the host to MainActivity, so any other host fails here, and loads the saved tab list
     * before any view exists.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
        titles = UsrPreference.getTabInfo(mainActivity);
    }

    /**
     * Does nothing if called before onCreateView has created the pager.
     */
    public void setCurrentTab(int posi) {
        if (mPager != null)
            mPager.setCurrentItem(posi);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.main_fragment, null);
        // Reports this fragment to the activity under the MAIN_FRAG style.
        mainActivity.updateFragState(MainActivity.TBStyle.MAIN_FRAG, this);
        mTabIndicator = (TabPageIndicator) mView.findViewById(R.id.main_indicator);
        mPager = (ViewPager) mView.findViewById(R.id.main_pager);
        leftImageView = (ImageView) mView.findViewById(R.id.main_left);
        rightImageView = (ImageView) mView.findViewById(R.id.main_right);
        miansearch = (ImageView) mView.findViewById(R.id.main_search);
        errorLayout = (LinearLayout) mView.findViewById(R.id.net_state);
        tv_update_count = (TextView) mView.findViewById(R.id.tv_update_count);
        tv_update_count.setVisibility(View.GONE);
        mAdapter = new MainPagerAdapter();
        mPager.setAdapter(mAdapter);
        mTabIndicator.setViewPager(mPager);
        // This fragment's onPageSelected is registered through the indicator; afterGetTabInfo adds
        // a second listener directly on the pager.
        mTabIndicator.setOnPageChangeListener(this);
        leftImageView.setOnClickListener(this);
        rightImageView.setOnClickListener(this);
        miansearch.setOnClickListener(this);
        registReciever();
        // Must run after the adapter is set, because getData notifies the adapter and reads the
        // pager's current item.
        afterGetTabInfo();
        return mView;
    }

    /**
     * Sorts the tabs, reports the first tab as viewed, adds a pager listener that reports each
     * later selection, then builds and loads the pages. Assumes at least one tab, since it reads
     * titles.get(0).
     */
    private void afterGetTabInfo() {
        // Sorting happens before getData builds the views, so page order follows order id; for
        // example, order ids 3, 1, 2 yield pages ordered 1, 2, 3.
        Collections.sort(titles, new ComparatorTab());

        // 统计栏目点击
        FounderUtils.columnclickDateAnaly(titles.get(0).getTypename());
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Looks up the tab by page index, which relies on titles and views sharing the
                // same order.
                FounderUtils.columnclickDateAnaly(titles.get(arg0).getTypename());
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        getData();

    }

    /**
     * Drops any receiver left from an earlier onCreateView before registering a new one, so only
     * one is registered at a time.
     */
    private void registReciever() {
        if (mReciever != null)
            mainActivity.unregisterReceiver(mReciever);
        mReciever = new NetStateReciever();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mainActivity.registerReceiver(mReciever, filter);
    }

    /**
     * Builds the page views on the first call, then loads the current page if the network is up,
     * or otherwise reveals the error bar.
     */
    public void getData() {

        if (titles != null && titles.size() != 0) {

            // This guard stops a repeated call from duplicating pages; onActivityResult clears
            // views to force a rebuild.
            if (views.size() == 0) {
                for (int i = 0; i < titles.size(); i++) {
                    views.add(new MainPagerItemView2(mainActivity, titles.get(i)));
                }
                // Both the pager adapter and the indicator are notified, so the pages and the tab
                // strip change together.
                mAdapter.notifyDataSetChanged();
                mTabIndicator.notifyDataSetChanged();
            }
        }

        if (BanDaoUtils.isNetWorkOk(mainActivity)) {
            if (titles != null && titles.size() != 0 && views.size() != 0) {
                // Loads the selected page with its own tab id; for example, with the pager on item
                // 2 it calls views[2].getData(titles[2].getId()), then resetData on the same view.
                views.get(mPager.getCurrentItem()).getData(titles.get(mPager.getCurrentItem()).getId());
                ((MainPagerItemView2)views.get(mPager.getCurrentItem())).resetData();
            }
        } else {
            // When offline, this only shows the error bar; NetStateReciever hides it and reloads
            // once a connection returns.
            if (errorLayout.getVisibility() == View.GONE)
                errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Only the page currently shown is told to release its resources; the other page views get
        // no call here.
        if (views.size() != 0) {
            MainPagerItemView2 view = (MainPagerItemView2) views.get(mPager.getCurrentItem());
            view.onDestory();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (views.size() != 0) {
            MainPagerItemView2 view = (MainPagerItemView2) views.get(mPager.getCurrentItem());
            view.onDestory();
        }
        // Mirrors the registration done in registReciever.
        if (mReciever != null)
            mainActivity.unregisterReceiver(mReciever);
        super.onDestroy();
    }

    /**
     * Serves the prebuilt page views directly, and each view object doubles as its page key.
     */
    private class MainPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the same view it adds.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is created in getData; here it is only attached to the pager.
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
            // Guarded so a position beyond the tab list yields no title instead of an exception.
            if (titles != null && position < titles.size())
                return BanDaoUtils.formatNewsFont(titles.get(position).getTypename());
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_search: {
                mainActivity.changeFragment(new SearchFragment());
            }
            break;
            case R.id.main_left: {
                mainActivity.getSlidingMenu().toggle();
            }
            break;

            case R.id.main_right: {
                Intent intent = new Intent(mainActivity, ChannelActivity.class);
                // Request code 101 is matched in onActivityResult to pick up the edited channel
                // list.
                startActivityForResult(intent, 101);

            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int v, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Loads the newly selected page each time it is selected, so going back to a tab requests its
     * data again.
     */
    @Override
    public void onPageSelected(int arg0) {
        if (views != null && titles != null) {
            views.get(arg0).getData(titles.get(arg0).getId());
        }
    }

    /**
     * Decides connectivity by scanning every network the system reports; any single one in the
     * CONNECTED state counts as online.
     */
    private class NetStateReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo[] netWorkInfos = cManager.getAllNetworkInfo();
            // A null or empty network array is treated the same as having no connection.
            if (netWorkInfos != null && netWorkInfos.length > 0) {
                boolean isConnected = false;
                for (int i = 0; i < netWorkInfos.length; i++) {
                    if (netWorkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        isConnected = true;
                        break;
                    }

                }

                if (isConnected) {
                    if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE)
                        errorLayout.setVisibility(View.GONE);
                    // On reconnect only the current page reloads; other pages load when they are
                    // selected.
                    if (titles != null && titles.size() != 0 && views.size() != 0) {
                        views.get(mPager.getCurrentItem()).getData(titles.get(mPager.getCurrentItem()).getId());
                    }
                } else {
                    if (errorLayout.getVisibility() == View.GONE)
                        errorLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (errorLayout.getVisibility() == View.GONE)
                    errorLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Orders tabs ascending by the natural order of their order id.
     */
    private class ComparatorTab implements Comparator<TabModel> {
        @Override
        public int compare(TabModel lhs, TabModel rhs) {
            return lhs.getOrderId().compareTo(rhs.getOrderId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the channel screen started with request code 101 is
        // handled.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            ArrayList<TabModel> channels = NewsApplication.mInstance.getChannels();
            // Lists with fewer than 20 channels are ignored and the current tabs stay; an accepted
            // list is used as the application holds it, without sorting.
            if (channels != null && channels.size() >= 20) {
                titles = channels;
                // Clearing views makes getData build one page per new tab before loading.
                views.clear();
                getData();
                // Jumps to the first tab after the rebuild.
                mPager.setCurrentItem(0);
            }

        }
    }
}
