/*
 * Shows one audio news item, plays its audio, and lets the user step to neighbouring audio items,
 * vote, favourite, comment and share. onCreateView asks for the item's detail. The response under
 * code 103 fills the texts and vote counts, requests the first comments, and posts 10102 (first
 * load) or 10100 (after previous/next) to mHandler, which runs initPlay or changePlayData to give
 * the shared MediaPlayer its source. While playing, a Timer posts 103 to the same handler every
 * 200 ms to move the seek bar and elapsed time. The isPlay, isZan and isCai flags, together with
 * mDetailModel, are shared between click handling, the network callbacks and the handler.
 */
package com.elmenix.news.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.app.FragmentActivity;

import com.fenlalix.activity.LoginActivity;
import com.fenlalix.activity.MainNewActivity;
import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.DetailActivity;
import com.elmenix.news.FragmentHost;
import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.CommentModel;
import com.elmenix.news.model.DetailNewsModel;
import com.elmenix.news.model.MusicNewsModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.service.AudioService;
import com.elmenix.news.slidingmenu.SlideScrollView;
import com.elmenix.news.utils.IntentUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.CommentSendDialog;
import com.elmenix.news.views.MyListView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener for clicks, the favourite check box, touches on the bottom
 * layout, gestures and every network response. onSuccess tells the responses apart only by request
 * code.
 */
public class DetailMusicFragment extends BaseNewFragment implements OnClickListener, IResponseCallBack, OnCheckedChangeListener, OnTouchListener, OnGestureListener {

	private ImageView backImageView;
	private TextView titleBarTextView;

	private TextView titleTextView;
	private TextView shortTextView;
	private LinearLayout mLayout;
	private Button morecommentsbutton;

	private ImageView preImageView;
	private ImageView nextImageView;
	private ImageView playImageView;
	private ImageView facePlayImageView;
	private TextView starttimeTextView;
	private TextView endtimeTextView;
	private TextView moreTextView;
	private TextView rightTextView;
	private LinearLayout comment_ll;
	private TextView goodTextView;
	private TextView badTextView;
	private TextView contentTextView;
	private CheckBox favBox;
	private ImageView shareImageView;
	private BanDaoHttpUtils mHttpUtils;

	private MyListView mListView;
	private BaseAdapter mAdapter;

	private FragmentActivity mainActivity;
	private BitmapUtils mBitmapUtils;

	private MusicNewsModel mNewsModel;
	private DetailNewsModel mDetailModel;

	/**
	 * Comments shown by CommentAdapter; each comment-list response clears it and fills it again,
	 * so it never mixes two pages.
	 */
	private List<CommentModel> lst = new ArrayList<>();
	/**
	 * Created with the fragment and reset on each previous/next switch. It is only stopped in
	 * onDestroyView, and is released and set to null in onDestroy, so later handler messages check
	 * it for null.
	 */
	private MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * Spins the face image while audio plays; it is cancelled on pause, completion, track switch
	 * and view teardown.
	 */
	private Animation mAnimation;
	private SeekBar mSeekBar;
	private AsyncTask<String, ProgressBar, String> mTask;
	/**
	 * A fresh Timer is made on each play start; pause, completion and onDestroyView cancel it,
	 * which ends its thread.
	 */
	private Timer progressTimer;

	/**
	 * Items the user can step through; when opened by id it holds just one stub item, so
	 * previous/next find nothing.
	 */
	private ArrayList<MusicNewsModel> models = new ArrayList<>();
	private int currentIndex = 0;
	/**
	 * Last index that held a media item; previous/next restore currentIndex from it when their
	 * scan runs off either end.
	 */
	private int tempIndex = 0;

	/**
	 * Page number sent with the three-comment request made after each detail response.
	 */
	private int mPage = 1;
	private String from;
	private LinearLayout rl_all;
	
	/**
	 * isZan and isCai are flipped only by successful vote responses, and each one blocks the
	 * opposite button in onClick.
	 */
	private boolean isZanNotCai = true;
	private boolean isZan = false;
	private boolean isCai = false;

	/**
	 * True while this fragment's player is playing; the timer task reads it from its own thread
	 * before posting a refresh.
	 */
	private boolean isPlay = false;
	/**
	 * Set to "1" when opened by id; initPlay then takes the audio address from the detail model,
	 * because the stub list item carries only an id.
	 */
	private String presouce = "0";
	/**
	 * Stays true until previous or next is used; the detail response then calls changePlayData
	 * instead of initPlay.
	 */
	private boolean isFirstPlay = true;
	/**
	 * Cleared once the full comment screen is opened; while it is false, checking the favourite
	 * box sends no add request.
	 */
	private boolean firstShow = true;
	private SlideScrollView mScrollView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a FragmentActivity; other parts also cast it to FragmentHost unless it
		// is a DetailActivity.
		mainActivity = (FragmentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mHttpUtils = new BanDaoHttpUtils(mainActivity);
		mBitmapUtils = new BitmapUtils(mainActivity);
		mAdapter = new CommentAdapter();
		Bundle args = getArguments();
		if (args != null) {
			// With an "id" argument, only a stub model holding the parsed id is built; a
			// non-numeric id throws NumberFormatException here.
			if (args.containsKey("id")) {
				String id = args.getString("id");
				mNewsModel = new MusicNewsModel();
				mNewsModel.setId(Integer.parseInt(id));
				models.add(mNewsModel);
				presouce = "1";
			} else {
				// Otherwise the caller must pass both "list" and a valid "index", or models.get
				// throws.
				models = (ArrayList<MusicNewsModel>) getArguments().getSerializable("list");
				currentIndex = getArguments().getInt("index");
				tempIndex = currentIndex;
				mNewsModel = models.get(currentIndex);
			}
			if (args.containsKey("from")) {
				from = args.getString("from");
			}
		}

		// One full turn around the view's centre every 2000 ms, at constant speed, repeating
		// without end.
		mAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setRepeatMode(Animation.RESTART);
		mAnimation.setRepeatCount(Animation.INFINITE);
		mAnimation.setDuration(2000);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setFillAfter(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the match-parent layout params are set on the root by
		// hand.
		View rootView = inflater.inflate(R.layout.detailmusic_fragment, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		comment_ll = (LinearLayout) rootView.findViewById(R.id.comment_ll);
		rl_all = (LinearLayout) rootView.findViewById(R.id.rl_all);

		backImageView = (ImageView) rootView.findViewById(R.id.titlebar_back);
		preImageView = (ImageView) rootView.findViewById(R.id.detailmusic_pre);
		nextImageView = (ImageView) rootView
				.findViewById(R.id.detailmusic_next);

		// Inside DetailActivity or when opened from favourites there is no list to walk, so
		// previous and next are hidden.
		if (mainActivity instanceof DetailActivity
				|| "MyFavourite".equals(from)) {
			preImageView.setVisibility(View.GONE);
			nextImageView.setVisibility(View.GONE);
		}
		playImageView = (ImageView) rootView
				.findViewById(R.id.detailmusic_play);
		facePlayImageView = (ImageView) rootView
				.findViewById(R.id.detailmusic_face);
		titleBarTextView = (TextView) rootView
				.findViewById(R.id.titlebar_title);
		titleTextView = (TextView) rootView.findViewById(R.id.detailmusic_title);
		shortTextView = (TextView) rootView
				.findViewById(R.id.detailmusic_shorttitle);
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
		starttimeTextView = (TextView) rootView
				.findViewById(R.id.detailmusic_starttime);
		endtimeTextView = (TextView) rootView
				.findViewById(R.id.detailmusic_endtime);
		rightTextView = (TextView) rootView.findViewById(R.id.titlebar_right);
		mScrollView = (SlideScrollView)rootView.findViewById(R.id.detailmusic_scroll);
		mScrollView.setOnHorizontallySliding(new SlideScrollView.OnHorizontallySliding() {
			
			@Override
			public void onSliding(float deltaDistanceX) {
				// A horizontal slide of more than 200 closes the screen: it finishes a
				// DetailActivity and otherwise pops this fragment from the host.
				if (deltaDistanceX > 200) {
					if (mainActivity instanceof DetailActivity) {
						mainActivity.finish();
					} else {
						((FragmentHost) mainActivity).popFragment();
					}
				}
			}
		});
		mLayout =(LinearLayout)rootView.findViewById(R.id.detail_btm);
		morecommentsbutton = (Button) rootView.findViewById(R.id.more_comments);

		starttimeTextView.setText(String.valueOf( 0.0));
		// The animation is attached and then cancelled at once, so the face stays still until play
		// starts it with startNow.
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

		// First detail request; the rest of the screen is filled in onSuccess when the response
		// comes back.
		mHttpUtils.getNewsDetail(String.valueOf(mNewsModel.getId()), this);

		
		mLayout.setOnTouchListener(this);
		// Making the layout long-clickable lets its own touch handling accept the down event, so
		// the rest of the gesture still reaches onTouch even though onDown returns false.
		mLayout.setLongClickable(true);
		mGestureDetector = new GestureDetector(getActivity(), this);
		return rootView;
	}

	@Override
	public void onDestroyView() {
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
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (mNewsModel != null) {
			String usrid = UsrPreference.getData(mainActivity,
					UsrPreference.userid, "");
			String pwd = UsrPreference.getData(mainActivity,
					UsrPreference.pwd, "");
			if (usrid.equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						mainActivity);
				builder.setTitle(getText(R.string.title));
				builder.setMessage(getText(R.string.warning1));
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								Intent intent = new Intent(mainActivity,
										LoginActivity.class);
								mainActivity.startActivity(intent);
							}
						});
				builder.show();
				// 如果没有登陆，则状态改变为false
				favBox.setOnCheckedChangeListener(null);
				favBox.setChecked(false);
				favBox.setOnCheckedChangeListener(this);
			} else {
				if (isChecked) {
					if (firstShow) {
						mHttpUtils.addUsrFav(
								String.valueOf(mNewsModel.getId()), usrid, pwd,
								DetailMusicFragment.this);
					}
				} else {
					mHttpUtils.delUsrFav(String.valueOf(mNewsModel.getId()),
							usrid, pwd, DetailMusicFragment.this);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every click except back is ignored until the first detail response arrives. After
		// previous or next, mDetailModel still holds the prior track's detail until the new
		// response replaces it.
		if ((mNewsModel == null || mDetailModel == null) && v.getId() != R.id.titlebar_back) {
			return;
		}
		switch (v.getId()) {
		case R.id.more_comments:
		case R.id.titlebar_right: {
			firstShow = false;
			startActivity(IntentUtils.toNewsCommentsActivity(getActivity(),
					mDetailModel.getId()));
		}
			break;
		case R.id.detail_content:
			// On success the comment count goes up by one and is stored with the news id in
			// preferences. One second later page 1 is requested again with up to 20 comments.
			CommentSendDialog dialog = new CommentSendDialog(mainActivity,
					String.valueOf(mNewsModel.getId()),
					new CommentSendDialog.CommentSendCallBack() {

						@Override
						public void onSendSuccess() {
							mDetailModel.setComments_num(mDetailModel
									.getComments_num() + 1);
							UsrPreference.setData(mainActivity,
									UsrPreference.newsid, String
											.valueOf(mDetailModel.getId()));
							UsrPreference.setData(mainActivity,
									UsrPreference.numComm,
									mDetailModel.getComments_num());
							rightTextView.setText(String.format("%d跟帖",
									mDetailModel.getComments_num()));

							new android.os.Handler().postDelayed(
									new Runnable() {

										@Override
										public void run() {
											mHttpUtils.getNewsComments(
													String.valueOf(mDetailModel
															.getId()), 1, 20,
													DetailMusicFragment.this);
										}
									}, 1000);
						}
					});
			dialog.show();
			break;
		case R.id.detail_share:
			((FragmentHost) mainActivity).showShareView(mDetailModel.getTitle(), "半岛+",
					mDetailModel.getSharelink(), mDetailModel.getLitpic(),
					mDetailModel.getId(), rl_all);
			break;
		case R.id.titlebar_back: {
			if (mainActivity instanceof DetailActivity) {
				mainActivity.finish();
			} else {
				((FragmentHost) mainActivity).popFragment();
			}
		}
			break;
		case R.id.detailmusic_pre: {
			// Walks backward to the nearest item whose ismedia is 1. For example, with ismedia
			// values [1,0,0,1] and index 3, the scan tries 2 and 1 and stops at 0. If it passes
			// index 0, the index becomes -1 and is restored from tempIndex.
			if (currentIndex > 0) {
				currentIndex = currentIndex - 1;
				while (currentIndex >= 0
						&& models.get(currentIndex).getIsmedia() != 1) {
					currentIndex = currentIndex - 1;
				}
				if (currentIndex < 0) {
					Toast.makeText(mainActivity, "无更多音频", Toast.LENGTH_LONG)
							.show();
					currentIndex = tempIndex;
					break;
				}
				tempIndex = currentIndex;
				if (mTask != null && mTask.getStatus() == Status.RUNNING) {
					mTask.cancel(true);
				}
				// Switching tracks resets the player and UI to stopped. isFirstPlay becomes false
				// so the next detail response routes through changePlayData.
				mNewsModel = models.get(currentIndex);
				mPlayer.reset();
				isFirstPlay = false;
				isPlay = false;
				mSeekBar.setProgress(0);
				starttimeTextView.setText("0.00");
				if (mAnimation != null) {
					mAnimation.cancel();
				}
				playImageView.setImageResource(R.drawable.music_play);
				mHttpUtils
						.getNewsDetail(String.valueOf(mNewsModel.getId()), this);
			} else {
				Toast.makeText(mainActivity, "无更多音频", Toast.LENGTH_LONG).show();
			}

		}
			break;
		case R.id.detailmusic_play:
			if (mPlayer != null) {
				if (!isPlay) {
					// Playback in the host's AudioService, if the host has one, is paused first so
					// only one source plays at a time.
					AudioService audioService = mainActivity instanceof MainActivity ? ((MainActivity) mainActivity).audioService : mainActivity instanceof MainNewActivity ? ((MainNewActivity) mainActivity).audioService : null;
					if (audioService != null && audioService.isPlaying()) {
						audioService.pause();
					}
					mPlayer.start();
					mAnimation.startNow();
					progressTimer = new Timer();
					// The task runs on the Timer thread and only posts message 103, so the views
					// are updated on the handler's thread.
					TimerTask progressTask = new TimerTask() {
						@Override
						public void run() {
							if (isPlay) {
								mHandler.sendEmptyMessage(103);
							}
						}
					};
					progressTimer.schedule(progressTask, 0, 200);
					// 修改图标
					playImageView.setImageResource(R.drawable.music_pause);
					// The seek bar counts whole seconds. A 185000 ms track gives max 185 and the
					// end label 185000/60000 = 3 and 185000%60000/1000 = 5, shown as "3:05".
					mSeekBar.setMax(mPlayer.getDuration() / 1000);
					endtimeTextView.setText(String.format(
							"%d:%02d",
							mPlayer.getDuration() / 60000,
							mPlayer.getDuration() % 60000 / 1000));
				} else {
					playImageView.setImageResource(R.drawable.music_play);
					mAnimation.cancel();
					if (progressTimer != null) {
						progressTimer.cancel();
					}
					mPlayer.pause();
				}
				// Flipped after either branch, so isPlay matches the state just applied.
				isPlay = !isPlay;
			}
			break;
		case R.id.detailmusic_next:
			if (models.size() != 0) {
				// The forward scan mirrors previous. With ismedia [1,0,1] and index 0, it tries 1
				// and stops at 2. If it reaches models.size(), the index is restored from
				// tempIndex.
				if (currentIndex < models.size() - 1) {
					currentIndex = currentIndex + 1;
					while (currentIndex <= models.size() - 1
							&& models.get(currentIndex).getIsmedia() != 1) {
						currentIndex = currentIndex + 1;
					}
					if (currentIndex >= models.size()) {
						Toast.makeText(mainActivity, "无更多音频", Toast.LENGTH_SHORT)
								.show();
						currentIndex = tempIndex;
						break;
					}
					tempIndex = currentIndex;
					if (mTask != null && mTask.getStatus() == Status.RUNNING) {
						mTask.cancel(true);
					}
					mNewsModel = models.get(currentIndex);
					mPlayer.reset();
					isFirstPlay = false;
					isPlay = false;
					mSeekBar.setProgress(0);
					starttimeTextView.setText("0.00");
					if (mAnimation != null) {
						mAnimation.cancel();
					}
					playImageView.setImageResource(R.drawable.music_play);
					mHttpUtils.getNewsDetail(
							String.valueOf(mNewsModel.getId()), this);
				} else {
					Toast.makeText(mainActivity, "无更多音频", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case R.id.detailmusic_more: {
			// Leaves the detail screen: DetailActivity finishes; from favourites it opens
			// MusicHisFragment with the item's who and writer; otherwise it pops back.
			if (mainActivity instanceof DetailActivity) {
				mainActivity.finish();
			} else if ("MyFavourite".equals(from)) {
				MusicHisFragment hisFragment = new MusicHisFragment();
				Bundle his = new Bundle();
				his.putInt("who", mNewsModel.getWho());
				his.putString("name", mNewsModel.getWriter());
				hisFragment.setArguments(his);
				((FragmentHost) mainActivity).changeFragment(hisFragment);
			} else {
				((FragmentHost) mainActivity).popFragment();
			}
		}
			break;
		case R.id.detailmusic_good:
			// The good button only acts while no bad vote stands, and the bad button only while
			// no good vote stands. Each successful response below updates the flags that decide
			// which button responds next.
			if (!isCai) {
				if (!isZan) {
					mHttpUtils.postZan(String.valueOf(mNewsModel.getId()),this);
				} else {
					mHttpUtils.delZan(String.valueOf(mNewsModel.getId()),this);
				}
			}
			break;
		case R.id.detailmusic_bad:
			if (!isZan) {
				if (!isCai) {
					mHttpUtils.postCai(String.valueOf(mNewsModel.getId()),this);
				} else {
					mHttpUtils.delCai(String.valueOf(mNewsModel.getId()),this);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onStartLoad() {
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		// Detail response: only the first element of the "response" array is used, and its writer
		// chooses which face picture is shown.
		if (requestCode == 103) {
			try {
				JSONObject json = new JSONObject(response.getResult());
				System.out.println("------------------>"+response.getResult());
				JSONArray jsa = json.getJSONArray("response");
				if (jsa.length() != 0) {
					String writer = jsa.getJSONObject(0).getString("writer");
					if ("槽哥碎碎念".equals(writer)) {
						facePlayImageView
								.setImageResource(R.drawable.boyface_temp);
					} else {
						facePlayImageView
								.setImageResource(R.drawable.girlface_temp);
					}
					mDetailModel = new Gson().fromJson(jsa.getString(0),
							DetailNewsModel.class);
				}
				// When the array is empty on the first load, mDetailModel stays null and the
				// screen is left unfilled. After previous/next the prior detail model is kept and
				// shown again.
				if (mDetailModel == null) {
					return;
				}
				titleTextView.setText(mDetailModel.getTitle());
				shortTextView.setText(mDetailModel.getDescription());
				goodTextView.setText(String.valueOf(mDetailModel.getGoodpost()));
				badTextView.setText(String.valueOf(mDetailModel.getBadpost()));
				rightTextView.setText(String.format("%d跟帖",
						mDetailModel.getComments_num()));
				rightTextView.setTextColor(mainActivity.getResources().getColor(
						R.color.white));
				rightTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
				rightTextView.setPadding(10, 3, 10, 3);
				mHttpUtils.getNewsComments("" + mDetailModel.getId(), mPage, 3,
						this);
				// Message 10102 goes to initPlay for the first load; after previous/next, 10100
				// goes to changePlayData because the player was already reset.
				if (!isFirstPlay) {
					mHandler.sendEmptyMessage(10100);
				} else {
					mHandler.sendEmptyMessage(10102);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 107) {// 赞
			try {
				JSONObject json = new JSONObject(response.getResult());
				JSONArray jsa = json.getJSONArray("response");
				if (jsa.length() > 0) {
					String result = jsa.getJSONObject(0).getString("result");
					// Each vote branch changes the button look, the count and its flag only when
					// the first result equals "ok"; any other result leaves everything unchanged.
					if (result.equals("ok")) {
						goodTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
						goodTextView.setTextColor(getResources().getColor(
								R.color.white));
						mDetailModel.setGoodpost(mDetailModel.getGoodpost() + 1);
						goodTextView.setText(String.valueOf(mDetailModel.getGoodpost()));
						isZanNotCai = true;
						isZan = isZan ? false : true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 108) {// 踩
			try {
				JSONObject json = new JSONObject(response.getResult());
				JSONArray jsa = json.getJSONArray("response");
				if (jsa.length() > 0) {
					String result = jsa.getJSONObject(0).getString("result");
					if (result.equals("ok")) {
						badTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
						badTextView.setTextColor(getResources().getColor(R.color.white));
						mDetailModel.setBadpost(mDetailModel.getBadpost() + 1);
						badTextView.setText(String.valueOf(mDetailModel.getBadpost()));
						isZanNotCai = false;
						isCai = isCai ? false : true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 126) {// 取消踩
			try {
				JSONObject json = new JSONObject(response.getResult());
				JSONArray jsa = json.getJSONArray("response");
				if (jsa.length() > 0) {
					String result = jsa.getJSONObject(0).getString("result");
					if (result.equals("ok")) {
						badTextView.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
						badTextView.setTextColor(getResources()
								.getColor(
										R.color.gray1));
						mDetailModel.setBadpost(mDetailModel.getBadpost() - 1);
						badTextView.setText(String.valueOf(mDetailModel.getBadpost()));
						isZanNotCai = true;
						isCai = isCai ? false : true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 127) { // 取消赞
			try {
				JSONObject json = new JSONObject(response.getResult());
				JSONArray jsa = json.getJSONArray("response");
				if (jsa.length() > 0) {
					String result = jsa.getJSONObject(0).getString("result");
					if (result.equals("ok")) {
						goodTextView.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
						goodTextView.setTextColor(getResources().getColor(
								R.color.gray1));
						mDetailModel.setGoodpost(mDetailModel.getGoodpost() - 1);
						goodTextView.setText(String.valueOf(mDetailModel
								.getGoodpost()));
						isZanNotCai = false;
						isZan = isZan ? false : true;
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
						Toast.makeText(mainActivity, "收藏成功！", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(mainActivity, "您已收藏！", Toast.LENGTH_SHORT)
								.show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 104) {
			try {
				// Comment list response: the list is rebuilt from every array element, and the
				// comment section is hidden when the list ends up empty.
				lst.clear();
				JSONObject json = new JSONObject(response.getResult());
				JSONArray jsa = json.getJSONArray("response");
				for (int i = 0; i < jsa.length(); i++) {
					CommentModel model = new Gson().fromJson(jsa.getString(i),
							CommentModel.class);
					lst.add(model);
				}
				mAdapter.notifyDataSetChanged();
				if (lst.size() == 0) {
					comment_ll.setVisibility(View.GONE);
				} else if (comment_ll.getVisibility() == View.GONE) {
					comment_ll.setVisibility(View.VISIBLE);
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
						Toast.makeText(mainActivity, "取消收藏成功！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mainActivity, "取消收藏失败！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailed(ResponseModel response) {
	}

	/**
	 * Sets the source on a player that previous/next has already reset, and prepares it
	 * synchronously. Play is re-enabled even when preparing throws.
	 */
	private void changePlayData() {
		// 获取音源
		if (mDetailModel != null) {
			try {
				Log.i("xxxxxxxxx", mDetailModel.getBody());
				mPlayer.setDataSource(mNewsModel.getBody());
				mPlayer.prepare();
			} catch (Exception e){
				e.printStackTrace();
			}
			playImageView.setEnabled(true);
		}
	}

	/**
	 * Created on the main thread when the fragment is built, so both the timer's posts and the
	 * detail callback's posts run on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10102: {// 初始化数据
				initPlay();
			}
				break;
			case 10100:
				changePlayData();
				break;
			// Progress refresh from the timer's message 103. At 75300 ms the seek bar gets 75, the
			// remainder 15300 has five digits, and the text becomes "1:15". At 65300 ms the
			// remainder 5300 has four digits and the text becomes "1:05". Remainders under 1000
			// leave the text unchanged.
			default: {
				// 刷新播放进度
				if (mPlayer == null) {
					break;
				}
				int currentPos = mPlayer.getCurrentPosition();
				mSeekBar.setProgress(currentPos / 1000);
				if (String.valueOf(currentPos % 60000).length() == 5) {
					starttimeTextView.setText(String.format("%d:%s",
							currentPos / 60000,
							String.valueOf(currentPos % 60000)
									.substring(0, 2) ));
				} else if (String.valueOf(currentPos % 60000).length() == 4) {
					starttimeTextView.setText(String.format("%d:%s",
							currentPos / 60000,
							"0"+String.valueOf(currentPos % 60000)
									.substring(0, 1) ));
				}
			}
				break;
			case 101:
				break;
			}
		}
	};
	private GestureDetector mGestureDetector;

	/**
	 * 评论adapter
	 */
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
			return new CommentItemView(mainActivity, position);
		}
	}

	/**
	 * 单个评论item
	 */
	private class CommentItemView extends LinearLayout implements
			OnClickListener {
		private ImageView faceImageView;
		private TextView nameTextView;
		private TextView datetimeTextView;
		private TextView contentTextView;
		private TextView replyTextView;
		private int mPosi = 0;

		public CommentItemView(Context context, int posi) {
			super(context);
			mPosi = posi;
			((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
							R.layout.comment_itemview, this);
			faceImageView = (ImageView) findViewById(R.id.comitem_usrface);
			nameTextView = (TextView) findViewById(R.id.comitem_usrname);
			datetimeTextView = (TextView) findViewById(R.id.comitem_datetime);
			contentTextView = (TextView) findViewById(R.id.comitem_content);
			replyTextView = (TextView) findViewById(R.id.comitem_reply);
			replyTextView.setOnClickListener(this);
			nameTextView.setText(lst.get(posi).getUsername());
			datetimeTextView.setText(lst.get(posi).getDtime());
			contentTextView.setText(lst.get(posi).getMsg());
			mBitmapUtils.display(faceImageView, lst.get(posi).getFace());
		}

		@Override
		public void onClick(View v) {
			String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
			String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
			mHttpUtils.postComment(String.valueOf(mNewsModel.getId()), userid, pwd,String.format("@%s", lst.get(mPosi).getUsername()),DetailMusicFragment.this);
		}
	}

	/**
	 * Fits the player with completion and prepared listeners, then resets it and loads the source.
	 * MediaPlayer.prepare blocks until the source is ready, so the toast shows only after
	 * buffering. If any step throws, play is disabled.
	 */
	private void initPlay() {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		mPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// When playback completes, the player is paused, the rotation and the progress
				// timer stop and the play icon comes back.
				mPlayer.pause();
				isPlay = false;
				if (progressTimer != null) {
					progressTimer.cancel();
				}
				mAnimation.cancel();
				playImageView.setImageResource(R.drawable.music_play);
			}
		});
		mPlayer.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.i("xxxxxxxxx", "prepared");
			}
		});
		if (mNewsModel != null) {
			try {
				mPlayer.reset();
				if (presouce == "1") {
					Log.i("xxxxxxxxx", "initPlay  presouce   :"+ mDetailModel.getBody());
					mPlayer.setDataSource(mDetailModel.getBody());
				} else {
					Log.i("xxxxxxxxx", "initPlay  :  " + mNewsModel.getBody());
					mPlayer.setDataSource(mNewsModel.getBody());
				}
				mPlayer.prepare();
				Toast.makeText(mainActivity, "缓冲完成！", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
				playImageView.setEnabled(false);
			}
			// The listener is attached only when a model exists. Only moves made by the user seek,
			// converting bar seconds to milliseconds; the timer's own setProgress calls are
			// ignored.
			mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekbar, int progress,
						boolean fromUser) {
					if (fromUser) {
						mPlayer.seekTo(progress * 1000);
					}
				}
			});
		}

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e2.getX()-e1.getX() > 100 && Math.abs(e1.getY()-e2.getY())<100) {// 从左向右滑动
			if (mainActivity instanceof DetailActivity) {
				mainActivity.finish();
			} else {
				((FragmentHost) mainActivity).popFragment();
			}
		}
		// Returns true for every fling, whether or not it closed the screen.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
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
	public boolean onTouch(View v, MotionEvent motionEvent) {
		
		return mGestureDetector.onTouchEvent(motionEvent);
	}
	
	
	
}
