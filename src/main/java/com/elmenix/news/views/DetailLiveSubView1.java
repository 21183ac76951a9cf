/*
 * Pull-to-refresh list of live messages for one article id. getData stores the id and asks the
 * list to refresh from the top. A pull-down resets to page 1 and requests messages, and a pull-up
 * requests the next page. Both end in onSuccess, which clears the list for page 1, appends the
 * parsed LiveMsgModel items and refreshes the adapter. A page of exactly 20 items allows further
 * loading. onFailed ends the refresh state and steps a pull-up page back so a retry asks for the
 * same page.
 */
package com.elmenix.news.views;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.LiveMsgModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.ShortNewsModel;
import com.elmenix.news.utils.BanDaoUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时评论
 */
public class DetailLiveSubView1 extends LinearLayout implements IResponseCallBack,
		PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Data behind LiveAdapter. It is replaced when page 1 arrives and appended to for later pages.
	 */
	private List<LiveMsgModel> msgModels = new ArrayList<LiveMsgModel>();

	private ShortNewsModel mNewsModel;
	private BanDaoHttpUtils mHttpUtils;
	private BitmapUtils mBitmapUtils;
	private Context mContext;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private LiveAdapter mAdapter;
	private Timer mTimer;

	private String mAid = "";
	/**
	 * 1-based page of the latest request. onFailed undoes a pull-up's increment.
	 */
	private int mPage = 1;

	public DetailLiveSubView1(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.detaillive_subview1, this);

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

	/**
	 * 获取实时评论数据
	 * 
	 * @param aid
	 */
	public void getData(String aid, ShortNewsModel model) {
		mAid = aid;
		mNewsModel = model;
		// Only stores the id and model and asks the list to refresh. The request itself is sent
		// from onPullDownToRefresh.
		mRefreshListView.doPullRefreshing(true, 300);
	}

	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPage = 1;
		mHttpUtils.getLiveMsg(mAid, mPage, this);
	}

	// 上拉加载更多
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the request. If page 2 fails, onFailed returns mPage to 1, so the
		// next pull-up asks for 2 again.
		mPage++;
		mHttpUtils.getLiveMsg(mAid, mPage, this);
	}

	@Override
	public void onStartLoad() {

	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
			System.out.println(response.getResult());
			// Both indicators are ended because the response does not say which pull started it.
			mRefreshListView.onPullDownRefreshComplete();
			mRefreshListView.onPullUpRefreshComplete();
			try {
				JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
				// The list is cleared only when a reply arrives, so old rows stay visible while a
				// refresh loads.
				if (mPage == 1) {
					msgModels.clear();
				}
				// A full page of 20 turns pull-up loading on, and fewer items (for example 7) turn
				// it off. If the last page holds exactly 20, one more pull-up fetches an empty
				// page, which then turns it off.
				if (jsa.length() == 20) {
					mRefreshListView.setHasMoreData(true);
				} else {
					mRefreshListView.setHasMoreData(false);
				}
				for (int i = 0; i < jsa.length(); i++) {
					// Each array element is read as a JSON string and parsed by Gson into a
					// LiveMsgModel.
					LiveMsgModel model = new Gson().fromJson(jsa.getString(i), LiveMsgModel.class);
					msgModels.add(model);
				}
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	@Override
	public void onFailed(ResponseModel response) {
		mRefreshListView.onPullDownRefreshComplete();
		mRefreshListView.onPullUpRefreshComplete();
		// A failed page-1 refresh leaves mPage at 1. Only later pages are rolled back.
		if (mPage > 1) {
			mPage--;
		}
	}

	private class LoadTimeTask extends TimerTask {

		@Override
		public void run() {
			mHttpUtils.getLiveMsg(mAid, mPage, DetailLiveSubView1.this);
		}

	}

	private class LiveAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return msgModels.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index, not the model, so callers read msgModels directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new row for every bind instead of reusing convertView, so it re-inflates
			// the row and reloads the avatar each time.
			return new LiveItemview(position);
		}

	}

	private class LiveItemview extends LinearLayout {

		private RoundImageView faceImageView;
		private TextView titleTextView, msgTextView, daTextView;

		public LiveItemview(int posi) {
			super(DetailLiveSubView1.this.mContext);
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.live1_itemview, this);

			faceImageView = (RoundImageView) findViewById(R.id.live_itemface);
			titleTextView = (TextView) findViewById(R.id.live_itemname);
			daTextView = (TextView) findViewById(R.id.live_itemdate);
			msgTextView = (TextView) findViewById(R.id.live_itemcontent);
			// posi indexes msgModels directly. The message body is rendered as HTML, and the date
			// uses the yyyy/MM/dd HH:mm pattern.
			mBitmapUtils.display(faceImageView, msgModels.get(posi).getFace());
			titleTextView.setText(msgModels.get(posi).getUsername());
			daTextView.setText(BanDaoUtils.formatDateTime(msgModels.get(posi).getDtime(), "yyyy/MM/dd HH:mm"));
			msgTextView.setText(Html.fromHtml(msgModels.get(posi).getMsg()));
		}

	}

}
