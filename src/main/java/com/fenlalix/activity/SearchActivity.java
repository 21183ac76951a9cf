/*
 * Runs a keyword news search. Edits in et_search request suggestions, which onSuccess handles
 * under code 407 and shows in xRecyclerView_search. The search button, the keyboard's search
 * action or a tap on a plain suggestion requests a page of articles, which arrives under code 101
 * and is shown through the PagerNewsAdapter list. pageNum and isLoadingPage drive paging, and
 * needShowResult keeps the text change caused by a suggestion tap from sending another suggestion
 * request. Each handler toggles the hint area, no-result image, suggestion list, results, no-data
 * text and error panel to match the latest state.
 */
package com.fenlalix.activity;

import com.elmenix.news.NewsApplication;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenlalix.adapter.PagerNewsAdapter;
import com.fenlalix.adapter.SearchFollowAdapter;
import com.fenlalix.model.IdTitleModel;
import com.fenlalix.utils.IntentUtils;
import com.fenlalix.utils.JerryDialog;
import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.ShortNewsModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.PullToRefreshListView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ta.utdid2.android.utils.NetworkUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import org.yczbj.ycvideoplayerlib.VideoPlayerManager;

/**
 * 搜索
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseNewActivity implements IResponseCallBack, TextWatcher,
        SearchFollowAdapter.OnItemClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {
    @ViewInject(R.id.main_layout)
    AutoLinearLayout mLayout;
    @ViewInject(R.id.all_remind)
    AutoLinearLayout all_remind;
    @ViewInject(R.id.iv_close)
    ImageView iv_close;
    @ViewInject(R.id.neterr)
    LinearLayout neterr;

    @ViewInject(R.id.et_search)
    EditText et_search;
    @ViewInject(R.id.iv_clear)
    ImageView iv_clear;
    @ViewInject(R.id.iv_search)
    ImageView iv_search;
    @ViewInject(R.id.iv_searchImage)
    ImageView iv_searchImage;

    @ViewInject(R.id.pullListView_search)
    PullToRefreshListView mRefreshListView;
    private ListView mListView;

    @ViewInject(R.id.xRecyclerView_search)
    XRecyclerView xRecyclerView_search;
    private SearchFollowAdapter mAdapterFollow;

    @ViewInject(R.id.tv_noData)
    TextView tv_noData;

    private PagerNewsAdapter mAdapter;

    private ArrayList<ShortNewsModel> newsModels = new ArrayList<>();

    /**
     * 1-based page of results. A new search resets it to 1, scrolling to the end adds 1, and an
     * empty or failed later page takes it back.
     */
    private int pageNum = 1;

    /**
     * True while a results request is in flight, so scrolling to the end asks for no further page.
     */
    private boolean isLoadingPage;

    private List<IdTitleModel> searchFollowList = new ArrayList<>();

    /**
     * Set just before onItemClick writes a suggestion title into et_search, so the
     * afterTextChanged that follows skips its suggestion request. The results handler, on success
     * or parse failure, and onFailed clear it again.
     */
    private boolean needShowResult;

    /**
     * First child of mLayout, taken after injection in onCreate. Its visible window frame and root
     * view height are used to size the suggestion list.
     */
    private View mChildOfContent;

    /**
     * Last height applied by possiblyResizeChildOfContent. It starts at 0, so the first layout
     * pass with a nonzero height always applies one.
     */
    private int usableHeightPrevious;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must finish before the listeners below are attached to et_search and the other
        // injected views.
        x.view().inject(this);

        et_search.setOnEditorActionListener(this);
        et_search.addTextChangedListener(this);
        et_search.setOnFocusChangeListener(this);
        iv_clear.setVisibility(View.GONE);

        // The opening panel depends on connectivity: the hint area when online, the error panel
        // otherwise.
        if (NetworkUtils.isConnected(this)) {
            all_remind.setVisibility(View.VISIBLE);
            neterr.setVisibility(View.GONE);
        } else {
            all_remind.setVisibility(View.GONE);
            neterr.setVisibility(View.VISIBLE);
        }
        et_search.clearFocus();
        JerryUtils.initRecyclerView(xRecyclerView_search, false, this);
        // The 407 handler clears and refills searchFollowList, then notifies this adapter.
        mAdapterFollow = new SearchFollowAdapter(searchFollowList);
        xRecyclerView_search.setAdapter(mAdapterFollow);
        mAdapterFollow.setOnItemClickListener(this);

        mRefreshListView.setPullRefreshEnabled(false);
        mRefreshListView.setPullLoadEnabled(false);
        // Only scroll loading is enabled; the scroll listener below decides when the next page is
        // requested.
        mRefreshListView.setScrollLoadEnabled(true);

        mListView = mRefreshListView.getRefreshableView();
        mListView.setDivider(ContextCompat.getDrawable(SearchActivity.this, R.drawable.main_list_divider_line));
        mListView.setDividerHeight(3);
        mAdapter = new PagerNewsAdapter(newsModels, this, false);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int startIndex = mListView.getFirstVisiblePosition();
                int endIndex = mListView.getLastVisiblePosition();
                // Releases the player when the clicked row has scrolled out of the visible range,
                // with the same rule as in MyRecordsActivity.
                if (mAdapter.getClickedPosition() != -1
                        && (mAdapter.getClickedPosition() < startIndex
                        || mAdapter.getClickedPosition() > endIndex)) {
                    VideoPlayerManager.instance().releaseVideoPlayer();//释放视频播放器
                    NewsApplication.getClickMap().put(mAdapter.getClickedPosition(), false);
                    mAdapter.setClickedPosition(-1);
                }
                // When scrolling settles or flings with the last row visible, the next page is
                // requested. isLoadingPage blocks further requests until onSuccess or onFailed
                // clears it. Example: page 2 is showing and the user reaches the end; pageNum
                // becomes 3, one request goes out, and later scroll events are ignored while it is
                // pending.
                if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
                    if (JerryUtils.isLastItemVisible(mListView) && !isLoadingPage) {
                        pageNum = pageNum + 1;
                        getData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mListView.setAdapter(mAdapter);

        // Opens the keyboard on entry; the layout listener below then reacts to the change in the
        // visible frame.
        JerryUtils.showKeyBoard(SearchActivity.this, et_search);
        mChildOfContent = mLayout.getChildAt(0);
        // Fires on every layout pass; possiblyResizeChildOfContent only acts when the computed
        // height has changed.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    @Event({R.id.iv_clear, R.id.iv_search, R.id.iv_close})
    private void onClick(View view) {
        // Any tap that ClickUtils.isFastClick flags is dropped before any action.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_clear:
                // Clearing the text runs afterTextChanged, which brings back the hint area and
                // hides the keyboard.
                et_search.setText("");
                break;
            case R.id.iv_search:
                // The search button always starts a fresh search from page 1.
                pageNum = 1;
                getData();
                break;
            case R.id.iv_close:
                JerryUtils.hideKeyBoard(SearchActivity.this);
                finish();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        VideoPlayerManager.instance().releaseVideoPlayer();//释放视频播放器
        NewsApplication.getClickMap().clear();
    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        switch (requestCode) {
            case 101://主页数据
                // The flag is cleared before parsing, so a later scroll to the end can still page
                // even if the parsing below throws.
                isLoadingPage = false;
                VideoPlayerManager.instance().releaseVideoPlayer();//释放视频播放器
                // Playback stops and the clicked position is unmarked, because the rows under it
                // are about to change.
                NewsApplication.getClickMap().put(mAdapter.getClickedPosition(), false);
                mRefreshListView.onPullDownRefreshComplete();
                mRefreshListView.onPullUpRefreshComplete();
                try {
                    //解析数据
                    JSONObject dataInfo = JSONObject.parseObject(response.getResult());
                    String responseInfo = dataInfo.getString("response");
                    List<ShortNewsModel> shortNewsModels = JSONArray.parseArray(responseInfo, ShortNewsModel.class);
                    // Page 1 replaces all results, and setting the adapter again also returns the
                    // list to its top.
                    if (pageNum == 1) {
                        newsModels.clear();
                        mListView.setAdapter(mAdapter);
                    }
                    // An empty later page means there are no more results, so pageNum steps back.
                    // Example: pages 1 and 2 had rows and page 3 comes back empty; pageNum returns
                    // to 2, and the next scroll to the end asks for page 3 again.
                    if (pageNum != 1 && shortNewsModels.size() == 0) {
                        pageNum = pageNum - 1;
                    }
                    newsModels.addAll(shortNewsModels);
                    // Any accumulated rows show the results list. None at all shows the no-data
                    // text and tells the list there is no more data.
                    if (newsModels.size() != 0) {
                        tv_noData.setVisibility(View.GONE);
                        all_remind.setVisibility(View.GONE);
                        iv_searchImage.setVisibility(View.GONE);
                        xRecyclerView_search.setVisibility(View.GONE);
                        neterr.setVisibility(View.GONE);
                        mRefreshListView.setVisibility(View.VISIBLE);
                        mRefreshListView.setHasMoreData(true);
                    } else {
                        tv_noData.setVisibility(View.VISIBLE);
                        all_remind.setVisibility(View.GONE);
                        iv_searchImage.setVisibility(View.GONE);
                        xRecyclerView_search.setVisibility(View.GONE);
                        neterr.setVisibility(View.GONE);
                        mRefreshListView.setVisibility(View.GONE);
                        mRefreshListView.setHasMoreData(false);
                    }
                    // Repeats the list-or-no-data choice by page; for a later page the list stays
                    // visible rather than the no-data text.
                    if (pageNum == 1) {
                        if (newsModels.size() == 0) {
                            tv_noData.setVisibility(View.VISIBLE);
                            mRefreshListView.setVisibility(View.GONE);
                        } else {
                            tv_noData.setVisibility(View.GONE);
                            mRefreshListView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tv_noData.setVisibility(View.GONE);
                        mRefreshListView.setVisibility(View.VISIBLE);
                    }
                    // Read marks are applied before notifying, so the refreshed rows already carry
                    // them.
                    checkReadStatus();
                    mAdapter.notifyDataSetChanged();
                    needShowResult = false;
                } catch (Exception e) {
                    needShowResult = false;
                    e.printStackTrace();
                }
                break;
            // The suggestion reply is the "list" array inside the "response" object. It is applied
            // only while et_search still holds text, so a reply that arrives after the box was
            // cleared leaves the hint area in place.
            case 407:
                try {
                    JSONObject dataInfo = JSONObject.parseObject(response.getResult());
                    JSONObject responseInfo = dataInfo.getJSONObject("response");
                    String stringListInfo = responseInfo.getString("list");
                    List<IdTitleModel> idTitleModels = JSONArray.parseArray(stringListInfo, IdTitleModel.class);
                    if (!TextUtils.isEmpty(et_search.getText().toString())) {
                        if (idTitleModels.size() != 0) {
                            searchFollowList.clear();
                            searchFollowList.addAll(idTitleModels);
                            mAdapterFollow.notifyDataSetChanged();
                            xRecyclerView_search.setVisibility(View.VISIBLE);
                            all_remind.setVisibility(View.GONE);
                            iv_searchImage.setVisibility(View.GONE);
                            mRefreshListView.setVisibility(View.GONE);
                        } else {
                            // An empty reply shows iv_searchImage; searchFollowList keeps its
                            // earlier entries, but they stay hidden.
                            iv_searchImage.setVisibility(View.VISIBLE);
                            all_remind.setVisibility(View.GONE);
                            xRecyclerView_search.setVisibility(View.GONE);
                            mRefreshListView.setVisibility(View.GONE);
                        }
                    } else {
                        iv_searchImage.setVisibility(View.GONE);
                        all_remind.setVisibility(View.VISIBLE);
                        xRecyclerView_search.setVisibility(View.GONE);
                        mRefreshListView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Marks each loaded article whose id is in the stored read list, stopping at the first match.
     * It runs over every accumulated page on each response. Example: read ids 4 and 9 with result
     * ids 3, 4 and 7 mark only the article with id 4.
     */
    private void checkReadStatus() {
        ArrayList<Integer> hadReadArticals = UsrPreference.getHadReadArticals(this);
        int length = newsModels.size();
        for (int i = 0; i < length; i++) {
            for (int mId : hadReadArticals) {
                if (newsModels.get(i).getId() == mId) {
                    newsModels.get(i).hadRead = true;
                    break;
                }
            }
        }
    }

    @Override
    public void onFailed(ResponseModel response) {
        // A failed next page steps pageNum back, so the next scroll to the end asks for it again.
        if (isLoadingPage && pageNum > 1) {
            pageNum = pageNum - 1;
        }
        isLoadingPage = false;
        needShowResult = false;
    }

    @Override
    public void onStartLoad() {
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
        VideoPlayerManager.instance().releaseVideoPlayer();//释放视频播放器
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit stops playback. Empty text returns to the hint area and drops focus and the
        // keyboard. Any other text passes the keyword to mAdapterFollow and requests suggestions,
        // unless needShowResult shows the change came from a suggestion tap.
        VideoPlayerManager.instance().releaseVideoPlayer();//释放视频播放器
        NewsApplication.getClickMap().put(mAdapter.getClickedPosition(), false);
        String keyWord = s.toString();
        if ("".equals(keyWord)) {
            iv_searchImage.setVisibility(View.GONE);
            all_remind.setVisibility(View.VISIBLE);
            mRefreshListView.setVisibility(View.GONE);
            xRecyclerView_search.setVisibility(View.GONE);
            et_search.clearFocus();
            JerryUtils.hideKeyBoard(SearchActivity.this);
        } else {
            if (!needShowResult) {
                mAdapterFollow.setKeyWord(keyWord);
                mHttpRequest.getSearchFollowList(keyWord, this);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // A "service" suggestion opens its redirect URL, in the system browser when isweblink is
        // "1" and otherwise in CommonWebViewActivity. A "bdhao" suggestion opens CommonActivity
        // with MediaPublicHomeFragment for that id. Any other kind becomes the search text and
        // starts a page 1 search.
        if (ClickUtils.isFastClick()) {
            return;
        }
        IdTitleModel idTitleModel = searchFollowList.get(position);
        if ("service".equals(idTitleModel.getShowtype())) {
            if ("1".equals(idTitleModel.getIsweblink())) {
                Intent mIntent = IntentUtils.toSystemBrowser(idTitleModel.getRedirecturl());
                SearchActivity.this.startActivity(mIntent);
            } else {
                Intent intent = new Intent(SearchActivity.this, CommonWebViewActivity.class);
                intent.putExtra("url", idTitleModel.getRedirecturl());
                SearchActivity.this.startActivity(intent);
            }
        } else if ("bdhao".equals(idTitleModel.getShowtype())) {
            Intent intent = new Intent(SearchActivity.this, CommonActivity.class);
            intent.putExtra("fragment", "MediaPublicHomeFragment");
            intent.putExtra("mid", idTitleModel.getId());
            startActivity(intent);
        } else {
            // Must be set before setText, so the afterTextChanged it triggers does not request
            // suggestions for the title.
            needShowResult = true;
            String title = searchFollowList.get(position).getTitle();
            et_search.setText(title);
            // Moves the caret to the end of the inserted title.
            et_search.setSelection(title.length());
            pageNum = 1;
            getData();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On focus, the hint area returns only when no results are loaded; the clear button is
        // shown only while the box has focus.
        if (hasFocus) {
            if (newsModels.size() == 0) {
                all_remind.setVisibility(View.VISIBLE);
                iv_searchImage.setVisibility(View.GONE);
            }
            iv_clear.setVisibility(View.VISIBLE);
        } else {
            iv_clear.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action runs a query. Returning false leaves the event
        // unconsumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            pageNum = 1;
            getData();
        }
        return false;
    }

    private void getData() {
        // With a connection and a non-blank trimmed keyword, the request for pageNum is sent. The
        // loading flag set just before the call is reset if the call throws, so paging is not left
        // blocked. A blank keyword shows a prompt dialog and sends nothing. When offline, the
        // error panel is shown and the other panels are hidden.
        JerryUtils.hideKeyBoard(SearchActivity.this);
        String keyword = et_search.getText().toString().trim();
        if (NetworkUtils.isConnected(this)) {
            if (!"".equals(keyword)) {
                try {
                    isLoadingPage = true;
                    mBanDaoHttpUtils.getMainNewsData(pageNum, keyword, this);
                } catch (Exception e) {
                    isLoadingPage = false;
                    e.printStackTrace();
                }
            } else {
                JerryDialog.showCommonDialog(SearchActivity.this, "", "确定", "请输入搜索内容", false, null);
            }
        } else {
            mRefreshListView.setVisibility(View.GONE);
            xRecyclerView_search.setVisibility(View.GONE);
            all_remind.setVisibility(View.GONE);
            iv_searchImage.setVisibility(View.GONE);
            neterr.setVisibility(View.VISIBLE);
        }
    }

    private void possiblyResizeChildOfContent() {
        // Usable height is the visible frame minus the status bar height and a further 120. When
        // it differs from the last applied value, it becomes the suggestion list's height,
        // whichever side of the quarter-of-root-height test the difference falls on. Example: a
        // frame of 1800 with a 60 status bar gives 1620; a later frame of 1000 gives 820, and the
        // list is set to 820.
        int usableHeightNow = computeUsableHeight() - JerryUtils.getStatusBarHeight(this) - 120;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                ViewGroup.LayoutParams layoutParams = xRecyclerView_search.getLayoutParams();
                layoutParams.height = usableHeightNow;
                xRecyclerView_search.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = xRecyclerView_search.getLayoutParams();
                layoutParams.height = usableHeightNow;
                xRecyclerView_search.setLayoutParams(layoutParams);
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        // Height of the window's visible display frame, bottom minus top.
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
