/*
 * Shows a grid of media entries, each a rounded image with a title, loaded by one request the
 * first time the view is built. onSuccess parses the reply with Gson into MediaModel objects and
 * appends them to lst, which the inner adapter reads by position. Tapping a cell opens
 * MyMediaDetailFragment with that entry's id and image url, and the title-bar icon toggles the
 * activity's sliding menu.
 */
package com.elmenix.news.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.DetailNewsModel;
import com.elmenix.news.model.MediaModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.RoundImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMediaFragment extends BaseFragment implements IResponseCallBack, AdapterView.OnItemClickListener, View.OnClickListener {
	private ImageView backImageView;
	private TextView titleTextView;
	private MainActivity mActivity;
	private GridView mGridView;
	private BanDaoHttpUtils mHttpUtils;
	private BitmapUtils mBitmapUtils;
	private MediaAdapter mAdapter;
	private DetailNewsModel mDetailModel;
	/**
	 * The list belongs to the fragment instance, not to its view, so it survives the view being
	 * destroyed and is reused when the view is rebuilt.
	 */
	private List<MediaModel> lst = new ArrayList<MediaModel>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHttpUtils = new BanDaoHttpUtils(mActivity);
		mBitmapUtils = new BitmapUtils(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.mymedia_fragment, null);
		mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mActivity.updateFragState(MainActivity.TBStyle.MAIN_FRAG, this);
		backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
		titleTextView.setTypeface(typeface);
		titleTextView.setText(BanDaoUtils.formatNewsFont(getString(R.string.mymedia_title)));
		mGridView = (GridView) mView.findViewById(R.id.mymedia_gridv);
		// The title-bar icon is replaced with the drawer icon, which matches onClick toggling the
		// sliding menu.
		backImageView.setImageResource(R.drawable.ic_menu_drawer);
		mAdapter = new MediaAdapter();
		mGridView.setAdapter(mAdapter);
		// Requests data only while the list is empty, so a rebuilt view shows the entries it
		// already has without a new request. The string "1" is the only argument passed.
		if (lst.size() == 0) {
			mHttpUtils.getZimeitiData(String.valueOf(1), this);
		}
		mGridView.setOnItemClickListener(this);
		backImageView.setOnClickListener(this);
		return mView;
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		try {
			// Each array element is parsed on its own and appended, so earlier entries are kept. A
			// JSONException stops the loop and skips notifyDataSetChanged, but elements added
			// before it stay in the list.
			JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
			for (int i = 0; i < jsa.length(); i++) {
				MediaModel model = new Gson().fromJson(jsa.getString(i), MediaModel.class);
				lst.add(model);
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

	private class MediaAdapter extends BaseAdapter {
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
			// Builds a fresh MediaItemView on every call without reusing convertView, so each call
			// inflates the item layout and starts an image load.
			return new MediaItemView(position);
		}

	}

	private class MediaItemView extends LinearLayout {
		private TextView nameTextView;
		private RoundImageView faceImageView;

		public MediaItemView(int posi) {
			super(mActivity);
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.mymedia_itemview, this);
			nameTextView = (TextView) findViewById(R.id.mymedia_name);
			faceImageView = (RoundImageView) findViewById(R.id.mymedia_itemview);
			nameTextView.setTypeface(typeface);
			faceImageView.setRectAdius(20);
			nameTextView.setText(BanDaoUtils.formatNewsFont(lst.get(posi).getTitle()));
			mBitmapUtils.display(faceImageView, lst.get(posi).getLitpic());

		}
	}

	@Override
	public void onClick(View v) {
		mActivity.getSlidingMenu().toggle();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the detail fragment with the entry's id converted to a string under "id" and its
		// image url under "url".
		UsrPreference.getData(mActivity, UsrPreference.userid, "");
		UsrPreference.getData(mActivity, UsrPreference.pwd, "");
		MyMediaDetailFragment detailFragment = new MyMediaDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", String.valueOf(lst.get(position).getId()));
		bundle.putString("url", lst.get(position).getLitpic());
		detailFragment.setArguments(bundle);
		mActivity.changeFragment(detailFragment);

	}
}
