/*
 * Shows a paged list of media news items for one source, with a header view of two counters,
 * loaded 20 items at a time through BanDaoHttpUtils. onCreate reads the "who" and "name" arguments
 * and builds the header, and onCreateView wires the list and requests page 1 when nothing is
 * loaded yet. Each response arrives in onSuccess or onFailed, which update lst and mPage. Pulling
 * down reloads page 1 and pulling up asks for the next page. Tapping a row opens a browser, a news
 * detail screen or DetailMusicFragment, and the back button or a rightward fling pops this
 * fragment.
 */
package com.elmenix.news.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.app.FragmentActivity;

import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.FragmentHost;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.MusicNewsModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.IntentUtils;
import com.elmenix.news.views.MusicNewsHeaderView;
import com.elmenix.news.views.PullToRefreshBase;
import com.elmenix.news.views.PullToRefreshListView;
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

public class MusicHisFragment extends BaseNewFragment implements View.OnClickListener, IResponseCallBack, 
AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, View.OnTouchListener, GestureDetector.OnGestureListener {
	
	private FragmentActivity mActivity;
	private ImageView backImageView;
	private TextView titleTextView;
	
	private PullToRefreshListView mRefreshView;
	private BaseAdapter mAdapter;
	private ListView mListView;
	private MusicNewsHeaderView mHeaderView;
	private LinearLayout mLayout;
	
	/**
	 * Backing data shared by the adapter, every row view and onItemClick; page 1 replaces its
	 * contents and later pages are appended.
	 */
	private ArrayList<MusicNewsModel> lst = new ArrayList<MusicNewsModel>();
	/**
	 * Number of the most recently requested page: it starts at 1, pull-up raises it, pull-down
	 * resets it and onFailed rolls back a failed increment.
	 */
	private int mPage = 1;
	
	private BitmapUtils mBitmapUtils;
	private BanDaoHttpUtils mHttpUtils;
	
	private GestureDetector mGestureDetector;
	
	/**
	 * Source id sent as a string with every request and passed on to DetailMusicFragment; it stays
	 * 1 only when no arguments were given.
	 */
	private int who = 1;
	private String mName = "";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a FragmentActivity, and the back and item-click paths also cast it to
		// FragmentHost.
		mActivity = (FragmentActivity) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mAdapter = new MusicHisAdapter();
		mHttpUtils = new BanDaoHttpUtils(mActivity);
		mBitmapUtils = new BitmapUtils(mActivity);
		
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			// If the bundle lacks "who", getInt yields 0, not the field's default of 1.
			who = bundle.getInt("who");
			mName = bundle.getString("name");
		}
		
		// The header is built once per fragment instance, so it outlives the fragment's view and
		// keeps its counters when the view is recreated.
		mHeaderView = new MusicNewsHeaderView(mActivity, who, mName);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.musichistory_fragment, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		backImageView = (ImageView) view.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) view.findViewById(R.id.titlebar_title);
		
		mRefreshView = (PullToRefreshListView) view.findViewById(R.id.musichis_listv);
		mLayout = (LinearLayout) view.findViewById(R.id.musichistory_layout);
		mListView = mRefreshView.getRefreshableView();
		// On a second onCreateView the header may still belong to the old ListView, and adding a
		// view that already has a parent throws IllegalStateException, so it is detached first.
		if (mHeaderView.getParent() != null) {
			((ViewGroup) mHeaderView.getParent()).removeViewInLayout(mHeaderView);
		}
		mListView.addHeaderView(mHeaderView);
		mListView.setAdapter(mAdapter);
		mRefreshView.setPullLoadEnabled(true);
		// Every list touch is fed to the gesture detector so a fling can close the screen, but
		// returning false lets the list still scroll and handle item clicks; the detector is
		// assigned at the end of this method, before the view can receive touches.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				
				return false;
			}
		});
		mRefreshView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		// Skipping the request when lst already holds items means returning from a detail screen,
		// which recreates this view but keeps lst, does not reload page 1.
		if (lst.size() == 0) {
			mHttpUtils.getMediaNewsData(mPage, 20, String.valueOf(who), this);
		}
		
		titleTextView.setText(mName);
		backImageView.setOnClickListener(this);
		
		// onDown returns false, so the long-clickable layout's own touch handling consumes
		// ACTION_DOWN, and the rest of the gesture still reaches this listener and the detector.
		mLayout.setOnTouchListener(this);
		mLayout.setLongClickable(true);
		mGestureDetector = new GestureDetector(getActivity(),this);
		
		return view;
	}

	@Override
	public void onStartLoad() {
		
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		// One callback serves both pull directions, so both refresh indicators are closed
		// whichever one started the request.
		mRefreshView.onPullDownRefreshComplete();
		mRefreshView.onPullUpRefreshComplete();
		
		try {
			JSONObject json = new JSONObject(response.getResult());
			// The header counters come from the top-level object, so they are refreshed on every
			// page, not only page 1.
			mHeaderView.refreshData(json.getString("allnumstow"), json.getString("numclick"));
			JSONArray jsa = json.getJSONArray("response");
			ArrayList<MusicNewsModel> items = new ArrayList<MusicNewsModel>();
			
			for (int i = 0; i < jsa.length(); i++) {
				MusicNewsModel model = new Gson().fromJson(jsa.getString(i), MusicNewsModel.class);
				items.add(model);
			}
			// Page 1 replaces and other pages append: after a pull-up to page 2 returning 20 items
			// lst grows from 20 to 40, and a later pull-down sets mPage to 1 so the next success
			// clears it back to the fresh 20.
			if (mPage == 1)
				lst.clear();
			lst.addAll(items);
			mAdapter.notifyDataSetChanged();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(ResponseModel response) {
		mRefreshView.onPullDownRefreshComplete();
		mRefreshView.onPullUpRefreshComplete();
		// Undoing the pull-up increment makes the next pull-up request the same page again, and
		// page 1 is never lowered.
		if (mPage > 1)
			mPage--;
	}
	
	/**
	 * Only the back image is registered with this listener, so any click here leaves the screen.
	 */
	@Override
	public void onClick(View v) {
		((FragmentHost) mActivity).popFragment();
	}
	
	
	/**
	 * Rows are read straight from lst by position; getItem and getItemId both return the position
	 * itself rather than a model.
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
	

	/**
	 * Row bound to one index of lst, whose download button saves that item's body into
	 * BanDaoUtils.musicFilePath.
	 */
	private class MusicHisItemView extends LinearLayout implements View.OnClickListener {
		
		private TextView subtitleTextView, shortTextView, dateTextView;
		private ImageView dlImageView;
		private int mposi = 0;
		
		/**
		 * posi counts from 0 within lst, because the adapter does not include the ListView header.
		 */
		public MusicHisItemView(int posi) {
			super(mActivity);
			mposi = posi;
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.musichis_listitemview, this);
			
			subtitleTextView = (TextView) findViewById(R.id.musichis_itemtitle);
			shortTextView = (TextView) findViewById(R.id.musichis_itemshorttitle);
			dateTextView = (TextView) findViewById(R.id.musichis_itemdate);
			dlImageView = (ImageView) findViewById(R.id.musichis_itemdl);
			dlImageView.setOnClickListener(this);
			
			subtitleTextView.setText(lst.get(posi).getTitle());
			shortTextView.setText(lst.get(posi).getShorttitle());
			dateTextView.setText(BanDaoUtils.formatDateTime(lst.get(posi).getSenddate(), "yyyy-MM-dd"));
		}

		@Override
		public void onClick(View v) {
			// Only a successful download shows a toast; the failure callback does nothing.
			mHttpUtils.downloadFile(lst.get(mposi).getBody(), BanDaoUtils.musicFilePath, new RequestCallBack<File>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					
				}

				@Override
				public void onSuccess(ResponseInfo<File> arg0) {
					Toast.makeText(mActivity, "下载成功！", Toast.LENGTH_SHORT).show();
				}
				
			});
		}
		
	}

	
	/**
	 * ListView positions count the header as 0, so list item i sits at position i+1: tapping
	 * position 3 reads lst.get(2), and tapping the header does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		if (position == 0)
			return;
		
		// A web link with a non-empty redirect URL opens in the system browser; otherwise ismedia
		// 0 opens the news detail activity, and any other value hands the whole list, the tapped
		// index and "who" to DetailMusicFragment.
		if (lst.get(position-1).getIsweblink() == 1 && lst.get(position-1).getRedirecturl().length()!=0) {
			startActivity(IntentUtils.toSystemBrowser(lst.get(position-1).getRedirecturl()));
		} else {
			if (lst.get(position-1).getIsmedia() == 0) {
				startActivity(IntentUtils.toNewsDetailActivity(getActivity(), lst.get(position-1).getId()));
			} else {
				DetailMusicFragment fragment = new DetailMusicFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("list", lst);
				bundle.putInt("index", position-1);
				bundle.putInt("who", who);
				fragment.setArguments(bundle);
				((FragmentHost) mActivity).changeFragment(fragment);
			}
		}
		
	}

	/**
	 * Resetting mPage makes onSuccess clear lst before adding the fresh first page.
	 */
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
	 * Only onFling acts; the other gesture callbacks report nothing handled.
	 */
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

	/**
	 * A fling counts as "back" when it moves more than 100 px to the right and drifts less than
	 * 100 px vertically: from (50, 300) to (200, 330) gives 150 and 30, so the fragment is popped.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if ((e2.getX() - e1.getX() > 100)  
				&& (Math.abs(e1.getY() - e2.getY()) < 100)) {
			((FragmentHost) mActivity).popFragment();
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
}
