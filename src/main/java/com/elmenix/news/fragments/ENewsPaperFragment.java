/*
 * Shows e-paper issues in a three-column pull-to-refresh grid, loaded page by page and gated by a
 * subscription check. When the view is created online with an empty list, it either loads page one
 * directly (if Config.hadSubscribe is already true) or calls checkStatus first. That check sets
 * the flag and either loads data or shows a subscribe dialog, whose cancel button loads data or
 * switches to SubscribeNewspaperFrg. Pull-down clears the list and restarts at page 1, pull-up
 * appends the next page, and a failed request rolls the page back. Tapping an issue opens login or
 * the issue's article list.
 */
package com.elmenix.news.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenlalix.activity.CommonActivity;
import com.fenlalix.activity.LoginActivity;
import com.elmenix.news.FragmentHost;
import com.elmenix.news.NewsApplication;
import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.R;
import com.elmenix.news.dialog.SubscribeDlg;
import com.elmenix.news.dto.NewsResult;
import com.elmenix.news.dto.NewsTypeRef;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.manager.DialogManager;
import com.elmenix.news.model.CheckSubscribeStatusResponse;
import com.elmenix.news.model.ENewsPaperModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.sUtils.Config;
import com.elmenix.news.sUtils.ListUtils;
import com.elmenix.news.sUtils.StringUtils;
import com.elmenix.news.utils.DateUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.PullToRefreshBase;
import com.elmenix.news.views.PullToRefreshGridView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看电子报fragment
 */
public class ENewsPaperFragment extends BaseNewFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, PullToRefreshBase.OnRefreshListener<GridView> {
    //订阅类型 0. 未订阅, 1. 已订阅 2.将过期 3.已过期
    static final int SUSCRIBE_NOT = 0;
    /**
     * Only SUSCRIBE_ALREADY loads data without a dialog; SUSCRIBE_NEARLY_EXPIRED also sets
     * Config.hadSubscribe to true but still shows the dialog.
     */
    static final int SUSCRIBE_NEARLY_EXPIRED = 2;
    static final int SUSCRIBE_ALREADY = 1;
    static final int SUSCRIBE_EXPIRED = 3;

    private GridView mGridView;
    private FragmentActivity mainActivity;
    private BaseAdapter mAdapter;
    private ImageView iv_back;
    private LinearLayout neterr;
    /**
     * Holds every page fetched so far and is read directly by the adapter. Because it lives on the
     * fragment instance, a recreated view with a non-empty list skips the network fetch.
     */
    private List<ENewsPaperModel> list = new ArrayList<ENewsPaperModel>();
    private PullToRefreshGridView enewspaper_gridv;
    /**
     * The 1-based page sent with the next request. For example, if the list is on page 2, pull-up
     * asks for 3; if that fails it drops back to 2, so the next pull-up asks for 3 again.
     */
    private int pageNum = 1;
    /**
     * Restored from the "pos" preference, which onItemClick writes, so the grid can scroll back to
     * the last tapped issue.
     */
    private int pos;
    private BanDaoHttpUtils mHttpUtils;
    private View tv_suscribe;
    /**
     * Created lazily on the first switch and reused after that, so later switches pass the same
     * instance to the host.
     */
    private SubscribeNewspaperFrg subscribeNewspaperFrg;
    /**
     * Built only once; later status checks only change its button text, not its message.
     */
    private SubscribeDlg subscribeDlg;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosted by MyBaoActivity or by the old activity.MainActivity (its e-paper tab).
        mainActivity = (FragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new ENewsAdapter();
        // Uses the activity stored in onAttach, which the lifecycle runs before onCreate.
        mHttpUtils = new BanDaoHttpUtils(mainActivity);
    }

    /**
     * 创建gridView显示 设置gridView（单元项，列数，adapter等）
     *
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the fill-parent layout params have to be set by hand on the
        // next line.
        View rootView = inflater.inflate(R.layout.enewspaper_fragment, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        enewspaper_gridv = (PullToRefreshGridView) rootView.findViewById(R.id.enewspaper_gridv);
        neterr = (LinearLayout) rootView.findViewById(R.id.neterr);
        iv_back = (ImageView) rootView.findViewById(R.id.iv_back);
        tv_suscribe = rootView.findViewById(R.id.tv_subscribe);
        tv_suscribe.setOnClickListener(this);
        // Pages load only on an explicit pull-up gesture, not automatically when scrolling reaches
        // the end.
        enewspaper_gridv.setPullLoadEnabled(true);
        enewspaper_gridv.setScrollLoadEnabled(false);
        this.mGridView = enewspaper_gridv.getRefreshableView();
        mGridView.setNumColumns(3);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        iv_back.setOnClickListener(this);
        pos = UsrPreference.getData(mainActivity, "pos", 0);
        // Only when items remain from an earlier view do we jump to the saved position and make
        // the grid rebuild its rows.
        if (list.size() != 0) {
            mGridView.setSelection(pos);
            mAdapter.notifyDataSetInvalidated();
        }
        // Fetching happens only when online and nothing has been loaded yet. Offline, the error
        // layout is shown and brought to the front so it is drawn over the grid.
        if (NewsApplication.mInstance.isConnectInternet()) {
            neterr.setVisibility(View.GONE);
            if (list.size() == 0) {
                // Config.hadSubscribe is a static flag. Once a check sets it to true, later views
                // load directly without asking the server again.
                if (Config.hadSubscribe) {
                    getENewspaperData();
                } else {
                    checkStatus();
                }
            }

        } else {
            neterr.setVisibility(View.VISIBLE);
            neterr.bringToFront();
        }
        enewspaper_gridv.setOnRefreshListener(this);
        return rootView;
    }

    /**
     * 电子报列表适配器 继承自BaseAdapter
     *
     */
    private class ENewsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the model; callers look up list.get(position) themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new PaperItemView for every call, so the layout is inflated and a Glide
            // image load starts each time a row is shown.
            return (new PaperItemView(position));
        }

    }

    /**
     * 网络读取数据， 标题和图标结合
     *
     */
    private class PaperItemView extends LinearLayout {
        private ImageView faceImageView;
        private TextView nameTextView;

        /**
         * posi must be a valid index into list; the title and thumbnail URL come from that entry.
         */
        public PaperItemView(int posi) {
            super(mainActivity);
            final LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.enewspaper_itemview, this);
            // 图标
            faceImageView = (ImageView) findViewById(R.id.enewspaper_pic);
            // 标题
            nameTextView = (TextView) findViewById(R.id.enewspaper_date);
            //设置标题
            nameTextView.setText(list.get(posi).getTitle());
            // 网络读取图片
            Glide.with(mainActivity).load(list.get(posi).getLitpic()).into(faceImageView);

        }
    }

    private void checkStatus() {
        mHttpUtils.getCheckSusbcribeStatus("check", new IResponseCallBack() {
            @Override
            public void onSuccess(ResponseModel response, int requestCode) {
                // The response is dropped if the fragment is not visible, so no dialog or load
                // starts for a hidden screen.
                if (isVisible()) {
                    handleWithCheck(response);
                }
            }

            private void handleWithCheck(ResponseModel response) {
                NewsResult<CheckSubscribeStatusResponse> result = JSON.parseObject(response.getResult(), NewsTypeRef
                        .checkStatusRef);
                CheckSubscribeStatusResponse statusResponse = result.getResponse();
                int type;
                // A missing type counts as 0, that is, not subscribed.
                if (statusResponse.getType() == null) {
                    type = 0;
                } else {
                    type = statusResponse.getType();
                }
                if (type == SUSCRIBE_ALREADY) {
                    Config.hadSubscribe = true;
                    getENewspaperData();
                } else {
                    String strBtn;
                    // Not subscribed, expired and unknown types clear the flag and label the
                    // button "确定". Nearly-expired keeps the flag true and labels it "取消".
                    // listenerConfirm's cancel handler then reads the flag to decide between
                    // loading and subscribing.
                    switch (type) {
                        case SUSCRIBE_NOT:
                        case SUSCRIBE_EXPIRED:
                            Config.hadSubscribe = false;
                            strBtn = "确定";
                            break;
                        case SUSCRIBE_NEARLY_EXPIRED:
                            strBtn = "取消";
                            Config.hadSubscribe = true;
                            break;
                        default:
                            Config.hadSubscribe = false;
                            strBtn = "确定";
                            break;
                    }
                    // getActivity() may be null if the fragment has detached by now; the isVisible
                    // check above makes that unlikely.
                    if (subscribeDlg == null) {
                        subscribeDlg = DialogManager.showSubscribeDlg(getActivity(),
                                StringUtils.nullToEmpty(statusResponse.getMsg()), strBtn, listenerConfirm);
                    } else {
                        subscribeDlg.changeCancelText(strBtn);
                    }
                }
            }

            @Override
            public void onFailed(ResponseModel response) {

            }

            @Override
            public void onStartLoad() {

            }
        }, getActivity());
    }

    private void changeSubscribeFrg (){
        if (subscribeNewspaperFrg == null) {
            subscribeNewspaperFrg = new SubscribeNewspaperFrg();
        }
        ((FragmentHost) mainActivity).changeFragment(subscribeNewspaperFrg);
        subscribeNewspaperFrg.setLastFrg(this);
    }

    public void getENewspaperData() {
        // The same callback serves pull-down and pull-up, so both "complete" calls are made
        // whichever gesture started the load.
        mHttpUtils.getENewsPaperData(pageNum, new IResponseCallBack() {
            @Override
            public void onSuccess(ResponseModel response, int requestCode) {
                enewspaper_gridv.onPullUpRefreshComplete();
                enewspaper_gridv.onPullDownRefreshComplete();
                NewsResult<ArrayList<ENewsPaperModel>> result = JSON.parseObject(response.getResult(),
                        NewsTypeRef.ePaperListRef);
                ArrayList<ENewsPaperModel> modelList = result.getResponse();
                // An empty or null page leaves the list unchanged, but the adapter is still
                // notified.
                if (ListUtils.isNotEmpty(modelList)) {
                    list.addAll(modelList);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(ResponseModel response) {
                enewspaper_gridv.onPullUpRefreshComplete();
                enewspaper_gridv.onPullDownRefreshComplete();
                // Rolls back the increment from onPullUpToRefresh so the same page is requested
                // next time; it never goes below 1.
                if (pageNum > 1) {
                    pageNum--;
                }
            }

            @Override
            public void onStartLoad() {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Debounces repeated taps; the position is saved before the login check, so it is
        // remembered even when login is required.
        if (!ClickUtils.isFastClick()) {
            UsrPreference.setData(mainActivity, "pos", position);
            String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
            UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
            // An empty stored user id means not logged in. Otherwise CommonActivity opens
            // ENewsPaperListFragment and passes the issue title under the "date" key.
            if (userid.equals("")) {
                Intent intent = new Intent(mainActivity, LoginActivity.class);
                mainActivity.startActivity(intent);
            } else {
                Intent intent = new Intent(mainActivity, CommonActivity.class);
                intent.putExtra("fragment", "ENewsPaperListFragment");
                intent.putExtra("date", list.get(position).getTitle());
                mainActivity.startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastClick()) {
            // Compares view identity against the two views this fragment registered in
            // onCreateView.
            if (v == tv_suscribe) {
                changeSubscribeFrg();
            } else if (v == iv_back) {
                mainActivity.finish();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        //Loading状态将进行同步更新
        if (NewsApplication.mInstance.isConnectInternet()) {
            neterr.setVisibility(View.GONE);
            // The header shows the previous refresh time, or "暂未更新" the first time, and then the
            // current time is stored for the next pull.
            String time = UsrPreference.getData(mainActivity, "time", "暂未更新");
            enewspaper_gridv.getHeaderLoadingLayout().setLastUpdatedLabel(time);
            UsrPreference.setData(mainActivity, "time", DateUtils.getCurrentDate());
            // Clears and resets before fetching, so page 1 replaces the content instead of being
            // appended to it.
            list.clear();
            mAdapter.notifyDataSetChanged();
            pageNum = 1;
            getENewspaperData();
        } else {
            neterr.setVisibility(View.VISIBLE);
            neterr.bringToFront();
            // Ends the refresh animation offline, since no request will complete it.
            enewspaper_gridv.onPullDownRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // No connectivity check here; if the request fails, onFailed undoes this increment.
        pageNum++;
        getENewspaperData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a showing dialog so it does not outlive the view it was opened from.
        if (subscribeDlg != null && subscribeDlg.isShowing()) {
            subscribeDlg.dismiss();
        }

    }

    /**
     * Confirm does nothing. Cancel loads data when subscribed (the nearly-expired case) and
     * otherwise opens the subscription screen, then closes the dialog.
     */
    private DialogManager.DialogOnClickListener listenerConfirm = new DialogManager.DialogOnClickListener() {
        @Override
        public void onConfirmClick(Dialog subscribeDlg) {

        }

        @Override
        public void onCancelClick(Dialog subscribeDlg) {
            if (Config.hadSubscribe) {
                getENewspaperData();
            } else {
                changeSubscribeFrg();
            }
            subscribeDlg.dismiss();
        }
    };
}
