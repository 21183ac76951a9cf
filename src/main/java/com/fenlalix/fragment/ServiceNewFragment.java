/*
 * Builds a service page from one network response as a fixed list of seven rows in a RecyclerView:
 * a banner image, a top navigation grid, a row of four category tabs, then one grid per category.
 * onViewCreated runs initData, registerReceiver, initView and getPageData in that order, so the
 * map, lists and HTTP helper exist before the adapter binds and before a response or connectivity
 * broadcast arrives. onSuccess fills the shared map, topList and banner and refreshes the adapter,
 * which reads those fields at bind time. Tapping a tab sets mToPosition and scrolls there.
 * onScrolled swaps the in-list tab row for a pinned copy (allTabTop) and keeps the underline
 * marker in step with the first visible row.
 */
package com.fenlalix.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenlalix.activity.CommonWebViewActivity;
import com.fenlalix.model.TopImvModel;
import com.fenlalix.model.TopNavModel;
import com.fenlalix.utils.IntentUtils;
import com.fenlalix.utils.JerryUtils;
import com.fenlalix.view.CommonGridView;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.bumptech.glide.Glide;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_service_two)
public class ServiceNewFragment extends BaseNewFragment implements IResponseCallBack, View.OnClickListener {

    @ViewInject(R.id.rec_service)
    RecyclerView recService;
    @ViewInject(R.id.all_traffic)
    AutoLinearLayout allTraffic;
    @ViewInject(R.id.all_life)
    AutoLinearLayout allLife;
    @ViewInject(R.id.all_affairs)
    AutoLinearLayout allAffairs;
    @ViewInject(R.id.all_culture)
    AutoLinearLayout allCulture;
    @ViewInject(R.id.tv_line_traffic)
    TextView tvLineTraffic;
    @ViewInject(R.id.tv_line_life)
    TextView tvLineLife;
    @ViewInject(R.id.tv_line_affairs)
    TextView tvLineAffairs;
    @ViewInject(R.id.tv_line_culture)
    TextView tvLineCulture;

    /**
     * Tab bar outside the list. It is shown when scrolling up past row 2 and hidden again on the
     * way down, in place of the tab row inside the list.
     */
    @ViewInject(R.id.all_tab_top)
    AutoLinearLayout allTabTop;

    /**
     * Notice shown instead of the list when loading fails or no network is connected.
     */
    @ViewInject(R.id.net_state)
    LinearLayout netState;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Maps each category key to its grid items and is filled by onSuccess. Rows 3 to 6 bind from
     * it and fall back to an empty list for a missing key.
     */
    private Map<String, List<TopNavModel>> map;
    private ServiceRecViewAdapter mAdapter;
    private TabViewHolder tabViewHolder;
    /**
     * Items of row 1's grid. It starts empty so an early bind shows an empty grid, and onSuccess
     * replaces it rather than mutating it.
     */
    private List<TopNavModel> topList;
    /**
     * Starts as a fresh TopImvModel so the banner row can bind before the first response arrives.
     */
    private TopImvModel banner;
    /**
     * Fixed row count covering the banner, top grid, tab row and four category grids. getItemCount
     * always returns it, so the list has seven rows even before data arrives.
     */
    private static final int VIEW_ITEM_NUM = 7;
    /**
     * Adapter position (3 to 6) targeted by the last tab click, or -1 before any click. onScrolled
     * keeps re-requesting it while needScroll is set.
     */
    private int mToPosition = -1;// 目标位置
    /**
     * Set by onClick. onScrolled clears it once the first visible row equals mToPosition or the
     * list can scroll no further down.
     */
    private boolean needScroll = false;// 是否需要滚动
    /**
     * Holds the four category labels in the same order as list positions 3 to 6, filled by
     * initData.
     */
    private List<String> tabList;
    /**
     * Connectivity receiver registered in onViewCreated and unregistered in onDestroyView.
     */
    private NetStateReceiver mReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The injected views are non-null from onViewCreated on, which every later method relies
        // on.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run first. initView builds the adapter that reads map, topList and banner,
        // and getPageData uses the mHttpUtils created there.
        initData();
        // The receiver also requests the page data whenever it sees a connected network, so a load
        // can be requested both here and by getPageData.
        registerReceiver();
        initView();
        // Starts the request, and the reply comes back through onSuccess or onFailed. onSuccess
        // acts only on request code 406.
        getPageData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void initData() {
        map = new HashMap<>();
        banner = new TopImvModel();
        topList = new ArrayList<>();
        // mHttpUtils is not declared in this class, so it is inherited from BaseNewFragment.
        mHttpUtils = new BanDaoHttpUtils(mActivity);
        tabList = new ArrayList<>();
        tabList.clear();
        // Labels follow the same order as the JSON keys read in onSuccess and the tab indexes 0 to
        // 3 used by setTabStatus.
        tabList.add(0,"交通出行");
        tabList.add(1,"生活健康");
        tabList.add(2,"政务办事");
        tabList.add(3,"文化教育");
    }

    public void getPageData() {
        // Passes this fragment as the IResponseCallBack, so the reply is delivered to this
        // fragment's callbacks.
        mHttpUtils.getServiceData(this);
    }

    public void initView() {
        mLinearLayoutManager = new LinearLayoutManager(mActivity);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mLinearLayoutManager.setAutoMeasureEnabled(true);
        recService.setLayoutManager(mLinearLayoutManager);
        recService.setNestedScrollingEnabled(false);
        recService.setHasFixedSize(true);
        mAdapter = new ServiceRecViewAdapter();
        recService.setAdapter(mAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        recService.addItemDecoration(dividerItemDecoration);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recService.setItemAnimator(itemAnimator);
        // Scroll handling decides three things on each event: which tab-bar copy is visible, which
        // underline is shown, and whether a tab-triggered scroll must be re-requested.
        recService.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                //获取某个Item的高度
                View firstVisibleChildView = layoutManager.findViewByPosition(mFirstVisibleItemPosition);
                int itemHeight = firstVisibleChildView.getHeight();

                // Offset estimate computed from the first visible row: its position times its
                // height, minus its top. For example, position 2 with height 300 and top -40 gives
                // 2*300+40 = 640.
                int y = (mFirstVisibleItemPosition) * itemHeight - firstVisibleChildView.getTop();
                // Scrolling up with row 2 or later first visible shows the pinned bar and hides
                // the in-list row. Scrolling down with row 2 or earlier first restores the in-list
                // row. Both thresholds include 2, so at first visible row 2 the direction alone
                // decides which copy shows.
                if (dy > 0) {
                    // 上滑
                    if (mFirstVisibleItemPosition >= 2) {
                        allTabTop.setVisibility(View.VISIBLE);
                        // tabViewHolder is assigned in onCreateViewHolder, so it refers to the
                        // last tab row holder the adapter created.
                        tabViewHolder.itemView.setVisibility(View.GONE);
                    }
                } else if (dy < 0) {
                    // 下滑
                    if (mFirstVisibleItemPosition <= 2) {
                        allTabTop.setVisibility(View.GONE);
                        tabViewHolder.itemView.setVisibility(View.VISIBLE);
                    }
                }

                // First visible rows 3 to 6 map to tab indexes 0 to 3 (position minus 3). Rows 0
                // to 2 leave the marker unchanged.
                if (mFirstVisibleItemPosition == 3) {
                    setTabStatus(0);
                } else if (mFirstVisibleItemPosition == 4) {
                    setTabStatus(1);
                } else if (mFirstVisibleItemPosition == 5) {
                    setTabStatus(2);
                } else if (mFirstVisibleItemPosition == 6) {
                    setTabStatus(3);
                }
                // At the bottom of the list the last category rows may never become first visible,
                // so the clicked target decides the marker instead. For example, clicking the last
                // tab sets mToPosition to 6. If row 5 is first visible at the end, setTabStatus(2)
                // from above is overridden by setTabStatus(3).
                if (!recyclerView.canScrollVertically(1)) {
                    if (mToPosition == 6) {
                        setTabStatus(3);
                    } else if (mToPosition == 5) {
                        setTabStatus(2);
                    } else if (mToPosition == 4) {
                        setTabStatus(1);
                    } else if (mToPosition == 3) {
                        setTabStatus(0);
                    }
                }

                // A smooth scroll can stop with a different row first visible. Each scroll event
                // then re-requests the target until that row is first visible or the list reaches
                // its bottom, at which point needScroll is cleared.
                if (needScroll) {
                    // 第一次滑动的位置不是目标位置
                    if (mToPosition != mFirstVisibleItemPosition && recyclerView.canScrollVertically(1)) {
                        JerryUtils.smoothMoveToPosition(recService, mToPosition);
                    } else {
                        needScroll = false;
                    }
                }


            }
        });
        // On each fling the same adapter is swapped back in without recycling the existing views.
        // Returning false leaves the fling itself to RecyclerView's default handling.
        recService.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {

                recService.swapAdapter(mAdapter, false);
                return false;
            }
        });
        // These are the pinned bar's tabs. The in-list row's tabs get the same listener in
        // onBindViewHolder and share these ids, so onClick handles either copy alike.
        allTraffic.setOnClickListener(this);
        allLife.setOnClickListener(this);
        allAffairs.setOnClickListener(this);
        allCulture.setOnClickListener(this);
    }

    @Override
    public void onSuccess(ResponseModel model, int requestCode) {
        switch (requestCode) {

            case 406:
                // An empty result is ignored, leaving the previous data and visibility unchanged.
                if (!TextUtils.isEmpty(model.getResult())) {
                    JSONObject jsonObject = JSON.parseObject(model.getResult());
                    // Each category key holds an array whose first element is the array of items,
                    // and only that first inner array is used.
                    JSONArray trafficJsonArray = jsonObject.getJSONArray("交通出行").getJSONArray(0);
                    JSONArray lifeJsonArray = jsonObject.getJSONArray("生活健康").getJSONArray(0);
                    JSONArray govAffairsJsonArray = jsonObject.getJSONArray("政务办事").getJSONArray(0);
                    JSONArray cultureJsonArray = jsonObject.getJSONArray("文化教育").getJSONArray(0);
                    // The "top" key holds a flat item array, while "banner" holds an array whose
                    // first object becomes the banner.
                    JSONArray topJsonArray = jsonObject.getJSONArray("top");
                    JSONArray bannerJsonArry = jsonObject.getJSONArray("banner");
                    List<TopNavModel> trafficList = trafficJsonArray.toJavaList(TopNavModel.class);
                    List<TopNavModel> lifeJsonList = lifeJsonArray.toJavaList(TopNavModel.class);
                    List<TopNavModel> govAffairsList = govAffairsJsonArray.toJavaList(TopNavModel.class);
                    List<TopNavModel> cultureJsonList = cultureJsonArray.toJavaList(TopNavModel.class);
                    // The map is cleared and refilled rather than replaced, so the adapter keeps
                    // reading the same map instance.
                    map.clear();
                    map.put("交通出行", trafficList);
                    map.put("生活健康", lifeJsonList);
                    map.put("政务办事", govAffairsList);
                    map.put("文化教育", cultureJsonList);
                    topList = topJsonArray.toJavaList(TopNavModel.class);
                    banner = bannerJsonArry.getJSONObject(0).toJavaObject(TopImvModel.class);
                    // Rebinds all seven rows, which builds new grid adapters from the new lists
                    // and reloads the banner image.
                    mAdapter.notifyDataSetChanged();
                    // A success after a failure or disconnect brings the list back and hides the
                    // notice.
                    if (recService.getVisibility() == View.GONE) {
                        recService.setVisibility(View.VISIBLE);
                    }
                    if (netState.getVisibility() == View.VISIBLE) {
                        netState.setVisibility(View.GONE);
                    }
                }

                break;


        }
    }

    @Override
    public void onFailed(ResponseModel model) {
        // Any failure hides the whole list, including rows already loaded, and shows the notice. A
        // later connected broadcast or successful response reverses this.
        recService.setVisibility(View.GONE);
        netState.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartLoad() {

    }

    /**
     * Maps fixed positions to rows: 0 is the banner, 1 the top grid, 2 the tab row, and 3 to 6 the
     * category grids. The adapter holds no data of its own and reads the fragment's banner,
     * topList and map when binding.
     */
    class ServiceRecViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TOP_IMG = 0;
        private static final int TOP_NAV = 1;
        private static final int TOP_TAB = 2;

        public ServiceRecViewAdapter() {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;

            if (viewType == TOP_IMG) {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_top_image, parent, false);
                viewHolder = new TopImgViewHolder(view);
            } else if (viewType == TOP_NAV) {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_serve_nav, parent, false);
                viewHolder = new NavViewHolder(view);
            } else if (viewType == TOP_TAB) {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_serve_tab, parent, false);
                viewHolder = new TabViewHolder(view);
                // Stored so onScrolled can show or hide the in-list tab row.
                tabViewHolder = (TabViewHolder) viewHolder;
            } else {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_serve_nav, parent, false);
                viewHolder = new NavViewHolder(view);

            }

            return viewHolder;


        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding is chosen by position, not by view type. The casts hold because
            // getItemViewType gives positions 1 and 3 to 6 the nav type.
            if (position == 0) { // 顶部图片
                ImageView imageView = ((TopImgViewHolder) holder).iv_top;
                // Glide shows the default drawable while loading and on error, including before a
                // banner has arrived.
                Glide
                        .with(mActivity)
                        .load(banner.getLitpic())
                        .error(R.drawable.defzt)
                        .dontAnimate()
                        .placeholder(R.drawable.defzt)
                        .into(imageView);
            } else if (position == 1) { // 顶部导航
                NavViewHolder navViewHolder = ((NavViewHolder) holder);
                // Row 1 has no title or line and uses ServiceGridAdapterTwo with its own item
                // layout.
                navViewHolder.tv_line.setVisibility(View.GONE);
                navViewHolder.textView.setVisibility(View.GONE);
                navViewHolder.gridView.setAdapter(new ServiceGridAdapterTwo(topList));
                // The listener reads topList at click time, so it follows whichever list onSuccess
                // set last. ClickUtils.isFastClick drops rapid repeat taps. Redirect items open
                // through IntentUtils.toSystemBrowser, and other items open in
                // CommonWebViewActivity with the "url" extra.
                navViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (!ClickUtils.isFastClick()) {
                            String url = topList.get(position).getUrl();
                            boolean isRedirect = topList.get(position).isRedirect();
                            if (isRedirect) {
                                Intent intent = IntentUtils.toSystemBrowser(url);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(mActivity, CommonWebViewActivity.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            }
                        }

                    }
                });
            } else if (position == 2) {

                ((TabViewHolder) holder).allTrafficHolder.setOnClickListener(ServiceNewFragment.this);
                ((TabViewHolder) holder).allLifeHolder.setOnClickListener(ServiceNewFragment.this);
                ((TabViewHolder) holder).allAffairsHolder.setOnClickListener(ServiceNewFragment.this);
                ((TabViewHolder) holder).allCultureHolder.setOnClickListener(ServiceNewFragment.this);


            } else {
                // Rows 3 to 6 each show a title, a line and a grid of that category's items.
                NavViewHolder navViewHolder = ((NavViewHolder) holder);
                List<TopNavModel> topNavModels = new ArrayList<>();
                if (position == 3) {
                    navViewHolder.tv_line.setVisibility(View.VISIBLE);
                    navViewHolder.textView.setVisibility(View.VISIBLE);
                    navViewHolder.textView.setText("交通出行");
                    if (map.get("交通出行") == null) {
                        topNavModels = new ArrayList<>();
                    } else {
                        topNavModels = map.get("交通出行");
                    }
                } else if (position == 4) {
                    navViewHolder.tv_line.setVisibility(View.VISIBLE);
                    navViewHolder.textView.setVisibility(View.VISIBLE);
                    navViewHolder.textView.setText("生活健康");
                    if (map.get("生活健康") == null) {
                        topNavModels = new ArrayList<>();
                    } else {
                        topNavModels = map.get("生活健康");
                    }
                } else if (position == 5) {
                    navViewHolder.tv_line.setVisibility(View.VISIBLE);
                    navViewHolder.textView.setVisibility(View.VISIBLE);
                    navViewHolder.textView.setText("政务办事");
                    if (map.get("政务办事") == null) {
                        topNavModels = new ArrayList<>();
                    } else {
                        topNavModels = map.get("政务办事");
                    }
                } else if (position == 6) {
                    // The last category row hides its line.
                    navViewHolder.tv_line.setVisibility(View.GONE);
                    navViewHolder.textView.setVisibility(View.VISIBLE);
                    navViewHolder.textView.setText("文化教育");
                    if (map.get("文化教育") == null) {
                        topNavModels = new ArrayList<>();
                    } else {
                        topNavModels = map.get("文化教育");
                    }
                }
                // A new grid adapter is built on every bind. A missing key has already been
                // replaced by an empty list, so the grid is never handed null from here.
                navViewHolder.gridView.setAdapter(new ServiceGridAdapter(topNavModels));
                // Copied to an effectively final local so the anonymous listener can capture the
                // list chosen for this row.
                List<TopNavModel> finalTopNavModels = topNavModels;
                navViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (!ClickUtils.isFastClick()) {
                            // Unlike row 1, this listener reads the list captured at bind time, so
                            // new data reaches it only after the next bind.
                            String url = finalTopNavModels.get(position).getUrl();
                            boolean isRedirect = finalTopNavModels.get(position).isRedirect();
                            if (isRedirect) {
                                Intent intent = IntentUtils.toSystemBrowser(url);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(mActivity, CommonWebViewActivity.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            }
                        }

                    }
                });

            }


        }

        @Override
        public int getItemCount() {
            return VIEW_ITEM_NUM;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0, 1 and 2 get their own types, and every other position (3 to 6) reuses
            // TOP_NAV.
            return position == 0 ? TOP_IMG : position == 1 ? TOP_NAV : position == 2 ? TOP_TAB : TOP_NAV;
        }
    }

    /**
     * Finds the four tabs and their underline views inside the in-list tab row. setTabStatus
     * changes only the pinned bar's underline fields, not these.
     */
    class TabViewHolder extends RecyclerView.ViewHolder {
        AutoLinearLayout allTrafficHolder;
        AutoLinearLayout allLifeHolder;
        AutoLinearLayout allAffairsHolder;
        AutoLinearLayout allCultureHolder;
        TextView tvLineTrafficHolder;
        TextView tvLineLifeHolder;
        TextView tvLineAffairsHolder;
        TextView tvLineCultureHolder;

        public TabViewHolder(View view) {
            super(view);
            // Applies AutoLayout scaling to the row inflated by hand before its child views are
            // looked up.
            AutoUtils.auto(view);
            allTrafficHolder = (AutoLinearLayout) view.findViewById(R.id.all_traffic);
            allLifeHolder = (AutoLinearLayout) view.findViewById(R.id.all_life);
            allAffairsHolder = (AutoLinearLayout) view.findViewById(R.id.all_affairs);
            allCultureHolder = (AutoLinearLayout) view.findViewById(R.id.all_culture);
            tvLineTrafficHolder = (TextView) view.findViewById(R.id.tv_line_traffic);
            tvLineLifeHolder = (TextView) view.findViewById(R.id.tv_line_life);
            tvLineAffairsHolder = (TextView) view.findViewById(R.id.tv_line_affairs);
            tvLineCultureHolder = (TextView) view.findViewById(R.id.tv_line_culture);
        }
    }

    /**
     * Shared by row 1 and rows 3 to 6. Each holds a line, a title and a grid, and the adapter
     * toggles the first two per row.
     */
    class NavViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_line;
        public TextView textView;
        public CommonGridView gridView;


        public NavViewHolder(View view) {
            super(view);
            AutoUtils.auto(view);
            tv_line = (TextView) view.findViewById(R.id.tv_line);
            textView = (TextView) view.findViewById(R.id.tv_serve_nav_title);
            gridView = (CommonGridView) view.findViewById(R.id.gv_serve_nav);


        }

    }


    /**
     * The click handler reads banner when tapped, so it opens whatever banner onSuccess stored
     * last. Fast repeat taps are dropped as in the grids.
     */
    class TopImgViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_top;

        public TopImgViewHolder(View view) {
            super(view);
            AutoUtils.auto(view);
            iv_top = (ImageView) view.findViewById(R.id.iv_top);
            iv_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastClick()) {
                        if (banner.isRedirect()) {
                            Intent intent = IntentUtils.toSystemBrowser(banner.getUrl());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mActivity, CommonWebViewActivity.class);
                            intent.putExtra("url", banner.getUrl());
                            startActivity(intent);
                        }
                    }

                }
            });


        }
    }

    @Override
    public void onClick(View v) {
        // Maps each tab id, from either copy, to its list position and tab index, then starts the
        // smooth scroll. For example, tapping the third tab sets mToPosition to 5 and marker index
        // 2. needScroll lets onScrolled keep correcting until row 5 is first visible or the bottom
        // is reached.
        if (!ClickUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.all_traffic:
                    mToPosition = 3;
                    setTabStatus(0);
                    break;
                case R.id.all_life:
                    mToPosition = 4;
                    setTabStatus(1);
                    break;
                case R.id.all_affairs:
                    mToPosition = 5;
                    setTabStatus(2);
                    break;
                case R.id.all_culture:
                    mToPosition = 6;
                    setTabStatus(3);
                    break;
                default:
                    break;
            }
            needScroll = true;
            JerryUtils.smoothMoveToPosition(recService, mToPosition);
        }
    }


    /**
     * Grid adapter for the category rows. getCount reads the list size, so the list given at
     * construction must not be null, and an empty list yields an empty grid.
     */
    private class ServiceGridAdapter extends BaseAdapter {
        private List<TopNavModel> topNavModels;

        public ServiceGridAdapter(List<TopNavModel> topNavModels) {
            this.topNavModels = topNavModels;
        }

        @Override
        public int getCount() {
            return topNavModels.size();
        }

        @Override
        public Object getItem(int position) {
            return topNavModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Reuses convertView through the ViewHolder stored in its tag, so views are looked up
            // only once per cell.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_serve_nav_item, parent, false);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imv_serve_nav);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_serve_nav);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            // Text and image are rebound for both new and recycled cells, so a reused cell never
            // keeps another item's content.
            viewHolder.textView.setText(topNavModels.get(position).getTypename());
            Glide
                    .with(mActivity)
                    .load(topNavModels.get(position).getLitpic())
                    .error(R.drawable.defslt)
                    .dontAnimate()
                    .placeholder(R.drawable.defslt)
                    .into(viewHolder.imageView);

            return convertView;
        }


    }

    /**
     * Same data contract as ServiceGridAdapter but uses row 1's item layout. It inflates with a
     * null parent, so the item root's layout_ attributes are not applied by the parent.
     */
    private class ServiceGridAdapterTwo extends BaseAdapter {
        private List<TopNavModel> topNavModels;

        public ServiceGridAdapterTwo(List<TopNavModel> topNavModels) {
            this.topNavModels = topNavModels;
        }

        @Override
        public int getCount() {
            return topNavModels.size();
        }

        @Override
        public Object getItem(int position) {
            return topNavModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                ViewHolder viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_serve_nav_item_two, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imv_serve_nav);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_serve_nav);
                viewHolder.textView.setText(topNavModels.get(position).getTypename());
                Glide
                        .with(mActivity)
                        .load(topNavModels.get(position).getLitpic())
                        .error(R.drawable.defslt)
                        .dontAnimate()
                        .placeholder(R.drawable.defslt)
                        .into(viewHolder.imageView);
                convertView.setTag(viewHolder);
            } else {
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.textView.setText(topNavModels.get(position).getTypename());
                Glide
                        .with(mActivity)
                        .load(topNavModels.get(position).getLitpic())
                        .error(R.drawable.defslt)
                        .dontAnimate()
                        .placeholder(R.drawable.defslt)
                        .into(viewHolder.imageView);
            }


            return convertView;
        }


    }

    /**
     * Per-cell view cache that both grid adapters keep in convertView's tag.
     */
    static class ViewHolder {
        public ImageView imageView;
        public TextView textView;
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        // Registers on the activity for CONNECTIVITY_ACTION and keeps the receiver in mReceiver so
        // onDestroyView can unregister it.
        mReceiver = new NetStateReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mActivity.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * On each connectivity change it walks every entry from getAllNetworkInfo. Each entry that is
     * not connected hides the list and shows the notice. The first connected entry restores the
     * list, requests the page data again and ends the loop. For example, entries [disconnected,
     * connected] show the notice first, then the list, and trigger a reload.
     */
    private class NetStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null && networkInfos.length > 0) {
                for (NetworkInfo networkInfo : networkInfos) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {

                        if (netState != null) {

                            if (recService.getVisibility() == View.GONE) {
                                recService.setVisibility(View.VISIBLE);
                            }
                            if (netState.getVisibility() == View.VISIBLE) {
                                netState.setVisibility(View.GONE);
                            }
                        }
                        mHttpUtils.getServiceData(ServiceNewFragment.this);
                        break;

                    } else {
                        recService.setVisibility(View.GONE);
                        netState.setVisibility(View.VISIBLE);
                    }
                }
            } else {

                // With no network entries at all, the list is hidden and the notice shown, unless
                // the notice is already visible.
                if (netState.getVisibility() == View.GONE) {
                    recService.setVisibility(View.GONE);
                    netState.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerReceiver, so broadcasts stop reaching this fragment once its views
        // are destroyed.
        if (mReceiver != null)
            mActivity.unregisterReceiver(mReceiver);
    }

    /**
     * For index 0 to 3, shows exactly one underline of the pinned tab bar and makes the other
     * three INVISIBLE, which keeps their space so the bar does not shift. Any other index changes
     * nothing.
     */
    private void setTabStatus(int id) {
        switch (id) {
            case 0:
                tvLineTraffic.setVisibility(View.VISIBLE);
                tvLineLife.setVisibility(View.INVISIBLE);
                tvLineAffairs.setVisibility(View.INVISIBLE);
                tvLineCulture.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tvLineTraffic.setVisibility(View.INVISIBLE);
                tvLineLife.setVisibility(View.VISIBLE);
                tvLineAffairs.setVisibility(View.INVISIBLE);
                tvLineCulture.setVisibility(View.INVISIBLE);
                break;
            case 2:
                tvLineTraffic.setVisibility(View.INVISIBLE);
                tvLineLife.setVisibility(View.INVISIBLE);
                tvLineAffairs.setVisibility(View.VISIBLE);
                tvLineCulture.setVisibility(View.INVISIBLE);
                break;
            case 3:
                tvLineTraffic.setVisibility(View.INVISIBLE);
                tvLineLife.setVisibility(View.INVISIBLE);
                tvLineAffairs.setVisibility(View.INVISIBLE);
                tvLineCulture.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

}
