/*
 * Shows a two-tab screen: a paged activity list in an XRecyclerView and a ViewPager holding one
 * BanDaoCircleItemView page. onViewCreated sets visibility from the current network state,
 * registers a connectivity receiver, wires both adapters and starts the first list request and the
 * pager load. List pages come back through onSuccess and onFailed, which append to activityList,
 * roll pageNum back when a page brings nothing, and switch between the list and the empty label.
 * The two header buttons choose which side is visible, a network banner overrides both when
 * offline, the receiver reloads when a connection returns, and onDestroy tears the pages down and
 * unregisters the receiver.
 */
package com.fenlalix.fragment;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenlalix.activity.DetailHDGaiLouActivity;
import com.fenlalix.activity.DetailHDRegisterActivity;
import com.fenlalix.activity.DetailHDZanActivity;
import com.fenlalix.activity.DetailVoteActivity;
import com.fenlalix.adapter.ActivityAdapter;
import com.fenlalix.httputils.HttpUtil;
import com.fenlalix.model.ActivityModel;
import com.fenlalix.utils.JerryUtils;
import com.fenlalix.view.BanDaoCircleItemView;
import com.elmenix.news.R;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.TabModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.utils.BanDaoUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The fragment is its own listener for HTTP results, pull-to-refresh and load-more, and list item
 * clicks, so every callback below works on the fields of this one instance.
 */
@ContentView(R.layout.fragment_bandao_circle)
public class BanDaoCircleFragment extends BaseNewFragment implements IResponseCallBack,
        XRecyclerView.LoadingListener, ActivityAdapter.OnItemClickListener {

    @ViewInject(R.id.all_activity)
    AutoLinearLayout all_activity;
    @ViewInject(R.id.all_platform)
    AutoLinearLayout all_platform;
    @ViewInject(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;
    @ViewInject(R.id.tv_noData)
    TextView tv_noData;
    /**
     * Underline under the activity tab; onFailed reads its visibility to tell which tab is
     * selected.
     */
    @ViewInject(R.id.line_left)
    TextView line_left;
    @ViewInject(R.id.line_right)
    TextView line_right;
    /**
     * Offline banner; several methods show it only if it is currently GONE, and the receiver hides
     * it again once a network connects.
     */
    @ViewInject(R.id.net_state)
    LinearLayout netState;
    @ViewInject(R.id.viewpager)
    ViewPager viewpager;
    private CirclePagerAdapter mAdapter;
    private ActivityAdapter mAdapterActivity;
    private NetStateReceiver mReceiver;

    private List<TabModel> titles = new ArrayList<>();
    /**
     * Backing list of CirclePagerAdapter; each element is both the page view and the key returned
     * from instantiateItem.
     */
    private List<BanDaoCircleItemView> views = new ArrayList<>(); //pages
    /**
     * Rows of the activity list; it is cleared and appended in place, never reassigned, before
     * notifyDataSetChanged is called.
     */
    private List<ActivityModel> activityList = new ArrayList<>();
    /**
     * One-based number of the list page last requested; refresh resets it to 1 and load-more
     * raises it before the request is sent.
     */
    private int pageNum = 1;

    /**
     * Requests the activity list page numbered pageNum; the reply comes back to onSuccess or
     * onFailed of this fragment.
     */
    private void getData(){
        mHttpRequest.getActivityList(pageNum, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        x.view().inject(this, x.view().inject(this, inflater, container));
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获取网络状态
        int netType = HttpUtil.getNetWorkState(mActivity);
        // NETWORK_NONE means there is no network. All content is hidden and only the network
        // banner is shown, but the requests below are still sent.
        if(netType==HttpUtil.NETWORK_NONE){//没网
            xRecyclerView.setVisibility(View.GONE);
            viewpager.setVisibility(View.GONE);
            tv_noData.setVisibility(View.GONE);
            netState.setVisibility(View.VISIBLE);
        }else {
            // With a network, the activity tab starts selected: its underline shows and the
            // platform underline is hidden.
            line_left.setVisibility(View.VISIBLE);
            line_right.setVisibility(View.GONE);
        }
        registerReceiver();
        JerryUtils.initRecyclerViewNoLine(xRecyclerView,true,mActivity);
        // The adapter is built over activityList, and this fragment receives its item clicks and
        // the recycler's refresh and load-more calls.
        mAdapterActivity = new ActivityAdapter(activityList);
        xRecyclerView.setAdapter(mAdapterActivity);
        xRecyclerView.setLoadingListener(this);
        mAdapterActivity.setOnItemClickListener(this);

        mAdapter = new CirclePagerAdapter();
        viewpager.setAdapter(mAdapter);
        // Both loads start here: getData for the first list page, and getTabData, which builds the
        // single pager page when the network is up.
        getData();
        getTabData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Event({R.id.all_activity,R.id.all_platform})
    private void onClick(View view){
        // Taps that follow a previous one too quickly, as judged by ClickUtils, are dropped.
        if (ClickUtils.isFastClick())
            return;
        switch (view.getId()){
            case R.id.all_activity:
                line_left.setVisibility(View.VISIBLE);
                line_right.setVisibility(View.GONE);
                viewpager.setVisibility(View.GONE);
                // A visible empty label means the last load brought no rows, so the list stays
                // hidden and is fetched again; onSuccess then decides what shows.
                if(tv_noData.getVisibility()==View.VISIBLE){
                    xRecyclerView.setVisibility(View.GONE);
                    getData();
                }else xRecyclerView.setVisibility(View.VISIBLE);
                break;
            case R.id.all_platform:

                line_left.setVisibility(View.GONE);
                line_right.setVisibility(View.VISIBLE);
                xRecyclerView.setVisibility(View.GONE);
                viewpager.setVisibility(View.VISIBLE);
                break;
        }
        // Checked after the switch so that, offline, the banner replaces whichever side was just
        // chosen.
        if (HttpUtil.getNetWorkState(mActivity)==HttpUtil.NETWORK_NONE){
            netState.setVisibility(View.VISIBLE);
            tv_noData.setVisibility(View.GONE);
            xRecyclerView.setVisibility(View.GONE);
            viewpager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Each page gets its onDestory call before the list is emptied, and the receiver is
        // unregistered only if registerReceiver has run.
        if (views.size() != 0) {
            for (BanDaoCircleItemView view : views) {
                view.onDestory();
            }
            views.clear();
        }
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    /**
     * When the network is up, sorts titles by order id and builds the pager page; otherwise it
     * only raises the banner.
     */
    private void getTabData() {
        if (BanDaoUtils.isNetWorkOk(mActivity)) {
            afterGetTabInfo();
            getViewsData();
        } else if (netState.getVisibility() == View.GONE) {
            netState.setVisibility(View.VISIBLE);
        }
    }

    private void afterGetTabInfo() {
        if (titles != null) {
            Collections.sort(titles, new ComparatorTab());
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1, which makes onSuccess clear the list before adding the
        // reply.
        pageNum = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // pageNum is raised before the request; onSuccess or onFailed lower it again if the page
        // is empty or fails. For example 3 becomes 4 and drops back to 3 on an empty reply, so the
        // next load-more asks for 4 again.
        pageNum++;
        getData();
    }

    @Override
    public void onItemClick(View view, int position) {
        if(ClickUtils.isFastClick())return;
        // position indexes activityList directly, the list the adapter was built over.
        ActivityModel model = activityList.get(position);
        String channel = model.getChannel();
        // Rows with no channel do nothing.
        if(channel==null)return;
        // Channel "106" picks one of three detail screens by typeid2 ("1", "2" or "3"), each given
        // the row id under "articalId"; any other typeid2 does nothing.
        if("106".equals(channel)){
            switch (model.getTypeid2()){
                case "1":
                    Intent intent1 = new Intent(mActivity, DetailHDZanActivity.class);
                    intent1.putExtra("articalId",model.getId());
                    startActivity(intent1);
                    break;
                case "2":
                    Intent intent2 = new Intent(mActivity, DetailHDGaiLouActivity.class);
                    intent2.putExtra("articalId",model.getId());
                    startActivity(intent2);
                    break;
                case "3":
                    Intent intent3 = new Intent(mActivity, DetailHDRegisterActivity.class);
                    intent3.putExtra("articalId",model.getId());
                    startActivity(intent3);
                    break;
            }
        }else if("17".equals(channel)){
            // Channel "17" opens the vote detail with the row id and title; rows of any other
            // channel are ignored.
            Intent intent = new Intent(mActivity, DetailVoteActivity.class);
            intent.putExtra("id",model.getId());
            intent.putExtra("title",model.getTitle());
            startActivity(intent);
        }
    }

    /**
     * Reacts to connectivity broadcasts by scanning every NetworkInfo for one in CONNECTED state.
     */
    private class NetStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获取联网状态的NetworkInfo对象
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (NetworkInfo aNetworkInfo : networkInfo) {
                    if (aNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        if (netState != null && netState.getVisibility() == View.VISIBLE) {
                            netState.setVisibility(View.GONE);
                        }
                        // With no pager page yet, both the page and the list are loaded. Otherwise
                        // only the page currently shown in the pager reloads, and only when titles
                        // holds entries.
                        if (views.size() == 0) {
                            getViewsData();
                            getData();
                        } else if (titles != null && titles.size() != 0 &&
                                views.size() != 0) {
                            views.get(viewpager.getCurrentItem()).getData();
                        }
                        // Returns at the first connected network, so the banner below shows only
                        // when none is connected or the array is null or empty.
                        return;
                    }
                }
                if (netState.getVisibility() == View.GONE) netState.setVisibility(View.VISIBLE);
            } else {
                if (netState.getVisibility() == View.GONE) {
                    netState.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Creates a new receiver for CONNECTIVITY_ACTION on the host activity at each call; onDestroy
     * unregisters the one stored in mReceiver.
     */
    private void registerReceiver() {
        mReceiver = new NetStateReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mActivity.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        // Only requestCode 401 is handled; its result is a JSON object whose "response" field is
        // parsed as an array of ActivityModel.
        switch (requestCode){
            case 401:
                JSONObject jsonObject = JSONObject.parseObject(response.getResult());
                List<ActivityModel> activityModels = JSONArray.parseArray(jsonObject.getString("response"), ActivityModel.class);
                // On page 1 the old rows are dropped, so a refresh replaces the list rather than
                // appending to it.
                if (pageNum == 1) {
                    activityList.clear();
                }
                // An empty later page undoes the increment from onLoadMore; an empty page 1 keeps
                // pageNum at 1.
                if (pageNum != 1 && activityModels.size() == 0) {
                    pageNum--;
                }
                activityList.addAll(activityModels);
                mAdapterActivity.notifyDataSetChanged();
                // Both finish calls run, so whichever indicator is spinning, refresh or load-more,
                // stops.
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                // Both branches hide the pager and the banner, so a reply always leaves the list
                // side showing, either as rows or as the empty label.
                if (activityList.size() == 0) {
                    tv_noData.setVisibility(View.VISIBLE);
                    xRecyclerView.setVisibility(View.GONE);
                    viewpager.setVisibility(View.GONE);
                    netState.setVisibility(View.GONE);
                } else {
                    tv_noData.setVisibility(View.GONE);
                    xRecyclerView.setVisibility(View.VISIBLE);
                    viewpager.setVisibility(View.GONE);
                    netState.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    public void onFailed(ResponseModel response) {
        // Undoes the load-more increment but never goes below 1.
        if (pageNum > 1) {
            pageNum--;
        }
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
        // The empty label shows only when no rows are held, the banner is hidden and the activity
        // tab is selected, judged by its underline.
        if (activityList.size() == 0 && netState.getVisibility() == View.GONE
                && line_left.getVisibility() == View.VISIBLE) {
            tv_noData.setVisibility(View.VISIBLE);
            xRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStartLoad() {

    }

    /**
     * Orders tabs by ascending getOrderId via compareTo; every tab needs a non-null order id,
     * because the left one is dereferenced.
     */
    private class ComparatorTab implements Comparator<TabModel> {
        @Override
        public int compare(TabModel lhs, TabModel rhs) {
            return lhs.getOrderId().compareTo(rhs.getOrderId());
        }
    }

    /**
     * Online, it builds a fresh page, starts its load and replaces any earlier page, so after this
     * call the pager holds exactly one page. Offline, and only if the banner was hidden, it shows
     * the banner and hides every content view.
     */
    public void getViewsData() {
        if (BanDaoUtils.isNetWorkOk(mActivity)) {
            BanDaoCircleItemView banDaoCircleItemView =new BanDaoCircleItemView(mActivity);
            banDaoCircleItemView.getData();
            views.clear();
            views.add(banDaoCircleItemView);
            mAdapter.notifyDataSetChanged();
        } else if (netState.getVisibility() == View.GONE) {
            netState.setVisibility(View.VISIBLE);
            tv_noData.setVisibility(View.GONE);
            xRecyclerView.setVisibility(View.GONE);
            viewpager.setVisibility(View.GONE);
        }
    }

    /**
     * Pages are the views themselves, so instantiateItem adds the view from views and returns it
     * as its key, and isViewFromObject compares by identity.
     */
    private class CirclePagerAdapter extends PagerAdapter {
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
            // Returns the typename of the matching title, or null when position lies beyond
            // titles.
            return (titles != null && position < titles.size() ? titles.get(position).getTypename() : null);
        }
    }
}
