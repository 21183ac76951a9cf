/*
 * Shows one media account's public page: a header with name, description, avatar, subscribe button
 * and chat icon, above a paged pull-to-refresh list of that account's articles. onCreate reads the
 * "mid" argument, and onCreateView binds the views and calls initDates, which requests the media
 * info and starts a pull-down refresh that loads page 1. Every network reply comes back through
 * onSuccess, which dispatches on request code: 111 is parsed as an article page, 222 as media info
 * and 152 as a subscribe toggle result. The hasSubscribe flag, set from those replies, decides
 * whether the chat icon opens a chat or prompts a subscription, and passFrg, when set, is reloaded
 * after info and subscription changes.
 */
package com.elmenix.news.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import com.fenlalix.activity.LoginActivity;
import com.fenlalix.fragment.BaseNewFragment;
import com.fenlalix.utils.JerryDialog;
import com.elmenix.news.FragmentHost;
import com.elmenix.news.R;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.http.MediaHttpUtils;
import com.elmenix.news.model.Media4Model;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.utils.DateUtils;
import com.elmenix.news.utils.JsonUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.PullToRefreshBase;
import com.elmenix.news.views.PullToRefreshListView;
import com.elmenix.news.views.RoundImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own list item listener, refresh listener and HTTP callback, so every request made
 * here passes "this" and lands in onSuccess.
 */
public class MediaPublicHomeFragment extends BaseNewFragment
        implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>, IResponseCallBack {
    private FragmentActivity mActivity;
    private ListView mListview;
    private MediaHttpUtils mHttpUtils;
    /**
     * Shared by onSuccess, which appends each page, and LvAdapter, which reads it; a pull-down
     * refresh clears it before page 1 is requested.
     */
    private List<Media4Model> list = new ArrayList<>();
    private LvAdapter lvAdapter;
    /**
     * One-based page counter: reset to 1 on pull-down and incremented on each pull-up before the
     * request.
     */
    private int pageno = 1;
    private int pagesize = 20;
    /**
     * Media account id from the "mid" argument; stays null when the fragment has no arguments.
     */
    private String mid;
    /**
     * Logged-in user id, or an empty string when no one is logged in; it is re-read before info
     * requests so a login in between is picked up.
     */
    private String userid;
    private View bg_ll;
    private Unbinder bind;
    private String medianame;
    @BindView(R.id.mRefreshListview)
    PullToRefreshListView mRefreshListview;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.neterr)
    LinearLayout neterr;
    @BindView(R.id.miv_head)
    RoundImageView mivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.btn_order)
    Button btnOrder;
    @BindView(R.id.iv_chat)
    ImageView ivChat;
    @BindView(R.id.ll_chat)
    LinearLayout llChat;
    MyMediaDetailFragmentNoBottom bottomFrgment;
    /**
     * True when the user follows this media account; it is set from "isfans" in the info reply and
     * flipped after a successful subscribe toggle.
     */
    private boolean hasSubscribe = false;
    /**
     * Optional fragment whose initData is called whenever the subscription state may have changed.
     */
    private MeInBandaoFragment passFrg;

    public void setPassFrg(MeInBandaoFragment passFrg) {
        this.passFrg = passFrg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mHttpUtils = new MediaHttpUtils(mActivity);
        if (getArguments() != null) {
            mid = getArguments().getString("mid");
        }
        userid = UsrPreference.getData(mActivity, UsrPreference.mid, "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_public_home, container, false);
        bind = ButterKnife.bind(this, view);
        neterr.setVisibility(View.GONE);
        mRefreshListview.setPullLoadEnabled(false);
        mRefreshListview.setScrollLoadEnabled(true);
        mRefreshListview.setOnRefreshListener(this);
        mListview = mRefreshListview.getRefreshableView();
        mListview.setOnItemClickListener(this);

        bg_ll = view.findViewById(R.id.bg_ll);
        // Setting even a null listener makes the view clickable, so taps on this background are
        // consumed and do not reach views behind it.
        bg_ll.setOnClickListener(null);

        lvAdapter = new LvAdapter();
        mListview.setAdapter(lvAdapter);
        // Runs after the adapter is attached, because the replies call notifyDataSetChanged on
        // lvAdapter.
        initDates();

        return view;
    }

    /**
     * Requests the media header info and starts a pull-down refresh, which reaches
     * onPullDownToRefresh and requests page 1.
     */
    public void initDates() {
        userid = UsrPreference.getData(mActivity, UsrPreference.mid, "");
        mHttpUtils.getMeidaInfo(userid, mid, this);
        mRefreshListview.doPullRefreshing(true, 500);
    }

    /**
     * Same as initDates, but first reloads passFrg so it reflects any change made on this page.
     */
    public void resetDates() {
        if (passFrg != null) {
            passFrg.initData();
        }

        userid = UsrPreference.getData(mActivity, UsrPreference.mid, "");
        mHttpUtils.getMeidaInfo(userid, mid, this);
        mRefreshListview.doPullRefreshing(true, 500);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields, which is why onSuccess checks mRefreshListview
        // for null before touching views.
        bind.unbind();
    }


    @SuppressLint("RestrictedApi")
    private void subscribeDlg(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setTitle(R.string.title);
        builder.setMessage(message);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                btnOrder.performClick();
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Shows the dialog only while this fragment's menu is visible; otherwise the built dialog
        // is silently dropped.
        if (isMenuVisible()) {
            dialog.show();
        }
    }


    @OnClick({R.id.iv_back, R.id.ll_chat, R.id.btn_order, R.id.iv_chat})
    public void onClick(View view) {
        // Ignores repeated taps in quick succession so that requests and fragment changes are not
        // duplicated.
        if (ClickUtils.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_back:
                // With only one fragment on the host, closes the activity instead of popping an
                // empty stack.
                if (((FragmentHost) mActivity).getFragmentNums() == 1) {
                    mActivity.finish();
                } else {
                    ((FragmentHost) mActivity).popFragment();
                }
                break;

            case R.id.ll_chat:
            case R.id.iv_chat:
                if (isLogin()) {
                    // Chat is only offered to subscribers; everyone else gets a dialog whose
                    // confirm button subscribes.
                    if (!hasSubscribe) {
                        subscribeDlg("订阅一下，和我拉拉呱吧～");
                    } else {
                        userid = UsrPreference.getData(mActivity, UsrPreference.mid, "");

                        Bundle bundle = new Bundle();
                        MediaChatFragment fragment = new MediaChatFragment();
                        bundle.putString("mid", mid);
                        bundle.putString("medianame", medianame);
                        bundle.putString("userid", userid);
                        fragment.setArguments(bundle);
                        ((FragmentHost) mActivity).changeFragment(fragment);

                        // Resets the icon to the no-unread state, since opening the chat counts as
                        // reading the messages.
                        ivChat.setImageResource(R.drawable.chat);
                    }
                } else {
                    showLoginAlert();
                }
                break;

            case R.id.btn_order:
                if (isLogin()) {
                    // The same call serves both subscribe and unsubscribe; onSuccess works out
                    // which one happened from the button text.
                    mHttpUtils.subscribeMedia(getUserId(), mid, this);
                } else {
                    showLoginAlert();
                }
                break;
        }
    }

    @OnClick(R.id.neterr)
    public void onClick() {
        mRefreshListview.doPullRefreshing(true, 500);
    }

    private String getUserId() {
        return UsrPreference.getData(mActivity, UsrPreference.mid, "");
    }

    private boolean isLogin() {
        // Logged in means a non-empty stored id; the stored default when no id exists is the empty
        // string.
        return !"".equals(getUserId());
    }

    private void showLoginAlert() {
        JerryDialog.showCommonDialog(mActivity, "", "确定", "请先登录！", false, new JerryDialog.onCommonDialogClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }

    private void showDialog(String message) {
        JerryDialog.showCommonDialog(mActivity, "", 0, "确定",
                Color.parseColor("#057EF7"), message, false, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();

        if (bottomFrgment == null) {
            bottomFrgment = new MyMediaDetailFragmentNoBottom();
        }

        bottomFrgment = new MyMediaDetailFragmentNoBottom();
        // The list position indexes list directly, and the article id is passed to the detail
        // fragment in the "id" argument.
        bundle.putString("id", list.get(position).getId());
        bottomFrgment.setArguments(bundle);
        ((FragmentHost) mActivity).changeFragment(bottomFrgment);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (mRefreshListview != null) {
            // When offline, both refresh states are completed so the loading indicator stops, and
            // the error panel is shown on top.
            if (((FragmentHost) mActivity).isConnectInternet()) {
                pageno = 1;
                if (neterr != null) {
                    neterr.setVisibility(View.GONE);

                }
                // The header shows the time of the previous refresh, or a "not yet updated" text
                // on first use, before the current time is saved for next time.
                String time = UsrPreference.getData(mActivity, "media", "暂未更新");
                mRefreshListview.getHeaderLoadingLayout().setLastUpdatedLabel(time);
                UsrPreference.setData(mActivity, "media", DateUtils.getCurrentDate());
                // Clearing before the request makes page 1 replace the old contents instead of
                // being appended to them.
                list.clear();
                lvAdapter.notifyDataSetChanged();

                mHttpUtils.getArticleList(userid, mid, pageno, pagesize, this);
            } else {
                mRefreshListview.onPullUpRefreshComplete();
                mRefreshListview.onPullDownRefreshComplete();
                neterr.setVisibility(View.VISIBLE);
                neterr.bringToFront();
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageno++;
        mHttpUtils.getArticleList(userid, mid, pageno, pagesize, this);
    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        // Replies arriving after onDestroyView find the view null and are ignored.
        if (mRefreshListview != null) {
            mRefreshListview.onPullUpRefreshComplete();
            mRefreshListview.onPullDownRefreshComplete();
            if (requestCode == 111) {
                try {
                    List<Media4Model> list_hot = JsonUtils.json2list(new JSONObject(response.getResult()).getString("response"), Media4Model.class);
                    list.addAll(list_hot);
                    lvAdapter.notifyDataSetChanged();

                    // An empty page turns off further loading, e.g. a page with 0 items after 40
                    // loaded ends paging.
                    if (list_hot.size() == 0) {
                        mRefreshListview.setHasMoreData(false);
                    } else {
                        mRefreshListview.setHasMoreData(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            if (requestCode == 222) {  //获取媒体详情
                try {
                    JSONObject json = new JSONObject(response.getResult());
                    medianame = json.optString("medianame");
                    tvName.setText(medianame);
                    tvDetail.setText(json.optString("description"));
                    Glide.with(mActivity).load(json.optString("face")).placeholder(R.drawable.my_facetemp)
                            .error(R.drawable.my_facetemp).crossFade().into(mivHead);
                    // optInt yields 0 when the key is missing, so a missing flag is treated as not
                    // subscribed.
                    int isfans = json.optInt("isfans");
                    //			 0：未订阅，1：已订阅
                    hasSubscribe = isfans != 0;
                    if (isfans == 0) {
                        btnOrder.setText("订阅");
                    } else {
                        btnOrder.setText("取消订阅");
                    }

                    int isread = json.optInt("isread"); // 是否有未读聊天消息
                    if (isread == 0) {
                        ivChat.setImageResource(R.drawable.chat);
                    } else {
                        ivChat.setImageResource(R.drawable.chat_red);
                    }

                    if (passFrg != null) {
                        passFrg.initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == 152) {  //订阅
                try {
                    JSONObject json = new JSONObject(response.getResult());
                    String s_ok = json.getString("result");
                    if ("ok".equals(s_ok)) {
                        // The button text before the reply tells the direction: "订阅" means the
                        // request subscribed, so the text flips to "取消订阅", and the reverse for an
                        // unsubscribe.
                        if (btnOrder.getText().equals("订阅")) {
                            btnOrder.setText("取消订阅");
                            showDialog("订阅成功！");
                        } else {
                            btnOrder.setText("订阅");
                            showDialog("取消订阅成功！");
                        }
                        // Derived from the updated button text so the flag and the label cannot
                        // disagree.
                        hasSubscribe = !btnOrder.getText().equals("订阅");  //决定聊天按钮还是弹窗

                        if (passFrg != null) {
                            passFrg.initData();
                        }
                    } else {
                        // Any result other than "ok" leaves the button and flag unchanged.
                        Toast.makeText(mActivity, "操作失败！", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onFailed(ResponseModel response) {
    }

    @Override
    public void onStartLoad() {
    }

    /**
     * Reads the outer list directly; getItem returns the position, not the model.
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
            // Builds a new LvItemView for the position each time the list asks for a row.
            return new LvItemView(position);
        }

    }


    /**
     * A row that inflates item_media into itself and fills it from list at the given position in
     * the constructor.
     */
    private class LvItemView extends LinearLayout {

        public LvItemView(final int position) {
            super(mActivity);
            LayoutInflater inflate = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflate.inflate(R.layout.item_media, this);
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            TextView tv_time = (TextView) findViewById(R.id.tv_time);
            TextView tv_readNum = (TextView) findViewById(R.id.tv_readNum);
            ImageView iv_head = (ImageView) findViewById(R.id.iv_head);
            // The read count text is still set below but stays hidden.
            tv_readNum.setVisibility(View.GONE);

            tv_title.setText(list.get(position).getTitle());
            tv_time.setText(list.get(position).getPubdate());
            // newclick must be an integer string; anything else makes parseInt throw
            // NumberFormatException while the row is built.
            int readNum = Integer.parseInt(list.get(position).getNewclick());
            // Counts of 100000 and above are capped, e.g. 123456 shows "阅读数：10万+", while 4321
            // shows "阅读数：4321".
            if (readNum >= 100000) {
                tv_readNum.setText(String.valueOf("阅读数：10万+"));
            } else {
                tv_readNum.setText(String.valueOf("阅读数：" + readNum));
            }
            Glide.with(mActivity).load(list.get(position).getLitpic()).centerCrop()
                    .error(R.drawable.defslt).crossFade().placeholder(R.drawable.defslt).into(iv_head);
        }

    }
}
