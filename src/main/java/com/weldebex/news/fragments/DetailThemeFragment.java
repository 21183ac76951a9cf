/*
 * Shows one theme: a header with a picture and a highlighted description above a list of short
 * news items, all filled from a single theme-detail request. onCreate reads the "id" argument and
 * builds the adapter, HTTP helper, bitmap loader, header view and image loader. onCreateView wires
 * the list and sends the request only while lst is empty. onSuccess fills the shared fields
 * mDetailModel and lst, and the header, adapter and row views all read from them. The back button,
 * or a fling more than 200 pixels to the right, finishes a DetailActivity holding a single
 * fragment and otherwise pops this fragment.
 */
package com.weldebex.news.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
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

import com.weldebex.news.DetailActivity;
import com.weldebex.news.MainActivity;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.DetailNewsModel;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.model.ShortNewsModel;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.utils.LiatView_AsyncLoaderImage;
import com.elmenix.news.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 专题详情fragment
 */
public class DetailThemeFragment extends BaseFragment implements
		View.OnClickListener, IResponseCallBack, AdapterView.OnItemClickListener,
		View.OnTouchListener, GestureDetector.OnGestureListener {

	private MainActivity mainActivity;
	private ImageView backImageView;
	private TextView titleTextView;

	private ListView mListView;
	private BaseAdapter mAdapter;
	private ThemeHeaderView mHeaderView;
	private LinearLayout mLayout;
	/**
	 * Filled only by onSuccess and never cleared, so it outlives view recreation; onCreateView
	 * uses its size to decide whether to request the data again.
	 */
	private List<ShortNewsModel> lst = new ArrayList<ShortNewsModel>();

	private BanDaoHttpUtils mHttpUtils;
	private BitmapUtils mBitmapUtils;

	/**
	 * Theme id sent with the request; it stays empty when the fragment has no arguments.
	 */
	private String mAid = "";

	private LiatView_AsyncLoaderImage imageAsyncLoader;

	/**
	 * Stays null until a reply with a non-empty "response" array arrives, and until then
	 * refreshHeaderView does nothing.
	 */
	private DetailNewsModel mDetailModel;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mainActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mAid = getArguments().getString("id");
		}

		mAdapter = new ThemeAdapter();
		mHttpUtils = new BanDaoHttpUtils(mainActivity);
		mBitmapUtils = new BitmapUtils(mainActivity);
		mHeaderView = new ThemeHeaderView(mainActivity);
		imageAsyncLoader = new LiatView_AsyncLoaderImage();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.themedetail_fragment, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		this.mainActivity.updateFragState(MainActivity.TBStyle.DETAIL_FRAG, this);

		backImageView = (ImageView) view.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) view.findViewById(R.id.titlebar_title);
		mListView = (ListView) view.findViewById(R.id.themedetail_listv);
		mLayout = (LinearLayout) view.findViewById(R.id.themedetail_layout);

		titleTextView.setTypeface(typeface);

		// A view can have only one parent. When the view is recreated, the old ListView may still
		// hold the header, so a fresh header is built instead of adding the same one twice.
		if (mHeaderView.getParent() != null) {
			mHeaderView = new ThemeHeaderView(mainActivity);
		}
		mListView.addHeaderView(mHeaderView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		backImageView.setOnClickListener(this);
		titleTextView.setText(BanDaoUtils
				.formatNewsFont(getString(R.string.themedetail_title)));
		// Only the first view creation fetches; later recreations reuse what is already in lst.
		if (lst.size() == 0) {
			mHttpUtils.getThemeDetail(mAid, this);// 获取专题详情
		}

		// On a recreated view this refills the new header from data already loaded; before the
		// first reply it is a no-op.
		mHeaderView.refreshHeaderView();

		this.mListView.setOnTouchListener(this);
		this.mListView.setLongClickable(true);

		// Built before any touch can reach onTouch, which would fail if the detector were still
		// null.
		mGestureDetector = new GestureDetector(DetailThemeFragment.this
				.getActivity(), this);

		return view;
	}

	@Override
	public void onClick(View v) {
		// The back image is the only view registered with this listener, so every click means go
		// back.
		if ((this.mainActivity instanceof DetailActivity)
				&& (this.mainActivity.getFragmentNums() == 1)) {
			this.mainActivity.finish();
		} else {
			this.mainActivity.popFragment();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the header view
		if (position != 0) {
			DetailFragment mFragment = new DetailFragment();

			Bundle b = new Bundle();
			// Rows start after the header, so position 3 opens lst.get(2); the id is passed as a
			// String under "id".
			b.putString("id", String.valueOf(lst.get(position - 1).getId()));
			mFragment.setArguments(b);

			this.mainActivity.changeFragment(mFragment);
		}
	}

	@Override
	public void onSuccess(ResponseModel result, int flag) {
		try {

			// The reply must be an object with a "response" array. Only its first element is used:
			// the whole element goes to DetailNewsModel as a JSON string, and its "note" array is
			// parsed item by item into ShortNewsModel. A missing key throws JSONException, which
			// is printed, and any items already added stay in lst.
			JSONObject jsb = new JSONObject(result.getResult());

			JSONArray jsa = jsb.getJSONArray("response");
			if (jsa.length() != 0) {
				mDetailModel = new DetailNewsModel(jsa.getString(0));
				JSONArray jsonArray = jsa.getJSONObject(0)
						.getJSONArray("note");
				for (int i = 0; i < jsonArray.length(); i++) {
					// 解析json数组,封装到实体中
					ShortNewsModel md = new Gson().fromJson(
							jsonArray.getString(i), ShortNewsModel.class);
					lst.add(md);
				}
				mHeaderView.refreshHeaderView();
			}
			// Runs even when "response" is empty, so the list redraws with whatever lst holds.
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed request leaves lst empty, so the next onCreateView sends the request again.
	 */
	@Override
	public void onFailed(ResponseModel result) {
	}

	/**
	 * getCount covers only lst; the ListView counts the header separately, which is why
	 * onItemClick subtracts one.
	 */
	private class ThemeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lst.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the model.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so every call inflates a new row.
			return new NewsItemView(position);
		}
	}

	/**
	 * Built in onCreate, rebuilt in onCreateView when an earlier list still holds it, and added
	 * to the list in onCreateView.
	 */
	private class ThemeHeaderView extends LinearLayout {
		private ImageView preImageView;
		private TextView descTextView;
		private TextView tagTextView;

		/**
		 * Inflates the header layout into this LinearLayout and sets the shared typeface on both
		 * text views.
		 */
		public ThemeHeaderView(Context context) {
			super(context);
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			li.inflate(R.layout.detailtheme_headerview, this);

			preImageView = (ImageView) findViewById(R.id.themedetail_pre);
			descTextView = (TextView) findViewById(R.id.themedetail_desc);
			tagTextView = (TextView) findViewById(R.id.themedetail_tag1);

			tagTextView.setTypeface(typeface);
			descTextView.setTypeface(typeface);
		}

		public void refreshHeaderView() {
			if (mDetailModel != null) {
				// The fixed prefix is added so the pattern below has something to highlight.
				String desc = "核心事实 " + mDetailModel.getDescription();
				descTextView.setText(BanDaoUtils.formatNewsFont(desc));
				// The cast relies on the text view holding a SpannableString after setText. Every
				// match of the prefix, including any inside the description itself, gets white
				// text on a blue background.
				SpannableString s = (SpannableString) descTextView.getText();// 定义正则，使“核心事实”变色
				Pattern p = Pattern.compile("核心事实");
				Matcher m = p.matcher(s);
				while (m.find()) {
					int start = m.start();
					int end = m.end();
					s.setSpan(new ForegroundColorSpan(Color.WHITE), start,
							end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					s.setSpan(new BackgroundColorSpan(Color.BLUE), start,
							end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// Loads the theme picture from the model's getLitpic URL into the header image.
				mBitmapUtils.display(preImageView, mDetailModel.getLitpic());
			}
		}
	}

	private class NewsItemView extends LinearLayout {
		private ImageView picImageView;
		private TextView titleTextView;
		private TextView subTitleTextView;
		private TextView countTextView;
		private TextView tagTextView;

		/**
		 * posi indexes lst directly, because the adapter's positions are already counted without
		 * the header.
		 */
		public NewsItemView(final int posi) {
			super(mainActivity);
			LayoutInflater li = (LayoutInflater) mainActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			li.inflate(R.layout.news_itemview, this);
			titleTextView = (TextView) findViewById(R.id.newsitem_title);
			subTitleTextView = (TextView) findViewById(R.id.newsitem_subtitle);
			picImageView = (ImageView) findViewById(R.id.newsitem_pic);
			countTextView = (TextView) findViewById(R.id.newsitem_commentnum);
			tagTextView = (TextView) findViewById(R.id.newsitem_tag1);

			titleTextView.setTypeface(typeface);
			subTitleTextView.setTypeface(typeface);
			countTextView.setTypeface(typeface);
			tagTextView.setTypeface(typeface);

			tagTextView.setVisibility(View.GONE);
			countTextView
					.setText(BanDaoUtils.formatNewsFont(String.valueOf(lst.get(
							posi).getComments_num())));

			String url = lst.get(posi).getLitpic();
			// The URL tag lets the async callback find the row's ImageView later through
			// findViewWithTag. If the row is gone, nothing is set. If several rows share a URL,
			// only the first one found is updated.
			picImageView.setTag(url);
			Drawable cacheImg = imageAsyncLoader.LoadDrawable(mainActivity,
					url, new LiatView_AsyncLoaderImage.ImgCallBack() {

						@Override
						public void imgLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView mImageView = (ImageView) mListView
									.findViewWithTag(imageUrl);
							if (mImageView != null && imageDrawable != null) {
								mImageView.setImageDrawable(imageDrawable);
							}
						}
					});

			// A drawable returned right away is shown at once; otherwise the defslt placeholder
			// shows until the callback supplies the image.
			if (cacheImg != null) {
				picImageView.setImageDrawable(cacheImg);
			} else {
				picImageView.setImageResource(R.drawable.defslt);
			}

			titleTextView.setText(BanDaoUtils.formatNewsFont(lst.get(posi)
					.getTitle()));
			subTitleTextView.setText(BanDaoUtils.formatNewsFont(lst.get(posi)
					.getDescription()));
		}

	}

	/**
	 * Fed every touch on the list by onTouch, and calls back into the OnGestureListener methods
	 * below.
	 */
	private GestureDetector mGestureDetector;

	@Override
	public boolean onDown(MotionEvent e) {
		// onTouch returns the detector's result, so returning false here leaves taps and scrolls
		// to the ListView.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		// Only horizontal travel is checked. For example, a press at x=100 released at x=350 gives
		// 250 > 200, so it goes back. Velocity and vertical movement are ignored.
		if (e2.getX() - e1.getX() > 200) {

			if ((this.mainActivity instanceof DetailActivity)
					&& (this.mainActivity.getFragmentNums() == 1)) {
				this.mainActivity.finish();
			} else {
				this.mainActivity.popFragment();
			}
			result = true;
		}
		return result;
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
		// Forwards each event to the detector; true is returned only for a back-fling, and only
		// then is the event kept from the ListView.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public void onStartLoad() {

	}

}
