/*
 * Shows the signed-in user's favorites as a pull-to-refresh list that is loaded page by page from
 * the server through hup. Every list response goes to the shared callback cb, which clears
 * listData when pageIndex is 1 and otherwise appends to it. Edit mode shows a delete icon on each
 * row; a delete reports through cbDelete, which reloads page 1 when it succeeds. Tapping a row
 * opens a detail screen chosen by the item's channel, and a rightward fling closes the fragment.
 * pageIndex is shared by the resume, refresh, delete and load-more paths.
 */
package com.fenlalix.fragment.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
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
import android.widget.Toast;

import com.fenlalix.activity.DetailImageNewsActivity;
import com.fenlalix.activity.DetailVRActivity;
import com.fenlalix.activity.DetailVideoActivity;
import com.fenlalix.activity.DetailVoteActivity;
import com.fenlalix.activity.MyActivity;
import com.fenlalix.fragment.BaseNewFragment;
import com.fenlalix.utils.IntentUtils;
import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;
import com.elmenix.news.http.HttpUtilsP;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.FavModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.PullToRefreshBase;
import com.elmenix.news.views.PullToRefreshListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFavFragment extends BaseNewFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
	AdapterView.OnItemClickListener, View.OnTouchListener, GestureDetector.OnGestureListener{

    private MyActivity myActivity;
    private ImageView backImageView;
    private TextView titleTextView;
    private TextView titlebar_right;
    private ListView mListView;
    private PullToRefreshListView mRefreshListView;
    private FavAdapter adapter;
    private HttpUtilsP hup;
    private IResponseCallBack cb;
    private IResponseCallBack cbDelete;
    private LinearLayout mLayout;

    /**
     * id and pwd are read from preferences in onCreateView and are sent with every list and delete
     * request; onResume does not read them again.
     */
    String id;
    String pwd;
    int posi = 0;
    /**
     * 1-based page of the latest request; cb clears listData only when this is 1, so every full
     * reload sets it to 1 before calling getFavList.
     */
    int pageIndex = 1;
    /**
     * Backing data for FavAdapter, filled only by cb.
     */
    private List<FavModel> listData = new ArrayList<FavModel>();

    /**
     * When true, getView shows the delete icon on each row.
     */
    private boolean edit = false;

    @Override
    public void onAttach(Activity activity) {
	super.onAttach(activity);
	myActivity = (MyActivity) activity;
	// Created on attach so it exists before onCreateView sends the first request.
	hup = new HttpUtilsP(mActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View mView = inflater.inflate(R.layout.myfav_fragment, null);
	mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

	backImageView = mView.findViewById(R.id.titlebar_back);
	titleTextView = mView.findViewById(R.id.titlebar_title);
	mRefreshListView = mView.findViewById(R.id.mainpager2_listv);
	mLayout = mView.findViewById(R.id.myfav_layout);

	mListView = mRefreshListView.getRefreshableView();
	mRefreshListView.setOnRefreshListener(this);

	titleTextView.setText(getString(R.string.myfav_title));
	titlebar_right = mView.findViewById(R.id.titlebar_right);
	titlebar_right.setText("编辑");
	titlebar_right.setOnClickListener(this);
	backImageView.setOnClickListener(this);
	adapter = new FavAdapter();
	mListView.setAdapter(adapter);
	mListView.setOnItemClickListener(this);
	// Returning false lets the list keep scrolling and delivering item clicks while the detector
	// only watches for flings.
	mListView.setOnTouchListener(new View.OnTouchListener() {
	    public boolean onTouch(View v, MotionEvent event) {
		// mGestureDetector is assigned later in this method, and touches can only arrive after the
		// view has been returned.
		mGestureDetector.onTouchEvent(event);
		return false;
	    }
	});
	mRefreshListView.setOnRefreshListener(this);

	// Must run before the first getFavList so that cb is already set.
	initData();
	
	id = UsrPreference.getData(myActivity, UsrPreference.userid, "");
	pwd = UsrPreference.getData(myActivity, UsrPreference.pwd, "");
	// listData outlives a recreated view, so page 1 is fetched here only when nothing is held yet.
	if (listData.size() == 0) {
	    hup.getFavList(id, pwd, pageIndex, cb);
	}
	
	// Lets the detector see swipes on the surrounding layout; the view must be long-clickable to
	// keep receiving the move events after the down event.
	mLayout.setOnTouchListener(this);
	mLayout.setLongClickable(true);
	
	mGestureDetector = new GestureDetector(getActivity(), this);
	
	return mView;
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// Page 1 is reloaded on every resume, for example after returning from a detail screen, so
    	// the list is replaced rather than appended to.
    	pageIndex = 1;
    	hup.getFavList(id, pwd, pageIndex, cb);
    }
    
    @Override
    public void onClick(View v) {
	// Clicks that ClickUtils.isFastClick reports as too quick are ignored.
	if(ClickUtils.isFastClick()) {
	    return;
	}
	// Flipping edit and calling notifyDataSetChanged re-binds the visible rows so their delete
	// icons appear or hide.
	if (v == titlebar_right) {
	    if (edit == false) {
		titlebar_right.setText("完成");
		edit = true;
	    } else {
		titlebar_right.setText("编辑");
		edit = false;
	    }
	    adapter.notifyDataSetChanged();
	} else {
	    myActivity.popFragment();
	}
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long innerId) {
    	if(ClickUtils.isFastClick()) {
    	    return;
    	}
	FavModel favModel = listData.get(position);
	Intent intent = null;
	// The channel picks the detail activity; channels 1 and 104 and any unlisted channel use the
	// news detail intent, which needs aid to parse as an integer.
	switch (favModel.getChannel()) {
	    case 1:
	    case 104:
		// 新闻详情页面
		myActivity.startActivity(IntentUtils.toNewsDetailActivity(myActivity, Integer.parseInt(favModel.getAid())));
		break;
	    case 2:
		// 图集详情页面
		intent = new Intent(myActivity, DetailImageNewsActivity.class);
		intent.putExtra("id", String.valueOf(favModel.getAid()));
		myActivity.startActivity(intent);
		break;
	    case 19:
		// vr新闻详情界面
		intent = new Intent(myActivity, DetailVRActivity.class);
		intent.putExtra("id", String.valueOf(favModel.getAid()));
		myActivity.startActivity(intent);
		break;
	    case 102:
		intent = new Intent(myActivity, DetailVideoActivity.class);
		intent.putExtra("id", String.valueOf(favModel.getAid()));
		myActivity.startActivity(intent);
		break;
	    case 17:
		intent = new Intent(myActivity, DetailVoteActivity.class);
		intent.putExtra("id", String.valueOf(favModel.getAid()));
		// Only the vote screen also receives the title.
		intent.putExtra("title", favModel.getTitle());
		myActivity.startActivity(intent);
		break;
	    default:
		myActivity.startActivity(IntentUtils.toNewsDetailActivity(mActivity, Integer.parseInt(favModel.getAid())));
		break;
	}

    }

    private void initData() {
	// cb stops both refresh indicators, clears the list on page 1 and then appends the parsed
	// items for every list request.
	cb = new IResponseCallBack() {

	    @Override
	    public void onSuccess(ResponseModel response, int requestCode) {
		mRefreshListView.onPullDownRefreshComplete();
		mRefreshListView.onPullUpRefreshComplete();
		if (pageIndex == 1) {
		    listData.clear();
		}
		try {
		    JSONObject jo = new JSONObject(response.getResult());
		    // Expects the result JSON to hold an array string under "response"; a parse error is
		    // logged, and items added before it stay in the list.
		    String listStr = jo.optString("response");
		    JSONArray listJson = new JSONArray(listStr);
		    FavModel bean;
		    int count = listJson.length();
		    for (int i = 0; i < count; i++) {
			JSONObject object = listJson.getJSONObject(i);
			bean = new Gson().fromJson(object.toString(), FavModel.class);
			// Entries with a null or empty title are skipped, so a page can add fewer rows than
			// the server sent.
			if(bean!=null && bean.getTitle()!= null && !bean.getTitle().equals("")){
			    listData.add(bean);
			}
		    }
		} catch (Exception e) {
		    Log.e("exception", e.getMessage());
		}
		adapter.notifyDataSetChanged();
	    }

	    @Override
	    public void onStartLoad() {

	    }

	    @Override
	    public void onFailed(ResponseModel response) {
		// On failure only the indicators stop; listData stays as it was.
		mRefreshListView.onPullDownRefreshComplete();
		mRefreshListView.onPullUpRefreshComplete();
	    }
	};

	cbDelete = new IResponseCallBack() {

	    @Override
	    public void onSuccess(ResponseModel response, int requestCode) {
		try {
		    JSONObject jo = new JSONObject(response.getResult());
		    // A missing "response" key throws and is logged; a text that contains "error" counts
		    // as a failure, so no toast is shown and no reload happens.
		    String str = jo.getString("response");
		    if (!str.contains("error")) {
			Toast.makeText(myActivity, "删除成功", Toast.LENGTH_SHORT).show();
			// reload from the first page so the list is replaced, not appended
			pageIndex = 1;
			hup.getFavList(id, pwd, pageIndex, cb);
		    }
		} catch (Exception e) {
		    Log.e("exception", e.getMessage());
		}
	    }

	    @Override
	    public void onStartLoad() {

	    }

	    @Override
	    public void onFailed(ResponseModel response) {

		// The failure message from the response is shown to the user.
		Toast.makeText(myActivity, response.getMessage(), Toast.LENGTH_SHORT).show();

	    }
	};

    }

    private class FavAdapter extends BaseAdapter {

	@Override
	public int getCount() {
	    return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
	    return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
	    // The row position doubles as the item id.
	    return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
	    ViewHolder holder = null;
	    if (v == null) {
		holder = new ViewHolder();
		v = View.inflate(myActivity, R.layout.item_fav, null);
		holder.iv = v.findViewById(R.id.iv);
		holder.tv_name = v.findViewById(R.id.tv_name);

		v.setTag(holder);
	    } else {
		holder = (ViewHolder) v.getTag();
	    }

	    // This also runs for recycled rows, so the icon's visibility always follows the current
	    // edit flag.
	    if (edit) {
		holder.iv.setVisibility(View.VISIBLE);
	    } else {
		holder.iv.setVisibility(View.GONE);
	    }

	    FavModel fm = listData.get(position);

	    holder.tv_name.setText(fm.getTitle());

	    holder.iv.setTag(position);
	    // A new listener is set on each bind so that it captures this row's position, and the
	    // delete sends that row's aid.
	    holder.iv.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
		    posi = position;
		    hup.setDeleteFav(id, pwd, String.valueOf(listData.get(position).getAid()), cbDelete);
		}
	    });
	    return v;
	}

    }

    private class ViewHolder {
	ImageView iv;
	TextView tv_name;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	// Records the refresh time under the key "my_fav" before the page-1 reload.
	JerryUtils.setLastUpdateTime(mRefreshListView, "my_fav");
    	pageIndex = 1;
    	hup.getFavList(id, pwd, pageIndex, cb);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    	// pageIndex is incremented before the request so the callback can check whether a later
    	// reload has replaced it.
    	pageIndex++;
    	final int page = pageIndex;
    	hup.getFavList(id, pwd, page, new IResponseCallBack() {
    	    @Override
    	    public void onSuccess(ResponseModel response, int requestCode) {
    		// A page-1 reload started meanwhile owns the list, so this page is dropped.
    		if (page == pageIndex) {
    		    cb.onSuccess(response, requestCode);
    		}
    	    }

    	    @Override
    	    public void onStartLoad() {
    		cb.onStartLoad();
    	    }

    	    @Override
    	    public void onFailed(ResponseModel response) {
    		// Step back so the next pull-up asks for this page again.
    		if (page == pageIndex) {
    		    pageIndex--;
    		}
    		cb.onFailed(response);
    	    }
    	});
    }
    
    /**
     * Fed by the list's touch listener and by the layout's onTouch.
     */
    private GestureDetector mGestureDetector;
    
    private class FavItemView extends LinearLayout {

	public FavItemView(int posi) {
	    super(myActivity);
	}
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
	    boolean result = false;
	    // A fling counts as a swipe back when it moves right by more than 100 pixels and drifts
	    // less than 100 vertically; for example, x going from 50 to 200 with y moving 30 closes
	    // the screen, while a leftward or mostly vertical fling returns false.
	    if(e2.getX() - e1.getX() > 100 && Math.abs(e1.getY() - e2.getY()) < 100){
		myActivity.popFragment();
	    	result = true;
	    }
	    return result;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// All of the layout's touch events go to the detector, and its return value decides
		// whether the layout consumes them.
		return mGestureDetector.onTouchEvent(event);
	}

}
