/*
 * Shows the comments for one item as a paged list of 20 per page, with pull-down refresh and
 * loading of further pages. The "id" argument read in onCreate and mPage choose what
 * getENewsComments fetches. onSuccess clears the list when mPage is 1 and appends otherwise, and
 * onFailed steps mPage back so the next load asks for the same page again. On first view creation
 * without a connection, an error panel is shown instead of sending a request, and the back button
 * or a rightward fling pops this fragment from its CommonActivity host.
 */
package com.elmenix.news.fragments;

import android.annotation.SuppressLint;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlalix.activity.CommonActivity;
import com.elmenix.news.NewsApplication;
import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ENewsCommentModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.views.PullToRefreshBase;
import com.elmenix.news.views.PullToRefreshBase.OnRefreshListener;
import com.elmenix.news.views.PullToRefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ENewsCommentFragment extends BaseNewFragment
		implements IResponseCallBack, OnRefreshListener<ListView>, OnClickListener, OnGestureListener, OnTouchListener {
	/**
	 * Cast in onAttach, so attaching to any activity other than a CommonActivity throws
	 * ClassCastException. It serves as the context for helpers and rows and as the target of
	 * popFragment.
	 */
	private CommonActivity mainActivity;

	private BaseAdapter mAdapter;
	private ImageView backImageView;
	private BitmapUtils mBitmapUtils;
	private PullToRefreshListView mRefreshView;
	private ListView mListView;
	private TextView titleTextView;
	private BanDaoHttpUtils mHttpUtils;
	private AutoRelativeLayout mLayout;
	private LinearLayout neterr;
	private GestureDetector mGestureDetector;

	private List<ENewsCommentModel> comments = new ArrayList<ENewsCommentModel>();
	private String aid = "";
	/**
	 * Page index starting at 1, shared by the refresh callbacks, onSuccess and onFailed. A value
	 * of 1 makes the next success replace the list instead of extending it.
	 */
	private int mPage = 1;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mainActivity = (CommonActivity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			aid = getArguments().getString("id");
		}

		mHttpUtils = new BanDaoHttpUtils(mainActivity);
		mBitmapUtils = new BitmapUtils(mainActivity);
		mAdapter = new CommentAdapter();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.comment_fragment, null);
		rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		backImageView = (ImageView) rootView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) rootView.findViewById(R.id.titlebar_title);
		mLayout = (AutoRelativeLayout) rootView.findViewById(R.id.comment_layout);
		neterr = (LinearLayout) rootView.findViewById(R.id.neterr);
		mRefreshView = (PullToRefreshListView) rootView.findViewById(R.id.comment_listv);
		mRefreshView.setPullLoadEnabled(false);
		mRefreshView.setScrollLoadEnabled(true);
		mListView = mRefreshView.getRefreshableView();
		mListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// feed the gesture detector but let the list handle the event too
				mGestureDetector.onTouchEvent(event);
				return false;
			}
		});
		mListView.setAdapter(mAdapter);

		titleTextView.setText("评论");

		backImageView.setOnClickListener(this);
		mRefreshView.setOnRefreshListener(this);

		if (comments.size() == 0) {
			if (NewsApplication.mInstance.isConnectInternet()) {
				neterr.setVisibility(View.GONE);
				// Requests the first page, 20 comments long, with this fragment as the callback.
				mHttpUtils.getENewsComments(aid, mPage, 20, this);
			} else {
				neterr.setVisibility(View.VISIBLE);
				// Brought to front so the error panel draws above the list inside the same layout.
				neterr.bringToFront();
			}
		}
		// A long-clickable layout takes the whole touch sequence, so the detector sees the moves
		// and the final up it needs to report a fling.
		mLayout.setOnTouchListener(this);
		mLayout.setLongClickable(true);
		mGestureDetector = new GestureDetector(getActivity(), this);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		mainActivity.popFragment();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 makes onSuccess clear the old comments before adding the fresh first
		// page.
		mPage = 1;
		mHttpUtils.getENewsComments(aid, mPage, 20, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is advanced before the request is sent. With pages 1 and 2 loaded, page 3 is
		// asked for; if that fails, onFailed sets mPage back to 2, so the next attempt asks for 3
		// again.
		mPage++;
		mHttpUtils.getENewsComments(aid, mPage, 20, this);
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		// Both indicators are stopped because either kind of refresh may have started this
		// request.
		mRefreshView.onPullDownRefreshComplete();
		mRefreshView.onPullUpRefreshComplete();
		try {
			// Clearing happens before parsing, so a page-1 response that fails to parse leaves an
			// empty list on screen.
			if (mPage == 1) {
				comments.clear();
			}
			JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
			if (jsa.length() == 0) {
				// An empty page means the end has been reached, so further loading is turned off.
				mRefreshView.setHasMoreData(false);
				mAdapter.notifyDataSetChanged();
			} else {
				for (int i = 0; i < jsa.length(); i++) {
					ENewsCommentModel model = new Gson().fromJson(jsa.getString(i), ENewsCommentModel.class);
					comments.add(model);
				}
				mAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFailed(ResponseModel response) {
		// The page index never goes below 1, so a failed first-page refresh keeps mPage at 1.
		if (mPage > 1) {
			mPage--;
		}
		mRefreshView.onPullDownRefreshComplete();
		mRefreshView.onPullUpRefreshComplete();
	}

	@Override
	public void onStartLoad() {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * One row per comment. getItem returns the position, and getView builds a new row each time
	 * without reusing convertView.
	 */
	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return comments.size();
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
			return new CommentItemView(mainActivity, position);
		}
	}

	private class CommentItemView extends LinearLayout implements OnClickListener {
		private ImageView faceImageView;
		private TextView nameTextView;
		private TextView datetimeTextView;
		private TextView contentTextView;
		private TextView replyTextView;

		/**
		 * The row is bound once from comments at this position: name, time formatted as
		 * "yyyy-MM-dd HH:mm", message text, and an avatar loaded through the shared BitmapUtils.
		 */
		public CommentItemView(Context context, int posi) {
			super(context);
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			View view = inflater.inflate(R.layout.comment_itemview, this);
			AutoUtils.auto(view);
			faceImageView = (ImageView) findViewById(R.id.comitem_usrface);
			nameTextView = (TextView) findViewById(R.id.comitem_usrname);
			datetimeTextView = (TextView) findViewById(R.id.comitem_datetime);
			contentTextView = (TextView) findViewById(R.id.comitem_content);
			replyTextView = (TextView) findViewById(R.id.comitem_reply);
			replyTextView.setOnClickListener(this);

			nameTextView.setText(comments.get(posi).getUsername());
			datetimeTextView.setText(BanDaoUtils.formatDateTime(comments.get(posi).getDtime(), "yyyy-MM-dd HH:mm"));
			contentTextView.setText(comments.get(posi).getMsg());

			mBitmapUtils.display(faceImageView, comments.get(posi).getFace());
		}

		@Override
		public void onClick(View v) {
			if (v == backImageView) {
				mainActivity.popFragment();
			}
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

	/**
	 * Returns true for every fling, whether or not it closes the page. A leftward fling with dx =
	 * -150 does not pop the fragment but is still reported as handled.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// a mostly horizontal swipe to the right closes the page
		if (e2.getX() - e1.getX() > 100 && Math.abs(e1.getY() - e2.getY()) < 100) {
			mainActivity.popFragment();
		}

		return true;
	}
}
