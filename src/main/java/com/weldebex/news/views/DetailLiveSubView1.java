/*
 * Paged list of live messages for one item, loaded by pull-down and pull-up gestures on a
 * refreshable list. getData stores the item id and starts a pull-down refresh. The refresh
 * callbacks set mPage and request that page. onSuccess parses the JSON "response" array into
 * msgModels, replacing the list on page 1 and appending on later pages. The adapter renders
 * msgModels, so every change is followed by notifyDataSetChanged.
 */
package com.weldebex.news.views;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.LiveMsgModel;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.model.ShortNewsModel;
import com.weldebex.news.utils.BanDaoUtils;
import com.elmenix.news.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailLiveSubView1 extends BaseSubView implements IResponseCallBack,PullToRefreshBase.OnRefreshListener<ListView>{

    private PullToRefreshListView mRefreshListView;

    private ShortNewsModel mNewsModel;

    private Context mContext;

    private ListView mListView;

    private BanDaoHttpUtils mHttpUtils;

    private LiveAdapter mAdapter;

    /**
     * Shared between the HTTP callbacks and the adapter; it holds all loaded pages in order.
     */
    private List<LiveMsgModel> msgModels = new ArrayList<LiveMsgModel>();

    private BitmapUtils mBitmapUtils;

    private String mAid = "";

    /**
     * Page number of the most recent request; it starts at 1 and is rolled back on failure.
     */
    private int mPage = 1;
    
    private Timer mTimer;

    public DetailLiveSubView1(Context context) {
        super(context);
        mContext = context;
        ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.detaillive_subview1, this);
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.live1_listv);
        mListView = mRefreshListView.getRefreshableView();
        mHttpUtils = new BanDaoHttpUtils(mContext);
        mBitmapUtils = new BitmapUtils(mContext);
        mAdapter = new LiveAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mRefreshListView.setOnRefreshListener(this);
        mTimer = new Timer();
    }

    public void getData(String aid, ShortNewsModel model) {
        mAid = aid;
        mNewsModel = model;
        // mAid must be set before the refresh, because every page request reads it.
        mRefreshListView.doPullRefreshing(true, 300);
    }

    @Override
    public void onSuccess(ResponseModel response,int requestCode) {
        System.out.println(response.getResult());
        // Both indicators are completed whichever gesture started the load, so neither stays
        // spinning.
        mRefreshListView.onPullDownRefreshComplete();
        mRefreshListView.onPullUpRefreshComplete();
        try {
            JSONObject jsonObject = new JSONObject(response.getResult());
            JSONArray jsa = jsonObject.getJSONArray("response");
            // Page 1 replaces the list, so a pull-down refresh discards earlier pages before the
            // new entries are added.
            if (mPage == 1) {
                msgModels.clear();
            }
            // A full page of 20 entries means more may follow: 20 entries enables pull-up, 7
            // disables it.
            if (jsa.length() == 20) {
                mRefreshListView.setHasMoreData(true);
            } else {
                mRefreshListView.setHasMoreData(false);
            }
            for (int i = 0; i < jsa.length(); i++) {
                LiveMsgModel model = new Gson().fromJson(jsa.getString(i),
                        LiveMsgModel.class);
                msgModels.add(model);
            }

            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // If parsing fails after page 1 cleared the list, the list keeps only the entries
            // added so far and the adapter is not notified.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(ResponseModel response) {
        mRefreshListView.onPullDownRefreshComplete();
        mRefreshListView.onPullUpRefreshComplete();
        // Undoes the increment from onPullUpToRefresh so the next pull-up retries the same page: a
        // failed request for page 3 leaves mPage at 2.
        if (mPage > 1) {
            mPage--;
        }
    }

    @Override
    public void onStartLoad() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPage = 1;
        mHttpUtils.getLiveMsg(mAid, mPage, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page number is advanced before the request; onFailed reverses it.
        mPage++;
        mHttpUtils.getLiveMsg(mAid, mPage, this);
    }

    private class LiveAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return msgModels.size();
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
            // Every call inflates a fresh row bound to that position; convertView is not reused.
            return new LiveItemview(position);
        }

    }

    private class LiveItemview extends LinearLayout {
        private RoundImageView faceImageView;

        private TextView titleTextView;

        private TextView daTextView;
        
        private TextView msgTextView;
        
        public LiveItemview(int posi) {
            super(mContext);

            ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.live1_itemview, this);

            faceImageView = (RoundImageView) findViewById(R.id.live_itemface);
            titleTextView = (TextView) findViewById(R.id.live_itemname);
            daTextView = (TextView) findViewById(R.id.live_itemdate);
            msgTextView = (TextView) findViewById(R.id.live_itemcontent);
            
            titleTextView.setTypeface(tf);
            daTextView.setTypeface(tf);
            msgTextView.setTypeface(tf);

            mBitmapUtils.display(faceImageView, msgModels.get(posi).getFace());
            // Name and date pass through BanDaoUtils.formatNewsFont; the date is first formatted
            // with the pattern yyyy/MM/dd HH:mm.
            titleTextView.setText(BanDaoUtils.formatNewsFont(msgModels
                    .get(posi).getUsername()));
            daTextView.setText(BanDaoUtils
                    .formatNewsFont(BanDaoUtils.formatDateTime(msgModels
                            .get(posi).getDtime(), "yyyy/MM/dd HH:mm")));
            // The message body is rendered as HTML markup rather than plain text.
            msgTextView.setText(Html.fromHtml(msgModels.get(posi).getMsg()));
        }
    }
    
    private class LoadTimeTask extends TimerTask{

		@Override
		public void run() {
			// Requests the current page again with this view as the callback, so results go
			// through the same onSuccess paging rules.
			mHttpUtils.getLiveMsg(mAid, mPage, DetailLiveSubView1.this);
		}
    	
    }
}
