/*
 * Shows a paged list of popular media accounts under a header view, loading pages from the server
 * and keeping them in one list shared with the adapter. Pull-down refresh, returning to the screen
 * and regaining network all reset to page 1 and refetch, while pull-up requests the next page.
 * Results come back through onSuccess or onFailed, which append or replace rows and end the list's
 * loading state. A network broadcast receiver registered in onCreate and removed in onDestroy
 * switches between the list and the offline view.
 */
package com.fenlalix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenlalix.adapter.EditHotAdapter;
import com.fenlalix.model.EditHotModel;
import com.fenlalix.utils.JerryUtils;
import com.fenlalix.view.BanDaoHaoHeaderView;
import com.elmenix.news.R;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.DeviceUtils;
import com.elmenix.news.utils.UsrPreference;
import com.dou361.dialogui.DialogUIUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：半岛号界面
 */
@ContentView(R.layout.activity_bandaohao)
public class BanDaoHaoActivity extends BaseNewActivity implements XRecyclerView.LoadingListener, IResponseCallBack, EditHotAdapter.OnItemClickListener {

    /**
     * These view fields are only filled by x.view().inject in onCreate, so nothing may touch them
     * before that call.
     */
    @ViewInject(R.id.mRecyclerViewEdit)
    XRecyclerView mRecyclerViewEdit;

    @ViewInject(R.id.neterr)
    LinearLayout neterr;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.all_search)
    AutoLinearLayout all_search;
    @ViewInject(R.id.tv_noData)
    TextView tv_noData;

    private EditHotAdapter mAdapterEdit;

    /**
     * Page number starting at 1; onSuccess clears the list only when it is 1, and it drops back by
     * one when a later page comes back empty.
     */
    private int pageNo = 1;
    /**
     * Member id read from preferences and sent with every list request; it is reread in onResume.
     */
    private String mid = "";
    /**
     * The adapter keeps this same list instance, so it is only cleared or appended in place and
     * then notified, never reassigned.
     */
    private List<EditHotModel> editHotList = new ArrayList<>();

    private BanDaoHaoHeaderView mHeaderView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        JerryUtils.setStatusBarColor(this);
        mid = UsrPreference.getData(this, UsrPreference.mid, "");
        registerReceiver();
        JerryUtils.initRecyclerView(mRecyclerViewEdit, true, this);
        mRecyclerViewEdit.setLoadingListener(this);

        mHeaderView = new BanDaoHaoHeaderView(this);
        // The header is added before setAdapter so the list wraps the adapter together with the
        // header.
        mRecyclerViewEdit.addHeaderView(mHeaderView);
        mRecyclerViewEdit.setAdapter(mAdapterEdit = new EditHotAdapter(this, editHotList));
        mAdapterEdit.setOnItemClickListener(this);
        mRecyclerViewEdit.refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen always reloads from page 1.
        pageNo = 1;
        mid = UsrPreference.getData(this, UsrPreference.mid, "");
        getData();
    }

    /**
     * 获取热门主编媒体列表
     */
    public void getData() {
        // When offline, the offline view replaces the list and no request is sent.
        if (!DeviceUtils.isConnectInternet()) {
            neterr.setVisibility(View.VISIBLE);
            mRecyclerViewEdit.setVisibility(View.GONE);
            return;
        }
        // The reply comes back to this activity's onSuccess or onFailed.
        mHttpRequest.getEditHotList(mid, pageNo, this);
    }

    @Event({R.id.iv_back, R.id.all_search})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回键
                finish();
                break;
            case R.id.all_search://搜索入口
                Intent intent = new Intent(BanDaoHaoActivity.this, MediaOrderAndSearchActivity.class);
                intent.putExtra("source", "搜索");
                startActivity(intent);
                break;
        }
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // Both the list rows and the header's type list are emptied before reloading, so no stale
        // rows remain while the requests are in flight.
        editHotList.clear();
        mAdapterEdit.notifyDataSetChanged();

        mHeaderView.getHotTypeList().clear();
        mHeaderView.getmAdapterHotType().notifyDataSetChanged();
        pageNo = 1;
        mHeaderView.getHeaderData();
        getData();
    }

    //上拉加载
    @Override
    public void onLoadMore() {
        // Advances the page; if that page comes back empty, onSuccess steps it back so the next
        // pull-up asks for the same page again.
        pageNo++;
        getData();
    }

    @Override
    public void onStartLoad() {

    }

    /**
     * 请求成功回调
     * @param response
     * @param requestCode
     */
    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        switch (requestCode) {
            case 410://获取热门半岛号列表
                JSONObject object = JSONObject.parseObject(response.getResult());
                List<EditHotModel> editHotModels = JSONArray.parseArray(object.getString("response"), EditHotModel.class);
                if (pageNo == 1) {
                    editHotList.clear();
                }
                // Example: pageNo is 3 and the reply is empty, so pageNo becomes 2 and the next
                // load-more requests page 3 again.
                if (pageNo != 1 && editHotModels.size() == 0) {
                    pageNo--;
                }
                editHotList.addAll(editHotModels);
                mAdapterEdit.notifyDataSetChanged();
                // Both loading states are ended whichever gesture started the request, because the
                // same handler serves refresh and load-more.
                mRecyclerViewEdit.refreshComplete();
                mRecyclerViewEdit.loadMoreComplete();
                break;
        }
    }

    @Override
    public void onFailed(ResponseModel response) {
        // Ending both loading states stops the list spinners after a failed request.
        mRecyclerViewEdit.refreshComplete();
        mRecyclerViewEdit.loadMoreComplete();
        DialogUIUtils.showToast(response.getMessage());
    }

    /**
     * 热门主编媒体点击监听，跳转到主编媒体详情界面。
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, CommonActivity.class);
        intent.putExtra("fragment", "MediaPublicHomeFragment");
        // The position is used directly as an index into editHotList.
        intent.putExtra("mid", editHotList.get(position).getMid());
        startActivity(intent);
    }

    /**
     * 网络切换监听
     */
    private class NetStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取网络连接管理的对象
            NetworkInfo[] info = manager.getAllNetworkInfo();//this will get all network info
            // Connected: at the first connected entry the list is shown, page 1 is reloaded and
            // the loop stops. Any entry before it that is not connected hides the list, but a
            // later connected entry undoes that.
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        mRecyclerViewEdit.setVisibility(View.VISIBLE);
                        neterr.setVisibility(View.GONE);
                        pageNo = 1;
                        getData();//重新获取列表数据
                        break;
                    } else {
                        mRecyclerViewEdit.setVisibility(View.GONE);
                        neterr.setVisibility(View.VISIBLE);
                    }
                }
                return;
            } else {
                // With no network info at all, the offline view is shown if it is not showing
                // already.
                if (neterr.getVisibility() == View.GONE) {
                    mRecyclerViewEdit.setVisibility(View.GONE);
                    neterr.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 注册网络切换接收器
     */
    private NetStateReceiver mReceiver;

    private void registerReceiver() {
        // This receiver is registered in onCreate and unregistered in onDestroy, so those two
        // calls must stay paired.
        mReceiver = new NetStateReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }
}
