/*
 * A paged pull-to-refresh list of private messages for the stored user, served by a single
 * endpoint. The constructor reads the credentials, inflates the layout and sets the adapter. It
 * then calls initData, which creates cb, before getData, which passes that callback. Pull-down
 * resets pageIndex to 1 and reloads; pull-up raises it and requests the next page. The shared
 * callback clears the list on page 1, appends the parsed rows and steps the index back when
 * parsing or the request fails. Each row shows the sender's login id, the message text and its
 * send time, and rows have no click handling.
 */
package com.elmenix.news.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;
import com.elmenix.news.http.HttpUtilsP;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.MessageModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.UsrPreference;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPrivateMessageView extends LinearLayout implements PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private Context mContext;
	private MyAdapter adapter;
	private TextView tv_noData;
	private List<MessageModel> listData = new ArrayList<MessageModel>();
	/**
	 * The 1-based page number, sent as a string. Only pull-up raises it, and only pull-down resets
	 * it to 1.
	 */
	private int pageIndex = 1;
	private IResponseCallBack cb;
	private BitmapUtils bu;
	private BanDaoUtils bdu;
	private HttpUtilsP hp;
	String id;
	String pwd;
	private int page = 0;

	public MyPrivateMessageView(Context context) {
		super(context);
		mContext = context;
		page = page;
		bu = new BitmapUtils(mContext);
		bdu = new BanDaoUtils();
		hp = new HttpUtilsP(mContext);
		// When no id or password is stored, empty values are sent as the credentials.
		id = UsrPreference.getData(mContext, UsrPreference.userid, "");
		pwd = UsrPreference.getData(mContext, UsrPreference.pwd, "");
		bu.configDefaultLoadFailedImage(R.drawable.boyface_temp);
		bu.configDefaultLoadingImage(R.drawable.boyface_temp);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_message, this);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.mainpager2_listv);
		tv_noData = (TextView) findViewById(R.id.tv_noData);
		mListView = mRefreshListView.getRefreshableView();
		mRefreshListView.setOnRefreshListener(this);
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
		initData();
		// Must follow initData, or the request would carry a null callback.
		getData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The update time is stored under the key "message2", so it stays separate from the other
		// message list.
		JerryUtils.setLastUpdateTime(mRefreshListView, "message2");
		pageIndex = 1;
		hp.getPrivateMessageList(id, pwd, pageIndex + "", cb);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The index is raised before the request. The callbacks step it back on failure, so the
		// same page is asked for again on the next pull-up.
		pageIndex++;
		hp.getPrivateMessageList(id, pwd, pageIndex + "", cb);
	}

	private void initData() {
		cb = new IResponseCallBack() {

			@Override
			public void onStartLoad() {

			}

			@Override
			public void onSuccess(ResponseModel response, int requestCode) {
				// Both pull indicators are stopped whichever gesture started the request.
				mRefreshListView.onPullDownRefreshComplete();
				mRefreshListView.onPullUpRefreshComplete();
				try {
					JSONObject json = new JSONObject(response.getResult());
					// If "response" is missing, optString returns an empty string. new JSONArray
					// then throws, and the catch block handles it like a parse error.
					String listStr = json.optString("response");
					JSONArray listJson = new JSONArray(listStr);
					int count = listJson.length();
					// Page 1 replaces the list, and later pages append to it.
					if (pageIndex == 1) {
						listData.clear();
					}
					for (int i = 0; i < count; i++) {
						JSONObject jo = listJson.getJSONObject(i);
						MessageModel bean = new Gson().fromJson(jo.toString(), MessageModel.class);
						// Every row is added without filtering, so getView formats whatever
						// sendtime each row carries.
						listData.add(bean);
					}
					// Any non-empty page keeps pull-up loading enabled; an empty page disables it.
					if (count == 0) {
						mRefreshListView.setHasMoreData(false);
					} else {
						mRefreshListView.setHasMoreData(true);
					}
				} catch (Exception e) {
					// After a parse failure the index steps back, but never below 1, so the failed
					// page is requested again next time.
					if (pageIndex > 1) {
						pageIndex--;
					}
				}

				adapter.notifyDataSetChanged();
				// The empty label replaces the list only when page 1 comes back with no rows.
				if (pageIndex == 1 && listData.size() == 0) {
					tv_noData.setVisibility(View.VISIBLE);
					mRefreshListView.setVisibility(View.GONE);

				} else {
					tv_noData.setVisibility(View.GONE);
					mRefreshListView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailed(ResponseModel response) {
				mRefreshListView.onPullDownRefreshComplete();
				mRefreshListView.onPullUpRefreshComplete();
				// A failed request keeps the rows already shown and only restores the previous
				// page number.
				if (pageIndex > 1) {
					pageIndex--;
				}
			}
		};
	}

	/**
	 * Requests the current pageIndex without resetting it.
	 */
	public void getData() {
		hp.getPrivateMessageList(id, pwd, pageIndex + "", cb);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listData == null ? 0 : listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position, so it changes when a reload reorders the rows.
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			// The row layout is inflated once per recycled view, and its child views are cached
			// through ViewHolder in the tag.
			if (v == null) {
				holder = new ViewHolder();
				v = View.inflate(mContext, R.layout.item_private_message, null);
				holder.logo = (ImageView) v.findViewById(R.id.logo);
				holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) v.findViewById(R.id.tv_content);
				holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			MessageModel mm = listData.get(position);
			bu.display(holder.logo, mm.getFace());
			holder.tv_content.setText(mm.getMessage());
			// sendtime is formatted to minute precision, and the name field shows the sender's
			// floginid.
			holder.tv_time.setText(BanDaoUtils.TimeStampDate(mm.getSendtime(), "yyyy-MM-dd HH:mm"));
			holder.tv_name.setText(mm.getFloginid());
			return v;
		}

	}

	/**
	 * Caches one row's child views so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView logo;
		TextView tv_time;
		TextView tv_name;
		TextView tv_content;
	}

}
