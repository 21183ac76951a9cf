/*
 * Shows e-paper issues in a grid loaded by one request and opens a chosen issue's URL in a web
 * view fragment, or the login fragment when no user id is stored. onCreate builds the adapter and
 * helpers. onCreateView sets up the title bar, swapping the back icon for a drawer icon that
 * toggles the sliding menu, and requests page 1 while lst is empty. onSuccess appends parsed
 * issues to lst and refreshes the grid, and each grid cell reads its issue from lst by position.
 */
package com.weldebex.news.fragments;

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

import com.weldebex.news.MainActivity;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.ENewsPaperModel;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.utils.UsrPreference;
import com.elmenix.news.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ENewsPaperFragment extends BaseFragment implements
		IResponseCallBack, AdapterView.OnItemClickListener, View.OnClickListener {

	private MainActivity mainActivity;
	private ImageView backImageView;
	private TextView titleTextView;

	private GridView mGridView;
	private BaseAdapter mAdapter;

	/**
	 * Filled only by onSuccess and never cleared, so a recreated view shows the same issues
	 * without fetching again.
	 */
	private List<ENewsPaperModel> lst = new ArrayList<ENewsPaperModel>();

	private BitmapUtils mBitmapUtils;
	private BanDaoHttpUtils mHttpUtils;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mainActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new ENewsAdapter();
		mBitmapUtils = new BitmapUtils(mainActivity);
		mHttpUtils = new BanDaoHttpUtils(mainActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.enewspaper_fragment, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		this.mainActivity.updateFragState(MainActivity.TBStyle.MAIN_FRAG, this);

		mGridView = (GridView) view.findViewById(R.id.enewspaper_gridv);
		backImageView = (ImageView) view.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) view.findViewById(R.id.titlebar_title);

		titleTextView.setTypeface(typeface);
		titleTextView.setText(BanDaoUtils
				.formatNewsFont(getString(R.string.enewspaper_title)));
		backImageView.setImageResource(R.drawable.ic_menu_drawer);

		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		backImageView.setOnClickListener(this);

		if (lst.size() == 0) {
			// Only page 1 is ever requested here.
			mHttpUtils.getENewsPaperData(1, this);//获取e报
		}

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// A missing user id comes back as the "" default and counts as logged out.
		String userId = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
		UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
		// 未登录时先进入登录页
		if (userId.equals("")) {
			mainActivity.changeFragment(new UsrLoginFragment());
		} else {
			MyWebViewFragment mFragment = new MyWebViewFragment();
			Bundle b = new Bundle();
			// The grid has no header, so position indexes lst directly.
			b.putString("url", lst.get(position).getUrl());
			mFragment.setArguments(b);
			this.mainActivity.changeFragment(mFragment);
		}
	}

	private class ENewsAdapter extends BaseAdapter {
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
			// convertView is ignored; every call inflates a new cell.
			return new PaperItemView(position);
		}
	}

	private class PaperItemView extends LinearLayout {
		private ImageView faceImageView;
		private TextView nameTextView;

		public PaperItemView(final int posi) {
			super(mainActivity);
			LayoutInflater li = (LayoutInflater) mainActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			li.inflate(R.layout.enewspaper_itemview, this);
			faceImageView = (ImageView) findViewById(R.id.enewspaper_pic);
			nameTextView = (TextView) findViewById(R.id.enewspaper_date);

			nameTextView.setTypeface(typeface);

			nameTextView.setText(BanDaoUtils.formatNewsFont(lst.get(posi)
					.getTitle()));
			// The cover picture is loaded from the issue's getLitpic URL.
			mBitmapUtils.display(faceImageView,lst.get(posi).getLitpic());
		}

	}

	@Override
	public void onStartLoad() {

	}

	@Override
	public void onSuccess(ResponseModel result, int flag) {
		try {

			// The reply must be an object whose "response" array holds issue objects; each is
			// parsed by Gson and appended. A missing key throws JSONException, which is printed,
			// and any issues already added stay in lst.
			JSONObject jsb = new JSONObject(result.getResult());

			JSONArray jsa = jsb.getJSONArray("response");
			for (int i = 0; i < jsa.length(); i++) {

				// 解析json数组,封装到实体中
				ENewsPaperModel md = new Gson().fromJson(jsa.getString(i),
						ENewsPaperModel.class);
				lst.add(md);
			}
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Failures are ignored; lst stays empty, so the next onCreateView requests again.
	 */
	@Override
	public void onFailed(ResponseModel result) {
	}

	@Override
	public void onClick(View v) {
		// The title bar image is the drawer icon here, so its click opens or closes the sliding
		// menu.
		mainActivity.getSlidingMenu().toggle();
	}

}
