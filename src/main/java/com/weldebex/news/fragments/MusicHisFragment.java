/*
 * Shows a paged list of items for the id in `who`, with a header of counts above it, and opens a
 * detail screen for the tapped row. The first page is requested when the view is built with an
 * empty list. Pull-down reloads page 1 and pull-up asks for the next page. Every reply goes
 * through onSuccess or onFailed, which share `mPage` and `lst` with the adapter and the row views.
 * A long rightward fling on the layout or the list pops the fragment.
 */
package com.weldebex.news.fragments;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldebex.news.MainActivity;
import com.weldebex.news.MainActivity.TBStyle;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.MusicNewsModel;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.views.MusicNewsHeaderView;
import com.weldebex.news.views.PullToRefreshBase;
import com.weldebex.news.views.PullToRefreshBase.OnRefreshListener;
import com.weldebex.news.views.PullToRefreshListView;
import com.elmenix.news.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicHisFragment extends BaseFragment implements OnClickListener, IResponseCallBack, OnItemClickListener, OnRefreshListener<ListView>,
		OnTouchListener, OnGestureListener {
	private MainActivity mActivity;
	private ListView mListView;
	private PullToRefreshListView mRefreshView;
	private TextView titleTextView;
	private ImageView backImageView;
	private BaseAdapter mAdapter;
	private BanDaoHttpUtils mHttpUtils;
	private MusicNewsHeaderView mHeaderView;
	/**
	 * Backs the adapter, the row views and the click handler; row index n sits at list position n
	 * + 1 because the header takes position 0.
	 */
	private ArrayList<MusicNewsModel> lst = new ArrayList<MusicNewsModel>();
	/**
	 * Page last requested; pull-up raises it before the request, and onFailed lowers it again.
	 */
	private int mPage = 1;
	private BitmapUtils mBitmapUtils;
	/**
	 * Stays 1 when no arguments are given; sent to the server as a string and passed on to the
	 * header and music detail.
	 */
	private int who = 1;
	private String mName = "";
	private GestureDetector mGestureDetector; // 定义手势检测器实例
	private LinearLayout mLayout;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new MusicHisAdapter();
		mHttpUtils = new BanDaoHttpUtils(mActivity);
		mBitmapUtils = new BitmapUtils(mActivity);
		if (getArguments() != null) {
			who = getArguments().getInt("who");
			mName = getArguments().getString("name");
		}

		// Built once per fragment rather than per view, so the same header is reused each time
		// onCreateView runs.
		mHeaderView = new MusicNewsHeaderView(mActivity, who, mName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.musichistory_fragment, null);
		rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mActivity.updateFragState(TBStyle.DETAIL_FRAG, this);
		backImageView = (ImageView) rootView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) rootView.findViewById(R.id.titlebar_title);
		mRefreshView = (PullToRefreshListView) rootView.findViewById(R.id.musichis_listv);
		mLayout = (LinearLayout) rootView.findViewById(R.id.musichistory_layout);
		mListView = mRefreshView.getRefreshableView();
		// A view can have only one parent, so the reused header is detached from any earlier list
		// before it is added again.
		if (mHeaderView.getParent() instanceof ViewGroup)
			((ViewGroup) mHeaderView.getParent()).removeViewInLayout(mHeaderView);
		mListView.addHeaderView(mHeaderView);
		mListView.setAdapter(mAdapter);
		mRefreshView.setPullLoadEnabled(true);
		// Returns false so the detector only watches for a fling, and the list still scrolls and
		// handles clicks.
		mListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				return false;
			}
		});
		mRefreshView.setOnRefreshListener(this);
		titleTextView.setTypeface(typeface);

		mListView.setOnItemClickListener(this);

		// When the user comes back from a detail screen, the loaded rows and page are kept rather
		// than fetched again.
		if (lst.size() == 0)
			mHttpUtils.getMediaNewsData(mPage, 20, String.valueOf(who), this);

		titleTextView.setText(BanDaoUtils.formatNewsFont(mName));

		backImageView.setOnClickListener(this);
		mLayout.setOnTouchListener(this);
		mLayout.setLongClickable(true);
		mGestureDetector = new GestureDetector(getActivity(), this);

		return rootView;
	}

	@Override
	public void onStartLoad() {
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		// Both indicators are reset, since the reply does not say which gesture started the
		// request.
		mRefreshView.onPullDownRefreshComplete();
		mRefreshView.onPullUpRefreshComplete();
		try {
			JSONObject json = new JSONObject(response.getResult());
			mHeaderView.refreshData(json.getString("allnumstow"), json.getString("numclick"), "0");
			JSONArray jsa = json.getJSONArray("response");
			// Page 1 replaces the rows and later pages append; for example, 20 rows on page 1
			// followed by a pull-up that gets 20 more leaves 40 rows.
			if (mPage == 1) {
				lst.clear();
			}
			for (int i = 0; i < jsa.length(); i++) {
				MusicNewsModel model = new Gson().fromJson(jsa.getString(i), MusicNewsModel.class);
				lst.add(model);
			}
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(ResponseModel response) {
		// Undoes the pull-up increment, so the next pull-up asks for the same page again; page 1
		// is never lowered.
		if (mPage > 1)
			mPage--;
		mRefreshView.onPullDownRefreshComplete();
		mRefreshView.onPullUpRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		mActivity.popFragment();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header, which has no row behind it.
		if (position != 0) {
			// An ismedia of 0 opens the text detail by id; any other value opens the music detail
			// with the whole list and the row's index.
			if (lst.get(position - 1).getIsmedia() == 0) {
				DetailFragment fragment = new DetailFragment();
				Bundle bundle = new Bundle();
				bundle.putString("id", String.valueOf(lst.get(position - 1).getId()));
				fragment.setArguments(bundle);
				mActivity.changeFragment(fragment);
			} else {
				DetailMusicFragment fragment = new DetailMusicFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("list", lst);
				bundle.putInt("index", position - 1);
				bundle.putInt("who", who);
				fragment.setArguments(bundle);
				mActivity.changeFragment(fragment);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPage = 1;
		mHttpUtils.getMediaNewsData(mPage, 20, String.valueOf(who), this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPage++;
		mHttpUtils.getMediaNewsData(mPage, 20, String.valueOf(who), this);
	}

	/**
	 * getItem returns the position, not the model, and getView builds a new row each time without
	 * reusing convertView.
	 */
	private class MusicHisAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return lst.size();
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
			return new MusicHisItemView(position);
		}
	}

	private class MusicHisItemView extends LinearLayout implements OnClickListener {
		private TextView subtitleTextView;
		private TextView shortTextView;
		private TextView dateTextView;
		private ImageView dlImageView;
		/**
		 * Row index captured at construction, so the download button fetches that row's body.
		 */
		private int mposi = 0;

		public MusicHisItemView(int posi) {
			super(mActivity);
			this.mposi = posi;
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.musichis_listitemview, this);
			subtitleTextView = (TextView) findViewById(R.id.musichis_itemtitle);
			shortTextView = (TextView) findViewById(R.id.musichis_itemshorttitle);
			dateTextView = (TextView) findViewById(R.id.musichis_itemdate);
			dlImageView = (ImageView) findViewById(R.id.musichis_itemdl);

			subtitleTextView.setTypeface(typeface);
			shortTextView.setTypeface(typeface);
			dateTextView.setTypeface(typeface);

			dlImageView.setOnClickListener(this);

			subtitleTextView.setText(BanDaoUtils.formatNewsFont(lst.get(posi).getTitle()));
			shortTextView.setText(BanDaoUtils.formatNewsFont(lst.get(posi).getShorttitle()));
			dateTextView.setText(BanDaoUtils.formatNewsFont(BanDaoUtils.formatDateTime(lst.get(posi).getSenddate(), "yyyy-MM-dd")));
		}

		@Override
		public void onClick(View v) {
			// Saves the file named by the row's body under the shared music path; a failure is
			// dropped with no message.
			mHttpUtils.downloadFile(lst.get(mposi).getBody(), BanDaoUtils.musicFilePath, new RequestCallBack<File>() {
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					Toast.makeText(mActivity, "下载成功！", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Pops only on a rightward drag of more than 500 px that is faster than 200 px/s; for
		// example, x going from 100 to 700 is 600 px and passes.
		if (e2.getX() - e1.getX() > 500 && Math.abs(velocityX) > 200) {
			mActivity.popFragment();
		}
		// Returns true for every fling, even one that does not pop, so the fling is treated as
		// handled.
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// onDown returns false, so the detector does not claim ACTION_DOWN; because the layout is
		// long-clickable, it still receives the rest of the gesture.
		return mGestureDetector.onTouchEvent(event);
	}
}
