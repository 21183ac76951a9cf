/*
 * Shows one media account's page: a header image, a title, a subscribe toggle button and a grid of
 * subcategories loaded for the account id mid. The arguments imgurl, mid, medianame, issubscribe,
 * index and firstindex set this up, and onSuccess routes responses by request code, with 152
 * meaning the subscribe toggle and anything else the subcategory list. Two receivers are
 * registered in onCreate and removed in onDestroy: one toggles an offline banner on connectivity
 * changes, and one syncs isSubscribe from subscribe broadcasts for the same mid. Tapping a grid
 * cell opens MyMediaListFragment for that category, carrying the account state along.
 */
package com.elmenix.news.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.FragmentActivity;
import com.elmenix.news.FragmentHost;
import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.MyMediaSubcategory;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.UsrPreference;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMedia4EnterpriseFragment extends BaseNewFragment implements IResponseCallBack,
		View.OnClickListener,AdapterView.OnItemClickListener {

	private FragmentActivity mainActivity;
	private LinearLayout errorLayout;
	private NetStateReciever mReciever;
	private SubscribeReceiver mSubscribeReceiver;
	private BanDaoHttpUtils mHttpUtils;
	private TextView rightTextView;
	private String imgheader;
	private int mid;
	private String mediaName;
	/**
	 * Subscription state shared by the button logic, SubscribeReceiver, the outgoing broadcast and
	 * the bundle given to child fragments.
	 */
	private boolean isSubscribe;
	/**
	 * Default to -1 when absent and are only passed through, unchanged, into broadcasts and child
	 * fragments.
	 */
	private int index, indexFirst;
	private GridViewAdapter mAdapter;
	private GridView gv_mymedialist;
	private List<MyMediaSubcategory> subcategories;
	private int cateId;// 分类Id

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (context instanceof Activity) {
			mainActivity = (FragmentActivity) context;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mReciever = new NetStateReciever();
		mSubscribeReceiver = new SubscribeReceiver();
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		IntentFilter filter1 = new IntentFilter("com.weldebex.subscribe");
		// Both receivers are registered on the activity, not the fragment, so they stay active
		// until onDestroy unregisters them.
		mainActivity.registerReceiver(mSubscribeReceiver, filter1);

		mainActivity.registerReceiver(mReciever, filter);

		mHttpUtils = new BanDaoHttpUtils(mainActivity);
		subcategories = new ArrayList<>();

		// Arguments are required: the fragment must be created with a bundle, since it is read
		// without a null check.
		Bundle bundle = getArguments();
		imgheader = bundle.getString("imgurl");
		mid = bundle.getInt("mid");
		mediaName = bundle.getString("medianame");
		isSubscribe = bundle.getBoolean("issubscribe", false);
		index = bundle.getInt("index", -1);
		indexFirst = bundle.getInt("firstindex", -1);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		Log.i("MyMedia4EnReceiver", "onCreateView");
		View view = inflater.inflate(R.layout.mymedia4enterprise_fragment,
				null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		errorLayout = (LinearLayout) view.findViewById(R.id.net_state);

		ImageView titlebar_back = (ImageView) view
				.findViewById(R.id.titlebar_back);
		titlebar_back.setOnClickListener(this);

		ImageView head_img = (ImageView) view.findViewById(R.id.head_img);
		// Glide shows the defslt drawable both while loading and if the image fails.
		Glide.with(mainActivity).load(imgheader).error(R.drawable.defslt)
				.crossFade().placeholder(R.drawable.defslt).into(head_img);

		TextView tv_title = (TextView) view.findViewById(R.id.titlebar_title);
		rightTextView = (TextView) view.findViewById(R.id.titlebar_right);
		rightTextView.setTextColor(mainActivity.getResources().getColor(
				R.color.white));
		rightTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
		rightTextView.setPadding(10, 3, 10, 3);
		rightTextView.setOnClickListener(this);

		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		tv_title.setText(mediaName);

		// The starting label comes from the issubscribe argument; later toggles change it in
		// onSuccess.
		if (isSubscribe) {
			rightTextView.setText("取消订阅");
		} else {
			rightTextView.setText("订阅");
		}

		gv_mymedialist = (GridView) view.findViewById(R.id.gv_mymedialist);
		mAdapter = new GridViewAdapter();
		gv_mymedialist.setAdapter(mAdapter);
		gv_mymedialist.setOnItemClickListener(this);

		// The grid is fetched only when empty, so recreating the view after a child fragment is
		// popped does not reload it.
		if (subcategories.size() == 0) {
			mHttpUtils.getMyMedia4Enterpise(mid, this);
		}

		return view;
	}

	@Override
	public void onStartLoad() {

	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
        // Code 152 is handled as the reply to subscribeMedia; every other code is parsed as the
        // subcategory list.
        if(requestCode==152){
            try {
                JSONObject json = new JSONObject(response.getResult());
                if("ok".equals(json.getString("result"))){//请求成功
                    // The new state is inferred from the label currently shown, not from
                    // isSubscribe: if the label reads the subscribe text and the server answers
                    // "ok", the label flips to the cancel text and isSubscribe becomes true, and
                    // the reverse case flips both back.
                    if(rightTextView.getText().equals("订阅")){
                        rightTextView.setText("取消订阅");
                        isSubscribe=true;
                        Toast.makeText(mainActivity, "订阅成功", Toast.LENGTH_SHORT).show();
                    }else{
                        rightTextView.setText("订阅");
                        isSubscribe=false;
                        Toast.makeText(mainActivity, "取消订阅成功", Toast.LENGTH_SHORT).show();

                    }
					// The new state is broadcast under the same action this fragment listens to,
					// so its own SubscribeReceiver also receives it, with the mid and flag already
					// matching.
					sendSubscribeBroadcast();
                }else{
                    Toast.makeText(mainActivity, "操作失败", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mainActivity, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }else {
			try {
				JSONObject json = new JSONObject(response.getResult());
				JSONArray jsa = json.getJSONArray("response");
				// Each successful load replaces the list rather than appending to it.
				subcategories.clear();
				for (int i = 0; i < jsa.length(); i++) {
					MyMediaSubcategory mms = new Gson().fromJson(
							jsa.getString(i), MyMediaSubcategory.class);
					subcategories.add(mms);
				}

				mAdapter.notifyDataSetChanged();

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mainActivity, "操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * A failed request leaves the button, the flag and the grid as they were.
	 */
	@Override
	public void onFailed(ResponseModel response) {

	}

	/**
	 * Shows the banner when the system reports no networks at all and hides it as soon as any
	 * network is connected; if networks exist but none is connected, the visibility is left
	 * unchanged.
	 */
	private class NetStateReciever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
			if (info == null || info.length <= 0) {
				if (errorLayout.getVisibility() == View.GONE)
					errorLayout.setVisibility(View.VISIBLE);
			} else {
				for (NetworkInfo aNetworkInfo : info) {
					if (aNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
						if (errorLayout != null
								&& errorLayout.getVisibility() == View.VISIBLE)
							errorLayout.setVisibility(View.GONE);
						break;
					}
				}
			}
		}
	}

	/**
	 * Only a broadcast whose mid equals this fragment's mid updates isSubscribe, and one without a
	 * mid reads as -100. Only the flag changes here, not the label text.
	 */
	private class SubscribeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int interMid = mid;
			int mediaId = intent.getIntExtra("mid", -100);
			boolean flag = intent.getBooleanExtra("issubscribe", false);
			Log.i("MyMedia4EnReceiver", "mid: " + mediaId + "  interMid:  "
					+ interMid + "  flag:  " + flag);
			if (mediaId == interMid) {
				isSubscribe = flag;
			}
		}
	}



	/**
	 * The grid has no header, so position indexes subcategories directly. The child gets the
	 * category's logo, title and id together with this account's mid, subscription state and both
	 * pass-through indexes.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyMediaSubcategory mms = subcategories.get(position);

		Bundle bundle = new Bundle();
		bundle.putInt("mid", mid);
		bundle.putString("imgurl", mms.catLogo);
		bundle.putString("medianame", mms.catTitle);
		bundle.putBoolean("issubscribe", isSubscribe);
		bundle.putInt("cateId", mms.catId);
		bundle.putInt("index", index);
		bundle.putInt("firstindex", indexFirst);
		MyMediaListFragment mmlf = new MyMediaListFragment();
		mmlf.setArguments(bundle);
		((FragmentHost) mainActivity).changeFragment(mmlf);
	}

	/**
	 * The back arrow pops the fragment, and the right label sends a subscribe request whose reply
	 * returns through onSuccess with code 152.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			((FragmentHost) mainActivity).popFragment();
			break;
		case R.id.titlebar_right:
			mHttpUtils.subscribeMedia(getUserId(), mid, this);
			break;
		}
	}

	/**
	 * Reads the stored user id and falls back to an empty string when none is saved.
	 */
	private String getUserId() {
		return UsrPreference.getData(mainActivity, UsrPreference.mid,
				"");
	}

	/**
	 * Cells are built from subcategories by position; getItem returns null and the id is just the
	 * position.
	 */
	private class GridViewAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return subcategories.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return new GridViewItem(position);
		}
	}

	private class GridViewItem extends LinearLayout{
		public GridViewItem(int posi){
			super(mainActivity);
			// Inflating with attachToRoot false and then calling addView keeps the layout's root
			// as a child, so its own layout params apply inside this LinearLayout.
			View view = LayoutInflater.from(mainActivity).inflate( R.layout.mymediagridview_item,this,false );
			MyMediaSubcategory mms=subcategories.get(posi);
			ImageView image_title = (ImageView)view.findViewById( R.id.image_title );
			Glide.with(mainActivity).load(mms.catImg).error(R.drawable.defslt)
					.crossFade().placeholder(R.drawable.defslt).into(image_title);
			TextView tv_name = (TextView)view.findViewById( R.id.tv_name );
			tv_name.setText(mms.catTitle);

			addView(view);
		}
	}

    /**
     * Carries mid, both pass-through indexes and the current isSubscribe, so this must run after
     * the flag has been updated.
     */
    private void sendSubscribeBroadcast(){
        Intent intent = new Intent();
        intent.setAction("com.weldebex.subscribe");
        intent.putExtra("mid", mid);
		intent.putExtra("index",index);
		intent.putExtra("firstindex", indexFirst);
        intent.putExtra("issubscribe", isSubscribe);
        mainActivity.sendBroadcast(intent);
    }

	/**
	 * Both receivers were registered in onCreate on the activity, so they are unregistered here
	 * before super.onDestroy runs.
	 */
	@Override
	public void onDestroy() {

		if (mReciever != null)
			mainActivity.unregisterReceiver(mReciever);
		if (mSubscribeReceiver != null)
			mainActivity.unregisterReceiver(mSubscribeReceiver);
		super.onDestroy();
	}
}
