/*
 * Shows a detail screen for the id passed in the intent extra "id". onCreate injects views,
 * records the id through DBxUtils, builds a list with a header view, and asks BanDaoHttpUtils for
 * the detail, with this activity as the callback. onSuccess parses the reply: it fills
 * mDetailModel for the header and appends ShortNewsModel rows to lst, which the adapter also uses.
 * Then it marks read rows and refreshes the list. A scroll listener releases the video player when
 * the clicked row leaves the screen. A rightward fling or the back button finishes the activity,
 * and the right title button opens the share view.
 */
package com.fenlalix.activity;

import com.elmenix.news.NewsApplication;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlalix.adapter.PagerNewsAdapter;
import com.fenlalix.utils.DBxUtils;
import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.DetailNewsModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.ShortNewsModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.utils.UsrPreference;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import org.yczbj.ycvideoplayerlib.VideoPlayerManager;

/**
 * xUtils applies this layout when x.view().inject(this) runs in onCreate.
 */
@ContentView(R.layout.themedetail_fragment)
public class DetailThemeActivity extends BaseNewActivity implements IResponseCallBack, GestureDetector.OnGestureListener {
    @ViewInject(R.id.titlebar_title)
    TextView titleTextView;
    @ViewInject(R.id.themedetail_listv)
    ListView mListView;
    @ViewInject(R.id.main_layout)
    LinearLayout mLayout;
    private ThemeHeaderView mHeaderView;
    /**
     * The adapter is built on this same list, so rows that onSuccess appends show up after
     * notifyDataSetChanged.
     */
    private ArrayList<ShortNewsModel> lst = new ArrayList<ShortNewsModel>();
    private PagerNewsAdapter mAdapter;
    private BanDaoHttpUtils mHttpUtils;
    private DetailNewsModel mDetailModel;
    private GestureDetector mGestureDetector;
    private String mAid = "";
    private ArrayList<Integer> hadReadArticals;
    /**
     * Filled from the first note's "notename" and shown as the header tag; it stays empty until a
     * reply with notes arrives.
     */
    private String noteName = "";

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any @ViewInject field is used, since titleTextView is read on the next
        // lines.
        x.view().inject(this);
        JerryUtils.setStatusBarColor(this);
        titleTextView.setText(getString(R.string.themedetail_title));
        mGestureDetector = new GestureDetector(this, this);

        // 获取已读文章列表
        hadReadArticals = UsrPreference.getHadReadArticals(this);

        // getStringExtra returns null when the extra is absent, which replaces the empty default.
        mAid = getIntent().getStringExtra("id");

        DBxUtils.saveData(mAid);

        mAdapter = new PagerNewsAdapter(lst, this, false);
        mHttpUtils = new BanDaoHttpUtils(this);

        mHeaderView = new ThemeHeaderView(this);
        // The header is added before setAdapter, and it takes list position 0, so list positions
        // are one ahead of adapter positions.
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(mAdapter);
        mListView.setHeaderDividersEnabled(false);
        mListView.setDivider(ContextCompat.getDrawable(this, R.drawable.main_list_divider_line));
        mListView.setDividerHeight(3);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 正在播放的条目滑出屏幕时释放播放器
                int first = mListView.getFirstVisiblePosition();
                int last = mListView.getLastVisiblePosition();
                int clickedPos = mAdapter.getClickedPosition();
                // With no header, clickedPos compares directly with the visible positions.
                // Otherwise both bounds are shifted by one.
                if (mListView.getHeaderViewsCount() == 0) {
                    if (clickedPos != -1 && (clickedPos < first || clickedPos > last)) {
                        VideoPlayerManager.instance().releaseVideoPlayer();
                        // Clears the shared click flag for that position and resets clickedPos to
                        // -1, so this check stays idle until another row is clicked.
                        NewsApplication.getClickMap().put(clickedPos, false);
                        mAdapter.setClickedPosition(-1);
                    }
                } else {
                    // Example: first=3, last=7 with one header gives visible adapter rows 2..6. A
                    // clickedPos of 8 is outside that range, so the player is released.
                    if (clickedPos != -1 && (clickedPos < first - 1 || clickedPos > last - 1)) {
                        VideoPlayerManager.instance().releaseVideoPlayer();
                        NewsApplication.getClickMap().put(clickedPos, false);
                        mAdapter.setClickedPosition(-1);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // mDetailModel is still null here, so this call changes nothing; the header is filled from
        // onSuccess.
        mHeaderView.refreshHeaderView();

        // On a fresh activity lst is always empty, so the request is always sent.
        if (lst.size() == 0)
            mHttpUtils.getThemeDetail(mAid, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and clears the application-wide click map, so no click state
        // outlives this screen.
        VideoPlayerManager.instance().releaseVideoPlayer();
        NewsApplication.getClickMap().clear();
    }

    private class ThemeHeaderView extends LinearLayout {
        private ImageView preImageView;
        private TextView descTextView;
        private TextView tagTextView;
        private AutoLinearLayout all_content;

        public ThemeHeaderView(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.detailtheme_headerview, this);
            preImageView = (ImageView) findViewById(R.id.themedetail_pre);
            descTextView = (TextView) findViewById(R.id.themedetail_desc);
            tagTextView = (TextView) findViewById(R.id.themedetail_tag1);
            all_content = (AutoLinearLayout) findViewById(R.id.all_content);
        }

        public void refreshHeaderView() {
            // Stays null until a reply with a non-empty "response" array arrives.
            if (mDetailModel != null) {
                // A null or empty description hides the whole all_content block instead of showing
                // blank text.
                if (mDetailModel.getDescription() != null && !"".equals(mDetailModel.getDescription())) {
                    all_content.setVisibility(VISIBLE);
                    descTextView.setText(mDetailModel.getDescription());
                } else {
                    all_content.setVisibility(GONE);
                }
                tagTextView.setText(noteName);
                // Shows the defztbz drawable while loading and when litpic fails to load.
                Glide.with(DetailThemeActivity.this).load(mDetailModel.getLitpic()).error(R.drawable.defztbz).crossFade().fitCenter().placeholder(R.drawable.defztbz).into(preImageView);
            }
        }
    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        try {
            // Expected shape: {"response":[{detail fields, "notes":[{"notename":...,
            // "notelist":[...]}]}]}. Only the first response element and its first note are read.
            JSONObject json = new JSONObject(response.getResult());
            if (json.has("response")) {
                JSONArray jsa = json.optJSONArray("response");
                if (jsa.length() != 0) {
                    // The same first element is also read by hand below to get "notes", which
                    // DetailNewsModel is not asked to map.
                    mDetailModel = new Gson().fromJson(jsa.optString(0), DetailNewsModel.class);
                    JSONArray jsonArray = null;
                    JSONArray notes = jsa.optJSONObject(0).optJSONArray("notes");
                    JSONObject jsonObject = notes != null ? notes.optJSONObject(0) : null;
                    if (jsonObject != null) {
                        // Falls back to the given default text when the note has no "notename"
                        // key.
                        noteName = jsonObject.optString("notename", "焦点新闻");
                        jsonArray = jsonObject.optJSONArray("notelist");
                    }
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ShortNewsModel model = new Gson().fromJson(jsonArray.optString(i), ShortNewsModel.class);
                            // Each reply appends to lst and never replaces existing rows.
                            lst.add(model);
                        }
                    }
                    mHeaderView.refreshHeaderView();
                }
                checkReadStatus();
                // The list is redrawn only when a detail with a non-zero id was parsed.
                if (mDetailModel != null && mDetailModel.getId() != 0)
                    mAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            // A parse error is only printed, and any rows added before it stay in lst.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(ResponseModel response) {

    }

    @Override
    public void onStartLoad() {

    }

    /**
     * 判断文章是否已读
     */
    private void checkReadStatus() {
        // Reloads the read ids from preferences instead of reusing the copy taken in onCreate.
        hadReadArticals = UsrPreference.getHadReadArticals(this);
        for (int i = 0, length = lst.size(); i < length; i++) {
            for (int mId : hadReadArticals) {
                // Compares every row with every read id and stops at the first match. Flags are
                // only ever set to true here, never cleared.
                if (lst.get(i).getId() == mId) {
                    lst.get(i).hadRead = true;
                    break;
                }
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The detector's return value is ignored in dispatchTouchEvent, so these false results do
        // not block touches.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 向右划，关闭
        if (e2.getX() - e1.getX() > 100 && (Math.abs(e1.getY() - e2.getY()) < 100)) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the detector first. Normal dispatch then still runs, so the list
        // keeps scrolling and taking clicks.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }


    // 返回与分享按钮
    @Event({R.id.titlebar_back, R.id.titlebar_right})
    private void onClick(View view) {
        // Clicks that come too close together are dropped.
        if (ClickUtils.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.titlebar_back:
                finish();
                break;
            case R.id.titlebar_right:
                // Before the detail has loaded, the share button does nothing. After that, it
                // passes the title, link, image, id and main layout to showShareView with a fixed
                // label.
                if (mDetailModel != null) {
                    this.showShareView(mDetailModel.getTitle(), "海湾+", mDetailModel.getSharelink(), mDetailModel.getLitpic(), mDetailModel.getId(), mLayout);
                }
                break;
        }
    }

}
