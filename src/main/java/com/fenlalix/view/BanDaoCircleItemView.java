/*
 * Shows a paged list of posts in an XRecyclerView under a PlatformHeaderView, plus a post button
 * that opens MakePostActivity, or LoginActivity when nobody is logged in. Pull-to-refresh and
 * load-more go through onRefresh and onLoadMore, which ask HttpRequest.getPlatformList for page
 * mPage and pass this view as the callback. onSuccess and onFailed then merge the result into
 * newsModels, adjust mPage and end the recycler's loading state. Read state is a list of numeric
 * post ids kept in UsrPreference: tapping a post adds its id and saves the list, and each
 * successful load applies the saved ids to the loaded posts.
 */
package com.fenlalix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenlalix.activity.LoginActivity;
import com.fenlalix.activity.MainNewActivity;
import com.fenlalix.activity.MakePostActivity;
import com.fenlalix.adapter.PlatformAdapter;
import com.fenlalix.httputils.HttpRequest;
import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;
import com.elmenix.news.community.activitys.PostDetailActivity;
import com.elmenix.news.community.bean.GHotListItemBean;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.sUtils.ListUtils;
import com.elmenix.news.utils.UsrPreference;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class BanDaoCircleItemView extends LinearLayout implements IResponseCallBack, XRecyclerView.LoadingListener {
    private final XRecyclerView xRecyclerView;
    private TextView tv_noData;
	/**
	 * Holds every post loaded so far across pages, in server order, and is passed to the adapter
	 * by setData on each successful load.
	 */
	private ArrayList<GHotListItemBean> newsModels =new ArrayList<>();
    private PlatformAdapter mAdapter;
    /**
     * Page last requested, starting at 1. onLoadMore raises it before the request, and the
     * callbacks lower it again when a later page fails or comes back empty.
     */
    private int mPage = 1;
    /**
     * Numeric ids of posts the user has opened. The constructor loads it from UsrPreference and
     * checkReadStatus reloads it.
     */
    private ArrayList<Integer> hadReadArticals;
    private MainNewActivity mainNewActivity;
    private HttpRequest mHttpRequest;
    private final ImageView iv_post;
    private PlatformHeaderView mHeaderView;

    public BanDaoCircleItemView(Context context) {
        super(context);
        // The context must be a MainNewActivity, because the constructor casts it; any other
        // context throws ClassCastException here.
        this.mainNewActivity = (MainNewActivity) context;
        mHttpRequest=new HttpRequest(mainNewActivity);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View view = inflater.inflate(R.layout.platform_itemview, this);
            AutoUtils.auto(view);
        }
        tv_noData = (TextView) findViewById(R.id.tv_noData);
        iv_post = (ImageView)findViewById(R.id.iv_post);
        iv_post.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtils.isFastClick()) {
                    // An empty saved user id means nobody is logged in, so the tap opens
                    // LoginActivity instead of the post editor.
                    if (UsrPreference.getData(mainNewActivity, UsrPreference.userid, "").isEmpty()){
                        mainNewActivity.startActivity(new Intent(mainNewActivity, LoginActivity.class));
                    } else {
                        Intent il = new Intent(mainNewActivity, MakePostActivity.class);
                        mainNewActivity.startActivity(il);
                    }
                }
            }
        });
        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        JerryUtils.initRecyclerViewNoLine(xRecyclerView, true, mainNewActivity);
        //设置头部
        mHeaderView = new PlatformHeaderView(mainNewActivity);
        xRecyclerView.addHeaderView(mHeaderView);
        xRecyclerView.setLoadingListener(this);
        mAdapter=new PlatformAdapter(mainNewActivity);
        xRecyclerView.setAdapter(mAdapter);
        // The header loads its own data here, apart from the list, which waits for getData or a
        // pull-to-refresh.
        mHeaderView.getData(mPage);
        mAdapter.setOnItemClickedListener(new PlatformAdapter.OnItemClickedListener() {
            @Override
            public void OnItemClicked(GHotListItemBean GHotListItemBean, int position) {
                if (!ClickUtils.isFastClick()) {
                    // The position indexes newsModels directly, so it must match the order of the
                    // list handed to the adapter.
                    GHotListItemBean model = newsModels.get(position);
                    if (!model.hadRead) {
                        mAdapter.setReaded(position);
                        model.hadRead = true;
                        // getId returns text that must parse as an integer; a non-numeric id
                        // throws NumberFormatException here and in checkReadStatus.
                        hadReadArticals.add(Integer.valueOf(model.getId()));
                        saveReadDatas();
                    }
                    Intent il = new Intent();
                    il.setClass(mainNewActivity,PostDetailActivity.class);
                    il.putExtra("id",mAdapter.getItem(position).getId());
                    mainNewActivity.startActivity(il);
                }
            }
            @Override
            public void OnItemLongClicked(GHotListItemBean GHotListItemBean, int position) {
            }
        });
        // Initial read-id list; checkReadStatus replaces it on every successful load.
        hadReadArticals = UsrPreference.getHadReadArticals(mainNewActivity);
    }

    /**
     * Starts a refresh only while nothing is loaded, so later calls keep the current list.
     */
    public void getData() {
        if (newsModels.size() == 0) {
            xRecyclerView.refresh();
        }
    }
    public void resetHeaderData() {
        if (mHeaderView != null) {
            mHeaderView.resetData();
        }
    }

    public void onDestory(){
        if (mHeaderView != null) {
            mHeaderView.onDestroy();
        }
    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        // An empty result body only stops the loading indicators, and mPage is left as it is.
        if (!TextUtils.isEmpty(response.getResult())) {
            List<GHotListItemBean> GHotListItemBeans = JSONArray.parseArray(JSONObject.parseObject(response.getResult()).getString("data"),
                    GHotListItemBean.class);
            // Page 1 replaces the list; later pages append to it.
            if(mPage == 1){
                newsModels.clear();
            }
            // An empty later page undoes the increment from onLoadMore. For example, if page 3
            // comes back empty, mPage returns to 2, so the next load-more asks for page 3 again.
            if (mPage!=1 && GHotListItemBeans.size()==0)
            {
                mPage--;
            }
            newsModels.addAll(GHotListItemBeans);
			mAdapter.setData(newsModels);
			// Read flags are applied after appending, so posts from the new page are marked before
			// the adapter redraws.
			checkReadStatus();
			mAdapter.notifyDataSetChanged();
			// Any empty batch, including an empty page 1, turns off load-more.
			boolean noMore = ListUtils.isEmpty(GHotListItemBeans);
            xRecyclerView.setNoMore(noMore);
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();


            // With nothing loaded, the whole recycler, header included, is hidden and the no-data
            // text is shown.
            if(newsModels.size() == 0){
                tv_noData.setVisibility(VISIBLE);
                xRecyclerView.setVisibility(GONE);
            }else {
                tv_noData.setVisibility(GONE);
                xRecyclerView.setVisibility(VISIBLE);
            }
        } else {
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
        }
    }
    @Override
    public void onFailed(ResponseModel response) {
        // Undoes the onLoadMore increment; the check keeps mPage at 1 when a refresh fails.
        if (mPage > 1) {
            mPage--;
        }
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();


    }

    @Override
    public void onStartLoad() {

    }

    @Override
    public void onRefresh() {
        // An empty user id is sent when nobody is logged in.
        String userId = UsrPreference.getData(mainNewActivity, UsrPreference.userid, "");
        // Each refresh resets the header and restarts the list at page 1.
        resetHeaderData();
        mPage = 1;
        mHttpRequest.getPlatformList(mPage,userId,this);
    }

    @Override
    public void onLoadMore() {
        String userId = UsrPreference.getData(mainNewActivity, UsrPreference.userid, "");
        // Raised before the request; onSuccess or onFailed steps it back when this page yields
        // nothing.
        mPage++;
        mHttpRequest.getPlatformList(mPage,userId,this);
    }
    /**
     * Writes the whole read-id list back under HAD_READ_ARTICALS.
     */
    private void saveReadDatas() {
        UsrPreference.saveArrayList(mainNewActivity, hadReadArticals, UsrPreference.HAD_READ_ARTICALS);
    }

    /**
     * Marks each loaded post whose id appears in the freshly loaded read list. Flags are only set,
     * never cleared, and the work grows with posts times saved ids.
     */
    private void checkReadStatus() {
        hadReadArticals = UsrPreference.getHadReadArticals(mainNewActivity);
        int length = newsModels.size();
        for (int i = 0; i < length; i++) {
            for (int mId : hadReadArticals) {
                if (Integer.parseInt(newsModels.get(i).getId()) == mId) {
                    newsModels.get(i).hadRead = true;
                    break;
                }
            }
        }
    }
    /**
     * Colors the characters from index 1 up to four before the end in opaque red; for an
     * 8-character string that is indices 1 to 3. The string needs at least five characters, or the
     * span's end falls before its start.
     */
    private SpannableString tipsText(String string) {
        SpannableString span = new SpannableString(string);
        ForegroundColorSpan s = new ForegroundColorSpan(0xffff0000);
        //对指定字串进行颜色修饰，并作为指定修饰作用域
        span.setSpan(s, 1,string.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
