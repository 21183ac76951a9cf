/*
 * Shows one of two paged lists for the stored user in a pull-to-refresh list: messages when page
 * is 0, comments when page is 1. Tapping a row opens a detail fragment chosen by the row's
 * channel. Pulling down sets pageIndex to 1 and pulling up advances it; both call getData, which
 * sends pageIndex to an HttpUtilsP request whose shared callback cb parses the reply into
 * listData. Page 1 replaces listData and later pages append to it. A failed or unparsable later
 * page moves pageIndex back so the next pull-up asks for it again. MyAdapter reads listData and
 * page to fill each row.
 */
package com.weldebex.news.views;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldebex.news.MainActivity;
import com.weldebex.news.fragments.DetailFragment;
import com.weldebex.news.fragments.DetailImgNewsFrament;
import com.weldebex.news.fragments.DetailMusicFragment;
import com.weldebex.news.http.HttpUtilsP;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.MessageModel;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.utils.UsrPreference;
import com.elmenix.news.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMessageSubView1 extends BaseSubView implements
		PullToRefreshBase.OnRefreshListener<ListView>,
		AdapterView.OnItemClickListener {
	/**
	 * Built once in initData and shared by every request, so it must be assigned before any
	 * getData call.
	 */
	private IResponseCallBack cb;
	private List<MessageModel> listData = new ArrayList<MessageModel>();
	/**
	 * Pages count from 1; onSuccess and onFailed read this field after the request returns, not
	 * the value it was sent with.
	 */
	private int pageIndex = 1;
	/**
	 * Picks both the request and the row layout: 0 for messages, 1 for comments. Any other value
	 * sends no request.
	 */
	private int page = 0;
	private MainActivity mainActivity;
	private BitmapUtils bu;
	private BanDaoUtils bdu;
	private HttpUtilsP hp;
	/**
	 * Read once at construction with "" as the default, so a change to the stored values later
	 * does not reach this view.
	 */
	String id, pwd;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private MyAdapter adapter;

	public MyMessageSubView1(MainActivity context, int page) {
		super(context);
		mainActivity = context;
		this.page = page;
		bu = new BitmapUtils(mainActivity);
		bdu = new BanDaoUtils();
		hp = new HttpUtilsP(mainActivity);
		id = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
		pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");

		bu.configDefaultLoadFailedImage(R.drawable.boyface_temp);
		bu.configDefaultLoadingImage(R.drawable.boyface_temp);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_private_message, this);

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.mainpager2_listv);
		mListView = mRefreshListView.getRefreshableView();
		mRefreshListView.setOnRefreshListener(this);
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

		// Runs last because the callback it builds uses mRefreshListView and adapter, which must
		// already be assigned.
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Channel 1 opens DetailFragment, 2 opens DetailImgNewsFrament and 4 opens
		// DetailMusicFragment with "from" set to "MyFavourite"; any other channel ignores the tap.
		switch (listData.get(position).getChannel()) {
		case 1:
			DetailFragment fragment = new DetailFragment();
			Bundle bundle = new Bundle();
			bundle.putString("id", listData.get(position).getAid() + "");
			fragment.setArguments(bundle);
			mainActivity.changeFragment(fragment);
			break;
		case 2:
			DetailImgNewsFrament fragment2 = new DetailImgNewsFrament();
			Bundle bundle2 = new Bundle();
			bundle2.putString("id", listData.get(position).getAid() + "");
			fragment2.setArguments(bundle2);
			mainActivity.changeFragment(fragment2);
			break;
		case 4:
			DetailMusicFragment fragment5 = new DetailMusicFragment();
			Bundle bundle5 = new Bundle();
			bundle5.putString("id", listData.get(position).getAid());
			bundle5.putString("from", "MyFavourite");
			fragment5.setArguments(bundle5);
			mainActivity.changeFragment(fragment5);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 makes onSuccess clear the old rows before adding the reply.
		pageIndex = 1;
		getData(page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Raised before the request is sent and lowered again on failure. Example: 3 becomes 4,
		// the request fails, and it goes back to 3.
		pageIndex++;
		getData(page);
	}

	private void initData() {
		cb = new IResponseCallBack() {
			@Override
			public void onSuccess(ResponseModel response, int requestCode) {
				// Both indicators are closed whichever pull started the request.
				mRefreshListView.onPullDownRefreshComplete();
				mRefreshListView.onPullUpRefreshComplete();
				try {
					// The reply must be a JSON object whose "response" field holds an array. If
					// the field is missing, optString gives "", the JSONArray parse throws and
					// control jumps to the catch.
					String listStr = new JSONObject(response.getResult())
							.optString("response");
					JSONArray listJson = new JSONArray(listStr);
					int count = listJson.length();
					// Clearing comes after the array parses, so a page-1 reply that fails to parse
					// leaves the old rows in place.
					if (pageIndex == 1) {
						listData.clear();
					}
					for (int i = 0; i < count; i++) {
						JSONObject jo = listJson.getJSONObject(i);
						MessageModel bean = new Gson().fromJson(
								jo.toString(), MessageModel.class);
						// Entries with a null or empty dtime are dropped, since getView formats
						// dtime for every row.
						if (bean != null && bean.getDtime() != null
								&& !bean.getDtime().equals("")) {
							listData.add(bean);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Rolls back only above 1, so pageIndex never drops below 1.
					if (pageIndex > 1) {
						pageIndex--;
					}
				}
				// Runs after both the parsed and the caught path, so the list redraws either way.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onStartLoad() {
			}

			@Override
			public void onFailed(ResponseModel response) {
				mRefreshListView.onPullDownRefreshComplete();
				mRefreshListView.onPullUpRefreshComplete();
				// Same rollback as a parse error, keeping pageIndex at 1 or more.
				if (pageIndex > 1) {
					pageIndex--;
				}
			}
		};
		getData(page);
	}

	private void getData(int page) {
		if (page == 0)
			hp.getMessageList(id, pwd, pageIndex + "", cb);
		else if (page == 1)
			hp.getCommentList(id, pwd, pageIndex + "", cb);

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
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and finds the child views only for a new row; a recycled row reuses the
			// ViewHolder stored in its tag.
			if (v == null) {
				holder = new ViewHolder();
				v = View.inflate(mainActivity, R.layout.item_message, null);
				holder.logo = (ImageView) v.findViewById(R.id.logo);
				holder.tv_comment = (TextView) v
						.findViewById(R.id.tv_comment);
				holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) v
						.findViewById(R.id.tv_content);
				holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
				holder.tv_comment.setTypeface(tf);
				holder.tv_time.setTypeface(tf);
				holder.tv_content.setTypeface(tf);
				holder.tv_name.setTypeface(tf);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			MessageModel mm = listData.get(position);
			bu.display(holder.logo, mm.getFace());
			// Page 0 puts msg on top and arctitle below. Page 1 swaps them and renders msg as
			// HTML.
			if (page == 0) {
				holder.tv_comment.setText(mm.getMsg());
				holder.tv_content.setText(mm.getArctitle());
			} else if (page == 1) {
				holder.tv_comment.setText(mm.getArctitle());
				holder.tv_content.setText(Html.fromHtml(mm.getMsg()));
			}
			// Prefixes "回复于" to dtime, which BanDaoUtils.TimeStampDate formats as "yyyy-MM-dd
			// HH:mm".
			holder.tv_time.setText("回复于"
					+ BanDaoUtils.TimeStampDate(mm.getDtime(),
							"yyyy-MM-dd HH:mm"));
			holder.tv_name.setText(mm.getUsername());
			return v;
		}
	}

	private class ViewHolder {
		ImageView logo;
		TextView tv_comment;
		TextView tv_time;
		TextView tv_content;
		TextView tv_name;

	}

}
