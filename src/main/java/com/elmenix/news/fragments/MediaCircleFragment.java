/*
 * Shows a paged, searchable list of media entries for one channel and opens a media home page when
 * an entry is tapped. A pull-down refresh starts when the view is created. Pull-down reloads page
 * 1, reaching the end of the list loads the next page, and the search key starts a fresh page-1
 * search. All three call getSearchList with the current text, channel and page, and they share one
 * list and pageno. onSuccess appends each page and ends the refresh, while onFailed steps pageno
 * back. A connectivity receiver, registered with the view and removed with it, switches between
 * the list and a network-error view and refreshes again once a network is connected.
 */
package com.elmenix.news.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenlalix.fragment.BaseNewFragment;
import com.fenlalix.utils.GlideCircleTransform;
import com.elmenix.news.FragmentHost;
import com.elmenix.news.R;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.http.MediaHttpUtils;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.SearchModel;
import com.elmenix.news.utils.DateUtils;
import com.elmenix.news.utils.JsonUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.PullToRefreshBase;
import com.elmenix.news.views.PullToRefreshListView;
import com.bumptech.glide.Glide;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaCircleFragment extends BaseNewFragment implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, IResponseCallBack {

    @BindView(R.id.titlebar_back)
    ImageView titlebarBack;
    @BindView(R.id.titlebar_title)
    TextView titlebarTitle;
    @BindView(R.id.titlebar_right)
    TextView titlebarRight;
    @BindView(R.id.mRefreshListview)
    PullToRefreshListView mRefreshListview;
    private NetStateReceiver mReceiver;
    private FragmentActivity mActivity;
    /**
     * Shared by the adapter and the reply handlers: it is cleared before page 1 and appended to
     * with each page.
     */
    private List<SearchModel> list = new ArrayList<>();
    private ListView mListview;
    private LvAdapter lvAdapter;
    /**
     * pageno starts at 1 and each request asks for 20 items; channel stays 0 when there are no
     * arguments.
     */
    private int pageno = 1, pagesize = 20, channel;
    private MediaHttpUtils mHttpUtils;
    /**
     * title stays "" when the fragment has no arguments.
     */
    private String title = "", userid;
    private Unbinder bind;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_clear)
    ImageView iv_clear;
    @BindView(R.id.ll_search)
    AutoLinearLayout llSearch;
    @BindView(R.id.neterr)
    LinearLayout neterr;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mHttpUtils = new MediaHttpUtils(mActivity);
        userid = UsrPreference.getData(mActivity, UsrPreference.mid, "");
        Bundle bundle = getArguments();
        if (null != bundle) {
            // The "id" argument must be a decimal integer string, such as "12" giving 12; anything
            // else makes parseInt throw NumberFormatException.
            channel = Integer.parseInt(bundle.getString("id"));
            title = bundle.getString("title");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mediacircle, null);
        bind = ButterKnife.bind(this, view);
        // Registered once per view and paired with the unregister in onDestroyView.
        registerReceiver();
        neterr.setVisibility(View.GONE);
        // Loading from the bottom happens by scrolling to the end rather than by pulling, and it
        // arrives in onPullUpToRefresh.
        mRefreshListview.setPullLoadEnabled(false);
        mRefreshListview.setScrollLoadEnabled(true);
        mRefreshListview.setOnRefreshListener(this);
        mListview = mRefreshListview.getRefreshableView();
        mListview.setDividerHeight(0);
        mListview.setOnItemClickListener(this);
        titlebarRight.setVisibility(View.INVISIBLE);
        titlebarRight.setClickable(false);
        titlebarTitle.setText(title);
        lvAdapter = new LvAdapter();
        mListview.setAdapter(lvAdapter);
        // Starts the first load through a pull-down refresh after 500 ms.
        mRefreshListview.doPullRefreshing(true, 500);
        etSearch.setOnKeyListener(onKeyListener);
        // Shows a search key on the keyboard, which is handled by the Enter check in
        // onKeyListener.
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is removed here, matching its registration in onCreateView.
        mActivity.unregisterReceiver(mReceiver);
        bind.unbind();
    }

    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // 回车键
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                String str = etSearch.getText().toString();
                if ("".equals(str)) {
                    Toast.makeText(mActivity, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                } else {
                    // Text containing any of these characters is rejected and the box is cleared.
                    // For example, "a.b" is refused.
                    if (str.contains("%")
                            || str.contains("@")
                            || str.contains("!")
                            || str.contains("#")
                            || str.contains("$")
                            || str.contains("&")
                            || str.contains("\\")
                            || str.contains("/")
                            || str.contains("*")
                            || str.contains("^")
                            || str.contains(".")) {
                        Toast.makeText(mActivity, "特殊字符不支持搜索", Toast.LENGTH_SHORT).show();
                        etSearch.setText("");
                    } else {
                        // The list is cleared and pageno reset before page 1 is requested, so new
                        // results don't mix with earlier ones.
                        list.clear();
                        lvAdapter.notifyDataSetChanged();
                        pageno = 1;
                        mHttpUtils.getSearchList(etSearch.getText().toString(), channel + "", pageno, pagesize, MediaCircleFragment.this);
                    }
                }
                // Returning true consumes Enter; other keys fall through with false.
                return true;
            }
            return false;
        }
    };

    @OnClick(R.id.titlebar_back)
    public void onClick() {
        InputMethodManager mgr = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mgr.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }
        // Back closes the whole host activity, not just this fragment.
        mActivity.finish();
    }

    @OnClick(R.id.iv_clear)
    public void onViewClicked() {
        etSearch.setText("");
    }

    /**
     * Its row count follows list, and each row is a fresh LvItemView for that position;
     * convertView is not reused.
     */
    private class LvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return new LvItemView(position);
        }
    }

    /**
     * Inflates item_lv into itself, hides the order and badge fields, and fills in the media name,
     * title and date for the given list position.
     */
    private class LvItemView extends LinearLayout {

        public LvItemView(int position) {
            super(mActivity);
            LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (null != layoutInflater) {
                View view = layoutInflater.inflate(R.layout.item_lv, this);
                // Applies AutoLayout scaling to the inflated row.
                AutoUtils.auto(view);
                TextView tv_title = (TextView) findViewById(R.id.tv_title);
                TextView tv_content = (TextView) findViewById(R.id.tv_content);
                TextView tv_time = (TextView) findViewById(R.id.tv_time);
                TextView tv_order = (TextView) findViewById(R.id.tv_order);
                TextView tv_biao = (TextView) findViewById(R.id.tv_biao);
                ImageView iv_head = (ImageView) findViewById(R.id.iv_head);
                tv_order.setVisibility(View.GONE);
                tv_biao.setVisibility(View.GONE);
                tv_title.setText(list.get(position).getMedianame());
                tv_content.setText(list.get(position).getTitle());
                tv_time.setText(list.get(position).getPubdate());
                // Loads the avatar as a circle, showing def_circle while loading and when loading
                // fails.
                Glide.with(mActivity)
                        .load(list.get(position).getFace())
                        .placeholder(R.drawable.def_circle)
                        .error(R.drawable.def_circle)
                        .fitCenter()
                        .dontAnimate()
                        .transform(new GlideCircleTransform(mActivity))
                        .into(iv_head);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Null after unbind, when a refresh callback has no view to update.
        if (null != mRefreshListview) {
            if (((FragmentHost) mActivity).isConnectInternet()) {
                pageno = 1;
                neterr.setVisibility(View.GONE);
                // The header shows the time stored by the previous refresh ("暂未更新" the first
                // time), and the current date is then saved for the next one.
                String time = UsrPreference.getData(mActivity, "search", "暂未更新");
                mRefreshListview.getHeaderLoadingLayout().setLastUpdatedLabel(time);
                UsrPreference.setData(mActivity, "search", DateUtils.getCurrentDate());
                list.clear();
                lvAdapter.notifyDataSetChanged();
                mHttpUtils.getSearchList(etSearch.getText().toString(), channel + "", pageno, pagesize, MediaCircleFragment.this);
            } else {
                // When offline, both refresh states are ended so the loading indicators stop, and
                // the error view is shown on top.
                mRefreshListview.onPullUpRefreshComplete();
                mRefreshListview.onPullDownRefreshComplete();
                neterr.setVisibility(View.VISIBLE);
                neterr.bringToFront();
            }

        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Moves to the next page before asking. After pages 1 and 2, this requests page 3; if the
        // request fails, onFailed sets it back to 2.
        pageno++;
        mHttpUtils.getSearchList(etSearch.getText().toString(), channel + "", pageno, pagesize, MediaCircleFragment.this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Passes the tapped entry's mid to the media home page, which the host then shows.
        bundle.putString("mid", list.get(position).getMid());
        MediaPublicHomeFragment mediaPublicHomeFragment = new MediaPublicHomeFragment();
        mediaPublicHomeFragment.setArguments(bundle);
        ((FragmentHost) mActivity).changeFragment(mediaPublicHomeFragment);
    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        if (mRefreshListview != null) {
            // Both states are ended because either a pull-down or a scroll load may have made this
            // request.
            mRefreshListview.onPullUpRefreshComplete();
            mRefreshListview.onPullDownRefreshComplete();
            if (requestCode == 111) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getResult());
                    String searchList = jsonObject.getString("response");
                    List<SearchModel> list_search = JsonUtils.json2list(searchList, SearchModel.class);
                    // Each page is appended. An empty page marks that there is no more data, and a
                    // non-empty one allows further loads.
                    list.addAll(list_search);
                    lvAdapter.notifyDataSetChanged();
                    if (list_search.size() == 0) {
                        mRefreshListview.setHasMoreData(false);
                    } else {
                        mRefreshListview.setHasMoreData(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFailed(ResponseModel response) {
        // Ends both refresh states, and a failed scroll load steps pageno back so that page is
        // requested again on the next load.
        if (mRefreshListview != null) {
            mRefreshListview.onPullUpRefreshComplete();
            mRefreshListview.onPullDownRefreshComplete();
        }
        if (pageno > 1) {
            pageno--;
        }

    }

    @Override
    public void onStartLoad() {

    }

    /**
     * 注册广播接收监听器
     */
    private void registerReceiver() {
        // Listens for connectivity changes on the host activity.
        mReceiver = new NetStateReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mActivity.registerReceiver(mReceiver, filter);
    }

    private class NetStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //判断网络连接，若连接则执行数据加载
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Scans every network. The first connected one hides the error, shows the list,
            // refreshes and returns; each disconnected network seen before it shows the error
            // view.
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        neterr.setVisibility(View.GONE);
                        mRefreshListview.setVisibility(View.VISIBLE);
                        mRefreshListview.doPullRefreshing(true, 500);
                        return;
                    } else {
                        neterr.setVisibility(View.VISIBLE);
                        mRefreshListview.setVisibility(View.GONE);
                    }
                }
            } else {
                // With no networks reported, the error view is shown unless it is already visible.
                if (neterr.getVisibility() == View.GONE) {
                    neterr.setVisibility(View.VISIBLE);
                    mRefreshListview.setVisibility(View.GONE);
                }
            }
        }
    }

}
