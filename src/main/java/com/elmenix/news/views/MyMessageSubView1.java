/*
 * A paged pull-to-refresh list for the stored user that shows either messages (page 0) or comments
 * (page 1). The constructor reads the credentials, inflates the layout and attaches the adapter
 * and listeners. It then calls initData before getData, because getData passes the cb that
 * initData creates. Pull-down reloads page 1 and pull-up requests the next page. The shared
 * callback replaces or appends rows and steps pageIndex back after a failure. Tapping a row opens
 * a detail screen chosen by the row's channel.
 */
package com.elmenix.news.views;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlalix.activity.BaseNewActivity;
import com.fenlalix.activity.DetailImageNewsActivity;
import com.fenlalix.activity.DetailVideoActivity;
import com.fenlalix.activity.DetailVoteActivity;
import com.fenlalix.utils.IntentUtils;
import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;
import com.elmenix.news.http.HttpUtilsP;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.MessageModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.UsrPreference;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMessageSubView1 extends LinearLayout implements PullToRefreshBase.OnRefreshListener<ListView> ,AdapterView.OnItemClickListener {
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private BaseNewActivity mainActivity;
	private MyAdapter adapter;
	private TextView tv_noData;
	private List<MessageModel> listData = new ArrayList<MessageModel>();
	/**
	 * The 1-based page number, sent as a string. Pull-down resets it to 1, and pull-up raises it
	 * by one before each request.
	 */
	private int pageIndex = 1;
	private IResponseCallBack cb;
	private BitmapUtils bu;
	private BanDaoUtils bdu;
	private HttpUtilsP hp;
	/**
	 * id and pwd are read once in the constructor, so a login made later is not seen by this
	 * instance.
	 */
	String id;
	String pwd;
	/**
	 * Chooses both the endpoint and the row field mapping: 0 is the message list and 1 is the
	 * comment list. Any other value makes getData and both refresh handlers send no request.
	 */
	private int page = 0;

	public MyMessageSubView1(BaseNewActivity context,int page) {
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
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_private_message, this);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.mainpager2_listv);
		tv_noData = (TextView) findViewById(R.id.tv_noData);
		mListView = mRefreshListView.getRefreshableView();
		mRefreshListView.setOnRefreshListener(this);
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		// initData must run first, or getData would pass a null callback.
		initData();
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rapid repeated taps are dropped by this guard.
		if (!ClickUtils.isFastClick()) {

			// The position is used directly as the index into listData.
			MessageModel messageModel = listData.get(position);
			Intent intent;
			int channelId =messageModel.getChannel();
			// Channels 1 and 104 and any unlisted channel open the news detail screen, which needs
			// getAid to parse as an int or parseInt throws. Channel 2 opens the image detail and
			// 17 the vote detail with its title. Channels 19 and 102 open the video detail.
			switch (channelId) {

			case 1:// 普通新闻
			case 104:
				getContext().startActivity(
						IntentUtils.toNewsDetailActivity(mainActivity,
								Integer.parseInt(messageModel.getAid())));
				break;
			case 2:// 图片新闻
				intent = new Intent(mainActivity,
						DetailImageNewsActivity.class);
				// Appending "" makes the id extra a String.
				intent.putExtra("id", messageModel.getAid() + "");
				mainActivity.startActivity(intent);
				break;
			case 17:// 投票
				intent = new Intent(mainActivity, DetailVoteActivity.class);
				intent.putExtra("id", messageModel.getAid() + "");

				intent.putExtra("title", messageModel.getArctitle());
				mainActivity.startActivity(intent);

				break;
			case 19:// 视频
			case 102:
				intent = new Intent(mainActivity, DetailVideoActivity.class);
				intent.putExtra("id", messageModel.getAid() + "");
				mainActivity.startActivity(intent);
				break;
			default:
				getContext().startActivity(
						IntentUtils.toNewsDetailActivity(getContext(),
								Integer.parseInt(messageModel.getAid())));
				break;

			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The update time is stored under the key "message1", which is separate from the
		// "message2" key used by the private-message list.
		JerryUtils.setLastUpdateTime(mRefreshListView,"message1");
		// Resetting to 1 makes onSuccess clear the list before adding rows, so a reload after
		// reading three pages starts over from page 1.
		pageIndex = 1;
		if(page == 0)hp.getMessageList(id, pwd, pageIndex + "" , cb);
		else if(page == 1)hp.getCommentList(id, pwd, pageIndex + "" , cb);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The index is raised before the request. If page 3 fails, the callback sets it back to 2,
		// so the next pull-up asks for page 3 again.
		pageIndex++;
		if(page == 0)hp.getMessageList(id, pwd, pageIndex + "" , cb);
		else if(page == 1)hp.getCommentList(id, pwd, pageIndex + "" , cb);
	}

	private void initData() {
		cb = new IResponseCallBack() {
			
			@Override
			public void onSuccess(ResponseModel response, int requestCode) {
				// Both pull indicators are stopped whichever gesture started the request.
				mRefreshListView.onPullDownRefreshComplete();
				mRefreshListView.onPullUpRefreshComplete();
				try {
					JSONObject json = new JSONObject(response.getResult());
					JSONArray listJson = json.getJSONArray("response");
					int count = listJson.length();
					// Page 1 replaces the list; every later page appends to it.
					if (pageIndex == 1) {
						listData.clear();
					}
					for (int i = 0; i < count; i++) {
						JSONObject jo = listJson.getJSONObject(i);
						MessageModel bean = new Gson().fromJson(jo.toString(), MessageModel.class);
						// Rows with a null or empty dtime are skipped, so every listed row has a
						// time for getView to format.
						if(bean!=null && bean.getDtime()!=null && !bean.getDtime().equals(""))listData.add(bean);
					}
					// count is the number of raw rows before filtering. A page whose rows were all
					// skipped still reports that more data exists.
					if (count == 0) {
						mRefreshListView.setHasMoreData(false);
					} else {
						mRefreshListView.setHasMoreData(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// After a parse error the index steps back so the same page is requested next
					// time. It never goes below 1.
					if (pageIndex > 1) {
						pageIndex--;
					}
				}
				adapter.notifyDataSetChanged();
				// The empty label replaces the list only on page 1. A later empty page leaves the
				// rows already shown in place.
				if (pageIndex == 1 && listData.size() == 0) {
					tv_noData.setVisibility(View.VISIBLE);
					mRefreshListView.setVisibility(View.GONE);

				} else {
					tv_noData.setVisibility(View.GONE);
					mRefreshListView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onStartLoad() {
				
			}
			
			@Override
			public void onFailed(ResponseModel response) {
				// A failed request leaves listData and the empty-state views unchanged and only
				// steps back the page index.
				if (pageIndex > 1) {
					pageIndex--;
				}
				mRefreshListView.onPullDownRefreshComplete();
				mRefreshListView.onPullUpRefreshComplete();
			}
		};
	}
	/**
	 * Fetches the current pageIndex without resetting it, using the callback that initData
	 * created.
	 */
	public void getData(){
		if(page == 0)hp.getMessageList(id, pwd, pageIndex + "" , cb);
		else if(page == 1)hp.getCommentList(id, pwd, pageIndex + "" , cb);
	}
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// listData is assigned once at declaration and never reassigned, so the count is
			// simply the list size.
			return listData == null?0:listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position, so it is not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			// The row layout is inflated once per recycled view, and its child views are cached in
			// the tag through ViewHolder.
			if (v == null) {
				holder = new ViewHolder();
				v = View.inflate(mainActivity, R.layout.item_message, null);
				holder.logo = (ImageView) v.findViewById(R.id.logo);
				holder.tv_comment = (TextView) v
						.findViewById(R.id.tv_comment);
				holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) v.findViewById(R.id.tv_content);
				holder.tv_name = (TextView) v.findViewById(R.id.tv_name);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			MessageModel mm = listData.get(position);
			bu.display(holder.logo, mm.getFace());
			// Page 0 shows msg as the comment and arctitle as the content. Page 1 swaps them and
			// renders msg as HTML.
			if(page == 0){
				holder.tv_comment.setText(mm.getMsg());
				holder.tv_content.setText(mm.getArctitle());
			}else if(page == 1){
				holder.tv_comment.setText(mm.getArctitle());
				holder.tv_content.setText(Html.fromHtml(mm.getMsg()));
			}
			// dtime is passed to BanDaoUtils.TimeStampDate with a minute-precision pattern and
			// shown after a fixed reply-time label.
			holder.tv_time.setText("回复于"+BanDaoUtils.TimeStampDate(mm.getDtime(), "yyyy-MM-dd HH:mm"));
			holder.tv_name.setText(mm.getUsername());
			return v;
		}

	}

	/**
	 * Caches one row's child views so getView does not repeat findViewById on recycled rows.
	 */
	private class ViewHolder {
		ImageView logo;
		TextView tv_time;
		TextView tv_comment;
		TextView tv_name;
		TextView tv_content;
	}

}
