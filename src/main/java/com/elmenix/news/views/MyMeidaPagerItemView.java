/*
 * Shows one channel of self-media accounts as a pull-to-refresh list. Each row is an account
 * header followed by its articles, and from it the user can open an article, open an account,
 * toggle a subscription or start becoming an author. Pulling down resets mPage to 1 and
 * scroll-loading increments it; both ask mHttpUtils for that page with this view as the callback.
 * onSuccess then parses the reply into mediaModels, the list the adapter reads. Tags set on child
 * views while rows are built carry the model, indices and ids that onClick reads back. A subscribe
 * click stores the pressed button and row index in fields so the later reply can update that same
 * row.
 */
package com.elmenix.news.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.fragments.MyMedia4EnterpriseFragment;
import com.elmenix.news.fragments.MyMediaDetailFragmentNews;
import com.elmenix.news.fragments.MyMediaListFragment;
import com.elmenix.news.fragments.MyMediaRegister;
import com.elmenix.news.fragments.UsrLoginFragment;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.MyMediaChanelModel;
import com.elmenix.news.model.MyMediaModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.ShortNewsModel;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.UsrPreference;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own HTTP callback, refresh listener and click listener for every child view, so all
 * network replies and navigation arrive at methods of this one class.
 */
public class MyMeidaPagerItemView extends BaseMainPagerItemView implements IResponseCallBack,
        PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Full-area image shown instead of list content for empty or logged-out states; it is changed
     * only through showImgBackgroundOrNot.
     */
    private ImageView image_isnosubscribe;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private MediaNewsAdapter mAdapter;
    private LinearLayout becomewriter_ll;
    /**
     * Backing data of mAdapter. Page 1 replaces it and later pages append to it, and row positions
     * in the item views and the subscribe reply index into it.
     */
    private List<MyMediaModel> mediaModels = new ArrayList<>();
    /**
     * Page number sent with the next list request; it starts at 1, pull-down resets it and
     * scroll-loading increments it before requesting.
     */
    private int mPage = 1;
    /**
     * Index given by the creator; it is stored on each account header and forwarded as firstindex
     * when an account page is opened.
     */
    private int indexFirst;
    /**
     * Channel id parsed from the channel model; per the code's own comments 58 is the subscription
     * channel, which changes login and empty-state handling.
     */
    private int typeId;
    private MainActivity mainActivity;
    private BanDaoHttpUtils mHttpUtils;
    private TextView subscribe;
    /**
     * Row of the subscribe click awaiting a reply; it is -1 until the first click, which sends any
     * reply before then to the failure toast.
     */
    private int subcribeIndex = -1;

    /**
     * chanelModel.id is parsed with Integer.valueOf, so a non-numeric id throws
     * NumberFormatException before any view is built.
     */
    public MyMeidaPagerItemView(MainActivity context, MyMediaChanelModel chanelModel, int firstIndex) {
        super(context);
        mainActivity = context;
        indexFirst = firstIndex;
        this.mHttpUtils = new BanDaoHttpUtils(mainActivity);
        typeId = Integer.valueOf(chanelModel.id);
        initView();
    }

    /**
     * Every branch calls getMediaInfoView, so the view is built the same way whatever the channel
     * or login state.
     */
    private void initView() {
        if (typeId != 58) {      // 不是我的订阅
            getMediaInfoView();
        } else {    // 我的订阅
            if (!isLogin()) {   // 如果没有登录
                getMediaInfoView();
            } else {
                getMediaInfoView();
            }
        }
    }

    /**
     * Inflates the layout into this view, attaches the adapter and registers this as item and
     * refresh listener. Pull-load is off and scroll-load is on, so more pages load when the list
     * is scrolled to its end rather than by a pull-up gesture.
     */
    private void getMediaInfoView() {
        LayoutInflater.from(mainActivity).inflate(R.layout.mymediapager_itemview, this, true);
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.mainpager2_listv);
        image_isnosubscribe = (ImageView) findViewById(R.id.image_isnosubscribe);
        mRefreshListView.setPullLoadEnabled(false);
        mRefreshListView.setScrollLoadEnabled(true);
        mListView = mRefreshListView.getRefreshableView();
        mAdapter = new MediaNewsAdapter();
        mListView.setAdapter(mAdapter);
        becomewriter_ll = (LinearLayout) findViewById(R.id.becomewriter_ll);
        becomewriter_ll.setOnClickListener(this);

        // Shows the become-author bar when the stored rank is not 120 and hides it when it is;
        // with no rank stored, getUserRank gives -1, so the bar shows.
        if (getUserRank() != 120 && becomewriter_ll.getVisibility() == View.GONE) {
            becomewriter_ll.setVisibility(View.VISIBLE);
        } else if (getUserRank() == 120 && becomewriter_ll.getVisibility() == View.VISIBLE) {
            becomewriter_ll.setVisibility(View.GONE);
        }
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(this);
        mRefreshListView.setOnRefreshListener(this);
    }

    /**
     * Builds a banner in code: a full-size root holding one padded, margined box with a white 20sp
     * line of text. The 5 and 10 dp sizes are scaled by density, e.g. 10 px margin and 20 px
     * padding at density 2.
     */
    private View createBecomeWriter() {
        AbsListView.LayoutParams rootParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        DisplayMetrics dm = mainActivity.getResources().getDisplayMetrics();
        int margin = (int) (5 * dm.density);
        int padding = (int) (10 * dm.density);

        LinearLayout root = new LinearLayout(mainActivity);
        root.setLayoutParams(rootParams);
        LinearLayout becomeLayout = new LinearLayout(mainActivity);
        layoutParam.setMargins(margin, margin, margin, margin);
        becomeLayout.setLayoutParams(layoutParam);
        becomeLayout.setBackgroundResource(R.drawable.mymedia_becomewriter_bg);
        becomeLayout.setPadding(padding, padding, padding, padding);
        TextView becomeText = new TextView(mainActivity);
        becomeText.setText("成为自媒体作者 >>");
        becomeText.setTextColor(Color.WHITE);
        becomeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        becomeText.setTypeface(typeFace);
        becomeLayout.addView(becomeText);
        root.addView(becomeLayout);
        return root;
    }

    /**
     * Reloads the page for a channel id string; a null or empty id counts as 0, and a non-numeric
     * one throws NumberFormatException. For channel 58 with no login it shows the login-needed
     * image and starts no refresh. Otherwise it hides the image, empties the list and asks the
     * refresh list for a pull-down refresh with a 500 ms delay, which reaches onPullDownToRefresh
     * through the listener.
     */
    @Override
    public void getData(String typeid) {
        int mTypeId = 0;
        if (typeid != null && !"".equals(typeid)) {
            mTypeId = Integer.valueOf(typeid);
        }

        if (mTypeId == 58 && !isLogin()) {   // 用户没有登录
            removeBecomeWriter();
            showImgBackgroundOrNot(R.drawable.nosubscribe_nologin, true);
        } else {
            showImgBackgroundOrNot(-1, false);
            removeBecomeWriter();
            // Both branches leave the list empty and redrawn before the refresh starts, so old
            // rows never show beside new ones; clear is skipped only when there is nothing to
            // clear.
            if (mediaModels.size() == 0) {
                adapterNotify();
                mRefreshListView.doPullRefreshing(true, 500);
            } else {
                mediaModels.clear();
                adapterNotify();
                removeBecomeWriter();
                mRefreshListView.doPullRefreshing(true, 500);
            }
            // When the network check passes, both refresh indicators are told to complete straight
            // after the refresh is requested.
            if (BanDaoUtils.isNetWorkOk(mainActivity)) {
                mRefreshListView.onPullDownRefreshComplete();
                mRefreshListView.onPullUpRefreshComplete();
            }
        }
    }

    /**
     * Applies the same rank rule as getMediaInfoView. It re-reads the stored rank, so a rank
     * change since inflation shows or hides the bar.
     */
    private void removeBecomeWriter() {
        if (getUserRank() == 120 && becomewriter_ll.getVisibility() == View.VISIBLE) {
            becomewriter_ll.setVisibility(View.GONE);
        } else if (getUserRank() != 120 && becomewriter_ll.getVisibility() == View.GONE) {
            becomewriter_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches on requestCode: 152 takes the subscribe-toggle branch, and every other code is
     * treated as a page of accounts.
     */
    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        if (requestCode == 152) {
            // 对订阅请求的回调
            try {
                // The toggle applies only when the result is "ok" and the stored index still lies
                // inside the list, which a refresh may have emptied. The direction follows the
                // button's current text: "订阅" becomes subscribed and the model flag follows,
                // anything else becomes unsubscribed.
                if ("ok".equals(new JSONObject(response.getResult()).getString("result")) && subcribeIndex != -1 && subcribeIndex < mediaModels.size()) {
                    if (subscribe.getText().equals("订阅")) {
                        subscribe.setText("取消订阅");
                        mediaModels.get(subcribeIndex).isSubscribe = true;
                        Toast.makeText(mainActivity, "订阅成功", Toast.LENGTH_SHORT).show();
                    } else {
                        subscribe.setText("订阅");
                        mediaModels.get(subcribeIndex).isSubscribe = false;
                        Toast.makeText(mainActivity, "取消订阅成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mainActivity, "操作失败", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Rows are rebuilt from the models, so the updated isSubscribe flag, not just the one
            // button text, decides the label after this redraw.
            adapterNotify();
        } else {
            // 对请求自媒体列表的回调
            mRefreshListView.onPullDownRefreshComplete();
            mRefreshListView.onPullUpRefreshComplete();
            try {
                // Expects a JSON object whose "response" array holds one account per element; each
                // element is mapped to MyMediaModel by Gson.
                JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
                // Page 1 replaces the list and later pages append; e.g. a pull-down followed by
                // two scroll-loads holds pages 1, 2 and 3 in order.
                if (mPage == 1)
                    mediaModels.clear();
                for (int i = 0; i < jsa.length(); i++) {
                    MyMediaModel model = new Gson().fromJson(jsa.getString(i), MyMediaModel.class);
                    mediaModels.add(model);
                }
                // A non-empty page keeps scroll-loading on; an empty page turns it off.
                if (jsa.length() != 0)
                    mRefreshListView.setHasMoreData(true);
                else {
                    mRefreshListView.setHasMoreData(false);
                    // An empty-state image is chosen only for a pull-down load (code 150). Channel
                    // 58 shows one image when logged in and another when not, and other channels
                    // show a third; an empty later page adds no image.
                    if (requestCode == 150) {   // 首次加载的时候就是空的
                        if (typeId == 58) {    // 我的订阅
                            if (isLogin()) {  // 已经登录
                                showImgBackgroundOrNot(R.drawable.nosubscribe, true);
                            } else {
                                showImgBackgroundOrNot(R.drawable.nosubscribe_nologin, true);
                            }
                        } else {
                            showImgBackgroundOrNot(R.drawable.mymedia_nonews, true);
                        }
                    }
                }

                adapterNotify();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the image for resId when is is true and hides it otherwise; resId is ignored when
     * hiding, which is why callers pass -1 then.
     */
    private void showImgBackgroundOrNot(@DrawableRes int resId, boolean is) {
        if (is) {
            if (image_isnosubscribe.getVisibility() == View.GONE)
                image_isnosubscribe.setVisibility(View.VISIBLE);
            image_isnosubscribe.setImageResource(resId);
        } else {
            if (image_isnosubscribe.getVisibility() == View.VISIBLE)
                image_isnosubscribe.setVisibility(View.GONE);
        }
    }

    /**
     * Only stops both refresh indicators; the rows already loaded stay in the list.
     */
    @Override
    public void onFailed(ResponseModel response) {
        mRefreshListView.onPullDownRefreshComplete();
        mRefreshListView.onPullUpRefreshComplete();
    }

    @Override
    public void onStartLoad() {

    }

    /**
     * Returns the field itself, so changes made by a caller show here after adapterNotify.
     */
    public List<MyMediaModel> getMediaModels() {
        return mediaModels;
    }

    public void adapterNotify() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("xxxxxxxxx", "onItemClick position:" + position);
    }

    /**
     * Row count follows mediaModels. getView ignores convertView and builds a fresh row each time,
     * so every row reflects the current model, including its subscribe state.
     */
    private class MediaNewsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mediaModels.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            return new MyMeidaItemView(position);
        }
    }

    /**
     * Builds one account row: a header with the first article's picture and title, the account
     * name and subscribe button, then either the single-article description block or one small row
     * per further article. Every clickable child reports to the outer onClick, with tags carrying
     * what that handler needs.
     */
    private class MyMeidaItemView extends LinearLayout {

        public MyMeidaItemView(int posi) {
            super(mainActivity);
            // 创建mymedia_itemview_header布局
            View headview = LayoutInflater.from(mainActivity).inflate(R.layout.mymedia_itemview_header, this, false);
            float density = getResources().getDisplayMetrics().density;

            MyMediaModel mediaModel = mediaModels.get(posi);
            // Requires at least one article per account; an empty articles list throws
            // IndexOutOfBoundsException here.
            ShortNewsModel snm = mediaModel.articles.get(0);
            LinearLayout mymedia_root = (LinearLayout) headview.findViewById(R.id.mymedia_root);
            ImageView mymedia_item_imgheader = (ImageView) headview.findViewById(R.id.mymedia_item_imgheader);
            TextView mymedia_headtitle = (TextView) headview.findViewById(R.id.mymedia_headtitle);
            TextView media_name = (TextView) headview.findViewById(R.id.media_name);
            LinearLayout mymedia_ll_normal = (LinearLayout) headview.findViewById(R.id.mymedia_ll_normal);

            TextView media_subscribe = (TextView) headview.findViewById(R.id.media_subscribe);
            LinearLayout mymedia_singlenews = (LinearLayout) headview.findViewById(R.id.mymedia_singlenews);

            if (mediaModel.isSubscribe) { // 已经订阅, 按钮文字为取消订阅
                media_subscribe.setText("取消订阅");
            } else {
                media_subscribe.setText("订阅");
            }
            // The row index and account mid travel on the button, so the click handler can send
            // the request and the reply can update the right row.
            media_subscribe.setTag(R.id.mymedia_index, posi);
            media_subscribe.setTag(R.id.mymedia_mid, mediaModel.mid);
            media_subscribe.setOnClickListener(MyMeidaPagerItemView.this);

            // 设置自媒体首条新闻的标题
            mymedia_headtitle.setText(BanDaoUtils.formatNewsFont(snm.getTitle()));
            // 显示自媒体的名称
            String mediaName = mediaModel.medianame + "  >>";
            media_name.setText(mediaName);
            // 自媒体布局添加点击事件
            // 保存自媒体的名称和ID
            mymedia_root.setTag(R.id.mymedia_model, mediaModel);
            // 保存自媒体第一级的index
            mymedia_root.setTag(R.id.mymedia_firstindex, indexFirst);
            //　保存自媒体第二级的index
            mymedia_root.setTag(R.id.mymedia_index, posi);
            mymedia_root.setOnClickListener(MyMeidaPagerItemView.this);
            String url = snm.getLitpic();
            // Glide shows the default drawable while loading and when the load fails, so the
            // header always has an image.
            Glide.with(mainActivity).load(url).error(R.drawable.mymedia_default).crossFade().placeholder(R.drawable.mymedia_default).into(mymedia_item_imgheader);
            // The unkeyed tag holds the first article; onClick reads it under the header image's
            // id to open that article.
            mymedia_item_imgheader.setTag(snm);
            mymedia_item_imgheader.setTag(R.id.mymedia_medianame, mediaModel.medianame);
            mymedia_item_imgheader.setOnClickListener(MyMeidaPagerItemView.this);

            // With exactly one article, its description and a read-all link are shown. With more,
            // article 0 stays in the header and articles 1 to n-1 become rows below it.
            if (mediaModel.articles.size() == 1) { // 只有一条新闻
                // 显示头部的单条新闻区域
                mymedia_singlenews.setVisibility(View.VISIBLE);
                TextView mymedia_description = (TextView) headview.findViewById(R.id.mymedia_description);
                RelativeLayout mymedia_readall = (RelativeLayout) headview.findViewById(R.id.mymedia_readall);

                mymedia_description.setText(BanDaoUtils.formatNewsFont(snm.getDescription()));
                mymedia_readall.setTag(snm);
                mymedia_readall.setTag(R.id.mymedia_medianame, mediaModel.medianame);
                mymedia_readall.setOnClickListener(MyMeidaPagerItemView.this);
            } else {
                // 多条新闻, 去除头布局的单条新闻区域，添加普通新闻布局
                mymedia_singlenews.setVisibility(View.GONE);
                // Starts at 1 because article 0 is already in the header; e.g. four articles give
                // three rows with two separator lines between them.
                for (int i = 1; i < mediaModel.articles.size(); i++) {
                    View view1 = LayoutInflater.from(mainActivity).inflate(R.layout.mymedia_itemview_news, mymedia_ll_normal, false);
                    // 设置itemview的相关数据
                    ShortNewsModel shortNewsModel = mediaModel.articles.get(i);
                    RelativeLayout mymediatitle_rl = (RelativeLayout) view1.findViewById(R.id.mymediatitle_rl);
                    TextView mymedianews_title = (TextView) view1.findViewById(R.id.mymedianews_title);
                    TextView mymedianews_medianame = (TextView) view1.findViewById(R.id.mymedianews_medianame);
                    TextView newsitem_date = (TextView) view1.findViewById(R.id.newsitem_date);
                    ImageView medianewsitem_pic = (ImageView) view1.findViewById(R.id.medianewsitem_pic);

                    mymedianews_medianame.setText(BanDaoUtils.formatNewsFont("阅读 " + shortNewsModel.getClick()));
                    newsitem_date.setText(BanDaoUtils.formatDate(shortNewsModel.getSenddate()));
                    mymedianews_title.setText(BanDaoUtils.formatNewsFont(shortNewsModel.getTitle()));
                    String articlesURL = shortNewsModel.getLitpic();
                    Glide.with(mainActivity).load(articlesURL).error(R.drawable.mymedia_default).crossFade().placeholder(R.drawable.mymedia_default).into(medianewsitem_pic);
                    // 给创建的每一个View设置Tag
                    view1.setTag(shortNewsModel);
                    view1.setTag(R.id.mymedia_firstindex, posi);    // 第一级的index，即外层listview的itemview的index
                    view1.setTag(R.id.mymedia_index, i);    // 第二集的index，即自媒体中新闻条目的index
                    view1.setTag(R.id.mymedia_medianame, mediaModel.medianame);
                    // All article rows share this id, so onClick routes them to the article-detail
                    // case, which uses the unkeyed ShortNewsModel tag.
                    view1.setId(R.id.mymedia_itemview);
                    view1.setOnClickListener(MyMeidaPagerItemView.this);
                    mymediatitle_rl.setTag(shortNewsModel);
                    mymedia_ll_normal.addView(view1);
                    if (i != mediaModel.articles.size() - 1) {
                        View line = new View(mainActivity);
                        // The separator height is density cast to int, about 1dp, e.g. 3 px at
                        // density 3; no line follows the last row.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) density);
                        line.setLayoutParams(params);
                        line.setBackgroundColor(Color.parseColor("#e7e7e7"));
                        mymedia_ll_normal.addView(line);
                    }

                }
            }
            this.addView(headview);
        }
    }

    // 成为自媒体
    private void showLoginAlert() {
        // Confirming opens the login screen with the "registermymedia" flag in its arguments; only
        // a confirm button is set.
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle(R.string.title);
        builder.setMessage(R.string.warning1);

        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putBoolean("registermymedia", true);
                UsrLoginFragment loginFragment = new UsrLoginFragment();
                loginFragment.setArguments(bundle);
                mainActivity.changeFragment(loginFragment);
            }
        });
        builder.show();
    }

    private String getUserId() {
        String userid = UsrPreference.getData(mainActivity, UsrPreference.mid, "");
        return userid;
    }

    private int getUserRank() {
        int rank = UsrPreference.getData(mainActivity, UsrPreference.rank, -1);
        return rank;
    }

    /**
     * Login is judged only by a non-empty stored mid, so the user counts as logged out whenever no
     * mid is stored.
     */
    private boolean isLogin() {
        return !"".equals(getUserId());
    }

    /**
     * Resets to page 1 and requests with code 150, which onSuccess treats as a replacing load that
     * may show an empty-state image.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        //　主动刷新
        mPage = 1;
        mHttpUtils.getMyMediaNewsData(typeId, getUserId(), mPage, this, 150);
    }

    /**
     * Increments the page before requesting with code 151, so the first scroll-load after a
     * pull-down asks for page 2.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        //　被动刷新
        mPage++;
        mHttpUtils.getMyMediaNewsData(typeId, getUserId(), mPage, this, 151);
    }

    /**
     * Routes by view id; the bundle and unkeyed tag are prepared once for whichever case needs
     * them.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        Object tag = v.getTag();
        switch (v.getId()) {
            case R.id.mymedia_itemview:
            case R.id.mymedia_item_imgheader:   // 点击时间具体到单条新闻
            case R.id.mymedia_readall:   // 点击时间具体到单条新闻
                // Nothing happens when the clicked view's unkeyed tag is not an article.
                if (tag instanceof ShortNewsModel) {
                    MyMediaDetailFragmentNews fragment = new MyMediaDetailFragmentNews();
                    bundle.putString("id", String.valueOf(((ShortNewsModel) tag).getId()));
                    fragment.setArguments(bundle);
                    mainActivity.changeFragment(fragment);
                }
                break;
            // Opens the account page with its details and both indices. A rank above 120 chooses
            // the enterprise fragment and anything else the list fragment; e.g. rank 121 goes to
            // the enterprise page and rank 120 to the list.
            case R.id.mymedia_root:  // 点击事件具体到自媒体
                // 获取数据后进行跳转到具体自媒体
                MyMediaModel mmm = (MyMediaModel) v.getTag(R.id.mymedia_model);
                int posi = (int) v.getTag(R.id.mymedia_index);
                int firstIndex = (int) v.getTag(R.id.mymedia_firstindex);
                int mid = mmm.mid;
                String imgurl = mmm.header;
                String medianame = mmm.medianame;
                boolean isSubscribe = mmm.isSubscribe;
                int rank = mmm.rank;
                bundle.putInt("mid", mid);
                bundle.putString("imgurl", imgurl);
                bundle.putString("medianame", medianame);
                bundle.putBoolean("issubscribe", isSubscribe);
                bundle.putInt("index", posi);
                bundle.putInt("firstindex", firstIndex);
                if (rank > 120) {
                    MyMedia4EnterpriseFragment mm4ef = new MyMedia4EnterpriseFragment();
                    mm4ef.setArguments(bundle);
                    mainActivity.changeFragment(mm4ef);
                } else {
                    MyMediaListFragment mmf = new MyMediaListFragment();
                    mmf.setArguments(bundle);
                    mainActivity.changeFragment(mmf);
                }
                break;
            case R.id.media_subscribe:
                // 进行订阅
                if (isLogin()) {
                    subscribe = (TextView) v;
                    subcribeIndex = (int) v.getTag(R.id.mymedia_index);
                    int mymedia_mid = (int) v.getTag(R.id.mymedia_mid);
                    Log.i("media_subscribe", "mymedia_index  " + subcribeIndex + "   mymedia_mid  " + mymedia_mid);
                    mHttpUtils.subscribeMedia(getUserId(), mymedia_mid, this);
                } else {
                    showLoginAlert();
                }
                break;
            case R.id.becomewriter_ll:   // 点击成为自媒体作者
                // A user with rank 120 gets no action here; others are asked to log in first, or
                // go straight to registration when logged in.
                if (getUserRank() != 120) { // 普通用户而言
                    if (!isLogin()) {
                        showLoginAlert();
                    } else
                        mainActivity.changeFragment(new MyMediaRegister());
                }

        }
    }
}
