/*
 * Shows a grid of media entries loaded from the server and opens a detail screen for the one
 * tapped. The host activity is kept in onAttach, and the HTTP and bitmap helpers are built from it
 * in onCreate. onCreateView then binds the adapter and asks for page "1" of the data. The reply
 * arrives in onSuccess, which appends entries to lst and refreshes the grid. The adapter and item
 * views read that same list by position.
 */
package com.weldebex.news.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.weldebex.news.MainActivity;
import com.weldebex.news.MainActivity.TBStyle;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.DetailNewsModel;
import com.weldebex.news.model.MediaModel;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.utils.UsrPreference;
import com.weldebex.news.views.RoundImageView;
import com.elmenix.news.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMediaFragment extends BaseFragment implements
		IResponseCallBack, OnItemClickListener, OnClickListener {

	private MainActivity mActivity;
	private ImageView backImageView;
	private TextView titleTextView;

	private DetailNewsModel mDetailModel;

	private GridView mGridView;

	private BanDaoHttpUtils mHttpUtils;
	private MediaAdapter mAdapter;
	private List<MediaModel> lst = new ArrayList<MediaModel>();
	private BitmapUtils mBitmapUtils;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means this fragment can only be attached to a MainActivity, and onCreate relies
		// on mActivity already being set here.
		mActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mHttpUtils = new BanDaoHttpUtils(mActivity);
		mBitmapUtils = new BitmapUtils(mActivity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.mymedia_fragment, null);
		mView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		mActivity.updateFragState(TBStyle.MAIN_FRAG, this);

		backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
		titleTextView.setTypeface(typeface);
		titleTextView.setText(BanDaoUtils
				.formatNewsFont(getString(R.string.mymedia_title)));

		mGridView = (GridView) mView.findViewById(R.id.mymedia_gridv);

		backImageView.setImageResource(R.drawable.ic_menu_drawer);
		mAdapter = new MediaAdapter();
		mGridView.setAdapter(mAdapter);
		// lst lives on the fragment rather than the view, so it survives view recreation; fetching
		// only when it is empty stops onSuccess from appending the same page twice.
		if (lst.size() == 0) {
			mHttpUtils.getZimeitiData(String.valueOf(1), this);
		}

		mGridView.setOnItemClickListener(this);
		backImageView.setOnClickListener(this);

		return mView;
	}

	// 自媒体适配器
	private class MediaAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return lst.size();
		}

		/**
		 * Returns the position itself, not the model, so callers needing data read lst directly,
		 * as onItemClick does.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * convertView is ignored, so each call inflates a fresh item view.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return new MediaItemView(position);
		}
	}

	// 自媒体子视图
	private class MediaItemView extends LinearLayout {

		private RoundImageView faceImageView;
		private TextView nameTextView;

		/**
		 * posi indexes lst, so it must be below lst.size(); getCount guarantees that for grid
		 * calls.
		 */
		public MediaItemView(int posi) {
			super(mActivity);

			LayoutInflater inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.mymedia_itemview, this);

			nameTextView = (TextView) this.findViewById(R.id.mymedia_name);
			faceImageView = (RoundImageView) this
					.findViewById(R.id.mymedia_itemview);

			nameTextView.setTypeface(typeface);
			faceImageView.setRectAdius(20);

			nameTextView.setText(BanDaoUtils.formatNewsFont(lst.get(posi)
					.getTitle()));
			mBitmapUtils.display(faceImageView, lst.get(posi).getLitpic());
		}

	}

	/**
	 * Only backImageView is registered with this listener, and its drawer icon matches the menu
	 * toggle.
	 */
	@Override
	public void onClick(View v) {
		mActivity.getSlidingMenu().toggle();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		UsrPreference.getData(mActivity, UsrPreference.userid, "");

		UsrPreference.getData(mActivity, UsrPreference.pwd, "");

		MyMediaDetailFragment detailFragment = new MyMediaDetailFragment();
		Bundle bundle = new Bundle();
		// The detail fragment receives the entry's id and litpic image address as strings under
		// the keys "id" and "url".
		bundle.putString("id", String.valueOf(lst.get(position).getId()));
		bundle.putString("url", lst.get(position).getLitpic());
		detailFragment.setArguments(bundle);

		mActivity.changeFragment(detailFragment);
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		// The result must be a JSON object whose "response" array holds one object per entry, e.g.
		// three elements add three models.
		try {
			JSONObject jso = new JSONObject(response.getResult());
			JSONArray jsa = jso.getJSONArray("response");
			for (int i = 0; i < jsa.length(); i++) {
				MediaModel model = new Gson().fromJson(jsa.getString(i),
						MediaModel.class);
				lst.add(model);
			}
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failure leaves lst unchanged, so if it is still empty, recreating the view requests page
	 * "1" again.
	 */
	@Override
	public void onFailed(ResponseModel response) {
	}

	@Override
	public void onStartLoad() {
	}

}
