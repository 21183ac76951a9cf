/*
 * Shows the user's browsing history as a news list. When the device is online, getData reads every
 * locally stored DBInfoModel, joins their news ids into a comma list with the last-stored first,
 * and asks the server for the matching articles. onSuccess then refills newsModelsList, which the
 * PagerNewsAdapter displays. onResume, getData and the connectivity receiver each choose which of
 * three views is shown: the list, the no-data text or the network-error panel. onResume and the
 * receiver also start a reload when a connection is present. Inline video playback follows the
 * adapter's clicked position and the application-wide click map, and both are reset when that row
 * scrolls away or the screen pauses.
 */
package com.fenlalix.activity;

import com.elmenix.news.NewsApplication;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenlalix.adapter.PagerNewsAdapter;
import com.fenlalix.model.DBInfoModel;
import com.fenlalix.utils.DBxUtils;
import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.ShortNewsModel;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import org.yczbj.ycvideoplayerlib.VideoPlayerManager;

@ContentView(R.layout.activity_my_records)
public class MyRecordsActivity extends BaseNewActivity implements IResponseCallBack {

    @ViewInject(R.id.titlebar_back)
    ImageView titlebar_back;

    @ViewInject(R.id.titlebar_title)
    TextView titlebar_title;

    @ViewInject(R.id.titlebar_right)
    TextView titlebar_right;

    @ViewInject(R.id.pullListViewRecord)
    PullToRefreshListView mRefreshListView;

    @ViewInject(R.id.neterr)
    LinearLayout neterr;

    @ViewInject(R.id.tv_noData)
    TextView tv_noData;

    /**
     * Member id read from UsrPreference in onCreate, with an empty string when none is stored; it
     * is sent with every history request.
     */
    private String userMid;

    /**
     * The same instance is registered in onCreate and unregistered in onDestroy.
     */
    private NetStateReceiver mReceiver;

    private ListView mListView;

    /**
     * onSuccess clears and refills this same list and then calls notifyDataSetChanged, so the
     * adapter built around it in initListView shows the new rows.
     */
    private ArrayList<ShortNewsModel> newsModelsList = new ArrayList<>();

    private PagerNewsAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to run before any @ViewInject field is used; the lines right after it
        // already touch titlebar_right and titlebar_title.
        x.view().inject(MyRecordsActivity.this);
        JerryUtils.setStatusBarColor(MyRecordsActivity.this);

        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_title.setText("浏览记录");
        userMid = UsrPreference.getData(MyRecordsActivity.this, UsrPreference.mid, "");

        // The receiver's handler can call getData, and the reply is handled in onSuccess through
        // mAdapter, which initListView creates on the next line.
        registerReceiver();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the store and reloads on every resume while online, so the list reflects what
        // is stored at that moment; offline, only the error panel is left visible.
        if (NewsApplication.mInstance.isConnectInternet()) {
            mRefreshListView.setVisibility(View.VISIBLE);
            tv_noData.setVisibility(View.GONE);
            neterr.setVisibility(View.GONE);
            getData();
        } else {
            mRefreshListView.setVisibility(View.GONE);
            tv_noData.setVisibility(View.GONE);
            neterr.setVisibility(View.VISIBLE);
        }
    }

    private void initListView() {
        // All three loading modes are off because the whole history comes back in one request, so
        // the widget only holds a plain list.
        mRefreshListView.setPullRefreshEnabled(false);
        mRefreshListView.setPullLoadEnabled(false);
        mRefreshListView.setScrollLoadEnabled(false);

        mListView = mRefreshListView.getRefreshableView();
        mListView.setDivider(ContextCompat.getDrawable(MyRecordsActivity.this, R.drawable.main_list_divider_line));
        mListView.setDividerHeight(3);
        mListView.setFooterDividersEnabled(false);
        mAdapter = new PagerNewsAdapter(newsModelsList, MyRecordsActivity.this, true);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The adapter's clicked position is -1 when no row is selected. When the selected
                // row leaves the visible range, the player is released, that position is set to
                // false in the shared click map, and the selection is cleared. Example: row 2 was
                // clicked and rows 5 to 11 are now visible; 2 < 5, so playback stops. A clicked
                // row 7 would keep playing.
                int startIndex = mListView.getFirstVisiblePosition();
                int endIndex = mListView.getLastVisiblePosition();
                if (mAdapter.getClickedPosition() != -1
                        && (mAdapter.getClickedPosition() < startIndex
                        || mAdapter.getClickedPosition() > endIndex)) {
                    VideoPlayerManager.instance().releaseVideoPlayer();//释放视频播放器
                    NewsApplication.getClickMap().put(mAdapter.getClickedPosition(), false);
                    mAdapter.setClickedPosition(-1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mListView.setAdapter(mAdapter);
    }

    private void getData() {
        // A null or empty store shows the no-data text and sends no request, so onSuccess is not
        // reached.
        StringBuilder aids = new StringBuilder();
        List<DBInfoModel> dbInfoModelList = DBxUtils.findAll();
        if (dbInfoModelList == null || dbInfoModelList.size() == 0) {
            mRefreshListView.setVisibility(View.GONE);
            tv_noData.setVisibility(View.VISIBLE);
            neterr.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < dbInfoModelList.size(); i++) {
            // Walks the stored rows from last to first, putting a comma after every id except the
            // final one. Example: stored ids 5, 8, 9 produce "9,8,5".
            DBInfoModel model = dbInfoModelList.get(dbInfoModelList.size() - 1 - i);
            Log.e("TAG", "============model.getNewsSort()=============" + model.getNewsSort());
            if (i != dbInfoModelList.size() - 1) {
                aids.append(model.getNewsId()+",");
            } else {
                aids.append(model.getNewsId());
            }
        }
        // The reply is expected in onSuccess, whose only handled request code is 412.
        mHttpRequest.getBrowseRecordList(userMid,String.valueOf(aids),this);
    }

    @Event(R.id.titlebar_back)
    private void onClick(View view) {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        VideoPlayerManager.instance().releaseVideoPlayer();//释放视频播放器
        // After releasing the player, clearing the whole click map leaves no row marked when the
        // screen comes back.
        NewsApplication.getClickMap().clear();
    }

    @Override
    public void onBackPressed() {
        // The video player gets the first chance to consume Back; the activity only handles it
        // when the player returns false.
        if (VideoPlayerManager.instance().onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate through registerReceiver().
        unregisterReceiver(mReceiver);
        VideoPlayerManager.instance().releaseVideoPlayer();//释放视频播放器
    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        switch (requestCode){
            case 412://用户浏览历史记录
                // The result is an object whose "response" field holds the article array. Every
                // entry comes from the browsing history, so each one gets hadRead set to true
                // before the list is replaced.
                JSONObject dataInfo = JSONObject.parseObject(response.getResult());
                String responseInfo = dataInfo.getString("response");
                List<ShortNewsModel> shortNewsModels = JSONArray.parseArray(responseInfo, ShortNewsModel.class);
                for (int i=0;i<shortNewsModels.size();i++){
                    shortNewsModels.get(i).setHadRead(true);
                }
                newsModelsList.clear();
                newsModelsList.addAll(shortNewsModels);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * A failed request leaves the current list and panels as they were.
     */
    @Override
    public void onFailed(ResponseModel response) {

    }

    @Override
    public void onStartLoad() {

    }

    private void registerReceiver() {
        mReceiver = new NetStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, filter);
    }

    /**
     * Runs on each connectivity broadcast and mirrors onResume. The first network found in the
     * CONNECTED state shows the list, reloads and ends the scan. Each network checked before that
     * sets the error panel, so the panel remains only when none is connected. When no networks are
     * reported, the panel is shown unless it is already visible.
     */
    private class NetStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();

            if (networkInfos != null && networkInfos.length > 0) {
                for (NetworkInfo networkInfo : networkInfos) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        mRefreshListView.setVisibility(View.VISIBLE);
                        tv_noData.setVisibility(View.GONE);
                        neterr.setVisibility(View.GONE);
                        getData();
                        return;
                    } else {
                        mRefreshListView.setVisibility(View.GONE);
                        tv_noData.setVisibility(View.GONE);
                        neterr.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (neterr.getVisibility() == View.GONE) {
                    mRefreshListView.setVisibility(View.GONE);
                    tv_noData.setVisibility(View.GONE);
                    neterr.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
