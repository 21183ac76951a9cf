/*
 * Shows a paged, pull-to-refresh list of MediaSearchModel results fetched through
 * mHttpRequest.searchBanDaoHao, using the text in et_search as the query. Every entry point that
 * starts a fresh query (onResume, the keyboard search action, pull-to-refresh, a connectivity
 * broadcast) sets pageNum to 1 before calling getData, while onLoadMore increments it. Results
 * arrive in onSuccess under request code 411, which replaces the list on page 1 and appends on
 * later pages, switching between the list, a no-data label and a network-error panel. A
 * NetStateReceiver registered in onCreate reloads page 1 when a network reports CONNECTED and is
 * unregistered in onDestroy; tapping a row opens CommonActivity for that item's mid.
 */
package com.fenlalix.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenlalix.adapter.MediaSearchAdapter;
import com.fenlalix.model.MediaSearchModel;
import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.DeviceUtils;
import com.elmenix.news.utils.UsrPreference;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_media_order)
public class MediaOrderAndSearchActivity extends BaseNewActivity implements XRecyclerView.LoadingListener, IResponseCallBack, MediaSearchAdapter.OnItemClickListener {

    @ViewInject(R.id.et_search)
    EditText et_search;

    @ViewInject(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;
    private MediaSearchAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; it is only cleared or appended in place, never
     * reassigned, so the adapter always sees the same instance.
     */
    private List<MediaSearchModel> mediaList = new ArrayList<>();
    /**
     * 1-based page index sent with each request; onSuccess decrements it when a later page comes
     * back empty, so the next load-more asks for that page again instead of skipping past it.
     */
    private int pageNum = 1;
    /**
     * Read from the launching Intent's "source" extra; getData only sends a request when it equals
     * "订阅动态" or "搜索", so any other value, including a missing extra, leaves the list unloaded.
     */
    private String source = "";
    /**
     * Stored user mid, sent only in the "订阅动态" mode; it falls back to an empty string when nothing
     * is saved.
     */
    private String userMid;
    @ViewInject(R.id.neterr)
    LinearLayout neterr;

    @ViewInject(R.id.tv_noData)
    TextView tv_noData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before any @ViewInject field is used below, otherwise et_search and
        // xRecyclerView would still be null here.
        x.view().inject(this);
        JerryUtils.setStatusBarColor(this);

        // Paired with unregisterReceiver in onDestroy, which uses the mReceiver instance created
        // here.
        registerReceiver();
        source = getIntent().getStringExtra("source");


        userMid = UsrPreference.getData(this, UsrPreference.mid, "");
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query; an empty field shows a prompt
                // dialog that returns focus to the field instead of sending a request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if ("".equals(et_search.getText().toString())) {
                        new AlertDialog.Builder(MediaOrderAndSearchActivity.this)
                                .setMessage("请输入搜索内容")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        et_search.requestFocus();
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    } else {
                        pageNum = 1;
                        getData();
                    }
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });

        JerryUtils.initRecyclerView(xRecyclerView, true, this);
        xRecyclerView.setLoadingListener(this);
        // The adapter is built over mediaList itself, so clear/addAll followed by
        // notifyDataSetChanged is how rows on screen change.
        xRecyclerView.setAdapter(mAdapter = new MediaSearchAdapter(mediaList));
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 every time the activity comes to the foreground, including right after
        // onCreate, so returning from a detail screen refreshes the results with the current
        // search text.
        pageNum = 1;
        getData();
    }

    /**
     * Without connectivity it only swaps the list for the error panel and sends nothing. Otherwise
     * it asks for pageNum with the current text, passing userMid in the "订阅动态" mode and an empty
     * mid in the "搜索" mode; the answer comes back asynchronously to onSuccess or onFailed on this
     * activity.
     */
    private void getData() {
        if (!DeviceUtils.isConnectInternet()) {
            neterr.setVisibility(View.VISIBLE);
            xRecyclerView.setVisibility(View.GONE);
        } else {
            if ("订阅动态".equals(source))
                mHttpRequest.searchBanDaoHao(userMid, et_search.getText().toString(), pageNum, this);
            else if ("搜索".equals(source)) {
                mHttpRequest.searchBanDaoHao("", et_search.getText().toString(), pageNum, this);
            }
        }
    }

    @Event({R.id.iv_back, R.id.iv_clear})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                JerryUtils.hideKeyBoard(this);
                finish();
                break;
            case R.id.iv_clear:
                // Only empties the field; the results shown stay until the next search or refresh.
                et_search.setText("");
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Clears the visible rows right away, before the page-1 response arrives, so stale results
        // are not shown during the reload.
        mediaList.clear();
        mAdapter.notifyDataSetChanged();
        pageNum = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before knowing it exists; an empty answer makes onSuccess step
        // pageNum back.
        pageNum++;
        getData();
    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        switch (requestCode) {
            case 411:
                // Both the refresh and the load-more indicator are stopped, whichever one started
                // the request.
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                // The result body is a JSON object whose "response" field holds the array of
                // items.
                List<MediaSearchModel> searchModels = JSONArray.parseArray(JSONObject.parseObject(response.getResult()).getString("response"), MediaSearchModel.class);
                // Page 1 replaces the list and chooses between rows and the no-data label; for
                // later pages an empty result only rolls pageNum back, e.g. loading page 3 with
                // nothing returned leaves pageNum at 2.
                if (pageNum == 1) {
                    mediaList.clear();
                    if (searchModels.size() == 0) {
                        xRecyclerView.setVisibility(View.GONE);
                        tv_noData.setVisibility(View.VISIBLE);
                    } else {
                        xRecyclerView.setVisibility(View.VISIBLE);
                        tv_noData.setVisibility(View.GONE);
                    }
                } else
                if (searchModels.size() == 0)
                    pageNum--;
                // Runs for every page: on page 1 it fills the list just cleared, on later pages it
                // appends.
                mediaList.addAll(searchModels);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFailed(ResponseModel response) {
        // A failure only stops the indicators; mediaList and pageNum keep their current values.
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
    }

    @Override
    public void onStartLoad() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    private void registerReceiver() {
        mReceiver = new NetStateReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, filter);
    }

    /**
     * Scans all networks on each CONNECTIVITY_ACTION broadcast: the first one in CONNECTED state
     * shows the list, hides the error panel, reloads page 1 and stops the scan. Each network
     * checked before that one sets the error view, so if none is connected the panel stays
     * visible.
     */
    private class NetStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] networkInfo = manager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (NetworkInfo aNetworkInfo : networkInfo) {
                    if (aNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        xRecyclerView.setVisibility(View.VISIBLE);
                        neterr.setVisibility(View.GONE);
                        pageNum = 1;
                        getData();
                        return;
                    }
                    xRecyclerView.setVisibility(View.GONE);
                    neterr.setVisibility(View.VISIBLE);
                }

            } else {
                // With a null or empty network array the views are only switched when the error
                // panel is not already showing.
                if (neterr.getVisibility() == View.GONE) {
                    xRecyclerView.setVisibility(View.GONE);
                    neterr.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Created in registerReceiver and kept so onDestroy unregisters the same instance.
     */
    private NetStateReceiver mReceiver;

    @Override
    public void onItemClick(View view, int position) {
        // Passes the fragment name "MediaPublicHomeFragment" and the tapped item's mid as extras;
        // position indexes mediaList directly, since the adapter holds that same list.
        Intent intent = new Intent(this, CommonActivity.class);
        intent.putExtra("fragment", "MediaPublicHomeFragment");
        intent.putExtra("mid", mediaList.get(position).getMid());
        startActivity(intent);
    }
}
