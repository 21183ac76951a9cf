/*
 * Shows one newspaper page in a web view with its reader comments, chosen by the "date" and "file"
 * arguments. onCreate builds the comment key from those arguments. onCreateView loads the page and
 * asks the HTTP helper for comments, and onSuccess parses the replies into the comments list that
 * CommentAdapter reads. A wide rightward slide, a rightward fling or the back image each close the
 * screen: they pop a fragment, or finish the activity when only one fragment is left. The
 * lifecycle callbacks pause, resume and finally destroy the web view, and prune the cache folder.
 */
package com.elmenix.news.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlalix.activity.CommonActivity;
import com.elmenix.news.NewsApplication;
import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ENewsCommentModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.slidingmenu.SlideScrollView;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.views.ENewsCommentSendDialog;
import com.elmenix.news.views.ENewsWebView;
import com.elmenix.news.views.MyListView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ENewsPaperDetailFragment extends BaseNewFragment implements View.OnClickListener,
		GestureDetector.OnGestureListener, View.OnTouchListener, IResponseCallBack, AdapterView.OnItemClickListener {
	private TextView titleTextView, contentEditText;
	private ImageView imv_com_back;
	private LinearLayout neterr,comment_ll,root_ll;
	private MyListView mListView;
	private SlideScrollView mScrollView;
	private RelativeLayout mLayout;
	private GestureDetector mGestureDetector;
	private ENewsWebView textWebview;
	private Button morecommentsbutton;
	/**
	 * Shared state: onSuccess clears and refills it, and CommentAdapter and CommentItemView read
	 * it by list position, so the adapter must be notified after every change.
	 */
	private List<ENewsCommentModel> comments = new ArrayList<ENewsCommentModel>();
	private BaseAdapter mAdapter;
	/**
	 * commentArg is the key sent to the comment requests, the send dialog and
	 * ENewsCommentFragment; it stays null when the fragment has no arguments.
	 */
	private String date, file, commentArg;
	private BanDaoHttpUtils mHttpUtils;
	private CommonActivity mActivity;

	/**
	 * Exposed to page JavaScript, which reports the content height in CSS pixels; multiplying by
	 * display density gives device pixels, e.g. 500.7 at density 1.5 gives 751 after the int cast
	 * truncates.
	 */
	@JavascriptInterface
	public void resize(final float height) {
		if (textWebview != null) {
			textWebview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (height * getResources().getDisplayMetrics().density)));
		}

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast ties this fragment to a CommonActivity host; any other host throws
		// ClassCastException here.
		mActivity = (CommonActivity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHttpUtils = new BanDaoHttpUtils(mActivity);
		mAdapter = new CommentAdapter();
		if (getArguments() != null) {
			date = getArguments().getString("date");
			file = getArguments().getString("file");
			// Example: date "A" and file "B" give the key "A-B"; a missing argument appears as
			// "null" in the key.
			commentArg = date + "-" + file;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.enewsdetail_fragment, null, false);
		root_ll = (LinearLayout) mView.findViewById(R.id.root_ll);
		comment_ll = (LinearLayout) mView.findViewById(R.id.comment_ll);
		titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
		morecommentsbutton = (Button) mView.findViewById(R.id.more_comments);
		mActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		contentEditText = (TextView) mView.findViewById(R.id.detail_content);
		mListView = (MyListView) mView.findViewById(R.id.detail_listv);
		mLayout = (RelativeLayout) mView.findViewById(R.id.detail_layout);
		textWebview = (ENewsWebView) mView.findViewById(R.id.text_webview);
		mScrollView = (SlideScrollView) mView.findViewById(R.id.detail_scrollv);
		imv_com_back = (ImageView) mView.findViewById(R.id.imv_com_back);
		neterr = (LinearLayout) mView.findViewById(R.id.neterr);
		// Any slide wider than 200 px closes the screen the same way the back button does; smaller
		// slides are ignored.
		mScrollView.setOnHorizontallySliding(new SlideScrollView.OnHorizontallySliding() {
			@Override
			public void onSliding(float dx) {
				if (dx > 200.0F) {
					if (mActivity.getFragmentNums() == 1) {
						mActivity.finish();
					} else {
						mActivity.popFragment();
					}
				}
			}
		});
		mListView.setAdapter(mAdapter);
		contentEditText.setOnClickListener(this);
		morecommentsbutton.setOnClickListener(this);
		imv_com_back.setOnClickListener(this);
		mLayout.setOnTouchListener(this);
		// Being long-clickable makes the layout's own onTouchEvent consume ACTION_DOWN when
		// onTouch returns false, so later move and up events still reach the gesture detector and
		// a fling can be recognised.
		mLayout.setLongClickable(true);
		mGestureDetector = new GestureDetector(getActivity(), this);
		String url = "http://app.paper-news.example/paper/zipfile/getfile.php?date=" + date + "&filename=" + file;
		// The connectivity check only swaps which of the web view and the error panel is visible;
		// the page load below is issued in both cases.
		if (NewsApplication.mInstance.isConnectInternet()) {
			neterr.setVisibility(View.GONE);
			textWebview.setVisibility(View.VISIBLE);
		} else {
			textWebview.setVisibility(View.GONE);
			neterr.setVisibility(View.VISIBLE);
			neterr.bringToFront();
		}
		textWebview.loadUrl(url);
		// The first comment request passes 1 and 3; the refresh after sending a comment passes 20
		// instead of 3. Replies arrive in onSuccess through this fragment as the callback.
		mHttpUtils.getENewsComments(commentArg, 1, 3, this);
		return mView;
	}
	
	@Override
    public void onDestroyView() {
        super.onDestroyView();
        if(null!=textWebview)
        {
        	// Pauses the web view and replaces its page with an empty URL when the view hierarchy
        	// is torn down; the web view object itself is only destroyed in onDestroy.
        	textWebview.onPause();
        	textWebview.loadUrl("");
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Using the current time as the cutoff makes every cache entry modified before this moment
		// a candidate for deletion.
		clearCacheFolder(mActivity.getCacheDir(), System.currentTimeMillis());
		// The web view is detached from its parent and emptied before destroy(), as the platform
		// expects for WebView.destroy().
		root_ll.removeView(textWebview);
		textWebview.removeAllViews();
		textWebview.destroy();
	}

	// Recursively deletes files last modified before the given timestamp; returns how many were deleted.
	private int clearCacheFolder(File dir, long cutoffMillis) {
		int deletedFiles = 0;
		if (dir!= null && dir.isDirectory()) {
			try {
				for (File child:dir.listFiles()) {
					if (child.isDirectory()) {
						// Children are cleared first so that, once the subdirectory is empty, the
						// delete attempt on it below can succeed.
						deletedFiles += clearCacheFolder(child, cutoffMillis);
					}
					// Example: a folder with two old files plus a subfolder holding one old file
					// returns 1 from the recursion, then 1 for the now-empty subfolder and 2 for
					// the files, giving 4.
					if (child.lastModified() < cutoffMillis) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (textWebview != null) {
			textWebview.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (textWebview != null) {
			textWebview.onResume();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.detail_content:
				// Tapping the content line opens the send dialog for this comment key; on success
				// the comment list is reloaded.
				new ENewsCommentSendDialog(mActivity, commentArg, new ENewsCommentSendDialog.CommentSendCallBack() {

					@Override
					public void onSendSuccess() {
						// The reload is posted one second later on a new Handler rather than run
						// immediately.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								mHttpUtils.getENewsComments(commentArg, 1, 20, ENewsPaperDetailFragment.this);
							}
						}, 1000);

					}
				});
			break;
			case R.id.more_comments:
				// Opens the full comment list as a new fragment, passing the same key and marking
				// it as coming from this screen.
				ENewsCommentFragment fragment = new ENewsCommentFragment();
				Bundle bundle = new Bundle();
				bundle.putString("id", commentArg);
				bundle.putBoolean("isfromEnews", true);
				fragment.setArguments(bundle);
				mActivity.addFragment(fragment);
			break;
			case R.id.imv_com_back:
				if (mActivity.getFragmentNums() == 1) {
					mActivity.finish();
				} else {
					mActivity.popFragment();
				}
			break;
			default:
			break;
		}
	}

	/**
	 * Reads directly from the shared comments list; getItem and getItemId both just return the
	 * position.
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
			// Builds a fresh row for every call and ignores convertView, so the row always
			// reflects the current list contents at that position.
			return new CommentItemView(mActivity, position);
		}

	}

	private class CommentItemView extends LinearLayout implements View.OnClickListener {
		private ImageView faceImageView;
		private TextView nameTextView;
		private TextView datetimeTextView;
		private TextView contentTextView;
		private TextView replyTextView;

		/**
		 * Binds name, formatted time, message and avatar from comments.get(posi); Glide shows the
		 * default image while loading and if loading fails.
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
			Glide.with(mActivity).load(comments.get(posi).getFace()).error(R.drawable.defslt).crossFade()
					.placeholder(R.drawable.defslt).into(faceImageView);
		}

		@Override
		public void onClick(View v) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@SuppressLint("NewApi")
	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		if (requestCode == 104) {
			try {
				// The list is cleared before parsing, so each reply replaces the shown comments
				// rather than appending to them.
				comments.clear();
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsa = jso.getJSONArray("response");
				if (jsa.length() != 0) {
					for (int i = 0; i < jsa.length(); i++) {
						ENewsCommentModel model = new Gson().fromJson(jsa.getString(i), ENewsCommentModel.class);
						comments.add(model);
					}
				}
				mAdapter.notifyDataSetChanged();
				// The comment section is hidden when the reply holds no comments and shown again
				// when it holds some.
				if (comments.size() == 0) {
					if (comment_ll.getVisibility() == View.VISIBLE) {
						comment_ll.setVisibility(View.GONE);
					}
				} else {
					if (comment_ll.getVisibility() == View.GONE) {
						comment_ll.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse error the list has already been cleared, so the adapter now shows no
				// rows while the comment section keeps its previous visibility.
				mAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == 109) {
			// This branch and the two after it share one pattern: if the first array element's
			// "result" equals "ok" the success toast appears, otherwise the failure toast; an
			// empty array shows nothing.
			JSONObject jso;
			JSONArray jsa;
			try {
				jso = new JSONObject(response.getResult());
				jsa = jso.getJSONArray("response");
				if (jsa.length() > 0) {
					if (jsa.getJSONObject(0).getString("result").equals("ok")) {
						Toast.makeText(mActivity, "提交评论成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mActivity, "提交评论失败！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 105) {
			JSONObject jso;
			JSONArray jsa;
			try {
				jso = new JSONObject(response.getResult());
				jsa = jso.getJSONArray("response");
				if (jsa.length() > 0) {
					if (jsa.getJSONObject(0).getString("result").equals("ok")) {
						Toast.makeText(mActivity, "收藏成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mActivity, "您已收藏！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 106) {
			JSONObject jso;
			JSONArray jsa;
			try {
				jso = new JSONObject(response.getResult());
				jsa = jso.getJSONArray("response");
				if (jsa.length() > 0) {
					if (jsa.getJSONObject(0).getString("result").equals("ok")) {
						Toast.makeText(mActivity, "取消收藏成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mActivity, "取消收藏失败！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailed(ResponseModel response) {

	}

	@Override
	public void onStartLoad() {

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
		boolean flag = false;
		// Counts as a back swipe only for a rightward move over 100 px with under 100 px of
		// vertical drift, e.g. from (50,300) to (200,350): dx 150, dy 50.
		if (e2.getX() - e1.getX() > 100 && Math.abs(e1.getY() - e2.getY()) < 100) {
			if (mActivity.getFragmentNums() == 1) {
				mActivity.finish();
			} else {
				mActivity.popFragment();
			}
			flag = true;
		}

		return flag;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Feeds every touch on the layout to the detector, which calls onFling above; its result
		// decides whether the event counts as consumed.
		return mGestureDetector.onTouchEvent(event);
	}

}
