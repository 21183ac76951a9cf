/*
 * Shows the signed-in user's own submitted news items in a list loaded over HTTP. A title-bar
 * toggle reveals a delete icon on some rows, and a rightward fling closes the screen. onCreateView
 * wires the views and calls initData, which requests the list with this fragment as the callback.
 * onSuccess treats request code 131 as the list response and any other code as a delete result,
 * reloading the list when a delete succeeds. The inner adapter reads the fragment's edit flag and
 * shared mHttpUtils, so a toggle shows only after notifyDataSetChanged.
 */
package com.elmenix.news.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.activity.MainActivity.TBStyle;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.MyNewsModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.BanDaoSqliteUtils;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.IntentUtils;
import com.elmenix.news.utils.UsrPreference;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNewsListFragment extends BaseFragment implements
		OnClickListener, IResponseCallBack, OnGestureListener, OnTouchListener {
	/**
	 * Set in onAttach and used by onCreate and onCreateView, which depend on onAttach having
	 * already run.
	 */
	private MainActivity mainActivity;
	private BanDaoHttpUtils mHttpUtils;
	private ListView newsList;
	private List<MyNewsModel> modelList;
	private ImageView backImageView;
	private TextView titlebar_right;
	private MyNewsAdapter adapter;
	/**
	 * Stored user id read in initData, with an empty string as the default when nothing is saved.
	 */
	private String id;
	private BanDaoSqliteUtils mSqliteutils;
	/**
	 * Toggled by the title-bar button and read by the adapter's getView to decide whether delete
	 * icons appear.
	 */
	private boolean edit = false;
	private LinearLayout mynewslistlayout;
	private GestureDetector mGestureDetector;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be MainActivity; any other host throws ClassCastException
		// here.
		this.mainActivity = (MainActivity) activity;
		mHttpUtils = new BanDaoHttpUtils(mainActivity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSqliteutils = new BanDaoSqliteUtils(mainActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.my_news_list_fragment, container, false);
		mView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		mainActivity.updateFragState(TBStyle.DETAIL_FRAG, this);
		ImageView view = (ImageView) mView.findViewById(R.id.titlebar_back);
		TextView titleTextView = (TextView) mView
				.findViewById(R.id.titlebar_title);
		titleTextView.setText(BanDaoUtils.formatNewsFont("我的稿件"));
		newsList = (ListView) mView.findViewById(R.id.news_list);
		backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
		backImageView.setOnClickListener(this);
		
		titlebar_right = (TextView) mView.findViewById(R.id.titlebar_right);
		titlebar_right.setText(BanDaoUtils.formatNewsFont("编辑"));
		titlebar_right.setOnClickListener(this);
		// Starts the request; rows appear only later, when onSuccess sets an adapter.
		initData();
		mynewslistlayout = (LinearLayout) mView.findViewById(R.id.mynewslist_layout);
		mynewslistlayout.setOnTouchListener(this);
		// Long-clickable views consume the down event in their own onTouchEvent when onTouch
		// returns false, so the rest of the gesture keeps arriving and the detector can see
		// flings.
		mynewslistlayout.setLongClickable(true);
		newsList.setOnTouchListener(this);
		newsList.setLongClickable(true);
		mGestureDetector = new GestureDetector(getActivity(), this);
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Only the right title view toggles; every other view registered with this listener, here
		// the back image, pops the fragment.
		if (v == titlebar_right) {
			if (!edit) {
				titlebar_right.setText(BanDaoUtils.formatNewsFont("完成"));
				edit = true;
			} else {
				titlebar_right.setText(BanDaoUtils.formatNewsFont("编辑"));
				edit = false;
			}
			// The adapter stays null until the first list response arrives, so a toggle before
			// then only changes the label.
			if (adapter != null)
				adapter.notifyDataSetChanged();
		} else {
			mainActivity.popFragment();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		id = UsrPreference.getData(mainActivity, UsrPreference.mid, "");
		mHttpUtils.getMyNewsList(id, this);
	}

	@Override
	public void onStartLoad() {

	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		// Any code other than 131 is handled as the result of a delete request.
		if (requestCode == 131) {
			try {
				JSONObject job = new JSONObject(response.getResult());
				JSONArray jsa = job.getJSONArray("response");
				modelList = new ArrayList<MyNewsModel>();
				// With an empty array an empty adapter is set, so the list shows no rows.
				if (jsa.length() > 0) {
					for (int i = 0; i < jsa.length(); i++) {
						MyNewsModel model;
						Gson gson = new Gson();
						model = gson.fromJson(jsa.getString(i),
								MyNewsModel.class);
						// Items with an empty title are dropped and never shown.
						if (model.getTitle().length() > 0)
							modelList.add(model);
					}
				}
				// A new adapter over the fresh list replaces the old one, so a reload after a
				// delete drops the removed row.
				adapter = new MyNewsAdapter(mainActivity, modelList);
				newsList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// An empty result shows no toast; any result containing the substring "ok" counts
				// as success.
				if (response.getResult().length() > 0) {
					if (response.getResult().contains("ok")) {
						Toast.makeText(mainActivity, "稿件已删除！",
								Toast.LENGTH_LONG).show();
						// Reloads the list so the deleted item disappears.
						initData();
					} else {
						Toast.makeText(mainActivity, "删除稿件失败！",
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onFailed(ResponseModel response) {

	}

	/**
	 * Binds each MyNewsModel to a row and routes row clicks to detail, edit or delete depending on
	 * the item's status.
	 */
	public class MyNewsAdapter extends BaseAdapter {

		private List<MyNewsModel> datas;
		private MainActivity mainActivity;
		private Context context;
		private LayoutInflater inflater;

		public MyNewsAdapter(MainActivity mainActivity, List<MyNewsModel> datas) {
			this.datas = datas;
			this.mainActivity = mainActivity;
			this.inflater = LayoutInflater.from(mainActivity);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int i) {
			return datas.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position doubles as the row id.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			SalesmanViewHolder holder;
			// Inflates a row only when no recycled view is given, caching its child views in a
			// holder stored as the view's tag.
			if (view == null) {
				holder = new SalesmanViewHolder();
				view = inflater.inflate(R.layout.my_news_item, null);
				holder.iv = (ImageView) view.findViewById(R.id.iv);
				holder.title = (TextView) view.findViewById(R.id.news_title);
				holder.delete = (TextView) view.findViewById(R.id.news_delete);
				holder.edit = (TextView) view.findViewById(R.id.news_edit);
				view.setTag(holder);
			} else {
				holder = (SalesmanViewHolder) view.getTag();

			}
			final MyNewsModel model;
			model = datas.get(i);
			// The delete icon shows only in edit mode and only for status 0 items; both branches
			// set visibility so a recycled row never keeps a stale icon.
			if (edit) {
				if (model.getStatus() == 0) {
					holder.iv.setVisibility(View.VISIBLE);
				} else {
					holder.iv.setVisibility(View.GONE);
				}
			} else {
				holder.iv.setVisibility(View.GONE);
			}
			holder.title.setText(model.getTitle());

			// Status 0 items get the edit button; every other status reuses the delete view,
			// relabelled, as a details button.
			if (model.getStatus() == 0) {

				holder.delete.setVisibility(View.GONE);
				holder.edit.setVisibility(View.VISIBLE);
			} else {
				holder.delete.setVisibility(View.VISIBLE);
				holder.delete.setText("详情");
				holder.edit.setVisibility(View.GONE);
			}
			// Listeners are rebound on every call so they capture this row's model rather than
			// that of a recycled row.
			holder.delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					System.out.println("getArticleid------------->"+model.getArticleid());
					System.out.println("getStatus------------->"+model.getStatus());
					// An item with a positive article id and status 1 or 3 opens the published
					// article; anything else, e.g. article id 0 with status 1, opens the editor.
					if (model.getArticleid() > 0
							&& (model.getStatus() == 3 || model.getStatus() == 1)) {
						// Image items open in-app with the article id, and other types start the
						// detail activity with it.
						if (2 == model.getType()) {// 图片类型

							DetailImgNewsFrament frament = new DetailImgNewsFrament();
							Bundle bundle = new Bundle();
							bundle.putString("id",
									String.valueOf(model.getArticleid()));
							frament.setArguments(bundle);
							mainActivity.changeFragment(frament);

						} else {

							Intent intent = IntentUtils.toNewsDetailActivity(
									getActivity(), model.getArticleid());
							startActivity(intent);
						}

						
					}else{//稿件编辑
						MyPublishNewsEditFragment frament = new MyPublishNewsEditFragment();
						Bundle bundle = new Bundle();
						// The editor is keyed by the item's own id under "newsId", not by its
						// article id.
						bundle.putString("newsId", String.valueOf(model.getId()));
						frament.setArguments(bundle);
						mainActivity.changeFragment(frament);
					}
					
				}
			});
			holder.edit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MyPublishNewsEditFragment frament = new MyPublishNewsEditFragment();
					Bundle bundle = new Bundle();
					bundle.putString("newsId", String.valueOf(model.getId()));
					frament.setArguments(bundle);
					mainActivity.changeFragment(frament);

				}
			});
			holder.iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// This fragment is passed as the callback, so the outcome is handled in
					// onSuccess.
					mHttpUtils.deleteNews(String.valueOf(model.getId()),
							MyNewsListFragment.this);
				}
			});
			return view;
		}
	}

	/**
	 * Caches a row's child views so getView skips repeated findViewById lookups.
	 */
	private class SalesmanViewHolder {
		public ImageView iv;
		public TextView title;
		public TextView delete;
		public TextView edit;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false here does not stop the gesture stream, because the long-clickable views
		// consume the down event themselves.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Without both start and end events no distance can be measured, so the fling is consumed
		// without action.
		if (e1 == null || e2 == null) {
			return true;
		}
		// Only a rightward drag of more than 300 pixels closes the screen, e.g. from x=100 to
		// x=450 gives 350 and pops; a leftward or shorter fling does nothing and is left
		// unconsumed so the list can scroll.
		if (e2.getX() - e1.getX() > 300) {
			mainActivity.popFragment();
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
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
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the layout and the list passes through the detector, and its result
		// decides whether the event is consumed.
		return mGestureDetector.onTouchEvent(event);
	}
}
