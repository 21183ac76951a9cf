/*
 * Shows the comments of one article in a paged XRecyclerView, 20 per page, with pull-to-refresh
 * and load-more. mPage is the page the last request asked for. Refresh resets it to 1, load-more
 * increments it, and an empty or failed load-more steps it back. This activity is its own response
 * callback, so all three triggers share one onSuccess and one onFailed. A gesture detector is fed
 * every touch through dispatchTouchEvent, and a rightward horizontal fling closes the screen.
 */
package com.elmenix.news.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenix.news.NewsApplication;
import com.fenlalix.adapter.CommentAdapter;
import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.CommentModel;
import com.elmenix.news.model.ResponseModel;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsCommentsActivity extends NewsBarActivity implements
        IResponseCallBack, GestureDetector.OnGestureListener, XRecyclerView.LoadingListener {

    private XRecyclerView mListView;
    private List<CommentModel> comments = new ArrayList<CommentModel>();
    private BanDaoHttpUtils mHttpUtils;
    private View mLayout;
    private String aid = "";
    /**
     * 1-based number of the page last requested.
     */
    private int mPage = 1;
    private GestureDetector mGestureDetector;
    private LinearLayout neterr;
    private CommentAdapter mAdapter;
    private TextView tv_noData;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        setTitle("评论");

        aid = getIntent().getStringExtra("articalId");
        mHttpUtils = new BanDaoHttpUtils(this);
        mLayout = findViewById(R.id.comment_layout);
        neterr = (LinearLayout) findViewById(R.id.neterr);
        tv_noData = (TextView)findViewById(R.id.tv_noData);
        mListView = (XRecyclerView) findViewById(R.id.comment_listv);
        JerryUtils.initRecyclerView(mListView, true, this);

        // Consumes every touch that reaches mLayout itself, so it always reports the touch as
        // handled.
        mLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mListView.setAdapter(mAdapter=new CommentAdapter(comments));
        mListView.setLoadingListener(this);
        if (comments.size() == 0) {
            if (NewsApplication.mInstance.isConnectInternet()) {
                neterr.setVisibility(View.GONE);
                mHttpUtils.getNewsComments(aid, mPage, 20, this);
            } else {
                // When offline, the error view is shown and brought to the front, and no request
                // is made from onCreate.
                neterr.setVisibility(View.VISIBLE);
                neterr.bringToFront();
            }
        }
        mLayout.setLongClickable(true);
        mGestureDetector = new GestureDetector(this, this);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        mHttpUtils.getNewsComments(aid, mPage, 20, this);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; onSuccess or onFailed steps it back if the page turns
        // out empty or the request fails.
        mPage++;
        mHttpUtils.getNewsComments(aid, mPage, 20, this);
    }

    @Override
    public void onStartLoad() {

    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        // Both indicators are stopped whichever trigger caused the load, since they share this
        // callback.
        mListView.loadMoreComplete();
        mListView.refreshComplete();
        JSONArray jsa;
        try {
            // Page 1 replaces the list, so a refresh does not duplicate rows.
            if (mPage == 1) {
                comments.clear();
                mAdapter.notifyDataSetChanged();
            }
            jsa = new JSONObject(response.getResult()).getJSONArray("response");
            // An empty page 1 shows the no-data text; an empty later page is undone. For example,
            // an empty page 3 sets mPage back to 2, so the next load-more asks for page 3 again.
            if (jsa.length() == 0) {
                if (mPage == 1) {
                    tv_noData.setVisibility(View.VISIBLE);
                } else {
                    mPage--;
                }
            } else {
                for (int i = 0; i < jsa.length(); i++) {
                    // Each array element is read back as a JSON string and parsed on its own into
                    // a CommentModel.
                    CommentModel model = (new Gson()).fromJson(jsa.getString(i),
                            CommentModel.class);
                    comments.add(model);
                }
                mAdapter.notifyDataSetChanged();
                tv_noData.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // A malformed body only logs the exception; on page 1 the list has already been
            // cleared by then.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(ResponseModel response) {
        // Rolls back a failed load-more; page 1 is never decremented, so mPage stays at least 1.
        if (mPage > 1) {
            mPage--;
        }
        mListView.loadMoreComplete();
        mListView.refreshComplete();
    }

    @Override
    public boolean onDown(MotionEvent e) {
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
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Closes the screen only on a rightward fling of more than 100 px with less than 100 px of
        // vertical drift. For example, x from 50 to 200 and y from 300 to 340 gives 150 > 100 and
        // 40 < 100, so the screen finishes.
        if (e2.getX() - e1.getX() > 100
                && Math.abs(e1.getY() - e2.getY()) < 100) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before normal dispatch, and its result is ignored, so
        // child views still receive all touches.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

}
