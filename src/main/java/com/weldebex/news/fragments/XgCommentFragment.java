/*
 * Shows a paged list of comments for one article inside a DetailActivity. The article id comes
 * from the arguments. onCreateView requests page 1 when no comments are held, pull-down resets to
 * page 1, and pull-up asks for the next page; onSuccess clears or appends to the shared comments
 * list and then refreshes the adapter. A GestureDetector, fed from both the list and its
 * container, turns a rightward fling into popping the fragment.
 */
package com.weldebex.news.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmenix.news.DetailActivity;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.CommentModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.views.PullToRefreshBase;
import com.elmenix.news.views.PullToRefreshListView;
import com.elmenix.news.views.RoundImageView;
import com.elmenix.news.R;
import com.elmenix.news.fragments.BaseFragment;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XgCommentFragment extends BaseFragment implements IResponseCallBack,
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener, GestureDetector.OnGestureListener,
		View.OnTouchListener {

	/**
	 * Set by the cast in onAttach, so this fragment must be attached to a DetailActivity.
	 */
	private DetailActivity mainActivity;
	private PullToRefreshListView mRefreshView;
	private ListView mListView;
	private BaseAdapter mAdapter;
	private BanDaoHttpUtils mHttpUtils;
	private BitmapUtils mBitmapUtils;
	/**
	 * Backing list of the adapter; it is cleared when a page-1 result arrives and appended to for
	 * later pages.
	 */
	private List<CommentModel> comments = new ArrayList<CommentModel>();
	private String aid = "";
	/**
	 * Page number of the latest request; it starts at 1 and is rolled back in onFailed when a
	 * later page fails.
	 */
	private int mPage = 1;
	private ImageView backImageView;
	private TextView titleTextView;
	private LinearLayout mLayout;
	private GestureDetector mGestureDetector;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (DetailActivity) activity;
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.comment_fragment, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mRefreshView = (PullToRefreshListView) rootView
				.findViewById(R.id.comment_listv);
		mRefreshView.setPullLoadEnabled(false);
		mRefreshView.setScrollLoadEnabled(true);

		backImageView = (ImageView) rootView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) rootView.findViewById(R.id.titlebar_title);

		mListView = mRefreshView.getRefreshableView();

		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Feed the gesture detector but let the list keep handling the touch
				mGestureDetector.onTouchEvent(event);
				return false;
			}
		});

		mListView.setAdapter(mAdapter);

		titleTextView.setTypeface(typeface);
		titleTextView.setText(BanDaoUtils.formatNewsFont("评论"));

		backImageView.setOnClickListener(this);

		mRefreshView.setOnRefreshListener(this);

		// Fetches only when no comments are held, so a recreated view reuses what is already
		// loaded; each request asks for 20 comments.
		if (comments.size() == 0) {
			mHttpUtils.getNewsComments(aid, mPage, 20, this);
		}

		mLayout = (LinearLayout) rootView.findViewById(R.id.comment_layout);

		mLayout.setOnTouchListener(this);
		// Making the layout long-clickable lets it take the whole touch sequence, so its listener
		// can feed the full gesture to the detector.
		mLayout.setLongClickable(true);
		// The detector is created here, after the list's listener that uses it; that listener runs
		// only on later touches.
		mGestureDetector = new GestureDetector(getActivity(), this);
		
		return rootView;
	}

	@Override
	public void onClick(View v) {
		mainActivity.popFragment();
	}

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
			// Builds a new CommentItemView for each row from the comment at that position.
			return new CommentItemView(mainActivity, position);
		}

	}

	private class CommentItemView extends LinearLayout implements
			View.OnClickListener {

		private RoundImageView faceImageView;
		private TextView nameTextView;
		private TextView datetimeTextView;
		private TextView contentTextView;
		private TextView replyTextView;

		/**
		 * Inflates the row layout into itself, fills name, time and text from comments at posi,
		 * and has BitmapUtils display the face image.
		 */
		public CommentItemView(Context context, int posi) {

			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.comment_itemview, this);

			faceImageView = (RoundImageView) findViewById(R.id.comitem_usrface);
			nameTextView = (TextView) findViewById(R.id.comitem_usrname);
			datetimeTextView = (TextView) findViewById(R.id.comitem_datetime);
			contentTextView = (TextView) findViewById(R.id.comitem_content);
			replyTextView = (TextView) findViewById(R.id.comitem_reply);

			replyTextView.setOnClickListener(this);

			nameTextView.setTypeface(typeface);
			datetimeTextView.setTypeface(typeface);
			contentTextView.setTypeface(typeface);
			replyTextView.setTypeface(typeface);

			nameTextView.setText(BanDaoUtils.formatNewsFont(comments.get(posi)
					.getUsername()));
			datetimeTextView.setText(BanDaoUtils.formatNewsFont(comments
					.get(posi).getDtime()));
			contentTextView.setText(BanDaoUtils.formatNewsFont(comments.get(
					posi).getMsg()));

			mBitmapUtils.display(faceImageView, comments.get(posi).getFace());

		}

		@Override
		public void onClick(View v) {
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts at page 1, so onSuccess clears the list before adding.
		mPage = 1;
		mHttpUtils.getNewsComments(aid, mPage, 20, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is advanced before the request, and onFailed undoes the increment.
		mPage++;
		mHttpUtils.getNewsComments(aid, mPage, 20, this);
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {

		// Both completion calls run whichever gesture started the load.
		mRefreshView.onPullDownRefreshComplete();
		mRefreshView.onPullUpRefreshComplete();

		try {
			if (mPage == 1) {
				comments.clear();
			}
			JSONArray jsa = new JSONObject(response.getResult())
					.getJSONArray("response");

			// An empty "response" array turns off further loading; e.g. if page 3 returns [],
			// pages 1 and 2 stay shown.
			if (jsa.length() != 0) {

				for (int i = 0; i < jsa.length(); i++) {
					// Each element is read back as a JSON string and mapped onto CommentModel by
					// Gson.
					CommentModel model = new Gson().fromJson(jsa.getString(i),
							CommentModel.class);
					comments.add(model);
				}

				mAdapter.notifyDataSetChanged();

			} else {
				mRefreshView.setHasMoreData(false);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailed(ResponseModel response) {

		// Page 1 is never decremented, so mPage stays at least 1.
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
		// Returns whatever the detector reports, so the container's touch handling follows the
		// gesture callbacks below.
		return mGestureDetector.onTouchEvent(event);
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Swipe right to go back
		if (e2.getX() - e1.getX() > 100) {
			// Example: a fling from x=50 to x=180 moves 130 px and goes back. Every fling is
			// reported as handled, whether or not it pops.
			mainActivity.popFragment();
		}
		return true;
	}

}
