/*
 * A tab page for one news category that builds one of two layouts from the tab's id and fills it
 * from paged network requests. Id "28" gets a recycler list with a row of category names and a
 * list of hot items. Every other id gets a pull-to-refresh news list, with a header view for ids
 * "1" and "3". getData sends the request for the current page counter, onSuccess merges the answer
 * by response type (408 or 101), and onFailed steps the counter back. The view shares the click
 * map and request timestamp held by NewsApplication.
 */
package com.fenlalix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenlalix.activity.CommonActivity;
import com.fenlalix.activity.MainNewActivity;
import com.elmenix.news.NewsApplication;
import com.fenlalix.adapter.PagerNewsAdapter;
import com.fenlalix.adapter.TodayHotAdapter;
import com.fenlalix.httputils.HttpRequest;
import com.fenlalix.model.IdTitleModel;
import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;
import com.elmenix.news.dto.NewsResult;
import com.elmenix.news.dto.NewsTypeRef;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.ShortNewsModel;
import com.elmenix.news.model.TabModel;
import com.elmenix.news.sUtils.ListUtils;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.PullToRefreshBase;
import com.elmenix.news.views.PullToRefreshListView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.yczbj.ycvideoplayerlib.VideoPlayerManager;

/**
 * The only constructor takes a TabModel as well as a Context, so lint's check for the standard
 * view constructors is silenced.
 */
@SuppressLint("ViewConstructor")
public class NewsItemView extends AutoLinearLayout implements IResponseCallBack,
        PullToRefreshBase.OnRefreshListener<ListView>, XRecyclerView.LoadingListener {
    /**
     * The constructor casts the context to this activity, so any other Context type throws
     * ClassCastException.
     */
    private MainNewActivity mainNewActivity;

    private ListView mListView;
    private PagerNewsAdapter mAdapter;
    private ArrayList<Integer> hadReadArticals;
    private ArrayList<ShortNewsModel> newsModels = new ArrayList<>();
    /**
     * Holds the most recent non-empty page received for the news list.
     */
    ArrayList<ShortNewsModel> singleReceiveModels;
    private TabModel mTabModel;
    private PullToRefreshListView mRefreshListView;
    //头部
    private NewsHeaderView mHeaderView;
    private BanDaoHttpUtils mHttpUtils;
    private HttpRequest mHttpRequest;
    private String mTypeId;
    private LinearLayout neterr;
    private TextView tv_noData;
    /**
     * Page of the news list: it starts at 1, goes up before each scroll load, resets to 1 on
     * pull-down and goes back one on failure.
     */
    private int mPage = 1;
    /**
     * Page of the hot list, kept the same way as mPage by onLoadMore, onRefresh and the failure
     * and empty-page paths.
     */
    private int todayHotPage = 1;
    //今日热播
    private XRecyclerView mRecyclerViewTodayHot;
    private TodayHotAdapter mAdapterTodayHot;

    /**
     * Set to true at the end of every getData call, whether or not the request succeeds.
     */
    public boolean isInited;

    public NewsItemView(Context context, TabModel model) {
        super(context);
        mainNewActivity = (MainNewActivity) context;
        mTypeId = model.getId();
        mTabModel = model;
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Returning here leaves the layout, HTTP helpers and lists unset, so every later call that
        // uses them would throw.
        if (null == layoutInflater) {
            return;
        }
        mHttpUtils = new BanDaoHttpUtils(mainNewActivity);
        mHttpRequest = new HttpRequest(mainNewActivity);
        // Id "28" picks the hot-list layout; only that branch sets mRecyclerViewTodayHot, which
        // other methods use to tell the two modes apart.
        if ("28".equals(mTypeId)) {
            //今日热播
            layoutInflater.inflate(R.layout.item_bandaohao, this);
            neterr = (LinearLayout) findViewById(R.id.neterr);
            mRecyclerViewTodayHot = (XRecyclerView) findViewById(R.id.mRecyclerViewTodayHot);
            JerryUtils.initRecyclerView(mRecyclerViewTodayHot, true, getContext());
            mRecyclerViewTodayHot.setLoadingListener(this);
            mRecyclerViewTodayHot.setAdapter(mAdapterTodayHot = new TodayHotAdapter());
            mAdapterTodayHot.setOnItemClickListener(new TodayHotAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // Reads the clicked item's id from the adapter's hot list and passes it to the
                    // detail activity as a string extra.
                    int id = mAdapterTodayHot.getTodayHotList().get(position).getId();

                    Intent intent = new Intent(mainNewActivity, CommonActivity.class);
                    intent.putExtra("fragment", "MyMediaDetailFragmentNoBottom");
                    intent.putExtra("id", String.valueOf(id));
                    mainNewActivity.startActivity(intent);
                }
            });
        } else {
            View view = layoutInflater.inflate(R.layout.mainpager_itemview2, this);
            neterr = (LinearLayout) view.findViewById(R.id.neterr);
            tv_noData = (TextView) view.findViewById(R.id.tv_noData);
            mRefreshListView = (PullToRefreshListView) findViewById(R.id.mainpager2_listv);
            // Pull-up loading is turned off; the next page is loaded from the scroll listener
            // below when the last item comes into view.
            mRefreshListView.setPullLoadEnabled(false);
            mRefreshListView.setScrollLoadEnabled(true);
            mListView = mRefreshListView.getRefreshableView();
            mListView.setHeaderDividersEnabled(false);
            Drawable drawable = ContextCompat.getDrawable(mainNewActivity, R.drawable.main_list_divider_line);
            mListView.setDivider(drawable);
            //高度
            mListView.setDividerHeight(3);
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Stops the playing video once its row leaves the screen, then marks that row
                    // unclicked and clears the adapter's clicked position.
                    int firstVisiblePosition = mListView.getFirstVisiblePosition();
                    int lastVisiblePosition = mListView.getLastVisiblePosition();
                    int clickedPos = mAdapter.getClickedPosition();
                    if (mListView.getHeaderViewsCount() == 0) {
                        if (clickedPos != -1 && (clickedPos < firstVisiblePosition || clickedPos > lastVisiblePosition)) {
                            VideoPlayerManager.instance().releaseVideoPlayer();
                            NewsApplication.getClickMap().put(clickedPos, false);
                            mAdapter.setClickedPosition(-1);
                        }
                    } else {
                        // A header sits at list position 0, so list positions are one ahead of
                        // adapter positions. For example, with first visible 5 and last 9, adapter
                        // position 3 is below 4 and gets released.
                        if (clickedPos != -1 && (clickedPos < firstVisiblePosition - 1 || clickedPos > lastVisiblePosition - 1)) {
                            VideoPlayerManager.instance().releaseVideoPlayer();
                            NewsApplication.getClickMap().put(clickedPos, false);
                            mAdapter.setClickedPosition(-1);
                        }
                    }

                    // Loads the next page only when scrolling stops or flings, the last item is
                    // visible and the previous response said more data exists.
                    if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
                        if (JerryUtils.isLastItemVisible(mListView) && mRefreshListView.hasMoreData()) {
                            // 判断网络
                            if (!BanDaoUtils.isNetWorkOk(mainNewActivity)) {
                                mRefreshListView.onPullDownRefreshComplete();
                                mRefreshListView.onPullUpRefreshComplete();
                                neterr.setVisibility(VISIBLE);
                            } else {
                                neterr.setVisibility(GONE);
                                // The page goes up before the request, and onFailed takes it back
                                // down if the request fails.
                                mPage++;
                                getData(mTypeId);
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                }
            });

            // Only tab ids "1" and "3" get a header view, which starts loading its own data at
            // once.
            if (mTypeId != null
                    && (mTypeId.equals("1") || mTypeId
                    .equals("3"))) {
                mHeaderView = new NewsHeaderView(mainNewActivity,
                        mTabModel);
                mListView.addHeaderView(mHeaderView);
                mHeaderView.getData();
            }
            // This first adapter starts with an empty newsModels; onSuccess replaces it when a
            // first page arrives.
            mAdapter = new PagerNewsAdapter(newsModels, mainNewActivity, false);
            mListView.setAdapter(mAdapter);
            mAdapter.setmTypeId(mTypeId);
            mRefreshListView.setOnRefreshListener(this);
        }
    }


    /**
     * 获取列表数据
     *
     * @param typeId 类型
     */
    public void getData(String typeId) {
        // Stores the id so that the scroll and refresh callbacks reuse it for later pages.
        mTypeId = typeId;
        // 判断网络
        if (!BanDaoUtils.isNetWorkOk(mainNewActivity)) {
            if (mRefreshListView != null) {
                mRefreshListView.onPullDownRefreshComplete();
                mRefreshListView.onPullUpRefreshComplete();
            }
            neterr.setVisibility(VISIBLE);
        } else {
            neterr.setVisibility(GONE);
        }
        if ("28".equals(mTypeId)) {
            //今日热播
            mHttpRequest.getHotTypeList(mTypeId, todayHotPage, this);
        } else {
            if (mHeaderView != null) {
                mHeaderView.getData();
            }
            // Sends NewsApplication.appTime with the page; pull-down sets it to the current time
            // in seconds before it reloads.
            mHttpUtils.getMainNewsData(mTypeId, mPage, NewsApplication.appTime, this);
        }

        isInited = true;
    }

    /**
     * Must be called by the owner when the page goes away; setting the recycler to null also makes
     * onFailed use the news-list branch.
     */
    public void onDestory() {
        if (mHeaderView != null) {
            mHeaderView.onDestroy();
        }
        if (mRecyclerViewTodayHot != null) {
            mRecyclerViewTodayHot.destroy();
            mRecyclerViewTodayHot = null;
        }
    }

    @Override
    public void onStartLoad() {

    }

    @Override
    public void onSuccess(ResponseModel resultModel, int type) {
        boolean hasMore;
        // 408 answers the hot-list request and 101 answers the news-list request; any other type
        // is ignored.
        switch (type) {

            case 408://今日热播
                // The result is expected to be a JSON object with a "typeNames" array and a
                // "response" array.
                JSONObject jsonObject = JSONObject.parseObject(resultModel.getResult());
                if (todayHotPage == 1) {
                    // A stored rank that has never been saved reads as 0.
                    int rank = UsrPreference.getData(mainNewActivity, UsrPreference.rank, 0);
                    List<IdTitleModel> idTitleModels = JSONArray.parseArray(jsonObject.getString("typeNames"), IdTitleModel.class);
                    mAdapterTodayHot.getHotTypeList().clear();

                    // 按等级去掉其中一个分类
                    if (rank < 120) {
                        idTitleModels.remove(idTitleModels.size() - 2);
                        mAdapterTodayHot.getHotTypeList().addAll(idTitleModels);
                    } else {
                        idTitleModels.remove(idTitleModels.size() - 1);
                        mAdapterTodayHot.getHotTypeList().addAll(idTitleModels);
                    }

                    mAdapterTodayHot.notifyDataSetChanged();
                }
                List<ShortNewsModel> shortNewsModels = JSONArray.parseArray(jsonObject.getString("response"), ShortNewsModel.class);
                if (todayHotPage == 1) {
                    mAdapterTodayHot.getTodayHotList().clear();
                }
                // An empty later page moves the counter back. For example, if page 3 is empty the
                // counter becomes 2, so the next load-more asks for page 3 again.
                if (todayHotPage != 1 && shortNewsModels.size() == 0) {
                    todayHotPage--;
                }
                mAdapterTodayHot.getTodayHotList().addAll(shortNewsModels);
                mAdapterTodayHot.notifyDataSetChanged();
                // An empty page turns off further loading; a non-empty page turns it back on.
                boolean noMore = ListUtils.isEmpty(shortNewsModels);
                mRecyclerViewTodayHot.setNoMore(noMore);
                mRecyclerViewTodayHot.refreshComplete();//下拉刷新完成
                mRecyclerViewTodayHot.loadMoreComplete();//上拉加载完成
                break;
            default:
                break;
            case 101:
                // The list is about to change, so the playing video and all clicked flags are
                // reset before parsing.
                VideoPlayerManager.instance().releaseVideoPlayer();
                NewsApplication.getClickMap().clear();
                mRefreshListView.onPullDownRefreshComplete();
                mRefreshListView.onPullUpRefreshComplete();
                String result = resultModel.getResult();
                if (!TextUtils.isEmpty(result)) {
                    NewsResult<ArrayList<ShortNewsModel>> newsModelResult = JSON.parseObject(result, NewsTypeRef.shortNewsModelListRef);
                    // Any non-empty response counts as "more data", so paging stops only after an
                    // empty page has come back.
                    hasMore = !ListUtils.isEmpty(newsModelResult.getResponse());
                    mRefreshListView.setHasMoreData(hasMore);
                    if (hasMore) {
                        mRefreshListView.setVisibility(VISIBLE);
                        tv_noData.setVisibility(GONE);
                        singleReceiveModels = newsModelResult.getResponse();
                    } else {
                        // An empty first page hides the list and shows the no-data text. An empty
                        // later page leaves the list as it is, and the return skips the merge
                        // below.
                        if (mPage == 1) {
                            mRefreshListView.setVisibility(GONE);
                            tv_noData.setVisibility(VISIBLE);
                        }
                        return;
                    }
                    // Page 1 replaces the list contents; later pages are added to the end.
                    if (mPage == 1) {
                        newsModels.clear();
                    }
                    newsModels.addAll(singleReceiveModels);

                    // Removes any entry whose id matches the article stored in
                    // NewsApplication.hasRemoveArtical; a value of 0 turns the check off.
                    for (ShortNewsModel model : singleReceiveModels) {
                        if (NewsApplication.hasRemoveArtical != 0) {
                            if (model.getId() == NewsApplication.hasRemoveArtical) {
                                newsModels.remove(model);
                            }
                        }
                    }
                    checkReadStatus();
                    // Every row index, old and new, starts out unclicked.
                    for (int i = 0; i < newsModels.size(); i++) {
                        NewsApplication.getClickMap().put(i, false);
                    }
                    // Page 1 gets a new adapter, which also clears any clicked position; later
                    // pages only notify the existing adapter.
                    if (mPage == 1) {
                        mAdapter = new PagerNewsAdapter(newsModels, mainNewActivity, false);
                        mListView.setAdapter(mAdapter);
                        mAdapter.setmTypeId(mTypeId);

                    } else {
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
        }
    }

    @Override
    public void onFailed(ResponseModel resultModel) {
        // A recycler means this is the hot-list tab. The counter is stepped back to undo the
        // increment made before the request, and page 1 is never reduced.
        if (mRecyclerViewTodayHot != null) {
            if (todayHotPage > 1) {
                todayHotPage--;
            }
            mRecyclerViewTodayHot.refreshComplete();//下拉刷新完成
            mRecyclerViewTodayHot.loadMoreComplete();//上拉加载完成
        } else if (mRefreshListView != null) {
            if (mPage > 1) {
                mPage--;
            }
            // Both refresh states are ended so the list's loading indicators stop.
            mRefreshListView.onPullDownRefreshComplete();
            mRefreshListView.onPullUpRefreshComplete();
        }
    }

    /**
     * Colors the text red from index 1 up to four characters before the end. For example, an
     * 8-character string has indices 1 to 3 colored. The string needs at least five characters for
     * a valid range.
     */
    private SpannableString tipsText(String str) {
        SpannableString msp = new SpannableString(str);
        msp.setSpan(new ForegroundColorSpan(Color.RED), 1, str.length() - 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * Reloads the read ids from preferences and compares every list item with each one. It only
     * sets hadRead to true; it never clears it.
     */
    private void checkReadStatus() {
        hadReadArticals = UsrPreference
                .getHadReadArticals(mainNewActivity);
        for (int i = 0, length = newsModels.size(); i < length; i++) {
            for (int mId : hadReadArticals) {
                if (newsModels.get(i).getId() == mId) {
                    newsModels.get(i).hadRead = true;
                    break;
                }
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Sets the list's last-update label under the key "firstPage".
        JerryUtils.setLastUpdateTime(mRefreshListView, "firstPage");
        // Resets the timestamp in seconds, and the next request sends it.
        NewsApplication.appTime = System.currentTimeMillis() / 1000L;

        // Without a connection, the pull-down animation ends and the current list stays.
        if (!NewsApplication.mInstance.isConnectInternet()) {
            mRefreshListView.onPullDownRefreshComplete();
            neterr.setVisibility(VISIBLE);
        } else {
            neterr.setVisibility(GONE);
            mPage = 1;
            VideoPlayerManager.instance().releaseVideoPlayer();
            NewsApplication.getClickMap().clear();
            // The list is cleared and the adapter notified before the request, so the old rows
            // disappear at once.
            newsModels.clear();
            mAdapter.notifyDataSetChanged();
            getData(mTypeId);
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Called by the XRecyclerView on pull-down, and only set in the hot-list mode.
     */
    @Override
    public void onRefresh() {
        //今日热播
        if (!NewsApplication.mInstance.isConnectInternet()) {
            mRecyclerViewTodayHot.refreshComplete();//下拉刷新完成
            neterr.setVisibility(VISIBLE);
        } else {
            neterr.setVisibility(GONE);
            // Both the category row and the hot list are emptied, because page 1 refills both.
            mAdapterTodayHot.getHotTypeList().clear();
            mAdapterTodayHot.getTodayHotList().clear();
            mAdapterTodayHot.notifyDataSetChanged();
            todayHotPage = 1;
            getData(mTypeId);
        }
    }

    @Override
    public void onLoadMore() {
        // There is no network check here. getData shows the banner, and onFailed undoes this
        // increment if the request fails.
        todayHotPage++;
        getData(mTypeId);
    }
}
