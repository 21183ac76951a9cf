/*
 * Shows a detail page with a round avatar, a name, a short description and a list of short news
 * items; tapping an item opens a news detail activity. onCreate reads the "id" and "url"
 * arguments. onCreateView binds the views and requests the theme detail when no items are loaded,
 * passing this fragment as the callback. onSuccess parses the JSON reply, fills the list and the
 * header, and refreshes the adapter. Touches on the list and the outer layout go to a
 * GestureDetector, and a rightward fling pops the fragment through the host, as the back button
 * does.
 */
package com.elmenix.news.fragments;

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

import android.support.v4.app.FragmentActivity;
import com.elmenix.news.FragmentHost;
import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.DetailNewsModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.ShortNewsModel;
import com.elmenix.news.utils.IntentUtils;
import com.elmenix.news.views.RoundImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMediaDetailFragment extends BaseNewFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, IResponseCallBack, View.OnTouchListener,
		GestureDetector.OnGestureListener {
	private GestureDetector mGestureDetector;
	private FragmentActivity mainActivity;
	private RoundImageView faceImageView;
	private TextView nameTextView;
	private TextView descTextView;
	private TextView titleTextView;
	private ListView mListView;
	private BaseAdapter mAdapter;
	private ImageView backImageView;
	/**
	 * Backing data for the adapter, filled only by onSuccess; the field outlives the view, so a
	 * rebuilt view with items already loaded skips the request.
	 */
	private List<ShortNewsModel> lst = new ArrayList<ShortNewsModel>();
	private BanDaoHttpUtils mHttpUtils;
	private String mAid = "";
	private String faceUrl = "";
	private BitmapUtils mBitmapUtils;
	/**
	 * Set by onSuccess and applied to the header again in onCreateView when the view is rebuilt.
	 */
	private DetailNewsModel mDetailModel;
	private LinearLayout mLayout;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Assumes the host is a FragmentHost activity; any other activity throws ClassCastException
		// here.
		mainActivity = (FragmentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new MediaDetailAdapter();
		mHttpUtils = new BanDaoHttpUtils(mainActivity);
		mBitmapUtils = new BitmapUtils(mainActivity);

		// Without arguments, mAid and faceUrl keep their empty-string defaults.
		if (getArguments() != null) {
			mAid = getArguments().getString("id");
			faceUrl = getArguments().getString("url");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mymediadetail_fragment, null);
		v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		backImageView = (ImageView) v.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) v.findViewById(R.id.titlebar_title);
		faceImageView = (RoundImageView) v.findViewById(R.id.mediadetail_face);
		nameTextView = (TextView) v.findViewById(R.id.mediadetail_name);
		descTextView = (TextView) v.findViewById(R.id.mediadetail_desc);
		mListView = (ListView) v.findViewById(R.id.mediadetail_listv);
		mLayout = (LinearLayout) v.findViewById(R.id.mymediadetail_layout);
		faceImageView.setRectAdius(10.0f);
		mBitmapUtils.display(faceImageView, faceUrl);
		backImageView.setOnClickListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// Only fetches when nothing has been loaded yet; the reply arrives in onSuccess or
		// onFailed on this fragment.
		if (lst.size() == 0) {
			mHttpUtils.getThemeDetail(mAid, this);
		}

		// Covers a view rebuilt after the data already arrived; otherwise the header stays empty
		// until onSuccess.
		if (null != mDetailModel) {
			descTextView.setText(mDetailModel.getShorttitle());
			nameTextView.setText(mDetailModel.getTitle());
			titleTextView.setText(mDetailModel.getTitle());
		}

		mListView.setOnTouchListener(this);
		mListView.setLongClickable(true);

		// A long-clickable view consumes the down event in its own onTouchEvent, since onDown
		// returns false, so it keeps receiving the move and up events the detector needs to see a
		// fling.
		mLayout.setOnTouchListener(this);
		mLayout.setLongClickable(true);
		
		mGestureDetector = new GestureDetector(getActivity(), this); // 记得用getActivity（）代替this
		return v;
	}

	/**
	 * The back image is the only view registered with this click listener.
	 */
	@Override
	public void onClick(View v) {
		((FragmentHost) mainActivity).popFragment();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes lst directly, matching getCount, and the item's id is passed to the
		// news detail intent.
		startActivity(IntentUtils.toNewsDetailActivity(getActivity(),
				lst.get(position).getId()));
	}

	/**
	 * getItem and getItemId both return the position itself, and getView ignores convertView and
	 * builds a new row on each call.
	 */
	private class MediaDetailAdapter extends BaseAdapter {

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
			return new MediaDetailItemView(position);
		}
	}

	/**
	 * Row view that inflates the item layout into itself and fills it from lst at the given
	 * position, loading the litpic thumbnail with its own BitmapUtils.
	 */
	private class MediaDetailItemView extends LinearLayout {
		private TextView nameTextView;
		private TextView shortTextView;
		private ImageView itemfaceImageView;
		private BitmapUtils itemBitmapUtils;

		public MediaDetailItemView(int posi) {
			super(mainActivity);
			LayoutInflater mInflater = (LayoutInflater) mainActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mInflater.inflate(R.layout.mediadetail_itemview, this);
			nameTextView = (TextView) findViewById(R.id.mediadetail_itemtitle);
			shortTextView = (TextView) findViewById(R.id.mediadetail_itemdesc);
			itemfaceImageView = (ImageView) findViewById(R.id.mediadetail_itemface);
			itemBitmapUtils = new BitmapUtils(mainActivity);
			nameTextView.setText(lst.get(posi).getTitle());
			shortTextView.setText(lst.get(posi).getShorttitle());

			itemBitmapUtils.display(itemfaceImageView, lst.get(posi).getLitpic());
		}
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		try {
			// Expects an object whose "response" array holds the detail as element 0, with its
			// items in that element's "note" array; for example, a note array of two entries
			// appends two rows.
			JSONArray jsa = new JSONObject(response.getResult())
					.getJSONArray("response");
			// An empty "response" array leaves the header and list unchanged, but the adapter is
			// still notified.
			if(jsa.length() != 0){
				mDetailModel = new Gson().fromJson(jsa.getString(0),
						DetailNewsModel.class);
				JSONArray jsonArray = jsa.getJSONObject(0).getJSONArray("note");
				for (int i = 0; i < jsonArray.length(); i++) {
					ShortNewsModel model = new Gson().fromJson(
							jsonArray.getString(i), ShortNewsModel.class);
					// Items are appended to any already in lst, not replacing them.
					lst.add(model);
				}
				descTextView.setText(mDetailModel.getShorttitle());
				nameTextView.setText(mDetailModel.getTitle());
				titleTextView.setText(mDetailModel.getTitle());
			}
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
	public boolean onTouch(View v, MotionEvent event) {
		// Returns whether the detector consumed the event, which decides whether the list or
		// layout handles it further.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false leaves the down event unconsumed, so list scrolling and item taps keep
		// working.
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
		// A mostly horizontal swipe to the right closes this page
		boolean result = false;
		// Needs more than 100 px of rightward travel with under 100 px of vertical drift; for
		// example, x 50 to 200 with y changing by 30 pops, but x 50 to 130 does not, and velocity
		// is ignored.
		if (e2.getX() - e1.getX() > 100 && Math.abs(e1.getY() - e2.getY()) < 100) {
			((FragmentHost) mainActivity).popFragment();
			result = true;
		}
		return result;
	}
}
