/*
 * Plays one audio news item from a list, showing its detail, like and dislike counts, favourite
 * state and latest comments. The arguments give either a single id or a list plus an index.
 * onCreateView asks for the detail, and onSuccess handles each reply by request code, filling the
 * views and then asking for comments. After a detail reply, mHandler runs initPlay the first time
 * and changePlayData after prev/next; both prepare mPlayer in the background while the play button
 * stays disabled. Playing starts a Timer whose ticks pass through mHandler to update the seek bar
 * and elapsed time.
 */
package com.weldebex.news.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weldebex.news.DetailActivity;
import com.weldebex.news.MainActivity;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.CommentModel;
import com.weldebex.news.model.DetailNewsModel;
import com.weldebex.news.model.MusicNewsModel;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.slidingmenu.SlideScrollView;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.utils.UsrPreference;
import com.weldebex.news.views.CommentSendDialog;
import com.weldebex.news.views.MyListView;
import com.weldebex.news.views.RoundImageView;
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

public class DetailMusicFragment extends BaseFragment implements View.OnClickListener, IResponseCallBack, CompoundButton.OnCheckedChangeListener, View.OnTouchListener, GestureDetector.OnGestureListener {
	private MainActivity mainActivity;
	private BanDaoHttpUtils mHttpUtils;
	private BitmapUtils mBitmapUtils;
	/**
	 * Item shown now, taken from models at currentIndex; prev/next replace it before asking for
	 * the new detail.
	 */
	private MusicNewsModel mNewsModel;
	/**
	 * Parsed reply to the detail request. onClick ignores every tap while this is still null, so
	 * nothing reacts until the first detail reply arrives.
	 */
	private DetailNewsModel mDetailModel;
	private ImageView preImageView, nextImageView;
	private ImageView backImageView, shareImageView, playImageView, facePlayImageView;
	private TextView titleBarTextView;
	private TextView titleTextView, shortTextView, moreTextView;
	private TextView goodTextView, badTextView;
	private MyListView mListView;
	private TextView contentTextView;
	private CheckBox favBox;
	private TextView rightTextView;
	/**
	 * Comments shown by CommentAdapter. Each comment reply clears the list and refills it, so the
	 * latest reply replaces the whole list.
	 */
	private List<CommentModel> lst = new ArrayList<CommentModel>();
	
	private SlideScrollView mScrollView;
	private BaseAdapter mAdapter;
	/**
	 * Created with the fragment, released and nulled in onDestroy; prev/next reset it so that
	 * changePlayData can set a new data source.
	 */
	private MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * List walked by prev/next. When opened by id it holds one item, so both buttons stop at its
	 * ends.
	 */
	private ArrayList<MusicNewsModel> models = new ArrayList<MusicNewsModel>();
	private int currentIndex = 0;
	
	private SeekBar mSeekBar;
	private TextView starttimeTextView, endtimeTextView;
	private int mPage = 1;
	/**
	 * Like and dislike flags: isZan and isCai are set only by server replies and cleared by
	 * resetZanCai when the item changes.
	 */
	private boolean isZanNotCai = true;
	private boolean isZan = false;
	private boolean isCai = false;
	/**
	 * True while mPlayer is meant to be playing. The timer task reads it before each tick, and it
	 * is flipped after each play or pause tap.
	 */
	private boolean isPlay = false;
	
	private Animation mAnimation;
	private LinearLayout mLayout;
	private Button morecommentsbutton;
	private GestureDetector mGestureDetector;
	private String from;
	/**
	 * Stays true until the comment screen is opened. While false, checking the favourite box no
	 * longer sends an add request.
	 */
	private boolean firstShow = true;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casting ties the fragment to MainActivity hosts; any other host activity throws
		// ClassCastException here.
		mainActivity = (MainActivity) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHttpUtils = new BanDaoHttpUtils(mainActivity);
		mBitmapUtils = new BitmapUtils(mainActivity);
		mAdapter = new CommentAdapter();
		Bundle args = getArguments();
		// With no arguments, mNewsModel stays null, and onCreateView then calls getId on it.
		if (args != null) {
			if (args.containsKey("id")) {
				String id = args.getString("id");
				mNewsModel = new MusicNewsModel();
				mNewsModel.setId(Integer.parseInt(id));
				models.add(mNewsModel);
				// Marks an item opened by id alone, so initPlay takes the stream from the loaded
				// detail instead of the list model.
				presouce = "1";
			} else {
				// List mode: index picks the starting item; an index outside the list throws
				// IndexOutOfBoundsException here.
				models = (ArrayList<MusicNewsModel>) getArguments().getSerializable("list");
				currentIndex = getArguments().getInt("index");
				mNewsModel = models.get(currentIndex);
			}
			if (args.containsKey("from")) {
				from = args.getString("from");
				
			}
		}
		// Full turn around the view's centre every 2000 ms, repeating forever at a constant speed.
		// It spins the face image only while audio plays.
		mAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setRepeatMode(Animation.RESTART);
		mAnimation.setRepeatCount(Animation.INFINITE);
		mAnimation.setDuration(2000);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setFillAfter(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.detailmusic_fragment, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		mainActivity.updateFragState(MainActivity.TBStyle.DETAIL_FRAG, this);
		backImageView = (ImageView) rootView.findViewById(R.id.titlebar_back);
		preImageView = (ImageView) rootView.findViewById(R.id.detailmusic_pre);
		nextImageView = (ImageView) rootView.findViewById(R.id.detailmusic_next);
		// Prev/next are hidden in DetailActivity and when opened from favourites, since those
		// screens move through no list here.
		if (mainActivity instanceof DetailActivity || "MyFavourite".equals(from)) {
			preImageView.setVisibility(View.GONE);
			nextImageView.setVisibility(View.GONE);
		}
		playImageView = (ImageView) rootView.findViewById(R.id.detailmusic_play);
		facePlayImageView = (ImageView) rootView.findViewById(R.id.detailmusic_face);
		titleBarTextView = (TextView) rootView.findViewById(R.id.titlebar_title);
		titleTextView = (TextView) rootView.findViewById(R.id.detailmusic_title);
		shortTextView = (TextView) rootView.findViewById(R.id.detailmusic_shorttitle);
		moreTextView = (TextView) rootView.findViewById(R.id.detailmusic_more);
		if (mainActivity instanceof DetailActivity) {
			moreTextView.setVisibility(View.GONE);
		}
		goodTextView = (TextView) rootView.findViewById(R.id.detailmusic_good);
		badTextView = (TextView) rootView.findViewById(R.id.detailmusic_bad);
		mListView = (MyListView) rootView.findViewById(R.id.detailmusic_listv);
		contentTextView = (TextView) rootView.findViewById(R.id.detail_content);
		favBox = (CheckBox) rootView.findViewById(R.id.detail_fav);
		shareImageView = (ImageView) rootView.findViewById(R.id.detail_share);
		mSeekBar = (SeekBar) rootView.findViewById(R.id.detailmusic_sb);
		starttimeTextView = (TextView) rootView.findViewById(R.id.detailmusic_starttime);
		endtimeTextView = (TextView) rootView.findViewById(R.id.detailmusic_endtime);
		rightTextView = (TextView) rootView.findViewById(R.id.titlebar_right);
		mScrollView = (SlideScrollView) rootView.findViewById(R.id.detailmusic_scroll);
		mScrollView.setOnHorizontallySliding(new SlideScrollView.OnHorizontallySliding() {
			
			@Override
			public void onSliding(float deltaDistanceX) {
				// A horizontal slide of more than 200 leaves the screen the same way as the back
				// button.
				if (deltaDistanceX > 200) {
					if (mainActivity instanceof DetailActivity) {
						mainActivity.finish();
					} else {
						mainActivity.popFragment();
					}
				}
			}
		});
		
		mLayout = (LinearLayout) rootView.findViewById(R.id.detail_btm);
		
		morecommentsbutton = (Button) rootView.findViewById(R.id.more_comments);
		
		rightTextView.setTypeface(typeface);
		titleBarTextView.setTypeface(typeface);
		titleTextView.setTypeface(typeface);
		shortTextView.setTypeface(typeface);
		moreTextView.setTypeface(typeface);
		goodTextView.setTypeface(typeface);
		badTextView.setTypeface(typeface);
		contentTextView.setTypeface(typeface);
		starttimeTextView.setTypeface(typeface);
		endtimeTextView.setTypeface(typeface);
		
		starttimeTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(0.00)));
		// Attaching and then cancelling at once keeps the face still until the first play tap
		// calls startNow.
		facePlayImageView.setAnimation(mAnimation);
		mAnimation.cancel();
		mListView.setAdapter(mAdapter);
		
		preImageView.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		nextImageView.setOnClickListener(this);
		playImageView.setOnClickListener(this);
		goodTextView.setOnClickListener(this);
		badTextView.setOnClickListener(this);
		moreTextView.setOnClickListener(this);
		contentTextView.setOnClickListener(this);
		shareImageView.setOnClickListener(this);
		favBox.setOnCheckedChangeListener(this);
		rightTextView.setOnClickListener(this);
		morecommentsbutton.setOnClickListener(this);
		// Starts the chain: detail reply, then the comment request and player setup in onSuccess.
		mHttpUtils.getNewsDetail(String.valueOf(mNewsModel.getId()), this);
		
		// Being long-clickable makes the layout consume ACTION_DOWN itself, so later move and up
		// events still reach onTouch and the fling detector even though onDown returns false.
		mLayout.setOnTouchListener(this);
		mLayout.setLongClickable(true);
		mGestureDetector = new GestureDetector(getActivity(), this);
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		// Stopping here and releasing in onDestroy means a rebuilt view finds the player stopped
		// but not released.
		if (mPlayer != null) {
			mPlayer.stop();
			isPlay = false;
		}
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		if (mAnimation != null) {
			mAnimation.cancel();
		}
		
		facePlayImageView.clearAnimation();
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		// Drops pending ticks and load messages so that none runs against a released player.
		mHandler.removeCallbacksAndMessages(null);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Clears both vote flags and greys both buttons. Counts are left alone because the next detail
	 * reply rewrites them.
	 */
	private void resetZanCai() {
		isZanNotCai = true;
		isZan = false;
		isCai = false;
		goodTextView.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
		goodTextView.setTextColor(getResources().getColor(R.color.gray1));
		badTextView.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
		badTextView.setTextColor(getResources().getColor(R.color.gray1));
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (mNewsModel != null) {
			// An empty stored user id counts as logged out.
			String usrid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
			String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
			if (usrid.equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
				builder.setTitle(getText(R.string.title));
				builder.setMessage(getText(R.string.warning1));
				// 设置一个PositiveButton
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mainActivity.changeFragment(new UsrLoginFragment());
					}
				});
				
				builder.show();
				// Unchecks the box again so it never shows as a favourite for a logged-out user.
				favBox.setChecked(false);
			} else {
				if (isChecked) {
					// Adding is sent only while firstShow is true; removing is always sent when
					// the box is unchecked.
					if(firstShow){
						mHttpUtils.addUsrFav(String.valueOf(mNewsModel.getId()), usrid, pwd, this);
					}
				} else {
					mHttpUtils.delUsrFav(String.valueOf(mNewsModel.getId()), usrid, pwd, this);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Both models must be present: every branch reads mNewsModel or mDetailModel, and the
		// detail exists only after the first detail reply.
		if (mNewsModel != null && mDetailModel != null) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				if (mainActivity instanceof DetailActivity) {
					mainActivity.finish();
				} else {
					mainActivity.popFragment();
				}
				break;
			case R.id.more_comments:
			{
				// Opening comments clears firstShow, which blocks later favourite adds from this
				// fragment.
				firstShow = false;
				CommentFragment moreFragment = new CommentFragment();
				Bundle moreBundle = new Bundle();
				moreBundle.putString("id", String.valueOf(mDetailModel.getId()));
				moreFragment.setArguments(moreBundle);
				mainActivity.changeFragment(moreFragment);
			}
				break;
			case R.id.titlebar_right:
			{
				firstShow = false;
				CommentFragment commentFragment = new CommentFragment();
				Bundle bundle = new Bundle();
				bundle.putString("id", String.valueOf(mDetailModel.getId()));
				commentFragment.setArguments(bundle);
				mainActivity.changeFragment(commentFragment);
			}
				break;
			case R.id.detail_content:
				// Comments are rate limited: after a successful send, sending is blocked for 60 s.
				if (isCanCommnet) {
					new CommentSendDialog(mainActivity, String.valueOf(mNewsModel.getId()), new CommentSendDialog.CommentSendCallBack() {
						@Override
						public void onSendSuccess() {
							// The count is raised locally and stored with the news id, so the
							// header shows the new total before the server is asked again.
							mDetailModel.setComments_num(mDetailModel.getComments_num() + 1);
							UsrPreference.setData(mainActivity, UsrPreference.newsid, String.valueOf(mDetailModel.getId()));
							UsrPreference.setData(mainActivity, UsrPreference.numComm, mDetailModel.getComments_num());
							rightTextView.setText(BanDaoUtils.formatNewsFont(String.format("%d跟帖", mDetailModel.getComments_num())));
							// Reloads page 1 with 20 comments after a 1 s delay, so the list holds
							// up to 20 instead of the 3 loaded with the detail.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									mHttpUtils.getNewsComments(String.valueOf(mDetailModel.getId()), 1, 20, DetailMusicFragment.this);
								}
							}, 1000);

							isCanCommnet = false;
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									isCanCommnet = true;
								}
							}, 60 * 1000);
						}
					});
				} else {
					Toast.makeText(mainActivity, "评论间隔太短，请稍后评论", Toast.LENGTH_SHORT).show();
				}
				
				break;
			case R.id.detailmusic_good:
				// Like works only while no dislike is set, and dislike only while no like is set.
				// The 107/108/126/127 replies flip isZan/isCai, and only when the server answers
				// "ok".
				if (!isCai) {
					if (!isZan) {
						mHttpUtils.postZan(String.valueOf(mNewsModel.getId()), this);
					} else {
						mHttpUtils.delZan(String.valueOf(mNewsModel.getId()), this);
					}
				}
				break;
			case R.id.detailmusic_bad:
				if (!isZan) {
					if (!isCai) {
						mHttpUtils.postCai(String.valueOf(mNewsModel.getId()), this);
					} else {
						mHttpUtils.delCai(String.valueOf(mNewsModel.getId()), this);
					}
				}
				break;
			case R.id.detailmusic_more:
				if (mainActivity instanceof DetailActivity) {
					mainActivity.finish();
				} else if ("MyFavourite".equals(from)) {
					MusicHisFragment hisFragment = new MusicHisFragment();
					Bundle historyArgs = new Bundle();
					historyArgs.putInt("who", mNewsModel.getWho());
					historyArgs.putString("name", mNewsModel.getWriter());
					hisFragment.setArguments(historyArgs);
					mainActivity.changeFragment(hisFragment);
				} else {
					mainActivity.popFragment();
				}
				break;
			case R.id.detailmusic_pre:
				// Prev: moves back one item and resets playback and vote state, then asks for the
				// new detail. Play stays disabled until it is prepared.
				if (currentIndex > 0) {
					currentIndex--;
					if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
						mTask.cancel(true);
					}
					mNewsModel = models.get(currentIndex);
					// reset returns the player to idle, which changePlayData needs before it can
					// call setDataSource.
					mPlayer.reset();
					if (progressTimer != null) {
						progressTimer.cancel();
					}
					resetZanCai();
					// Once false, the next detail reply sends 10100, so changePlayData loads the
					// stream on the existing player instead of rebuilding listeners in initPlay.
					isFirstPlay = false;
					isPlay=false;
					mSeekBar.setProgress(0);
					starttimeTextView.setText("0.00");
					if(mAnimation!=null){
					mAnimation.cancel();
					}
					playImageView.setImageResource(R.drawable.music_play);
					playImageView.setEnabled(false);
					mHttpUtils.getNewsDetail(String.valueOf(mNewsModel.getId()), this);
				} else {
					Toast.makeText(mainActivity, "无更多音频", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.detailmusic_next:
				// An empty list leaves next doing nothing, with no toast.
				if (models.size() != 0) {
					if (currentIndex < models.size() - 1) {
						currentIndex++;
						if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
							mTask.cancel(true);
						}
						mNewsModel = models.get(currentIndex);
						mPlayer.reset();
						if (progressTimer != null) {
							progressTimer.cancel();
						}
						resetZanCai();
						isFirstPlay = false;
						isPlay=false;
						mSeekBar.setProgress(0);
						starttimeTextView.setText("0.00");
						if(mAnimation!=null){
						mAnimation.cancel();
						}
						playImageView.setImageResource(R.drawable.music_play);
						playImageView.setEnabled(false);
						mHttpUtils.getNewsDetail(String.valueOf(mNewsModel.getId()), this);
					} else {
						Toast.makeText(mainActivity, "无更多音频", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.detail_share:
				mainActivity.showShareView(mDetailModel.getTitle(), "示例新闻客户端", mDetailModel.getSharelink(), "http://share.example/member/templets/images/bdshare_v.png");
				break;
			case R.id.detailmusic_play:
				if (mPlayer != null) {
					if (!isPlay) {
						// Pauses the activity's audio service first so that two streams never play
						// at once.
						if (mainActivity.audioService != null) {
							if (mainActivity.audioService.isPlaying()) {
								mainActivity.audioService.pause();
							}
						}
						
						mPlayer.start();
						mAnimation.startNow();
						// A fresh Timer is made for each play tap, because a cancelled Timer
						// cannot be scheduled again. It ticks every 200 ms from its own thread and
						// posts message 103 to mHandler.
						progressTimer = new Timer();
						TimerTask progressTask = new TimerTask() {
							
							@Override
							public void run() {
								if (isPlay)
									mHandler.sendEmptyMessage(103);
							}
						};
						progressTimer.schedule(progressTask, 0, 200);
						playImageView.setImageResource(R.drawable.music_pause);
						// The seek bar counts whole seconds: a 185000 ms track gives max 185.
						mSeekBar.setMax(mPlayer.getDuration() / 1000);
						// Minutes and zero-padded seconds: 185000 ms gives 3 and 5000 / 1000 = 5,
						// shown as 3:05.
						endtimeTextView.setText(String.format("%d:%02d", mPlayer.getDuration() / 60000, mPlayer.getDuration() % 60000 / 1000));
					} else {
						playImageView.setImageResource(R.drawable.music_play);
						mAnimation.cancel();
						if (progressTimer != null) {
							progressTimer.cancel();
						}
						mPlayer.pause();
					}
					// Flipped after both branches, so isPlay matches what the tap just did.
					isPlay = !isPlay;
				}
				break;
			default:
			}
		}
	}
	
	@Override
	public void onStartLoad() {
	}
	
	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		if (requestCode == 103) {
			try {
				JSONObject json = new JSONObject(response.getResult());
				System.out.println("------------------>" + response.getResult());
				JSONArray jsa = json.getJSONArray("response");
				// If "response" is empty, mDetailModel is not replaced, and the lines below run
				// against whatever it already held. With nothing held yet, the reply is dropped.
				if (jsa.length() != 0) {
					// The writer field picks between the two face images: one fixed writer name
					// gets the first image and every other writer the second.
					String writer = jsa.getJSONObject(0).getString("writer");
					if ("示例主播".equals(writer)) {
						facePlayImageView.setImageResource(R.drawable.boyface_temp);
					}else{
						facePlayImageView.setImageResource(R.drawable.girlface_temp);
					}
					mDetailModel = new Gson().fromJson(jsa.getString(0), DetailNewsModel.class);
				}
				// With an empty response and no earlier detail, the reply is dropped and the views
				// stay blank.
				if (mDetailModel == null) {
					return;
				}
				titleTextView.setText(BanDaoUtils.formatNewsFont(mDetailModel.getTitle()));
				shortTextView.setText(BanDaoUtils.formatNewsFont(mDetailModel.getDescription()));
				goodTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel.getGoodpost())));
				badTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel.getBadpost())));
				rightTextView.setText(BanDaoUtils.formatNewsFont(String.format("%d跟帖", mDetailModel.getComments_num())));
				rightTextView.setTextColor(mainActivity.getResources().getColor(R.color.white));
				rightTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
				rightTextView.setPadding(10, 3, 10, 3);
				// Loads the first 3 comments; mPage stays 1 in this code.
				mHttpUtils.getNewsComments(String.valueOf(mDetailModel.getId()), mPage, 3, this);
				// isFirstPlay is true only until a prev or next tap, so the first load goes to
				// initPlay (10102) and later ones to changePlayData (10100).
				if (!isFirstPlay) {
					mHandler.sendEmptyMessage(10100);
				} else {
					mHandler.sendEmptyMessage(10102);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 107) {
			try {
				JSONObject json = new JSONObject(response.getResult());
				JSONArray jsa = json.getJSONArray("response");
				if (jsa.length() > 0) {
					String result = jsa.getJSONObject(0).getString("result");
					if (result.equals("ok")) {
						goodTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
						goodTextView.setTextColor(getResources().getColor(R.color.white));
						mDetailModel.setGoodpost(mDetailModel.getGoodpost() + 1);
						goodTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel.getGoodpost())));
						isZanNotCai = true;
						isZan = !isZan;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 108) {
			try {
				JSONObject json = new JSONObject(response.getResult());
				JSONArray jsa = json.getJSONArray("response");
				if (jsa.length() > 0) {
					String result = jsa.getJSONObject(0).getString("result");
					if (result.equals("ok")) {
						badTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
						badTextView.setTextColor(getResources().getColor(R.color.white));
						mDetailModel.setBadpost(mDetailModel.getBadpost() + 1);
						badTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel.getBadpost())));
						isZanNotCai = false;
						isCai = !isCai;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 126) {
			try {
				JSONObject json = new JSONObject(response.getResult());
				JSONArray jsa = json.getJSONArray("response");
				if (jsa.length() > 0) {
					String result = jsa.getJSONObject(0).getString("result");
					if (result.equals("ok")) {
						badTextView.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
						badTextView.setTextColor(getResources().getColor(R.color.gray1));
						mDetailModel.setBadpost(mDetailModel.getBadpost() - 1);
						badTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel.getBadpost())));
						isZanNotCai = true;
						isCai = !isCai;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 127) {
			try {
				JSONObject json = new JSONObject(response.getResult());
				JSONArray jsa = json.getJSONArray("response");
				if (jsa.length() > 0) {
					String result = jsa.getJSONObject(0).getString("result");
					if (result.equals("ok")) {
						// Removing a like restores the grey style, takes one off the count and
						// makes dislike available again.
						goodTextView.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
						goodTextView.setTextColor(getResources().getColor(R.color.gray1));
						mDetailModel.setGoodpost(mDetailModel.getGoodpost() - 1);
						goodTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel.getGoodpost())));
						isZanNotCai = false;
						isZan = !isZan;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 106) {
			try {
				JSONObject json = new JSONObject(response.getResult());
				JSONArray jsa = json.getJSONArray("response");
				if (jsa.length() > 0) {
					String result = jsa.getJSONObject(0).getString("result");
					if (result.equals("ok")) {
						Toast.makeText(mainActivity, "取消收藏成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mainActivity, "取消收藏失败！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 105) {
			try {
				JSONObject json = new JSONObject(response.getResult());
				JSONArray jsa = json.getJSONArray("response");
				if (jsa.length() > 0) {
					String result = jsa.getJSONObject(0).getString("result");
					if (result.equals("ok")) {
						Toast.makeText(mainActivity, "收藏成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mainActivity, "您已收藏！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 104) {
			try {
				// The list is cleared before parsing, so a JSONException part-way leaves only the
				// comments parsed before it.
				lst.clear();
				JSONObject json = new JSONObject(response.getResult());
				JSONArray jsa = json.getJSONArray("response");
				for (int i = 0; i < jsa.length(); i++) {
					CommentModel model = new Gson().fromJson(jsa.getString(i), CommentModel.class);
					lst.add(model);
				}
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onFailed(ResponseModel response) {
		
	}
	
	/**
	 * Used after prev/next. The stream loads in the background; the prepared listener set in
	 * initPlay enables play again.
	 */
	private void changePlayData() {
		if (mDetailModel != null) {
			try {
				mPlayer.setDataSource(mDetailModel.getBody());
				mPlayer.prepareAsync();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Used on the first detail load. It installs the completion and seek listeners, then loads the
	 * stream in the background. Play is enabled and the toast shown once it is prepared.
	 */
	private void initPlay() {
		// mPlayer is only null after onDestroy; recreating it here keeps initPlay usable if it
		// runs after that.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		// On completion the player is paused instead of stopped, so a later play tap restarts it
		// without preparing again.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer arg0) {
				mPlayer.pause();
				mAnimation.cancel();
				playImageView.setImageResource(R.drawable.music_play);
				isPlay = false;
				if (progressTimer != null) {
					progressTimer.cancel();
				}
			}
		});
		// Play is disabled before the asynchronous prepare and enabled again in onPrepared.
		if (mNewsModel != null) {
			playImageView.setEnabled(false);
			try {
				mPlayer.reset();
				// opened by id only: the stream url comes from the loaded detail
				if(presouce=="1"){
				mPlayer.setDataSource(mDetailModel.getBody());
				}
				else{
					mPlayer.setDataSource(mNewsModel.getBody());
				}
				mPlayer.prepareAsync();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Listeners set here stay on the player, and changePlayData relies on this prepared
			// listener to enable play after prev/next.
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					playImageView.setEnabled(true);
					Toast.makeText(mainActivity, "缓冲完成！", Toast.LENGTH_SHORT).show();
				}
			});
			mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar arg0) {
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar arg0) {
				}
				
				@Override
				public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
					// Only user drags seek; ticks from the timer set progress without fromUser, so
					// they do not seek back to the same point.
					if (fromUser) {
						mPlayer.seekTo(progress * 1000);
					}
				}
			});
		}
	}
	
	@SuppressLint("ViewConstructor")
	private class CommentItemView extends LinearLayout implements android.view.View.OnClickListener {
		private TextView nameTextView, datetimeTextView, contentTextView, replyTextView;
		private RoundImageView faceImageView;
		private int mPosi = 0;
		
		/**
		 * Builds a view for the comment at posi, reading lst at once; posi must be valid in lst
		 * when the view is built.
		 */
		public CommentItemView(Context context, int posi) {
			super(context);
			mPosi = posi;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.comment_itemview, this);
			faceImageView = (RoundImageView) findViewById(R.id.comitem_usrface);
			nameTextView = (TextView) findViewById(R.id.comitem_usrname);
			datetimeTextView = (TextView) findViewById(R.id.comitem_datetime);
			contentTextView = (TextView) findViewById(R.id.comitem_content);
			replyTextView = (TextView) findViewById(R.id.comitem_reply);
			
			nameTextView.setTypeface(typeface);
			datetimeTextView.setTypeface(typeface);
			contentTextView.setTypeface(typeface);
			replyTextView.setTypeface(typeface);
			replyTextView.setOnClickListener(this);
			
			nameTextView.setText(BanDaoUtils.formatNewsFont(lst.get(posi).getUsername()));
			datetimeTextView.setText(BanDaoUtils.formatNewsFont(BanDaoUtils.formatDateTime(lst.get(posi).getDtime(), "yyyy-MM-dd")));
			contentTextView.setText(BanDaoUtils.formatNewsFont(lst.get(posi).getMsg()));
			mBitmapUtils.display(faceImageView, lst.get(posi).getFace());
		}
		
		@Override
		public void onClick(View v) {
			String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
			String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
			// Replying posts a comment whose text is just "@" plus that comment's user name, for
			// the current news id.
			mHttpUtils.postComment(String.valueOf(mNewsModel.getId()), userid, pwd, String.format("@%s", lst.get(mPosi).getUsername()), DetailMusicFragment.this);
		}
		
	}
	
	private class CommentAdapter extends BaseAdapter {
		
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
			// convertView is ignored, so each call inflates a new row.
			return new CommentItemView(mainActivity, position);
		}
		
	}
	
	private AsyncTask<String, ProgressBar, String> mTask;
	/**
	 * True until the first prev/next tap. It selects initPlay or changePlayData after a detail
	 * reply.
	 */
	private boolean isFirstPlay = true;
	/**
	 * Set by each play tap, and cancelled on pause, completion, item change and view destruction.
	 */
	private Timer progressTimer;
	/**
	 * "1" when opened by id; initPlay uses it to choose between the detail body and the list model
	 * body as the stream.
	 */
	private String presouce = "0";
	
	/**
	 * Bound to the looper of the thread that builds the fragment. Timer ticks and load requests
	 * arrive here, so player and view work runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				
				break;
			case 10100:
				changePlayData();
				break;
			case 10102:
				initPlay();
				break;
			default: {
				// progress tick: refresh seek bar and elapsed time
				int currentPos = mPlayer.getCurrentPosition();
				mSeekBar.setProgress(currentPos / 1000);
				// A remainder below 1000 ms has 3 digits or fewer, matches neither branch, and
				// leaves the last text unchanged.
				if (String.valueOf(currentPos % 60000).length() == 5) {
					starttimeTextView.setText(String.format("%d:%s", currentPos / 60000, String.valueOf(currentPos % 60000).substring(0, 2)));
				} else if (String.valueOf(currentPos % 60000).length() == 4) {
					starttimeTextView.setText(String.format("%d:%s", currentPos / 60000, "0" + String.valueOf(currentPos % 60000).substring(0, 1)));
				}
			}
				break;
			}
		}
	};
	/**
	 * Cleared for 60 s after each successful comment send, which the detail_content tap checks.
	 */
	private boolean isCanCommnet = true;

	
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only a rightward fling counts: more than 100 px across and faster than 200 px/s, in
		// either direction of speed. It leaves like the back button.
		if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200) {
			if (mainActivity instanceof DetailActivity) {
				mainActivity.finish();
			} else {
				mainActivity.popFragment();
			}
		}
		return true;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the bottom layout goes to the detector, whose result decides whether the
		// event counts as handled.
		return mGestureDetector.onTouchEvent(event);
	}
}
