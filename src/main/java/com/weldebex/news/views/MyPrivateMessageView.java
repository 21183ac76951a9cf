/*
 * Lists private messages for the stored user in a pull-to-refresh list, without tap handling.
 * Pulling down sets pageIndex to 1 and pulling up advances it; both call getData, which always
 * requests getPrivateMessageList with pageIndex. The shared callback cb parses the reply into
 * listData, replacing it for page 1 and appending for later pages. A failed or unparsable later
 * page moves pageIndex back. MyAdapter shows each entry's message, floginid and sendtime.
 */
package com.weldebex.news.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

public class MyPrivateMessageView extends BaseSubView implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Built once in initData and shared by every request; it must exist before getData is first
	 * called.
	 */
	private IResponseCallBack cb;
	private List<MessageModel> listData = new ArrayList<MessageModel>();
	private int pageIndex = 1;
	private int page = 0;
	private Context mContext;
	private BitmapUtils bu;
	private BanDaoUtils bdu;
	private HttpUtilsP hp;
	String id, pwd;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private MyAdapter adapter;

	public MyPrivateMessageView(Context context) {
		super(context);
		mContext = context;
		this.page = page;
		bu = new BitmapUtils(mContext);
		bdu = new BanDaoUtils();
		hp = new HttpUtilsP(mContext);
		// Read once at construction; the second argument is used only when nothing is stored.
		id = UsrPreference.getData(mContext, UsrPreference.userid, "demo_user");
		pwd = UsrPreference.getData(mContext, UsrPreference.pwd, "PASSWORD_PLACEHOLDER");

		bu.configDefaultLoadFailedImage(R.drawable.boyface_temp);
		bu.configDefaultLoadingImage(R.drawable.boyface_temp);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_message, this);

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.mainpager2_listv);
		mListView = mRefreshListView.getRefreshableView();
		mRefreshListView.setOnRefreshListener(this);
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);

		// Runs last because its callback uses mRefreshListView and adapter, which must already be
		// assigned.
		initData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 makes onSuccess clear the old rows before adding the reply.
		pageIndex = 1;
		getData(page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Raised before the request and lowered again on failure. Example: 2 becomes 3, then goes
		// back to 2 if the request fails.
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
					// The reply must be a JSON object whose "response" field holds an array. A
					// missing field gives "", the JSONArray parse throws and control goes to the
					// catch.
					String listStr = new JSONObject(response.getResult())
							.optString("response");
					JSONArray listJson = new JSONArray(listStr);
					int count = listJson.length();
					// Clearing follows a successful array parse, so a failed page-1 reply keeps
					// the old rows.
					if (pageIndex == 1) {
						listData.clear();
					}
					for (int i = 0; i < count; i++) {
						JSONObject jo = listJson.getJSONObject(i);
						MessageModel bean = new Gson().fromJson(
								jo.toString(), MessageModel.class);
						// Every parsed entry is added, with no filter on its fields.
						listData.add(bean);
					}
				} catch (Exception e) {
					// The exception is dropped without logging; only the page number rolls back,
					// and never below 1.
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
				if (pageIndex > 1) {
					pageIndex--;
				}
			}
		};
		getData(page);
	}

	private void getData(int page) {
		// Always the private message request, with pageIndex sent as a decimal string.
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
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and finds the child views only for a new row; a recycled row reuses the
			// ViewHolder stored in its tag.
			if (v == null) {
				holder = new ViewHolder();
				v = View.inflate(mContext, R.layout.item_private_message, null);
				holder.logo = (ImageView) v.findViewById(R.id.logo);
				holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) v
						.findViewById(R.id.tv_content);
				holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
				holder.tv_time.setTypeface(tf);
				holder.tv_content.setTypeface(tf);
				holder.tv_name.setTypeface(tf);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			MessageModel mm = listData.get(position);
			bu.display(holder.logo, mm.getFace());
			holder.tv_content.setText(mm.getMessage());
			// Formats sendtime as "MM.dd", so rows show only the month and day.
			holder.tv_time.setText(BanDaoUtils.TimeStampDate(
					mm.getSendtime(), "MM.dd"));
			holder.tv_name.setText(mm.getFloginid());
			return v;
		}
	}

	private class ViewHolder {
		ImageView logo;
		TextView tv_time;
		TextView tv_content;
		TextView tv_name;

	}

}
