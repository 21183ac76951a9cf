/*
 * Fetches the media channel list once, parses it into MyMediaChanelModel entries and builds one
 * MyMeidaPagerItemView per channel, which the inner adapter serves to the pager and the tab
 * indicator. The lists titles and views are kept in step by index: page i is built from channel i,
 * and a page loads its data with the id of the channel at the same index. Two receivers are
 * registered on the host activity in onCreate and unregistered in onDestroy. One shows or hides an
 * error banner on connectivity changes, and the other sets the subscription flag on one item of
 * one page. onAttach must have cached the MainActivity before onCreate runs, because registration
 * and the HTTP helper both use it.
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
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.indicator.TabPageIndicator;
import com.elmenix.news.model.MyMediaChanelModel;
import com.elmenix.news.model.MyMediaModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.TabModel;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.views.BaseMainPagerItemView;
import com.elmenix.news.views.MyMeidaPagerItemView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one ViewPager page per media channel fetched from the server, with tab titles taken from
 * getPageTitle. It also listens for connectivity changes and for "com.weldebex.subscribe"
 * broadcasts.
 */
public class MyMediaFragmentNew extends BaseFragment implements ViewPager.OnPageChangeListener,IResponseCallBack{

    /**
     * Offline banner; it stays null until onCreateView runs, which is why the connectivity
     * receiver checks it for null.
     */
    private LinearLayout errorLayout;
    private TabPageIndicator mTabIndicator;
    private ViewPager mPager;
    private MainActivity mainActivity;
    private MyMediaPagerAdapter mAdapter;
    BanDaoHttpUtils mHttpUtils;
    /**
     * Null until the first successful channel response; it is a field, so it survives
     * onDestroyView and lets onCreateView rebuild pages without a new request.
     */
    List<MyMediaChanelModel> titles;
    /**
     * Page i here always belongs to channel i in titles; the adapter's page count is this list's
     * size.
     */
    private List<BaseMainPagerItemView> views = new ArrayList<BaseMainPagerItemView>();

    private NetStateReciever mReciever;
    private SubscribeReceiver mSubscribeReceiver;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mainActivity is only set when the context is an Activity, and the cast assumes that
        // Activity is a MainActivity; onCreate depends on the field being set.
        if (context instanceof Activity){
            mainActivity = (MainActivity) context;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReciever = new NetStateReciever();
        mSubscribeReceiver = new SubscribeReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        IntentFilter filter1 = new IntentFilter("com.weldebex.subscribe");
        // The receivers are registered on the activity, not on the view, so they keep receiving
        // until onDestroy, including while no view exists.
        mainActivity.registerReceiver(mReciever, filter);
        mainActivity.registerReceiver(mSubscribeReceiver, filter1);
        mHttpUtils = new BanDaoHttpUtils(mainActivity);
        mAdapter = new MyMediaPagerAdapter();
        // The channel list is requested with this fragment as callback, and the result arrives in
        // onSuccess.
        if (titles == null) mHttpUtils.getMyMediaChanels(this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the next line gives it full-size layout params
        // itself.
        View mView = inflater.inflate(R.layout.main_fragment,null);
        mView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mainActivity.updateFragState(MainActivity.TBStyle.MAIN_FRAG,this);
        mTabIndicator = (TabPageIndicator) mView.findViewById(R.id.main_indicator);
        mPager = (ViewPager) mView.findViewById(R.id.main_pager);
        ImageView leftImageView = (ImageView) mView.findViewById(R.id.main_left);
        ImageView rightImageView = (ImageView) mView.findViewById(R.id.main_right);
        ImageView miansearch = (ImageView) mView.findViewById(R.id.main_search);
        View  line_belowtitle = mView.findViewById(R.id.line_belowtitle);
        line_belowtitle.setVisibility(View.VISIBLE);
        leftImageView.setVisibility(View.GONE);
        rightImageView.setVisibility(View.GONE);
        miansearch.setVisibility(View.GONE);
        errorLayout = (LinearLayout) mView.findViewById(R.id.net_state);

        // The indicator is bound to the pager and takes this fragment as its page listener, so tab
        // and swipe changes reach onPageSelected.
        mPager.setAdapter(mAdapter);
        mTabIndicator.setViewPager(mPager);
        mTabIndicator.setOnPageChangeListener(this);
        // Rebuild the pages from channels loaded before the view was recreated
        if (views.size() == 0 && titles != null && titles.size() > 0){
            for (int i=0;i<titles.size();i++){
                views.add(new MyMeidaPagerItemView(mainActivity,titles.get(i),i));
            }
            mAdapter.notifyDataSetChanged();
            mTabIndicator.notifyDataSetChanged();
        }
        if (BanDaoUtils.isNetWorkOk(mainActivity)){
            // When views is still empty, nothing is loaded here; onSuccess loads page 0 once the
            // channels arrive.
            if (views.size() != 0) {
                views.get(mPager.getCurrentItem()).getData(titles.get(mPager.getCurrentItem()).id);
            }
        }else {
            // The banner is shown if there is no network when the view is created;
            // NetStateReciever hides it again when a network connects.
            if (errorLayout.getVisibility() == View.GONE)
                errorLayout.setVisibility(View.VISIBLE);
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        // Both receivers were registered on the activity, so they must be unregistered here or the
        // activity would keep delivering to this destroyed fragment.
        if (mReciever != null) mainActivity.unregisterReceiver(mReciever);
        if (mSubscribeReceiver != null) {
            mainActivity.unregisterReceiver(mSubscribeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The page that became current asks for its content using the channel id at the selected
        // position.
        views.get(mPager.getCurrentItem()).getData(titles.get(position).id);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        // A fresh channel list replaces titles, while each parsed channel's page is appended to
        // views at the same index i.
        titles = new ArrayList<MyMediaChanelModel>();
        try {
           // The response body must be a JSON object holding an array under "response"; each
           // element is parsed by Gson. For example, three elements give titles and views three
           // entries each, at indices 0 to 2.
           JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
            for (int i =0 ;i<jsa.length();i++){
                MyMediaChanelModel model = new Gson().fromJson(jsa.getString(i),MyMediaChanelModel.class);
                titles.add(model);
                views.add(new MyMeidaPagerItemView(mainActivity,titles.get(i),i));
            }

            // Both the adapter and the indicator are notified, so the pages and the tab titles
            // appear together.
            mAdapter.notifyDataSetChanged();
            mTabIndicator.notifyDataSetChanged();

            // Page 0 is loaded explicitly because the pager does not report the initial page
            // through onPageSelected.
            if (views.size() > 0 && titles.size() > 0) {
                views.get(0).getData(titles.get(0).id);
            }

        } catch (JSONException e) {
            // If parsing stops midway, the channels parsed before the failure keep their pages,
            // and the notifications below still show them.
            e.printStackTrace();
            mAdapter.notifyDataSetChanged();
            mTabIndicator.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailed(ResponseModel response) {

    }

    @Override
    public void onStartLoad() {

    }


    private class MyMediaPagerAdapter extends PagerAdapter{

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
            View page = views.get(position);
            // A View can have only one parent, so a page still attached to an earlier container
            // (for example after the view was recreated) is detached before it is added.
            if (page.getParent() != null) ((ViewGroup) page.getParent()).removeView(page);
            container.addView(page);
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns null when the position has no channel, for example before the list has
            // loaded.
            if (titles != null && position < titles.size()){
                return BanDaoUtils.formatNewsFont(titles.get(position).title);
            }
            return null;
        }
    }

    private class NetStateReciever extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Every network is scanned, and the first one in CONNECTED state hides the banner and
            // ends the method early.
            NetworkInfo[] infos = manager.getAllNetworkInfo();
            if (infos != null && infos.length > 0) {
                for (int i = 0 ;i<infos.length;i++){
                    System.out.println(i+"===状态===" + infos[i].getState());
                    System.out.println(i+"===类型===" + infos[i].getTypeName());
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE)
                            errorLayout.setVisibility(View.GONE);
                        return;
                    }
                }
            }
            // The banner is shown when no network reports CONNECTED.
            if (errorLayout != null && errorLayout.getVisibility() == View.GONE)
                errorLayout.setVisibility(View.VISIBLE);
        }
    }


    private class SubscribeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            int indexFirst;
            int index ;
            boolean flag;
            // Missing extras default to -100, which fails the non-negative checks below, so the
            // broadcast is ignored.
            indexFirst = intent.getIntExtra("firstindex",-100);
            index = intent.getIntExtra("index",-100);
            flag = intent.getBooleanExtra("issubscribe",false);
            Log.i("SubscribeReceiverMedia","firstindex: "+indexFirst+"  index: "+index+"  flag: "+ flag);
            // firstindex picks the page and is checked against the channel count; index picks the
            // entry in that page's media model list.
            if (titles != null && indexFirst >= 0 && indexFirst < titles.size() && index >= 0){
                Log.i("SubscribeReceiverMedia","get in");
                // The cast holds because this class only ever adds MyMeidaPagerItemView pages to
                // views.
                MyMeidaPagerItemView view = (MyMeidaPagerItemView) views.get(indexFirst);
                view.getMediaModels().get(index).isSubscribe = flag;
                // The page's list is refreshed so the changed subscription state is shown.
                view.adapterNotify();
            }
        }
    }

    private class ComparatorTab implements Comparator<TabModel> {

        @Override
        public int compare(TabModel lhs, TabModel rhs) {

            // Sorts ascending by orderId, using the natural ordering of the value getOrderId
            // returns.
            return lhs.getOrderId().compareTo(rhs.getOrderId());
        }

    }
}
