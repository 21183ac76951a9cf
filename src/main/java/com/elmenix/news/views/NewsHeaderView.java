/*
 * Builds the header shown above a news list: an image carousel of flow items with a title line,
 * plus an audio news strip with a player and a history entry. Data comes in through getData or
 * resetData, which start a request; the response arrives in onSuccess and is routed by request
 * code. A carousel response rebuilds the parallel flowModels and flowViews lists, refreshes
 * ViewFlowAdapter and starts the auto-advance chain in HeaderImageHandler. That chain shares the
 * current position with onPageSelected. onClick handles the player, which binds AudioService once
 * and shares it through the activity's audioService field, and opens the page for the item now
 * showing.
 */
package com.elmenix.news.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.R;
import com.elmenix.news.fragments.DetailImgNewsFrament;
import com.elmenix.news.fragments.DetailThemeFragment;
import com.elmenix.news.fragments.MusicHisFragment;
import com.elmenix.news.fragments.VoteWebViewFragment;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.indicator.CirclePageIndicator;
import com.elmenix.news.model.FlowModel;
import com.elmenix.news.model.MusicNewsModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.TabModel;
import com.elmenix.news.service.AudioService;
import com.elmenix.news.utils.IntentUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *
 * 功能：新闻列表的头部文件
 *
 */
public class NewsHeaderView extends LinearLayout implements ViewPager.OnPageChangeListener, 
												   View.OnClickListener, View.OnTouchListener, IResponseCallBack {

	/**
	 * The owning activity supplies the fragment switching and the connectivity check, and holds
	 * the shared audioService reference used by the player.
	 */
	private MainActivity mainActivity;
	private TabModel mTabModel;
	
    private CirclePageIndicator mCircleFlowIndicator;
    private ViewPager mFlow;
	private TextView titleTextView, nameTextView, timeTextView;
	private ImageView faceImageView, playImageView, hisImageView;
	private SeekBar mProgressBar;
	private RelativeLayout musicLayout, playLayout;
	private TextView musicTitleTextView;
	private View banner;
	
	
	private BanDaoHttpUtils mHttpUtils;
	private BitmapUtils mBitmapUtils;
	private ViewFlowAdapter mFlowAdapter;
	private List<FlowModel> flowModels = new ArrayList<FlowModel>();
	private List<ImageView> flowViews = new ArrayList<ImageView>();
	private int index = 0;   //当前正显示的是第几张图片
	private int firstX = 0;  //第一次触摸的X坐标
	
	private boolean audioReady = false;
	/**
	 * Becomes true only at the end of onServiceConnected, so later play clicks toggle playback
	 * instead of waiting for the service to bind.
	 */
	@SuppressWarnings("deprecation")
	public Handler handler = new HeaderImageHandler();
	private MusicNewsModel mNewsModel;
	/**
	 * Non-null once the first play click has bound AudioService, so further clicks never bind a
	 * second time.
	 */
	private ServiceConnection serviceConnection;
	
	
	/**
	 * Inflates the layout into this view and wires the pager, indicator and listeners. No data is
	 * loaded here; the caller must invoke getData or resetData afterwards.
	 */
	public NewsHeaderView(MainActivity context, TabModel mTabModel) {
		super(context);
		this.mainActivity = context;
		this.mTabModel = mTabModel;
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		inflater.inflate(R.layout.newsheadview, this);
		
		mCircleFlowIndicator = (CirclePageIndicator) findViewById(R.id.headerview_viewflowindic);
		mFlow = (ViewPager)findViewById(R.id.headerview_viewflow);
		
		titleTextView = (TextView) findViewById(R.id.headerview_title);
		nameTextView = (TextView) findViewById(R.id.headerview_name);
		timeTextView = (TextView) findViewById(R.id.headerview_time);
		faceImageView = (ImageView) findViewById(R.id.headerview_face);
		playImageView = (ImageView) findViewById(R.id.headerview_play);
		mProgressBar = (SeekBar) findViewById(R.id.headerview_pbar);
		hisImageView = (ImageView) findViewById(R.id.headerview_history);
		musicLayout = (RelativeLayout) findViewById(R.id.headerview_musiclayout);
		musicTitleTextView = (TextView) findViewById(R.id.headerview_musictitle);
		playLayout = (RelativeLayout) findViewById(R.id.headerview_playlayout);
		
		
		banner = findViewById(R.id.banner);
		musicLayout.setVisibility(View.GONE);
		
		mHttpUtils = new BanDaoHttpUtils(context);
        mBitmapUtils = new BitmapUtils(mainActivity);
        mFlowAdapter = new ViewFlowAdapter();
        mFlow.setAdapter(mFlowAdapter);
        mCircleFlowIndicator.setViewPager(mFlow);
        mCircleFlowIndicator.setOnPageChangeListener(this);
        
        // Play and history stay disabled until a request-code 115 response supplies mNewsModel,
        // which both click handlers read.
        playImageView.setEnabled(false);
        hisImageView.setEnabled(false);
        
        playImageView.setOnClickListener(this);
        hisImageView.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        musicTitleTextView.setOnClickListener(this);
        
        // This runs while the adapter still reports zero pages, so the requested position is
        // applied against an empty pager.
        mFlow.setCurrentItem(Integer.MAX_VALUE/2);
	}
	
	/**
	 * 获取数据
	 */
	public void getData(){
		// Fetches only while no carousel items are loaded, so repeated calls after a successful
		// load send no request. Sortrank 1 selects the default flow request; any other tab sends
		// its id.
		if(flowModels.size()==0){
			if (mTabModel.getSortrank() == 1) {
				mHttpUtils.getFlowData(this);
			}else {
				mHttpUtils.getotherFlowData(String.valueOf(mTabModel.getId()),this);
			}
		}
	}
	
	/**
	 * 重置数据
	 */
	public void resetData(){
		// Unlike getData, this always sends the request, and onSuccess then replaces the current
		// items.
		if (mTabModel.getSortrank() == 1) {
			mHttpUtils.getFlowData(this);
		}else {
			mHttpUtils.getotherFlowData(String.valueOf(mTabModel.getId()),this);
		}
	}
	
	/**
	 * ViewFlow适配器
	 */
	private class ViewFlowAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			// The page count equals the number of loaded items, so the pager holds one page per
			// flow model.
			return flowModels.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		/**
		 * The page view is removed here; instantiateItem still detaches a reused ImageView
		 * that sits in another container.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public int getItemPosition(Object object) {
			// Every page is treated as gone after notifyDataSetChanged, so the pager rebuilds all
			// pages from the freshly rebuilt flowViews list instead of keeping old ImageViews.
			return POSITION_NONE;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			// Maps a pager position into the list range. With 3 items, position 4 gives index 1,
			// and a negative remainder such as -1 is shifted up to 2.
			int i = position % flowModels.size();
			if(i < 0){
				i = i + flowModels.size();
			}
			ImageView view = flowViews.get(i);
			// One ImageView can be requested while it still sits in another container, and adding
			// a view that already has a parent throws, so it is detached first.
			ViewParent vp = view.getParent();
			if(vp != null){
				ViewGroup parent = (ViewGroup)vp;
				parent.removeView(view);
			}
			container.addView(view);
			// The image is reloaded from the model's litpic each time the page is instantiated.
			mBitmapUtils.display(flowViews.get(i), flowModels.get(i).getLitpic());
			return view;
		}
	}

	/**
	 * 图片自动轮播Handler
	 */
	private class HeaderImageHandler extends Handler{
		
		/**
		 * Only MSG_UPDATE_IMAGE and MSG_PAGE_CHANGED are acted on in handleMessage; the other
		 * codes fall to the default branch.
		 */
		protected static final int MSG_UPDATE_IMAGE = 1;
	    protected static final int MSG_KEEP_SILENT = 2;
	    protected static final int MSG_BREAK_SILENT = 3;
	    protected static final int MSG_PAGE_CHANGED = 4;

	    // 轮播间隔时间
	    protected static final long MSG_DELAY = 5000;
	    
	    /**
	     * The next page to show. onPageSelected sets it to the selected position plus one, so the
	     * next tick moves one page on from wherever the user stopped.
	     */
	    private int currentItem = 0;
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every handled message first cancels any pending update, so several
			// sendEmptyMessageDelayed calls, one per successful response, collapse into one
			// 5-second chain.
			if(handler.hasMessages(MSG_UPDATE_IMAGE)){
            	handler.removeMessages(MSG_UPDATE_IMAGE);
            }
			switch (msg.what) {
			case MSG_UPDATE_IMAGE:
				// Wraps back to the first page. With 3 items, a value of 2 shows page 2 and
				// becomes 3; the next tick resets it to 0.
				if(currentItem >= flowModels.size()){
					currentItem = 0;
				}
				mFlow.setCurrentItem(currentItem++);
				handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case MSG_PAGE_CHANGED:
				currentItem = msg.arg1;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onStartLoad() {
	}
	
	
	/**
	 * 公用回调接口
	 */
	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		// Code 102 carries the carousel list. Both lists are cleared and refilled together, so
		// flowViews.get(i) is always the view for flowModels.get(i).
		if (requestCode == 102) {
			try {
				JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
				flowModels.clear();
				flowViews.clear();
				// An empty list hides only the pager; the title keeps its previous text.
				if (jsa.length() == 0) {
					mFlow.setVisibility(View.GONE);
				} else {
					mFlow.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < jsa.length(); i++) {
					FlowModel flowModel = new Gson().fromJson(jsa.getString(i), FlowModel.class);
					flowModels.add(flowModel);
					ImageView itemImageView = new ImageView(mainActivity);
                    itemImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    itemImageView.setOnClickListener(this);
                    flowViews.add(itemImageView);
				}
				mFlowAdapter.notifyDataSetChanged();
				
				// 第一次进入的时候先设置好标题
				if(index < flowModels.size()){
					// Titles the page at the last selected index, guarded against a new list
					// shorter than that index.
					titleTextView.setText(flowModels.get(index).getTitle());
				}
				// Starts, or restarts, the auto-advance chain; duplicate pending updates are
				// removed when the first one fires.
				handler.sendEmptyMessageDelayed(HeaderImageHandler.MSG_UPDATE_IMAGE, HeaderImageHandler.MSG_DELAY);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (requestCode == 115) {
			// Code 115 carries the audio news item; only the first array entry is used, and an
			// empty array leaves the player disabled.
			try {
				JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
				if(jsa==null || jsa.length()==0){
					return;
				}
				mNewsModel = new Gson().fromJson(jsa.getString(0), MusicNewsModel.class);
				nameTextView.setText(mNewsModel.getWriter());
				
				// Any value other than 1 gets the second face image.
				if (mNewsModel.getWho() == 1) { //1=男，2=女
					faceImageView.setImageResource(R.drawable.boyface_temp);
				}else {
					faceImageView.setImageResource(R.drawable.girlface_temp);
				}
				
				// Enabling play and history here ensures mNewsModel is set before either click
				// handler can run.
				playImageView.setEnabled(true);
				hisImageView.setEnabled(true);
				
				//如果不是原创的，就不显示播放器，直接显示标题
				if(mNewsModel.getIsmedia() == 1){
					// An ismedia value of 1 shows the player; anything else shows a clickable
					// title that opens the news detail instead.
					playLayout.setVisibility(View.VISIBLE);
					musicTitleTextView.setVisibility(View.GONE);
				}else{
					musicTitleTextView.setText(mNewsModel.getTitle());
					musicTitleTextView.setVisibility(View.VISIBLE);
					playLayout.setVisibility(View.GONE);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(requestCode == 125){
			// Code 125 carries banner items. An empty result hides the whole banner and returns
			// before the lists are cleared, so older items stay in place.
			try {
				JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
				if(jsa==null || jsa.length()==0){
					banner.setVisibility(View.GONE);
					return;
				}
				banner.setVisibility(View.VISIBLE);
				// After the early return the array is never empty, so the length check below
				// always passes.
				flowModels.clear();
				flowViews.clear();
				if (jsa.length() != 0) {
					for (int i = 0; i < jsa.length(); i++) {
						FlowModel flowModel = new Gson().fromJson(jsa.getString(i), FlowModel.class);
						flowModels.add(flowModel);
						ImageView itemImageView = new ImageView(mainActivity);
	                    itemImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	                    itemImageView.setOnClickListener(this);
	                    flowViews.add(itemImageView);
					}
					// 第一次进入的时候先设置好标题
					if(index < flowModels.size()){
						titleTextView.setText(flowModels.get(index).getTitle());
					}
					mFlowAdapter.notifyDataSetChanged();
					handler.sendEmptyMessageDelayed(HeaderImageHandler.MSG_UPDATE_IMAGE, HeaderImageHandler.MSG_DELAY);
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
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int position) {
		// The raw pager position is used directly as an index into flowModels, which matches since
		// getCount equals the list size.
		index = position;
		((HeaderImageHandler) handler).currentItem = position + 1;
		titleTextView.setText(flowModels.get(position).getTitle());
	}

	@Override
	public void onClick(View v) {
		// Carousel ImageViews are created without an id, so their clicks match none of the id
		// cases and reach the default branch.
		switch (v.getId()) {
		case R.id.headerview_musiclayout:
			break;
		case R.id.headerview_musictitle:
			getContext().startActivity(IntentUtils.toNewsDetailActivity(getContext(), mNewsModel.getId()));
			break;
		case R.id.headerview_history: //根据不同主播跳转到不同的历史播客界面
			MusicHisFragment hisFragment = new MusicHisFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("who", mNewsModel.getWho()); //1男2女
			bundle.putString("name", mNewsModel.getWriter());
			hisFragment.setArguments(bundle);
			mainActivity.changeFragment(hisFragment);
			break;
		case R.id.headerview_play: //交由AudioService控制
			//判断是否联网或audio是否准备好（在线播放）
			if(mainActivity.isConnectInternet() || audioReady){
				// The play branch runs when the device is online or when audio is already
				// prepared, so a bound player keeps working offline.
				if (!audioReady) {
					Toast.makeText(mainActivity, "正在缓冲...", Toast.LENGTH_SHORT).show();
					//初始化AudioService并绑定，连接AudioService后控制播放
					if (serviceConnection == null) {
						// bindService is asynchronous, so on the first click audioService is
						// usually still null below and playback begins only inside
						// onServiceConnected.
						Intent audioServiceIntent = new Intent(getContext(), AudioService.class);
						serviceConnection = new ServiceConnection() {
							@Override
							public void onServiceDisconnected(ComponentName name) {
							}
							
							@Override
							public void onServiceConnected(ComponentName name, IBinder service) {
								// Stores the service on the activity so other views and
								// onAttachedToWindow see the same instance.
								mainActivity.audioService = ((AudioService.AudioBinder)service).getService();
								//设置进度条监听器
								mainActivity.audioService.setProgressListener(new AudioService.OnProgressListener() {
									@Override
									public void onProgress(int currentPosition) {
										mProgressBar.setProgress(currentPosition);
										Log.d("thumb", "setProgress");
									}
								});
								//开始播放
								mainActivity.audioService.start(mNewsModel.getBody());
								playImageView.setImageResource(R.drawable.music_pause);
								// The seek bar maximum is the track duration divided by 1000, so a
								// 180000 value gives a maximum of 180.
								mProgressBar.setMax(mainActivity.audioService.getDuration()/1000);
								
								//监听进度条刷新事件
								mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
									@Override
									public void onStopTrackingTouch(SeekBar seekBar) {
									}
									
									@Override
									public void onStartTrackingTouch(SeekBar seekBar) {
									}
									
									@Override
									public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
										// Only drags by the user seek; progress set by the
										// service's listener reports fromUser as false and is
										// ignored here.
										if(fromUser){//判断是否是用户调的
											mainActivity.audioService.seekTo(progress);
										}
									}
								});
								// Set last, after playback and the seek bar are configured, so a
								// toggle click can't act on a half-initialised player.
								audioReady = true;
							}
						};
						getContext().bindService(audioServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
					}
				}
				// A service that is already bound and playing is paused; when it is not playing,
				// it resumes only if audioReady is set and otherwise stays paused with the play
				// icon shown.
				if (mainActivity.audioService != null) {
					if (mainActivity.audioService.isPlaying()) { //如果正在播放
						mainActivity.audioService.pause();
						playImageView.setImageResource(R.drawable.music_play);
					}else {
						if (audioReady) { //如果准备好了
							mainActivity.audioService.start(mNewsModel.getBody());
							playImageView.setImageResource(R.drawable.music_pause);
						}else {
							mainActivity.audioService.pause();
							playImageView.setImageResource(R.drawable.music_play);
						}
					}
				}
			}else {
				Toast.makeText(mainActivity, "哎呀！网络不给力啊！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			// Uses the index of the page now showing, not the clicked view, to choose the target
			// item.
			if (index < flowModels.size()) {
				FlowModel flowModel = flowModels.get(index);
				//如果重定向路径存在，确定跳转到正确路径上
				if (flowModel.getIsweblink() == 1 && flowModel.getRedirecturl().length() != 0) {
					// A web-link item with a non-empty redirect address opens that address in an
					// external viewer instead of an in-app page.
					Intent intent = new Intent();
	                intent.setAction(Intent.ACTION_VIEW);
	                Uri url = Uri.parse(flowModel.getRedirecturl());
	                intent.setData(url);
	                mainActivity.startActivity(intent);
				}else {
					Bundle args = new Bundle();
					// The channel chooses the destination. -1, 17 and 2 swap in a fragment
					// carrying the item id; 19 opens the VR detail screen; 1, 104 and any unknown
					// channel open the news detail screen.
					switch (flowModel.getChannel()) {
					case -1:// 专题
						DetailThemeFragment dfragment = new DetailThemeFragment();
						args.putString("id", String.valueOf(flowModel.getId()));
						dfragment.setArguments(args);
						mainActivity.changeFragment(dfragment);
			            break;
					case 17: // 投票
						VoteWebViewFragment voteWebViewFragment = new VoteWebViewFragment();
						args.putString("id", String.valueOf(flowModel.getId()));
						args.putString("title", flowModel.getTitle());
						voteWebViewFragment.setArguments(args);
						mainActivity.changeFragment(voteWebViewFragment);
						break;
					case 19: // VR
						mainActivity.startActivity(IntentUtils.toVRDetailActivity(mainActivity, flowModel.getId()));
						break;
					case 1:  // 普通
					case 104:  // 话题
		            	getContext().startActivity(IntentUtils.toNewsDetailActivity(getContext(), flowModel.getId()));
		                break;
					case 2: // 图集
						DetailImgNewsFrament imgNewsFrament = new DetailImgNewsFrament();
						args.putString("id", String.valueOf(flowModel.getId()));
						imgNewsFrament.setArguments(args);
						mainActivity.changeFragment(imgNewsFrament);
		                break;
					default:
						getContext().startActivity(IntentUtils.toNewsDetailActivity(getContext(), flowModel.getId()));
						break;
					}
				}
			}
			break;
		}
	}
	
	public void onDestroy() {
		// Drops every pending message, which ends the auto-advance chain; the owner must call this
		// when the list goes away.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Brings the play icon back in line when playback stopped while this view was detached.
		if (mainActivity.audioService != null) {
			if (!mainActivity.audioService.isPlaying()) {
				playImageView.setImageResource(R.drawable.music_play);
			}
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 滑动开始
			firstX = (int) event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A rightward drag of more than 100 pixels from the touch-down point while on page 0
			// shows the title of the item at position 3, so flowModels must then hold at least
			// four entries.
			if (firstX - event.getX() < -100 && index == 0) {
				titleTextView.setText(flowModels.get(3).getTitle());
			}
			break;
		default:// 滑动结束
			break;
		}
		// Returning false leaves the event unconsumed, so the pager still receives the touch and
		// scrolls.
		return false;
	}
}
