/*
 * Shows a theme page with a header and a list of short news entries below it, both filled from one
 * server response. onCreate reads the "id" argument and creates the adapter and HTTP helper.
 * onCreateView wires the list, header and back button, and it sends the request only while lst is
 * empty, so a rebuilt view reuses data already loaded. onSuccess parses element 0 of the
 * "response" array into mDetailModel and its "note" array into lst, then refreshes the header and
 * the adapter. Tapping an entry opens its redirect URL or the news detail screen, and the back
 * button or a rightward fling closes the page.
 */
package com.elmenix.news.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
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

import android.support.v4.app.FragmentActivity;
import com.elmenix.news.FragmentHost;
import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.DetailActivity;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.DetailNewsModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.ShortNewsModel;
import com.elmenix.news.utils.IntentUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailThemeFragment extends BaseNewFragment
		implements OnClickListener, IResponseCallBack, OnItemClickListener, OnTouchListener, OnGestureListener {
	/**
	 * Set in onAttach, so it is ready before onCreate uses it as the context for the HTTP helper
	 * and header. It is also the context for rows and Glide, and it is cast to FragmentHost for
	 * navigation.
	 */
	private FragmentActivity mainActivity;
	private BaseAdapter mAdapter;
	private ListView mListView;
	private ThemeHeaderView mHeaderView;
	private TextView titleTextView;
	private ImageView backImageView;
	private BanDaoHttpUtils mHttpUtils;
	private LinearLayout mLayout;

	/**
	 * Entries shown under the header, filled only by onSuccess and never cleared in this class, so
	 * they outlive a destroyed view. Because of the header, list position p shows lst.get(p - 1).
	 */
	private List<ShortNewsModel> lst = new ArrayList<ShortNewsModel>();
	/**
	 * Stays null until the first successful response, and refreshHeaderView does nothing while it
	 * is null.
	 */
	private DetailNewsModel mDetailModel;
	/**
	 * Theme id taken from the arguments and sent unchanged with the detail request.
	 */
	private String mAid = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a FragmentHost activity (old MainActivity or a BaseNewActivity)
		// for its navigation calls.
		mainActivity = (FragmentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mAid = getArguments().getString("id");
		}
		mAdapter = new ThemeAdapter();
		mHttpUtils = new BanDaoHttpUtils(mainActivity);

		// Built in onCreate and rebuilt in onCreateView for each new list; the content it shows
		// comes from mDetailModel, which belongs to the fragment, not to one view.
		mHeaderView = new ThemeHeaderView(mainActivity);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.themedetail_fragment, null);
		rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		backImageView = (ImageView) rootView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) rootView.findViewById(R.id.titlebar_title);
		mListView = (ListView) rootView.findViewById(R.id.themedetail_listv);
		mLayout = (LinearLayout) rootView.findViewById(R.id.main_layout);

		// A view can have only one parent, so each new ListView gets a fresh header instead of the
		// one already attached to an earlier list.
		mHeaderView = new ThemeHeaderView(mainActivity);
		mListView.addHeaderView(mHeaderView);
		// The header is added before setAdapter because older ListView versions reject
		// addHeaderView once an adapter is set.
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		backImageView.setOnClickListener(this);
		titleTextView.setText(getString(R.string.themedetail_title));

		// The request is sent only on first creation; on a rebuilt view the refresh below fills
		// the header from the mDetailModel kept in memory.
		if (lst.size() == 0) {
			mHttpUtils.getThemeDetail(mAid, this);
		}
		mHeaderView.refreshHeaderView();
		mListView.setOnTouchListener(this);
		mListView.setLongClickable(true);

		// onTouch forwards every touch on the list to this detector, whose onFling decides whether
		// to close the page.
		mGestureDetector = new GestureDetector(getActivity(), this);
		return rootView;
	}

	private GestureDetector mGestureDetector;

	@Override
	public void onClick(View v) {
		// A DetailActivity that holds just one fragment is finished outright, and every other host
		// pops its top fragment instead.
		if (mainActivity instanceof DetailActivity && ((FragmentHost) mainActivity).getFragmentNums() == 1) {
			mainActivity.finish();
		} else {
			((FragmentHost) mainActivity).popFragment();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the header view
		if (position == 0) {

		} else if (lst.get(position - 1).getIsweblink() == 1&&lst.get(position - 1).getRedirecturl().length()!=0) {
			Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);    
            Uri url = Uri.parse(lst.get(position - 1).getRedirecturl());   
            intent.setData(url);    
            mainActivity.startActivity(intent);    
		} else {
			startActivity(IntentUtils.toNewsDetailActivity(getActivity(), lst.get(position - 1).getId()));
		}
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		JSONArray jsa;
		try {
			// The body is a JSON object whose "response" array holds the theme object, and only
			// element 0 of that array is read.
			jsa = new JSONObject(response.getResult()).getJSONArray("response");
			if (jsa.length() == 0) {

			} else {
				// The whole theme object becomes the header model; its "note" array is then parsed
				// one element at a time into ShortNewsModel entries appended to lst.
				mDetailModel = new Gson().fromJson(jsa.getString(0), DetailNewsModel.class);
				JSONArray jsonArray = jsa.getJSONObject(0).getJSONArray("note");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						ShortNewsModel model = new Gson().fromJson(jsonArray.getString(i), ShortNewsModel.class);
						lst.add(model);
					}
					mHeaderView.refreshHeaderView();
				}
			}
			// Runs on both branches, so an empty "response" array still notifies the adapter.
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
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

	/**
	 * Worked example: a fling from (50, 200) to (200, 240) has dx = 150 > 100 and dy = 40 < 100,
	 * so the page closes. A fling to (200, 350) has dy = 150 and does not close it.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// a mostly horizontal swipe to the right closes the page
		if (e2.getX() - e1.getX() > 100 && Math.abs(e1.getY() - e2.getY()) < 100) {
			if (mainActivity instanceof DetailActivity && ((FragmentHost) mainActivity).getFragmentNums() == 1) {
				mainActivity.finish();
			} else {
				((FragmentHost) mainActivity).popFragment();
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result is returned as is. onDown returns false, so most events stay
		// unconsumed and the ListView still scrolls and reports item clicks.
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Header above the list. It inflates its layout into itself and keeps the views that
	 * refreshHeaderView fills from mDetailModel.
	 */
	private class ThemeHeaderView extends LinearLayout {
		private TextView tagTextView;
		private TextView descTextView;
		private ImageView preImageView;

		public ThemeHeaderView(Context context) {

			super(context);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.detailtheme_headerview, this);

			tagTextView = (TextView) findViewById(R.id.themedetail_tag1);
			preImageView = (ImageView) findViewById(R.id.themedetail_pre);
			descTextView = (TextView) findViewById(R.id.themedetail_desc);

		}

		public void refreshHeaderView() {
			if (mDetailModel != null) {
				String desc = "核心事实 " + mDetailModel.getDescription();
				descTextView.setText(desc);

				SpannableString s = (SpannableString) descTextView.getText();
				// The label prepended above always gives a match at offset 0, and a description
				// that contains the same text is coloured white on blue at that spot as well.
				Pattern p = Pattern.compile("核心事实");
				Matcher m = p.matcher(s);
				while (m.find()) {
					int start = m.start();
					int end = m.end();
					s.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					s.setSpan(new BackgroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// Glide shows the defslt drawable while loading and again if the picture fails to
				// load.
				Glide.with(mainActivity).load(mDetailModel.getLitpic()).error(R.drawable.defslt).crossFade()
						.placeholder(R.drawable.defslt).into(preImageView);
			}
		}
	}

	/**
	 * One row per lst entry. getItem and getItemId return the position itself rather than the
	 * model, and getView builds a new NewsItemView on every call without reusing convertView.
	 */
	private class ThemeAdapter extends BaseAdapter {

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
			return new NewsItemView(position);
		}
	}

	private class NewsItemView extends LinearLayout {
		private TextView newClickView;
		private TextView titleTextView;
		private TextView subTitleTextView;
		private ImageView picImageView;
		private TextView countTextView;
		private TextView tagTextView;

		/**
		 * The position is the adapter's own index, which does not count the header, so it indexes
		 * lst directly. The row is bound once here, and the page-view and tag views are hidden.
		 */
		public NewsItemView(int posi) {
			super(mainActivity);
			LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.news_itemview_theme, this);

			newClickView = (TextView) findViewById(R.id.tv_page_view);
			titleTextView = (TextView) findViewById(R.id.newsitem_title);
			subTitleTextView = (TextView) findViewById(R.id.newsitem_subtitle);
			picImageView = (ImageView) findViewById(R.id.newsitem_pic);
			countTextView = (TextView) findViewById(R.id.newsitem_commentnum);
			tagTextView = (TextView) findViewById(R.id.newsitem_tag1);
			tagTextView.setVisibility(View.GONE);

			newClickView.setText("" + lst.get(posi).getNewclick());

			newClickView.setVisibility(View.GONE);

			if (lst.get(posi).getComments_num() == 0) {
				countTextView.setVisibility(View.GONE);
			} else {
				countTextView.setVisibility(View.VISIBLE);
				countTextView.setText(String.valueOf(lst.get(posi).getComments_num()));
			}
			countTextView.setVisibility(View.GONE);
			String url = lst.get(posi).getLitpic();
			Glide.with(mainActivity).load(url).error(R.drawable.defslt).crossFade().placeholder(R.drawable.defslt)
					.into(picImageView);

			titleTextView.setText(lst.get(posi).getTitle());
			subTitleTextView.setText(lst.get(posi).getDescription());
		}

	}
}
