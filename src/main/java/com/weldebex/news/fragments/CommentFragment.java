/*
 * Shows the comments of one article as a paged pull-to-refresh list, fetched through the HTTP
 * helper and drawn by an inner adapter over the shared comments list. onCreate reads the article
 * id and builds the helpers, and onCreateView wires the list, title bar and gesture detector, then
 * asks for page 1 if nothing is loaded yet. Pull-down resets the page to 1 and pull-up advances
 * it. onSuccess replaces or appends rows and onFailed rolls the page back. The back icon or a long
 * rightward fling pops the fragment through the host activity.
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

import com.elmenix.news.activity.MainActivity;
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

public class CommentFragment extends BaseFragment implements IResponseCallBack,
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener, GestureDetector.OnGestureListener,
		View.OnTouchListener {

	/**
	 * Set in onAttach; the cast there requires the host to be a MainActivity.
	 */
	private MainActivity mainActivity;

	private ImageView backImageView;
	private TextView titleTextView;

	private PullToRefreshListView mRefreshView;
	private ListView mListView;

	private BaseAdapter mAdapter;
	/**
	 * Built once with the fragment, so it outlives view recreation; both the adapter and each row
	 * view read from it.
	 */
	private List<CommentModel> comments = new ArrayList<CommentModel>();

	private BitmapUtils mBitmapUtils;
	private BanDaoHttpUtils mHttpUtils;

	/**
	 * Bundle.getString returns null when "id" is absent, so this default only holds when there are
	 * no arguments at all.
	 */
	private String aid = "";

	/**
	 * One-based page index; every request asks for 20 items per page.
	 */
	private int mPage = 1;// 当前翻页为1

	private LinearLayout mLayout;
	private GestureDetector mGestureDetector;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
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
		rootView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mRefreshView = (PullToRefreshListView) rootView
				.findViewById(R.id.comment_listv);
		mRefreshView.setPullLoadEnabled(false);
		mRefreshView.setScrollLoadEnabled(true);
		backImageView = (ImageView) rootView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) rootView.findViewById(R.id.titlebar_title);
		mListView = mRefreshView.getRefreshableView();   
		//添加listview的Touch事件监听器
		mListView.setOnTouchListener(new View.OnTouchListener() {   
            @Override  
            public boolean onTouch(View v, MotionEvent event) {   
                mGestureDetector.onTouchEvent(event);    
                return false;
            }   
        });   
		mListView.setAdapter(mAdapter);
		titleTextView.setTypeface(typeface);			titleTextView.setText(BanDaoUtils.formatNewsFont("评论"));		backImageView.setOnClickListener(this);
		mRefreshView.setOnRefreshListener(this);
		// Skips the fetch when the fragment returns with data already loaded, which avoids
		// reloading and resetting the list.
		if (comments.size() == 0) {
			mHttpUtils.getNewsComments(aid, mPage, 20, this);
		}
	    mLayout =   (LinearLayout) rootView.findViewById(R.id.comment_layout);  
        // Long-clickable makes the layout consume ACTION_DOWN, so it receives the rest of the
        // gesture for fling detection.
        mLayout.setOnTouchListener(this);  
        mLayout.setLongClickable(true);  
  
        mGestureDetector = new GestureDetector(this.getActivity(),this);  
		return rootView;
	}

	@Override
	public void onClick(View v) {
		mainActivity.popFragment();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Page 1 makes onSuccess clear the list before adding the new rows.
		mPage = 1;
		mHttpUtils.getNewsComments(aid, mPage, 20, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advanced before the request; onFailed undoes this if the request fails.
		mPage++;
		mHttpUtils.getNewsComments(aid, mPage, 20, this);
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		// Both directions are completed because the callback does not know which pull started the
		// request.
		mRefreshView.onPullDownRefreshComplete();
		mRefreshView.onPullUpRefreshComplete();
		JSONArray jsa = null;
		try {
			// Example: after pages 1 to 3 (60 rows), a pull-down sets mPage to 1, and the response
			// leaves only the 20 new rows.
			if (mPage == 1) {
				comments.clear();
			}
			jsa = new JSONObject(response.getResult())
					.getJSONArray("response");
			// An empty array is taken as the end of the data, which stops further load-more.
			if (jsa.length() != 0) {
				for (int i = 0; i < jsa.length(); i++) {
					// Each array element is read back as a JSON string and mapped by Gson onto
					// CommentModel.
					CommentModel model = new Gson().fromJson(jsa.getString(i),
							CommentModel.class);
					comments.add(model);
				}
			} else {
				mRefreshView.setHasMoreData(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFailed(ResponseModel response) {
		// Example: a failed page 3 sets mPage back to 2, so the next pull-up asks for page 3
		// again. Page 1 is never lowered.
		if (mPage > 1) {
			mPage--;
		}
		mRefreshView.onPullDownRefreshComplete();
		mRefreshView.onPullUpRefreshComplete();
	}

	@Override
	public void onStartLoad() {
	}

	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position index, not the CommentModel.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so every call inflates a fresh row.
			return new CommentItemView(mainActivity, position);
		}

	}

	private class CommentItemView extends LinearLayout implements
			View.OnClickListener {

		private RoundImageView faceImageView;
		private TextView nameTextView, datetimeTextView, contentTextView,
				replyTextView;

		/**
		 * posi must be a valid index into comments; the row reads its name, time and text from
		 * that entry.
		 */
		public CommentItemView(final Context context, int posi) {
			super(context);
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutInflater.inflate(R.layout.comment_itemview, this);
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

			// BitmapUtils loads the avatar from the model's face value into the round image view.
			mBitmapUtils.display(faceImageView, comments.get(posi).getFace());
		}

		@Override
		public void onClick(View v) {
		}

	}

	
	@Override  
    public boolean onDown(MotionEvent e) {   
        // Returning false lets the detector report the down as unhandled, so the layout's own
        // click handling still takes the event.
        return false;   
    }   
  
  
    @Override  
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  
            float velocityY) {   
        // A rightward swipe longer than 500px closes the page
        if(e2.getX() - e1.getX()>500){      
            mainActivity.popFragment();
        }   
        // The fling counts as handled even when it is shorter than 500px or leftward.
        return true;   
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
        // The detector's result decides whether the layout consumes the event.
        return mGestureDetector.onTouchEvent(event);    
    }  
}
