/*
 * Runs a keyword news search. Tapping the search icon passes the trimmed input to setKeyword,
 * which resets to page 1 and calls BanDaoHttpUtils.getMainNewsData with this fragment as the
 * callback. onSuccess reads the "response" array into ShortNewsModel items: a page-1 reply
 * replaces newsModels and a later page is appended. onFailed steps the page counter back after a
 * failed load-more. Pull-down asks again for page 1 and load-more asks for the next page, both
 * with the stored keyword. The adapter and onItemClick both pick their row view or detail screen
 * from each item's channel. A long rightward fling pops the fragment.
 */
package com.weldebex.news.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldebex.news.MainActivity;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.model.ShortNewsModel;
import com.weldebex.news.utils.BanDaoSqliteUtils;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.utils.LiatView_AsyncLoaderImage;
import com.weldebex.news.utils.LiatView_AsyncLoaderImage.ImgCallBack;
import com.weldebex.news.utils.UsrPreference;
import com.weldebex.news.views.PullToRefreshBase;
import com.weldebex.news.views.PullToRefreshBase.OnRefreshListener;
import com.weldebex.news.views.PullToRefreshListView;
import com.elmenix.news.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own HTTP callback, click handler, refresh listener, item-click listener and
 * gesture listener. Request results and UI events therefore all arrive in methods of this class
 * and work on the same fields.
 */
public class SearchFragment extends BaseFragment implements IResponseCallBack, OnClickListener,
        OnRefreshListener<ListView>, OnItemClickListener,OnGestureListener,OnTouchListener{
    private TextView titleTextView;
    private ImageView backImageView,searchImageView;
    private RelativeLayout mLayout;
    private EditText searchEdt;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private BanDaoHttpUtils mDaoHttpUtils;
    private MainActivity mainActivity;
    private BitmapUtils mBitmapUtils;
    private PagerNewsAdapter mAdapter;
    /**
     * This is the page of the most recent request. onSuccess reads it to decide between replacing
     * and appending, so it has to hold the requested page until that reply arrives. setKeyword and
     * pull-down set it to 1.
     */
    private int mPage = 1;
    private BanDaoHttpUtils mHttpUtils;
    private String fragName = "";
    /**
     * This list backs the adapter, every row view and onItemClick, and list positions are used
     * directly as indexes into it. onSuccess changes it and then calls notifyDataSetChanged.
     */
    private List<ShortNewsModel> newsModels = new ArrayList<ShortNewsModel>();
    private String mTypeid = "";
    private BanDaoSqliteUtils mDaoSqliteUtils;
    private LinearLayout seachnew;
    /**
     * One loader serves the theme, news and vote rows. Those rows treat a null return from
     * LoadDrawable as "not ready yet" and show a placeholder. They then rely on the callback,
     * which passes back the URL, to find the right view by its tag.
     */
    private LiatView_AsyncLoaderImage imageAsyncLoader;
    /**
     * The detector is built at the end of onCreateView. The touch listeners read this field when a
     * touch arrives, not when they are registered, so creating it last still works.
     */
    private GestureDetector mGestureDetector;
    /**
     * Holds the last submitted search text. It is null until setKeyword runs, and while it is
     * null, pull-down and load-more send no request.
     */
    private String keyword;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        // Navigation through popFragment and changeFragment, and the context given to the loaders
        // and row views, all depend on this reference.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the inflater does not apply the root's
        // layout_* attributes from XML. The returned view is attached by the fragment manager.
        View mView = inflater.inflate(R.layout.search_fragment, null);
        seachnew = (LinearLayout) mView.findViewById(R.id.search_news);
        titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
        backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
        searchImageView = (ImageView)mView.findViewById(R.id.searchimage);
        searchEdt = (EditText)mView.findViewById(R.id.searchEdt);
        mRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.search_listv);
        // typeface is not declared in this class, so it comes from BaseFragment. The row views
        // below reuse it.
        titleTextView.setTypeface(typeface);
        titleTextView.setText(BanDaoUtils.formatNewsFont("搜索"));
        // Load-more is set up to start from scrolling rather than from a pull-up gesture. Either
        // way, the next page is requested in onPullUpToRefresh through the listener registered
        // below.
        mRefreshListView.setPullLoadEnabled(false);
        mRefreshListView.setScrollLoadEnabled(true);
        // The adapter, dividers and the click and touch listeners all go on the inner ListView,
        // not on the refresh wrapper.
        mListView = mRefreshListView.getRefreshableView();
        // Feed list touches to the swipe-back detector without consuming them
        mListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
        mDaoHttpUtils = new BanDaoHttpUtils(mainActivity);
        mHttpUtils = new BanDaoHttpUtils(mainActivity);
        mBitmapUtils = new BitmapUtils(mainActivity);
        imageAsyncLoader = new LiatView_AsyncLoaderImage();
        // The adapter reads newsModels directly and needs no data passed in. The list starts empty
        // and is filled by onSuccess.
        mAdapter = new PagerNewsAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(1);
        mListView.setDivider(getResources().getDrawable(R.drawable.divider));
        searchImageView.setOnClickListener(this);
        mRefreshListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        backImageView.setOnClickListener(this);
        mLayout = (RelativeLayout) mView.findViewById(R.id.search_layout);

        // Both outer layouts send their touches to onTouch, so swipes outside the list also reach
        // the detector. They are made long-clickable so that their own onTouchEvent claims
        // ACTION_DOWN and they keep getting the move and up events that onFling needs.
        seachnew.setOnTouchListener(this);
        seachnew.setLongClickable(true);
        mLayout.setOnTouchListener(this);
        mLayout.setLongClickable(true);
        mGestureDetector = new GestureDetector(getActivity(), this);
        return mView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back:
                mainActivity.popFragment();
                break;
            case R.id.searchimage:
                // After trimming, a blank box gives an empty string rather than null, so
                // setKeyword still sends a request for it.
                String keyword = searchEdt.getText().toString().trim();
                setKeyword(keyword);
                break;
        }
    }

    public void getData(String typeid) {
        mTypeid = typeid;
        if (newsModels.size() == 0) {
            mRefreshListView.doPullRefreshing(true, 500);
        }
        if (BanDaoUtils.isNetWorkOk(mainActivity)) {
            mRefreshListView.onPullDownRefreshComplete();
            mRefreshListView.onPullUpRefreshComplete();
        }
    }

    public void resetData() {
    }

    public void onDestory() {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Starting over at page 1 makes onSuccess clear the list before adding the fresh results.
        mPage = 1;
        if (keyword != null) {
            try {
                mHttpUtils.getMainNewsData(mPage,keyword, SearchFragment.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
          resetData();
    }

    /**
     * Example: once a search has loaded page 1, one call here requests page 2. Because mPage is
     * then 2, onSuccess appends that reply instead of replacing the list.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page number goes up before the request and is rolled back only if it fails. With no keyword yet,
        // it still goes up but nothing is requested.
        mPage++;
        if (keyword != null) {
            try {
                mHttpUtils.getMainNewsData(mPage,keyword, SearchFragment.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The channel picks the detail screen: -1 is the theme page (also given the picture as
     * "face"), 1 the article, 2 the gallery, 5 music and 17 the vote page (also given the title).
     * Each one gets the id as a string under "id". Any other channel does nothing on tap. A
     * channel-17 item shown with a theme-style row still opens the vote page.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (newsModels.get(position).getChannel()) {
            case -1:
                DetailThemeFragment themeFragment = new DetailThemeFragment();
                Bundle bundle3 = new Bundle();
                bundle3.putString("id", String.valueOf(newsModels.get(position).getId()));
                bundle3.putString("face", newsModels.get(position).getLitpic());
                themeFragment.setArguments(bundle3);
                mainActivity.changeFragment(themeFragment);
                break;
            case 1:
                DetailFragment fragment = new DetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", String.valueOf(newsModels.get(position).getId()));
                fragment.setArguments(bundle);
                mainActivity.changeFragment(fragment);
                break;
            case 2:
                DetailImgNewsFrament imgNewsFrament = new DetailImgNewsFrament();
                Bundle bundle2 = new Bundle();
                bundle2.putString("id", String.valueOf(newsModels.get(position).getId()));
                imgNewsFrament.setArguments(bundle2);
                mainActivity.changeFragment(imgNewsFrament);
                break;
            case 5:
                DetailMusicFragment musicFragment = new DetailMusicFragment();
                Bundle bundle4 = new Bundle();
                bundle4.putString("id", String.valueOf(newsModels.get(position).getId()));
                musicFragment.setArguments(bundle4);
                mainActivity.changeFragment(musicFragment);
                break;
            case 17:
                VoteWebViewFragment voteWebViewFragment = new VoteWebViewFragment();
                Bundle bundle17 = new Bundle();
                bundle17.putString("id", String.valueOf(newsModels.get(position).getId()));
                bundle17.putString("title", newsModels.get(position).getTitle());
                voteWebViewFragment.setArguments(bundle17);
                mainActivity.changeFragment(voteWebViewFragment);
                break;
        }

    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        // Both refresh indicators are stopped before parsing, so they stop even if the body cannot
        // be parsed.
        mRefreshListView.onPullDownRefreshComplete();
        mRefreshListView.onPullUpRefreshComplete();
        try {
            // The body must be a JSON object holding a "response" array. If it is not, a
            // JSONException is thrown here before the list is cleared, so the current items stay
            // on screen.
            JSONArray jsar = new JSONObject(response.getResult()).getJSONArray("response");
            // Example: setKeyword sets mPage to 1, so old results are cleared. After one
            // load-more, mPage is 2 and the new items are added after the existing ones.
            if (mPage == 1) {
                newsModels.clear();
            }
            for (int i = 0; i < jsar.length(); i++) {
                // getString on an object element returns its JSON text, and Gson then maps that
                // text onto a ShortNewsModel.
                ShortNewsModel newsModel = new Gson().fromJson(jsar.getString(i), ShortNewsModel.class);
                // For gallery items (channel 2), the raw "picarray" JSON is kept as a string in
                // piclist. ImgNewsItemView parses that string later to fill up to three previews.
                if (newsModel.getChannel() == 2) {
                    newsModel.setPiclist(jsar.getJSONObject(i).getString("picarray"));
                }
                newsModels.add(newsModel);

            }
            // An empty page tells the list there is no more data. Any non-empty page, even a short
            // one, keeps more data marked as available.
            if (jsar.length() != 0) {
                mRefreshListView.setHasMoreData(true);
            } else {
            mRefreshListView.setHasMoreData(false);
            }

            // The adapter is refreshed only when the whole page parses. Rows are rebuilt from
            // newsModels at that point.
            mAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {

        }
    }

    @Override
    public void onFailed(ResponseModel response) {
        mRefreshListView.onPullDownRefreshComplete();
        mRefreshListView.onPullUpRefreshComplete();
        if (mPage > 1) {
            mPage--;
        }
    }

    @Override
    public void onStartLoad() {
    }

    /**
     * This is the entry point for a new search, used by the search button. It stores the text,
     * restarts at page 1 so the reply replaces the current list, and sends the request at once.
     * Passing null only resets the state, and later pull-down and load-more requests are then
     * skipped.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        mPage = 1;
        if (keyword != null) {
            try {
                mHttpUtils.getMainNewsData(mPage, keyword, SearchFragment.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * getView builds a new row object on every call and does not use convertView. Each row copies
     * what it shows from newsModels when it is constructed.
     */
    private class PagerNewsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return newsModels.size();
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
            // Row type by channel: 2 gives a gallery row, -1 a theme row, and 17 a theme row when
            // showtype is "banner" or a vote row otherwise. Every other channel gives a standard
            // news row. Calling equals on the literal keeps a null showtype from throwing.
            if (newsModels.get(position).getChannel() == 2) {
                return new ImgNewsItemView(position, typeface);
            } else if (newsModels.get(position).getChannel() == -1) {
                return new ThemeNewsItemView(position, typeface);
            } else if (newsModels.get(position).getChannel() == 17) {
                if ("banner".equals(newsModels.get(position).getShowtype())) {
                    return new ThemeNewsItemView(position, typeface);
                } else {
                    return new VoteItemView(position);
                }
            } else {
                return new NewsItemView(position, typeface);
            }
        }

    }

    // 主题布局样式
    private class ThemeNewsItemView extends LinearLayout {
        private TextView subTitleTextView;
        private ImageView picImageView;

        @SuppressWarnings("deprecation")
        public ThemeNewsItemView(int posi, Typeface typeFace) {
            super(mainActivity);
            LayoutInflater inflater = (LayoutInflater) mainActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.themenews_itemview, this);
            subTitleTextView = (TextView) this.findViewById(R.id.themenewsitem_title);
            picImageView = (ImageView) this.findViewById(R.id.themenewsitem_pic);
            subTitleTextView.setText(BanDaoUtils.formatNewsFont(newsModels.get(posi).getTitle()));
            subTitleTextView.setTypeface(typeFace);
            String url = newsModels.get(posi).getLitpic();
            String urlb = newsModels.get(posi).getBannerpic();
            picImageView.setTag(urlb);
            // Only the last setTag stays, so this view's tag is the URL that is loaded below.
            picImageView.setTag(newsModels.get(posi).getChannel() == 17 ? urlb : url);
            if (newsModels.get(posi).getChannel() == 17) {
                Drawable drawable = imageAsyncLoader.LoadDrawable(mainActivity, urlb,
                        new ImgCallBack() {
                            @Override
                            public void imgLoaded(Drawable imgDrawable, String imageUrl) {
                                // The callback may arrive after this row has been scrolled away or
                                // rebuilt. It therefore looks up whichever view in the list
                                // currently carries the URL as its tag, and draws nothing if no
                                // view does.
                                ImageView imageViewByTag = (ImageView) mRefreshListView
                                        .findViewWithTag(imageUrl);
                                if (imageViewByTag != null && imgDrawable != null) {
                                    imageViewByTag.setImageDrawable(imgDrawable);
                                }
                            }
                        });
                // A null return means the image is not ready yet. The default theme picture shows
                // until the callback replaces it.
                if (drawable == null) {
                    picImageView.setImageResource(R.drawable.defzt);
                } else {
                    picImageView.setImageDrawable(drawable);
                }
            } else {
                Drawable drawable = imageAsyncLoader.LoadDrawable(mainActivity, url,
                        new ImgCallBack() {
                            @Override
                            public void imgLoaded(Drawable imgDrawable, String imageUrl) {
                                ImageView imageViewByTag = (ImageView) mRefreshListView
                                        .findViewWithTag(imageUrl);
                                if (imageViewByTag != null && imgDrawable != null) {
                                    imageViewByTag.setImageDrawable(imgDrawable);
                                }
                            }
                        });
                if (drawable == null) {
                    picImageView.setImageResource(R.drawable.defzt);
                } else {
                    picImageView.setImageDrawable(drawable);
                }
            }
        }
    }

    // 图集布局样式
    private class ImgNewsItemView extends LinearLayout {
        private TextView titleTextView, dateTextView, commentTextView, tagTextView;
        private ImageView preImageView1, preImageView2, preImageView3;

        @SuppressWarnings("deprecation")
        public ImgNewsItemView(int posi, Typeface typeFace) {
            super(mainActivity);
            LayoutInflater inflater = (LayoutInflater) mainActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.imgnews_itemview, this);
            titleTextView = (TextView) this.findViewById(R.id.imgnews_title);
            dateTextView = (TextView) this.findViewById(R.id.imgnews_date);
            commentTextView = (TextView) this.findViewById(R.id.imgnews_commentnum);
            tagTextView = (TextView) this.findViewById(R.id.imgnews_tag1);
            preImageView1 = (ImageView) this.findViewById(R.id.imgnew_pre1);
            preImageView2 = (ImageView) this.findViewById(R.id.imgnew_pre2);
            preImageView3 = (ImageView) this.findViewById(R.id.imgnew_pre3);
            titleTextView.setTypeface(typeFace);
            dateTextView.setTypeface(typeFace);
            commentTextView.setTypeface(typeFace);
            tagTextView.setTypeface(typeFace);
            // When the stored newsid matches this item's id, the stored numComm overwrites the
            // comment count on the model in newsModels itself. The override therefore remains in
            // place when the row is rebuilt.
            String aid = UsrPreference.getData(mainActivity, UsrPreference.newsid, "");
            if (aid.equals(String.valueOf(newsModels.get(posi).getId()))) {
                newsModels.get(posi).setComments_num(
                        UsrPreference.getData(mainActivity, UsrPreference.numComm, 0));
            }
            JSONArray jsArray;
            // Example: with two pictures, the first two slots are filled and the third is left as
            // the layout set it. With five pictures, only the first three are shown.
            if (!"".equals(newsModels.get(posi).getPiclist())) {
                try {
                    jsArray = new JSONArray(newsModels.get(posi).getPiclist());
                    System.out.println("imgnewsitemview " + jsArray.length());
                    if (jsArray.length() >= 3) {
                        mBitmapUtils.display(preImageView1, jsArray.getJSONObject(0).getString("img"));
                        mBitmapUtils.display(preImageView2, jsArray.getJSONObject(1).getString("img"));
                        mBitmapUtils.display(preImageView3, jsArray.getJSONObject(2).getString("img"));
                    } else if (jsArray.length() == 2) {
                        mBitmapUtils.display(preImageView1, jsArray.getJSONObject(0).getString("img"));
                        mBitmapUtils.display(preImageView2, jsArray.getJSONObject(1).getString("img"));
                    } else if (jsArray.length() == 1) {
                        mBitmapUtils.display(preImageView1, jsArray.getJSONObject(0).getString("img"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            titleTextView.setText(BanDaoUtils.formatNewsFont(newsModels.get(posi).getTitle()));
            commentTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(newsModels.get(posi)
                    .getComments_num())));
            dateTextView.setText(BanDaoUtils.formatNewsFont(BanDaoUtils.formatDate(newsModels.get(
                    posi).getSenddate())));
            // The tag label is hidden on every gallery row.
            tagTextView.setVisibility(GONE);
        }

    }

    // 新闻布局样式
    private class NewsItemView extends LinearLayout {

        private TextView titleTextView, subTitleTextView, dateTextView, tagTextView, comnumTextView;

        private ImageView picImageView;

        @SuppressWarnings("deprecation")
        public NewsItemView(final int posi, Typeface typeFace) {
            super(mainActivity);
            LayoutInflater inflater = (LayoutInflater) mainActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.news_itemview, this);
            titleTextView = (TextView) this.findViewById(R.id.newsitem_title);
            subTitleTextView = (TextView) this.findViewById(R.id.newsitem_subtitle);
            picImageView = (ImageView) this.findViewById(R.id.newsitem_pic);
            comnumTextView = (TextView) this.findViewById(R.id.newsitem_commentnum);
            dateTextView = (TextView) this.findViewById(R.id.newsitem_date);
            tagTextView = (TextView) this.findViewById(R.id.newsitem_tag1);
            titleTextView.setTypeface(typeFace);
            subTitleTextView.setTypeface(typeFace);
            comnumTextView.setTypeface(typeFace);
            dateTextView.setTypeface(typeFace);
            tagTextView.setTypeface(typeFace);
            String aid = UsrPreference.getData(mainActivity, UsrPreference.newsid, "");
            if (aid.equals(String.valueOf(newsModels.get(posi).getId()))) {
                newsModels.get(posi).setComments_num(
                        UsrPreference.getData(mainActivity, UsrPreference.numComm, 0));
            }
            // The tag must be set before LoadDrawable is called, so that a callback can find this
            // view with findViewWithTag.
            picImageView.setTag(newsModels.get(posi).getLitpic());
            Drawable drawable = imageAsyncLoader.LoadDrawable(mainActivity, newsModels.get(posi)
                    .getLitpic(), new ImgCallBack() {

                @Override
                public void imgLoaded(Drawable imgDrawable, String imageUrl) {
                    ImageView imageViewByTag = (ImageView) mRefreshListView.findViewWithTag(imageUrl);
                    if (imageViewByTag != null) {
                        if (imgDrawable != null) {
                            imageViewByTag.setImageDrawable(imgDrawable);
                        }
                    }
                }
            });
            if (drawable == null) {

                picImageView.setImageResource(R.drawable.defslt);
            } else {
                picImageView.setImageDrawable(drawable);
            }

            titleTextView.setText(BanDaoUtils.formatNewsFont(newsModels.get(posi).getTitle()));
            subTitleTextView.setText(newsModels.get(posi).getDescription());
            comnumTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(newsModels.get(posi)
                    .getComments_num())));
            dateTextView.setText(BanDaoUtils.formatNewsFont(BanDaoUtils.formatDate(newsModels.get(
                    posi).getSenddate())));
            ShortNewsModel shortNewsModel = newsModels.get(posi);
            // A null flag or the value "无" hides the label and clears its text. Any other value is
            // shown as it is.
            if (shortNewsModel.getMflag() == null || "无".equals(shortNewsModel.getMflag())) {
                tagTextView.setVisibility(GONE);
                tagTextView.setText("");
            } else {
                tagTextView.setVisibility(VISIBLE);
                tagTextView.setText(shortNewsModel.getMflag());
            }
        }
    }

    // 投票布局样式
    private class VoteItemView extends LinearLayout {

        private TextView titleTextView, subTitleTextView, playerCountTextView, ballotCountTextView, tagTextView;
        private ImageView picImageView;
        private TextView tv_time;

        @SuppressWarnings("deprecation")
        public VoteItemView(final int posi) {
            super(mainActivity);
            LayoutInflater inflater = (LayoutInflater) mainActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.vote_list_itemview, this);
            titleTextView = (TextView) this.findViewById(R.id.voteitem_title);
            subTitleTextView = (TextView) this.findViewById(R.id.voteitem_subtitle);
            picImageView = (ImageView) this.findViewById(R.id.voteitem_pic);
            playerCountTextView = (TextView) this.findViewById(R.id.voteitem_playercount);
            ballotCountTextView = (TextView) this.findViewById(R.id.voteitem_ballotcount);
            tagTextView = (TextView) this.findViewById(R.id.voteitem_tag1);
            tv_time = (TextView) findViewById(R.id.tv_time);
            // Unlike the other rows, this one takes the fragment's typeface field directly rather
            // than a constructor parameter.
            titleTextView.setTypeface(typeface);
            subTitleTextView.setTypeface(typeface);
            playerCountTextView.setTypeface(typeface);
            ballotCountTextView.setTypeface(typeface);
            tagTextView.setTypeface(typeface);
            ShortNewsModel shortNewsModel = newsModels.get(posi);
            String url = shortNewsModel.getLitpic();
            picImageView.setTag(url);
            Drawable drawable = imageAsyncLoader.LoadDrawable(mainActivity, url, new ImgCallBack() {
                @Override
                public void imgLoaded(Drawable imgDrawable, String imageUrl) {
                    ImageView imageViewByTag = (ImageView) mRefreshListView.findViewWithTag(imageUrl);
                    if (imageViewByTag != null && imgDrawable != null) {
                        imageViewByTag.setImageDrawable(imgDrawable);
                    }
                }
            });
            if (drawable == null) {
                picImageView.setImageResource(R.drawable.defslt);
            } else {
                picImageView.setImageDrawable(drawable);
            }
            titleTextView.setText(BanDaoUtils.formatNewsFont(shortNewsModel.getTitle()));
            subTitleTextView.setText(shortNewsModel.getDescription());
            // Appending "" turns each number into a string before it is formatted.
            playerCountTextView.setText(BanDaoUtils.formatNewsFont(shortNewsModel.getTp_user_num() + ""));
            ballotCountTextView.setText(BanDaoUtils.formatNewsFont(shortNewsModel.getTp_good_num() + ""));

            // The date here goes through formatDate only and is not passed through formatNewsFont,
            // unlike in the other rows.
            tv_time.setText(BanDaoUtils.formatDate(shortNewsModel.getSenddate()));
            if (shortNewsModel.getMflag() == null || "无".equals(shortNewsModel.getMflag())) {
                tagTextView.setVisibility(GONE);
                tagTextView.setText("");
            } else {
                tagTextView.setVisibility(VISIBLE);
                tagTextView.setText(shortNewsModel.getMflag());
            }
        }
    }

    /**
     * This is used by the two outer layouts. It returns the detector's result, and because onDown,
     * onSingleTapUp and onScroll return false, most events report false and fall through to the
     * view's own handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e1) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e1) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e1) {

    }

    /**
     * Swipe-back: a fling that ends more than 500 px to the right of where it started pops this
     * fragment. Example: down at x=100 and up at x=700 gives 600, so it goes back; 100 to 550
     * gives 450, so it stays. Vertical movement and velocity are ignored, and true is returned for
     * every fling.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        if (e2.getX() - e1.getX() > 500) {
            mainActivity.popFragment();
        }
        return true;
    }
}
