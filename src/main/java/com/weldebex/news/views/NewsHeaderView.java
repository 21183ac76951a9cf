/*
 * Builds the header shown above a news list: a pager of featured items that advances on its own,
 * plus a media panel for one media news item whose audio plays through AudioService. getData or
 * resetData starts an HTTP request, and onSuccess handles it by request code. The 102 and 125
 * branches rebuild flowModels and flowViews, refresh the adapter and schedule the advance timer;
 * the 102 branch then requests the media item, which the 115 branch shows. Clicks, onPageSelected
 * and the handler share the selected page through index and currentItem. onDestroy clears the
 * handler's queued messages, which stops the timer.
 */
package com.weldebex.news.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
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

import com.weldebex.news.MainActivity;
import com.weldebex.news.fragments.DetailFragment;
import com.weldebex.news.fragments.DetailImgNewsFrament;
import com.weldebex.news.fragments.DetailThemeFragment;
import com.weldebex.news.fragments.MusicHisFragment;
import com.weldebex.news.fragments.VoteWebViewFragment;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.indicator.CirclePageIndicator;
import com.weldebex.news.model.FlowModel;
import com.weldebex.news.model.MusicNewsModel;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.model.TabModel;
import com.weldebex.news.service.AudioService;
import com.weldebex.news.utils.BanDaoUtils;
import com.elmenix.news.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for page changes, clicks, touches and HTTP results, so each callback
 * below reads and writes the same fields.
 */
public class NewsHeaderView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener, IResponseCallBack {
	private BanDaoHttpUtils mHttpUtils;
	private BitmapUtils mBitmapUtils;
	/**
	 * flowModels and flowViews are filled together, one ImageView per model, so position i in one
	 * list always matches position i in the other.
	 */
	private List<FlowModel> flowModels = new ArrayList<FlowModel>();
	private List<ImageView> flowViews = new ArrayList<ImageView>();
	private ViewFlowAdapter mFlowAdapter;
	private CirclePageIndicator mCircleFlowIndicator;
	private ViewPager mFlow;
	private TextView titleTextView;
	private TextView nameTextView, timeTextView, musicTitleTextView;
	private ImageView faceImageView, playImageView, hisImageView;;
	private RelativeLayout musicLayout;
	private SeekBar mProgressBar;
	Typeface typeface;
	private MusicNewsModel mNewsModel;
	/**
	 * Page last reported by onPageSelected; image clicks and title updates read the model at this
	 * position.
	 */
	private int index = 0;
	private MainActivity mainActivity;
	private TabModel mTabModel;
	/**
	 * X position of the last ACTION_DOWN, used by onTouch to measure how far a drag has moved.
	 */
	private int firstX = 0;
	/**
	 * Set only once the bound service has started playback; after that the play button works
	 * without a network check.
	 */
	private boolean audioReady = false;
	private RelativeLayout playLayout;
	/**
	 * Non-null once a bind has been requested, so later taps never bind a second time.
	 */
	private ServiceConnection mConnection;

	public NewsHeaderView(MainActivity context, TabModel tabModel) {
		super(context);
		mainActivity = context;
		mTabModel = tabModel;
		typeface = Typeface.createFromAsset(mainActivity.getAssets(),"fonts/ltyh.TTF");

		// Inflating with this as root attaches the layout to this LinearLayout, so root is this
		// view.
		View root = LayoutInflater.from(context).inflate(R.layout.newsheadview, this);
		mCircleFlowIndicator = (CirclePageIndicator) root.findViewById(R.id.headerview_viewflowindic);
		mFlow = (ViewPager) root.findViewById(R.id.headerview_viewflow);
		titleTextView = (TextView) root.findViewById(R.id.headerview_title);
		nameTextView = (TextView) root.findViewById(R.id.headerview_name);
		timeTextView = (TextView) root.findViewById(R.id.headerview_time);
		faceImageView = (ImageView) root.findViewById(R.id.headerview_face);
		playImageView = (ImageView) root.findViewById(R.id.headerview_play);
		mProgressBar = (SeekBar) root.findViewById(R.id.headerview_pbar);
		hisImageView = (ImageView) root.findViewById(R.id.headerview_history);
		musicLayout = (RelativeLayout) root.findViewById(R.id.headerview_musiclayout);
		musicTitleTextView = (TextView) root.findViewById(R.id.headerview_musictitle);
		playLayout = (RelativeLayout) root.findViewById(R.id.headerview_playlayout);
		
		titleTextView.setTypeface(typeface);
		nameTextView.setTypeface(typeface);
		timeTextView.setTypeface(typeface);
		musicTitleTextView.setTypeface(typeface);
		// Only tabs with sortrank 1 show the media panel; other tabs have only the image pager.
		if (mTabModel.getSortrank() == 1) {
			musicLayout.setVisibility(View.VISIBLE);
		} else {
			musicLayout.setVisibility(View.GONE);
		}

		mHttpUtils = new BanDaoHttpUtils(context);
		mBitmapUtils = new BitmapUtils(mainActivity);
		mFlowAdapter = new ViewFlowAdapter();
		mFlow.setAdapter(mFlowAdapter);
		mCircleFlowIndicator.setViewPager(mFlow);
		mCircleFlowIndicator.setOnPageChangeListener(this);
		// Both buttons stay disabled until the 115 branch of onSuccess has set mNewsModel, which
		// their click cases read.
		playImageView.setEnabled(false);
		hisImageView.setEnabled(false);
		playImageView.setOnClickListener(this);
		hisImageView.setOnClickListener(this);
		musicLayout.setOnClickListener(this);
		musicTitleTextView.setOnClickListener(this);
		
		// This runs while flowModels is still empty, so the adapter reports zero pages at this
		// call.
		mFlow.setCurrentItem(1073741823);

	}

	/**
	 * Requests data only while nothing is loaded, so calling it again after a successful load does
	 * nothing.
	 */
	public void getData() {
		if(flowModels.size()==0){
			if (mTabModel.getSortrank() == 1) {
				mHttpUtils.getFlowData(this);
			} else {
				mHttpUtils.getotherFlowData(String.valueOf(mTabModel.getId()), this);
			}
		}
		
	}

	/**
	 * Unlike getData, always sends a new request and replaces the current slides when the response
	 * arrives.
	 */
	public void resetData(){
		if (mTabModel.getSortrank() == 1) {
			mHttpUtils.getFlowData(this);
		} else {
			mHttpUtils.getotherFlowData(String.valueOf(mTabModel.getId()), this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Taps on the panel itself do nothing; only its child views act.
		case R.id.headerview_musiclayout:
			break;

		// Opens the full article for the media item; this title is visible only when the item is
		// not playable media.
		case R.id.headerview_musictitle:
			DetailFragment fragment = new DetailFragment();
			Bundle bundle = new Bundle();
			bundle.putString("id", String.valueOf(mNewsModel.getId()));
			fragment.setArguments(bundle);
			mainActivity.changeFragment(fragment);

			break;

		case R.id.headerview_history:
			MusicHisFragment hisFragment = new MusicHisFragment();
			Bundle bundle0 = new Bundle();
			bundle0.putInt("who", mNewsModel.getWho());
			bundle0.putString("name", mNewsModel.getWriter());
			hisFragment.setArguments(bundle0);
			mainActivity.changeFragment(hisFragment);

			break;

		case R.id.headerview_play:
			// A network is needed only before the first playback; once audioReady is true, pause
			// and resume still work offline.
			if (mainActivity.isConnectInternet(mainActivity) || audioReady) {
				// First tap: bind the service and start playback in onServiceConnected. The bind
				// is asynchronous, so on this same tap the service is usually still null and the
				// toggle below is skipped.
				if (!audioReady && mConnection == null) {
					Toast.makeText(mainActivity, "正在缓冲...", Toast.LENGTH_LONG).show();
					final Intent audioServiceIntent = new Intent(getContext(), AudioService.class);
					ServiceConnection connection = new ServiceConnection() {

						@Override
						public void onServiceDisconnected(ComponentName arg0) {
						}

						@Override
						public void onServiceConnected(ComponentName arg0, IBinder binder) {
							// Stores the service on the activity, so other views and later taps
							// reuse the same instance.
							mainActivity.audioService = ((AudioService.AudioBinder) binder).getService();
							mainActivity.audioService.setProgressListener(new AudioService.OnProgressListener() {

								@Override
								public void onProgress(int progress) {
									mProgressBar.setProgress(progress);
									Log.d("thumb", "setProgress");
								}
							});
							// 开始播放
							mainActivity.audioService.start(mNewsModel.getBody());
							playImageView.setImageResource(R.drawable.music_pause);
							// The bar's maximum is the duration in whole seconds, e.g. a duration
							// of 180000 gives a maximum of 180.
							mProgressBar.setMax(mainActivity.audioService.getDuration() / 1000);
							mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

								@Override
								public void onStopTrackingTouch(SeekBar arg0) {
								}

								@Override
								public void onStartTrackingTouch(SeekBar arg0) {
								}

								@Override
								public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
									// Only drags by the user seek; progress set by the progress
									// listener also fires this callback and must not seek.
									if (fromUser) {
										mainActivity.audioService.seekTo(progress);
									}
								}
							});
							audioReady = true;
						}
					};

					mConnection = connection;
					getContext().bindService(audioServiceIntent, connection, Context.BIND_AUTO_CREATE);
				}
			} else {
				Toast.makeText(mainActivity, "哎呀！网络不给力啊！", Toast.LENGTH_LONG).show();
				// Leaves the switch so the play/pause toggle below is not run without a network.
				break;
			}
			// Toggle trace once ready: playing then tap gives pause and the play icon; paused then
			// tap calls start with the body again and shows the pause icon.
			if (mainActivity.audioService != null) {
				if (!mainActivity.audioService.isPlaying()) {
					if (audioReady) {
						mainActivity.audioService.start(mNewsModel.getBody());
						playImageView.setImageResource(R.drawable.music_pause);
					} else {
						mainActivity.audioService.pause();
						playImageView.setImageResource(R.drawable.music_play);
					}
				} else {
					mainActivity.audioService.pause();
					playImageView.setImageResource(R.drawable.music_play);
				}
			}
			break;

		// Slide ImageViews keep the default id and register this as listener, so their taps land
		// here.
		default:
			// Opens the page last selected, not the tapped view. The channel picks the screen: -1
			// theme, 1 article, 2 image article, 17 vote page with title. Other channels do
			// nothing.
			if (index < flowModels.size()) {
				FlowModel sNewsModel = flowModels.get(index);
				Bundle args = new Bundle();
				switch (sNewsModel.getChannel()) {

				case -1:
					DetailThemeFragment dfragment = new DetailThemeFragment();
					args.putString("id", String.valueOf(sNewsModel.getId()));
					dfragment.setArguments(args);
					mainActivity.changeFragment(dfragment);
					break;
				case 1:
					DetailFragment detailFragment = new DetailFragment();
					args.putString("id", String.valueOf(sNewsModel.getId()));
					detailFragment.setArguments(args);
					mainActivity.changeFragment(detailFragment);
					break;
				case 2:
					DetailImgNewsFrament imgNewsFrament = new DetailImgNewsFrament();
					args.putString("id", String.valueOf(sNewsModel.getId()));
					imgNewsFrament.setArguments(args);
					mainActivity.changeFragment(imgNewsFrament);
					break;
				case 17:
					VoteWebViewFragment voteWebViewFragment = new VoteWebViewFragment();
					args.putString("id", String.valueOf(sNewsModel.getId()));
					args.putString("title", sNewsModel.getTitle());
					voteWebViewFragment.setArguments(args);
					mainActivity.changeFragment(voteWebViewFragment);
					break;
				default:
					break;
				}
			}
			
			break;
		}
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		if (requestCode == 102) {
			try {
				JSONObject jsonObject = new JSONObject(response.getResult());
				JSONArray jsa = jsonObject.getJSONArray("response");
				// Both lists are cleared and rebuilt together so their positions stay matched.
				flowModels.clear();
				flowViews.clear();
				for (int i = 0; i < jsa.length(); i++) {
					FlowModel sNewsModel = new Gson().fromJson(jsa.getString(i), FlowModel.class);
					flowModels.add(sNewsModel);
					ImageView itemImageView = new ImageView(mainActivity);
					itemImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					itemImageView.setOnClickListener(this);
					flowViews.add(itemImageView);
				}
				// getItemPosition returns POSITION_NONE, so this notify makes the pager rebuild
				// every page from the new lists.
				mFlowAdapter.notifyDataSetChanged();
				// Guards against a new list shorter than the selected index, e.g. index 4 with
				// only 3 items leaves the old title.
				if (index < flowModels.size()) {
					titleTextView.setText(BanDaoUtils.formatNewsFont(flowModels.get(index).getTitle()));
				}
				// This starts or restarts the auto-advance.
				handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Sits outside the try, so the media item is requested even when the slide JSON fails
			// to parse.
			mHttpUtils.getOneMediaNewsData(this);
		} else if (requestCode == 115) {
			try {

				JSONObject jsonObject = new JSONObject(response.getResult());
				JSONArray jsa = jsonObject.getJSONArray("response");

				if (jsa != null && jsa.length() != 0) {
					// Only the first element of the array is used; an empty or missing array
					// leaves the panel and buttons unchanged.
					mNewsModel = new Gson().fromJson(jsa.getString(0), MusicNewsModel.class);
					nameTextView.setText(BanDaoUtils.formatNewsFont(mNewsModel.getWriter()));
					// who equal to 1 picks the first face image; any other value picks the second.
					if (mNewsModel.getWho() == 1) {
						faceImageView.setImageResource(R.drawable.boyface_temp);
					} else {
						faceImageView.setImageResource(R.drawable.girlface_temp);
					}
					playImageView.setEnabled(true);
					hisImageView.setEnabled(true);
					// ismedia 1 shows the player controls; any other value shows a tappable title
					// instead.
					if (mNewsModel.getIsmedia() == 1) {
						playLayout.setVisibility(View.VISIBLE);
						musicTitleTextView.setVisibility(View.GONE);
					} else {
						musicTitleTextView.setText(BanDaoUtils.formatNewsFont(mNewsModel.getTitle()));
						musicTitleTextView.setVisibility(View.VISIBLE);
						playLayout.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(requestCode == 125){

			try {
				JSONObject jsonObject = new JSONObject(response.getResult());
				JSONArray jsa = jsonObject.getJSONArray("response");
				flowModels.clear();
				flowViews.clear();
				// Notifying right after clearing removes the old pages at once, before any new
				// data is added.
				mFlowAdapter.notifyDataSetChanged();
				handler.removeMessages(MSG_UPDATE_IMAGE);
				// When the array is empty, the old slides are cleared, the adapter is notified and
				// rotation isn't restarted.
				if(jsa.length()!=0){

					for (int i = 0; i < jsa.length(); i++) {
						FlowModel sNewsModel = new Gson().fromJson(jsa.getString(i), FlowModel.class);
						flowModels.add(sNewsModel);
						ImageView itemImageView = new ImageView(mainActivity);
						itemImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						itemImageView.setOnClickListener(this);
						flowViews.add(itemImageView);
					}

					if (index < flowModels.size()) {
						titleTextView.setText(BanDaoUtils.formatNewsFont(flowModels.get(index).getTitle()));
					}
					mFlowAdapter.notifyDataSetChanged();
					handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);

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
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		this.index = index;
		((HeaderImageHandler) handler).currentItem = index + 1;
		titleTextView.setText(BanDaoUtils.formatNewsFont(flowModels.get(index).getTitle()));
	}

	@Override
	public void onStartLoad() {

	}

	private class ViewFlowAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return flowModels.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Maps any pager position onto the list; Java's remainder keeps the sign, so -1 with 3
			// items gives -1 and then 2.
			position = position % flowModels.size();
			if (position < 0) {
				position = position + flowModels.size();
			}
			ImageView view = flowViews.get(position);
			// The same ImageView object is reused for a slot, and Android throws if a view with a
			// parent is added again, so it is detached first.
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}
			container.addView(view);
			// Loads the slide's picture from its litpic value into the view.
			mBitmapUtils.display(flowViews.get(position), flowModels.get(position).getLitpic());
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Marks every page as changed, so notifyDataSetChanged always destroys and recreates
			// all pages.
			return POSITION_NONE;
		}
	}

	 /**
	  * Must be called when the owner goes away; otherwise the self-rescheduling advance message
	  * keeps running and keeps this view referenced.
	  */
	 public void onDestroy() {
		 handler.removeCallbacksAndMessages(null);
	 }

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// When the view comes back with the shared service paused, the icon is reset to play to
		// match it.
		if (mainActivity.audioService != null && !mainActivity.audioService.isPlaying()) {
			playImageView.setImageResource(R.drawable.music_play);
		}
	}

	private static final int MSG_UPDATE_IMAGE = 1;
	private static final int MSG_KEEP_SILENT = 2;
	private static final int MSG_BREAK_SILENT = 3;
	private static final int MSG_PAGE_CHANGED = 4;
	/**
	 * Delay between automatic page advances, in milliseconds.
	 */
	private static final long MSG_DELAY = 5000;
	public Handler handler = new HeaderImageHandler();

	private class HeaderImageHandler extends Handler {
		// 当前页面
		private int currentItem = 0;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Clearing pending advances on every message keeps at most one advance queued, even
			// when onSuccess schedules another.
			if (handler.hasMessages(MSG_UPDATE_IMAGE)) {
				handler.removeMessages(MSG_UPDATE_IMAGE);
			}
			switch (msg.what) {
			case MSG_PAGE_CHANGED:
				// arg1 sets the page the next advance will show.
				currentItem = msg.arg1;
				break;
			case MSG_UPDATE_IMAGE:
				// Wraps to the first page past the end, e.g. with 3 items pages 0, 1, 2 are shown,
				// then currentItem 3 becomes 0.
				if (currentItem >= flowModels.size()) {
					currentItem = 0;
				}
				mFlow.setCurrentItem(currentItem++);
				// Reschedules itself, so advances continue until its messages are removed.
				handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			firstX = (int) event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag more than 100 pixels to the right while on the first page sets the title from
			// the item at position 3.
			if (firstX - event.getX() < -100 && index == 0) {
				titleTextView.setText(BanDaoUtils.formatNewsFont(flowModels.get(3).getTitle()));

			}
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the pager still handles the swipe.
		return false;
	}
}
