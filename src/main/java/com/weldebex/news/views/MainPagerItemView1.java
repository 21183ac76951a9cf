/*
 * Builds one page of the main news pager: a pull-to-refresh scroll view holding an image carousel,
 * with dot indicator and caption, above a list of short news items. getData asks for the first
 * page of news for a type id. Its reply (request code 101) is parsed and appended to
 * shortNewsModels. If the carousel is still empty, a second request follows, and its reply (102)
 * rebuilds flowModels and flowViews as index-matched lists. The two adapters read those lists
 * directly, so each change is followed by notifyDataSetChanged. Tapping a row opens a detail
 * fragment picked by the item's channel, and pulling down clears the list and refetches.
 */
package com.weldebex.news.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldebex.news.MainActivity;
import com.weldebex.news.fragments.DetailFragment;
import com.weldebex.news.fragments.DetailImgNewsFrament;
import com.weldebex.news.fragments.DetailThemeFragment;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.indicator.CirclePageIndicator;
import com.weldebex.news.model.FlowModel;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.model.ShortNewsModel;
import com.weldebex.news.utils.BanDaoUtils;
import com.elmenix.news.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPagerItemView1 extends BaseMainPagerItemView implements IResponseCallBack, ViewPager.OnPageChangeListener ,AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ScrollView>{
	private MyListView mListView;
	private MainActivity mainActivity;
	private ScrollView mScrollView;
	private PullToRefreshScrollView mRefreshScrollView;
	private List<ShortNewsModel> shortNewsModels = new ArrayList<ShortNewsModel>();
	private List<FlowModel> flowModels = new ArrayList<FlowModel>();
	private List<ImageView> flowViews = new ArrayList<ImageView>();
	private NewsAdapter mNewsAdapter;
	private ViewFlowAdapter mFlowAdapter;
	private BanDaoHttpUtils mHttpUtils;
	private ViewPager mFlow;
	private BitmapUtils mBitmapUtils;
	private CirclePageIndicator mCircleFlowIndicator;
	private TextView titleTextView;
	private Timer mTimer = new Timer();
	private TimerTask task;
	private int currentItem= 0;
	private String mTypeId = "";
	
	/**
	 * Created on the thread that builds this view, it moves the pager on that thread when the
	 * timer task below posts a message, since the task itself runs on the Timer's thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mFlow.setCurrentItem(currentItem);
			
		}
	};

	public MainPagerItemView1(MainActivity context) {
		super(context);
		mRefreshScrollView = new PullToRefreshScrollView(context);
		mRefreshScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		this.addView(mRefreshScrollView);
		// The inner ScrollView receives rootView below as its single child.
		mScrollView = mRefreshScrollView.getRefreshableView();
		mainActivity = context;
		
		// Inflated with no parent, then attached to the scroll view once its child views have been
		// looked up.
		View rootView = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mainpager_itemview, null);

		mCircleFlowIndicator = (CirclePageIndicator) rootView.findViewById(R.id.mainpager_item_viewflowindic);
		mFlow = (ViewPager) rootView.findViewById(R.id.mainpager_item_viewflow);
		mListView = (MyListView) rootView.findViewById(R.id.mainpager_item_listv);
		titleTextView = (TextView) rootView.findViewById(R.id.mainpager_item_title);
		mScrollView.addView(rootView);
		mNewsAdapter = new NewsAdapter();
		mFlowAdapter = new ViewFlowAdapter();

		mFlow.setAdapter(mFlowAdapter);
		mCircleFlowIndicator.setViewPager(mFlow);
		mFlow.setOnPageChangeListener(this);
		mListView.setAdapter(mNewsAdapter);
		mListView.setOnItemClickListener(this);
		mRefreshScrollView.setOnRefreshListener(this);
		mHttpUtils = new BanDaoHttpUtils(mainActivity);
		mBitmapUtils = new BitmapUtils(mainActivity);
		
		// advances the flow pager to the next item
		task = new TimerTask() {

			@Override
			public void run() {
				synchronized (mFlow) {
					// Steps to the next carousel item and wraps around: with 3 items, 2 becomes (2
					// + 1) % 3 = 0.
					currentItem = (currentItem + 1) % flowModels.size();
					// The pager is not touched here; the message makes mHandler apply currentItem.
					mHandler.obtainMessage().sendToTarget();
				}

			}
		};
		
	}
	
	@Override
	public void getData(String typeid){
		mTypeId = typeid;
		// Fetches only when the list is empty, and always asks for page 1, so a filled page
		// ignores repeat calls. Pull-down empties the list first so that its call goes through.
		if(shortNewsModels.size()==0)
			mHttpUtils.getMainNewsData(mTypeId, 1, this);
		
	}
	
	public void onDestory(){
		// Cancelling stops the timer's thread and any task scheduled on it.
		mTimer.cancel();
	}

	private class NewsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shortNewsModels.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the news model.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on every call and convertView is not reused. Each row reads
			// its model by position from shortNewsModels.
			return new NewsItemView(position);
		}

	}

	private class NewsItemView extends LinearLayout {
		private ImageView picImageView;
		private TextView titleTextView, subTitleTextView, comnumTextView, tagTextView, dateTextView;
		private BitmapUtils mBitmapUtils;

		public NewsItemView(int posi) {
			super(mainActivity);
			LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(mainActivity.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.news_itemview, this, true);

			titleTextView = (TextView) this.findViewById(R.id.newsitem_title);
			subTitleTextView = (TextView) this.findViewById(R.id.newsitem_subtitle);
			picImageView = (ImageView) this.findViewById(R.id.newsitem_pic);
			comnumTextView = (TextView) this.findViewById(R.id.newsitem_commentnum);			
			dateTextView =  (TextView) this.findViewById(R.id.newsitem_date);
			tagTextView = (TextView) this.findViewById(R.id.newsitem_tag1);

			// Each row makes its own BitmapUtils and hands it the litpic URL for picImageView.
			mBitmapUtils = new BitmapUtils(mainActivity);
			mBitmapUtils.display(picImageView, shortNewsModels.get(posi).getLitpic());
			titleTextView.setText(shortNewsModels.get(posi).getTitle());
			subTitleTextView.setText(shortNewsModels.get(posi).getDescription());
			comnumTextView.setText(String.valueOf(shortNewsModels.get(posi).getComments_num()));
			// The send date is shown in yyyy-MM-dd form through BanDaoUtils.formatDateTime.
			dateTextView.setText(BanDaoUtils.formatDateTime(shortNewsModels.get(posi).getSenddate(), "yyyy-MM-dd"));
		}
	}

	private class ViewFlowAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return flowModels.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The ImageView itself is the page key returned by instantiateItem, so a page matches
			// its object only by reference.
			return arg0 == arg1;
		}
		
		@Override 
		  public Object instantiateItem(ViewGroup container, int position) { 
		    // flowViews and flowModels share indexes, so position picks both the view and the
		    // image URL loaded into it each time the page is created.
		    container.addView(flowViews.get(position));
		    mBitmapUtils.display(flowViews.get(position), flowModels.get(position).getLitpic());
		    return flowViews.get(position); 
		  } 		
		
		@Override 
		public void destroyItem(ViewGroup container, int position, Object object) { 
		    container.removeView(flowViews.get(position)); 
		   }		  

	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		System.out.println(response.getResult());
		// Any successful reply ends the pull-down animation, before parsing and whatever the
		// request code.
		mRefreshScrollView.onPullDownRefreshComplete();
		if (requestCode == 101) {
			try {
				JSONObject jsobObject = new JSONObject(response.getResult());
					JSONArray jsar = jsobObject.getJSONArray("response");
					ShortNewsModel model;
					// Items are appended; the list starts afresh only after onPullDownToRefresh
					// has cleared it.
					for (int i = 0; i < jsar.length(); i++) {
						model = new Gson().fromJson(jsar.getString(i), ShortNewsModel.class);
						shortNewsModels.add(model);
					}
					mNewsAdapter.notifyDataSetChanged();
					// The carousel is requested only while it is empty, so later refreshes keep
					// the existing carousel.
					if (flowModels.size()==0) {
						mHttpUtils.getFlowData(this);
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 102) {
			try {
				JSONObject jsobObject = new JSONObject(response.getResult());
					JSONArray jsa = jsobObject.getJSONArray("response");
					FlowModel model;
					// Both lists are cleared and refilled together so each FlowModel keeps the
					// same index as its ImageView.
					flowModels.clear();
					flowViews.clear();
					for (int i = 0; i < jsa.length(); i++) {
						model = new Gson().fromJson(jsa.getString(i), FlowModel.class);
						flowModels.add(model);
						ImageView itemImageView = new ImageView(mainActivity);
						flowViews.add(itemImageView);
					}
					mFlowAdapter.notifyDataSetChanged();
					if (flowModels.size() > 0) {
						// The caption follows the pager's current page, clamped to the new size:
						// at page 4 with 3 items it shows item 2.
						titleTextView.setText(flowModels.get(Math.min(mFlow.getCurrentItem(), flowModels.size() - 1)).getTitle());
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onFailed(ResponseModel response) {
		// A failed request still ends the pull-down animation, and the list keeps what it had.
		mRefreshScrollView.onPullDownRefreshComplete();

	}

	@Override
	public void onStartLoad() {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps the caption in step with the page the user lands on.
		titleTextView.setText(flowModels.get(arg0).getTitle());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


		// Channel 1 opens the text detail, 2 the image detail and -1 the theme detail, each given
		// the item id as a String under "id". Any other channel does nothing.
		switch (shortNewsModels.get(position).getChannel()) {
		case 1:
			DetailFragment fragment = new DetailFragment();
			Bundle bundle = new Bundle();
			bundle.putString("id", String.valueOf(shortNewsModels.get(position).getId()));
			fragment.setArguments(bundle);
			mainActivity.changeFragment(fragment);
			break;
		case 2:
			DetailImgNewsFrament imgNewsFrament = new DetailImgNewsFrament();
			Bundle bundle2 = new Bundle();
			bundle2.putString("id", String.valueOf(shortNewsModels.get(position).getId()));
			imgNewsFrament.setArguments(bundle2);
			mainActivity.changeFragment(imgNewsFrament);
			break;
		case -1: //专题
			
			DetailThemeFragment themeFragment = new DetailThemeFragment();
			Bundle bundle3 = new Bundle();
			bundle3.putString("id", String.valueOf(shortNewsModels.get(position).getId()));
			themeFragment.setArguments(bundle3);
			mainActivity.changeFragment(themeFragment);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Clearing first both empties the visible list and lets getData pass its empty-list check.
		shortNewsModels.clear();
		mNewsAdapter.notifyDataSetChanged();
		getData(mTypeId);
	}

	/**
	 * Pulling up does nothing, since getData only ever asks for page 1.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		
	}

}
