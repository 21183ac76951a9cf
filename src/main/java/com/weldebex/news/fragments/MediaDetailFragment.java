/*
 * Shows one news item with an embedded video player, together with its comments, vote and related
 * news. onCreateView binds the views and requests the item's detail. The single onSuccess callback
 * dispatches on request code to fill each section and to react to like, dislike, favourite, vote
 * and comment replies. Playback uses the MediaPlayer made in onCreate: a click posts a PlayMedia
 * message that makes the main-thread handler configure and asynchronously prepare the player, and
 * PreparedListener seeks to the saved position and starts. The shared fields position and
 * isPlaying link pause, surface destruction, completion and resume, while mHandler and
 * UpdateSeekBar redraw the seek bar each second and onConfigurationChanged switches between
 * full-screen video and the full article layout.
 */
package com.weldebex.news.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.weldebex.news.DetailActivity;
import com.weldebex.news.MainActivity;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.CommentModel;
import com.weldebex.news.model.DetailNewsModel;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.model.SmallNewsModel;
import com.weldebex.news.model.VoteModel;
import com.weldebex.news.model.VoteResModel;
import com.weldebex.news.slidingmenu.SlideScrollView;
import com.weldebex.news.utils.BanDaoSqliteUtils;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.utils.UnitConverter;
import com.weldebex.news.utils.UsrPreference;
import com.weldebex.news.views.CommentSendDialog;
import com.weldebex.news.views.MyListView;
import com.weldebex.news.views.RoundImageView;
import com.elmenix.news.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the listener for clicks, network replies, the favourite checkbox, vote
 * list items, gestures and touches, so one onClick and one onSuccess serve every view and request.
 * onAttach must run before onCreate, because onCreate builds its helpers from mainActivity.
 */
@SuppressLint("HandlerLeak")
public class MediaDetailFragment extends BaseFragment implements
		OnClickListener, IResponseCallBack, OnCheckedChangeListener, OnItemClickListener, OnGestureListener,OnTouchListener
{

	private ImageView					backImageView;
	private TextView					titleTextView, goodTextView, badTextView,
			sourceTextView;
	private TextView					rightTextView, newstitleTextView,
			dateTextView;
	private TextView					voteCountTextView, voteResTextView,
			voteNameTextView;
	private TextView					contentEditText;
	private CheckBox					favCheckBox;
	private ImageView					shareImageview;
	private MainActivity				mainActivity;
	private Button						morecommentsbutton;
	private MyListView					mListView, voteListView, aboutListView;
	private BaseAdapter					mAdapter, voteAdapter, aboutAdapter;
	private View						view;
	private LinearLayout				detailLayout, postLayout,
			detailbtm,voteLayout, aboutnewsLayout, errLayout;
	private RelativeLayout				backLayout;
	private SlideScrollView				mScrollView;
	private TextView					replyTextView;
	private RelativeLayout				mLayout;
	private BitmapUtils					mBitmapUtils;
	private BanDaoHttpUtils				mHttpUtils;
	private BanDaoSqliteUtils			mBanDaoSqliteUtils;
	/**
	 * Stays null until a detail reply (request code 103) holds a non-empty response array. onClick
	 * and onCheckedChanged check it before reading the item's id, title or vote id.
	 */
	private DetailNewsModel				mDetailModel;
	/**
	 * Taken from the "id" argument in onCreate, sent with the detail request, and passed on to
	 * CommentFragment. It keeps its initial value when the fragment has no arguments.
	 */
	private String						newsID	= "";
	/**
	 * Backing list for CommentAdapter. Each comments reply (104) clears it and refills it in
	 * server order.
	 */
	private List<CommentModel>			comments = new ArrayList<CommentModel>();
	/**
	 * Like and dislike gating: while notZanNotCai is true, neither vote is active and both buttons
	 * send requests. While it is false, isZanNotCai picks the one button that may act, which is
	 * the one already active, so it can be undone. isZan and isCai say whether the next click on
	 * that button deletes the vote instead of posting it.
	 */
	private boolean						isZanNotCai = true;
	private boolean						notZanNotCai = true;
	private boolean						isZan = false, isCai = false;
	/**
	 * Filled by the vote detail reply (110). Its aid is used to submit a vote in onItemClick and
	 * to fetch results after a successful vote (111).
	 */
	private VoteModel					mVoteModel;
	/**
	 * Option texts read from the "votenote" array and shown by VoteAdapter. A vote is sent as the
	 * text at the clicked row.
	 */
	private List<String>				voteList = new ArrayList<String>();
	/**
	 * Result rows from the vote result reply (128). VoteItemView pairs each row with an option
	 * whose value is the same text.
	 */
	private List<VoteResModel>			resModels = new ArrayList<VoteResModel>();
	private List<SmallNewsModel>		aboutLst = new ArrayList<SmallNewsModel>();
	/**
	 * Set false for 60 seconds after a comment is sent successfully. While it is false, clicking
	 * the comment field only shows a toast.
	 */
	private boolean						isCanCommnet = true;

	// 媒体播放控件显示

	private UpdateSeekBar update;
	/**
	 * Set true when play is clicked and false on pause, completion, playback error, surface
	 * destruction and onDestroy. UpdateSeekBar stops rescheduling itself once it reads false.
	 */
	private boolean isPlaying =false;// 播放状态
	private MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;
	private SeekBar seekbar;
	private ImageButton issrt,quanping,stop,xiaoping;
	/**
	 * Playback offset in milliseconds, saved on pause and when the surface is destroyed, reset to
	 * 0 on completion. Each play request passes its current value to PreparedListener.
	 */
	private int position ; // 定位
	private RelativeLayout relativeLayout;
	/**
	 * Container of the play controls. Its top padding places them vertically: 190 px in landscape
	 * and 70 px from resetSurfaceViewSize in portrait.
	 */
	private RelativeLayout imgbtn;
	private ImageView bgimg;
	private GestureDetector  mGestureDetector;
	/**
	 * The only message code the playback handler acts on. Other codes pass through its switch
	 * untouched.
	 */
	private static final int PlayMedia = 1118481; // 播放线程中的变量
	/**
	 * Written from the detail reply's "video" field and read by the playback handler. If that key
	 * is missing, getString throws after mDetailModel is already set, so the URL stays null and a
	 * play click prepares nothing.
	 */
	volatile private String mediaUrl;
	//进度条
	Handler mHandler = new Handler()
	{

		// Runs for each UpdateSeekBar message and converts the player's position into seek bar
		// units with integer arithmetic. It does this only while the player is actually playing.
		public void handleMessage(Message msg)
		{   
			// After onDestroy has released and nulled the player, a late tick only clears the
			// playing flag.
			if(null==mediaPlayer){
				isPlaying =false;
			}else{
				if (mediaPlayer.isPlaying()) {
					isPlaying =true;
					int position = mediaPlayer.getCurrentPosition(); // 当前放到的位置
					int mMax = mediaPlayer.getDuration(); // 音频的总时间
					int sMax = seekbar.getMax(); // 阔度的总长度
					// Example: at 30000 ms of a 120000 ms clip with a bar maximum of 100, progress
					// is 30000 * 100 / 120000 = 25.
					seekbar.setProgress(position * sMax / mMax);
					}
			}
			
		};
	};
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// The host must be a MainActivity, since the cast throws ClassCastException otherwise.
		// Every helper and dialog in this class uses this reference as its context.
		mainActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The player exists before any view is bound. onCreateView then registers the completion
		// listener on this same instance, and the playback handler reuses it for every play.
		update = new UpdateSeekBar();
		mediaPlayer = new MediaPlayer();

		if (getArguments() != null)
		{
			newsID = getArguments().getString("id");
		}

		mHttpUtils = new BanDaoHttpUtils(mainActivity);
		mBitmapUtils = new BitmapUtils(mainActivity);
		mBanDaoSqliteUtils = new BanDaoSqliteUtils(mainActivity);
		// The comment adapter is created here and attached to mListView in onCreateView. The vote
		// and related-news adapters are created with their views.
		mAdapter = new CommentAdapter();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View mView = inflater.inflate(R.layout.mediadetail_fragment, null);
		mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		// Registers this fragment with the activity so the title bar is shown in its detail style.
		mainActivity.updateFragState(MainActivity.TBStyle.DETAIL_FRAG, this);

		backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
		detailLayout = (LinearLayout) mView.findViewById(R.id.detail_layout);
		postLayout = (LinearLayout) mView.findViewById(R.id.detail_postlayout);
		replyTextView = (TextView) mView.findViewById(R.id.reply_tv);
		view = mView.findViewById(R.id.v_view);
		
		detailbtm =(LinearLayout) mView.findViewById(R.id.detail_btm);
		backLayout = (RelativeLayout) mView.findViewById(R.id.detail_title);
		errLayout = (LinearLayout) mView.findViewById(R.id.net_state);
		titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
		rightTextView = (TextView) mView.findViewById(R.id.titlebar_right);
		morecommentsbutton = (Button) mView.findViewById(R.id.more_comments);
		contentEditText = (TextView) mView.findViewById(R.id.detail_content);
		favCheckBox = (CheckBox) mView.findViewById(R.id.detail_fav);
		shareImageview = (ImageView) mView.findViewById(R.id.detail_share);
		mListView = (MyListView) mView.findViewById(R.id.detail_listv);
		newstitleTextView = (TextView) mView
				.findViewById(R.id.detail_newstitle);
		dateTextView = (TextView) mView.findViewById(R.id.detail_shorttitle);
		goodTextView = (TextView) mView.findViewById(R.id.detail_goodpost);
		badTextView = (TextView) mView.findViewById(R.id.detail_badpost);
		sourceTextView = (TextView) mView.findViewById(R.id.detail_source);
		mLayout = (RelativeLayout) mView.findViewById(R.id.mediadetail_layout);
		mScrollView = (SlideScrollView) mView
				.findViewById(R.id.detail_scrollv);
		// A horizontal swipe on the scroll view of more than 200 px leaves the screen. The same
		// rule is used by the back button and onFling.
		mScrollView
				.setOnHorizontallySliding(new SlideScrollView.OnHorizontallySliding()
				{

					@Override
					public void onSliding(float deltaDistanceX)
					{

						// finish
						if (deltaDistanceX > 200)
						{
							// When this is the only fragment inside a DetailActivity, the whole
							// activity is closed. Otherwise only this fragment is popped from the
							// back stack.
							if (mainActivity instanceof DetailActivity
									&& mainActivity.getFragmentNums() == 1)
							{
								mainActivity.finish();
							} else
							{
								mainActivity.popFragment();
							}
						}
					}
				});
		titleTextView.setTypeface(typeface);
		rightTextView.setTypeface(typeface);
		contentEditText.setTypeface(typeface);
		newstitleTextView.setTypeface(typeface);
		dateTextView.setTypeface(typeface);
		goodTextView.setTypeface(typeface);
		badTextView.setTypeface(typeface);
		sourceTextView.setTypeface(typeface);

		// 投票相关
		voteLayout = (LinearLayout) mView.findViewById(R.id.detail_vote);
		voteCountTextView = (TextView) mView.findViewById(R.id.vote_count);
		voteResTextView = (TextView) mView.findViewById(R.id.vote_result);
		voteNameTextView = (TextView) mView.findViewById(R.id.vote_name);
		voteListView = (MyListView) mView.findViewById(R.id.vote_listv);
		voteAdapter = new VoteAdapter();
		voteListView.setAdapter(voteAdapter);
		// Vote rows are handled by this fragment's onItemClick, which submits the clicked option's
		// text. Related news rows have their own anonymous listener below.
		voteListView.setOnItemClickListener(this);

		voteCountTextView.setTypeface(typeface);
		voteResTextView.setTypeface(typeface);
		voteNameTextView.setTypeface(typeface);
		voteResTextView.setText(BanDaoUtils.formatNewsFont("查看结果"));

		aboutnewsLayout = (LinearLayout) mView
				.findViewById(R.id.detail_aboutnews);
		aboutListView = (MyListView) mView.findViewById(R.id.aboutnews_listv);
		aboutAdapter = new AboutNewsAdapter();
		aboutListView.setAdapter(aboutAdapter);
		aboutListView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				DetailFragment fragment = new DetailFragment();
				Bundle bundle = new Bundle();
				// Opens the related item in a DetailFragment. Its id is passed as a string, the
				// same way this fragment receives its own id.
				bundle.putString("id", aboutLst.get(position).getId() + "");
				fragment.setArguments(bundle);
				mainActivity.changeFragment(fragment);
			}
		});

		mListView.setAdapter(mAdapter);
		contentEditText.setOnClickListener(this);
		shareImageview.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		goodTextView.setOnClickListener(this);
		badTextView.setOnClickListener(this);
		favCheckBox.setOnCheckedChangeListener(this);
		voteResTextView.setOnClickListener(this);
		rightTextView.setOnClickListener(this);
		morecommentsbutton.setOnClickListener(this);

		// Starts loading the item. The reply is handled in onSuccess under request code 103, which
		// in turn starts the vote, related news and comment requests.
		mHttpUtils.getNewsDetail(newsID, this);
		//手势
		mLayout.setOnTouchListener(this);
		// Making the layout long-clickable lets its own touch handling claim the gesture. Move and
		// up events therefore keep reaching onTouch even though onDown returns false, and onFling
		// can fire.
		mLayout.setLongClickable(true);
		mGestureDetector = new GestureDetector(getActivity(), this);
//		播发界面
		imgbtn = (RelativeLayout) mView.findViewById(R.id.imgbtn);
		
		
		bgimg =(ImageView) mView.findViewById(R.id.navigmask);
		seekbar = (SeekBar) mView.findViewById(R.id.seekbar);
		issrt = (ImageButton) mView.findViewById(R.id.issrt);
		
		stop = (ImageButton) mView.findViewById(R.id.stop);
		// Stop and full-screen buttons start hidden. The full-screen button appears when playback
		// first starts or when the controls are toggled in portrait.
		stop.setVisibility(View.GONE);
		issrt.setOnClickListener(this);
		stop.setOnClickListener(this);
		surfaceView = (SurfaceView) mView.findViewById(R.id.surface);
		relativeLayout=(RelativeLayout) mView.findViewById(R.id.btm);
		quanping = (ImageButton) mView.findViewById(R.id.quanping);
		quanping.setVisibility(View.GONE);
		xiaoping = (ImageButton) mView.findViewById(R.id.xiaoping);
		quanping.setOnClickListener(this);
		xiaoping.setOnClickListener(this);
		

		// Keeps the display awake while the video surface is shown.
		surfaceView.getHolder().setKeepScreenOn(true);
		// The callback saves the position and pauses playback when the surface is destroyed, for
		// example when the view goes away.
		surfaceView.getHolder().addCallback(new SurfaceCallBack());
		surfaceView.setOnClickListener(this);
		// Only a finished drag on the seek bar moves playback. Progress updates during the drag
		// are ignored.
		seekbar.setOnSeekBarChangeListener(new SurfaceSeekBar());
		
		
//		当播放结束的
		mediaPlayer.setOnCompletionListener(new OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// At the end of the clip the player is rewound and paused, position is cleared,
				// and isPlaying is cleared. The next play click therefore starts from the
				// beginning, and the seek bar timer stops.
				issrt.setBackgroundDrawable(readBitMap(R.drawable.startbtnimg));
				mediaPlayer.seekTo(0);
		          seekbar.setProgress(0);
		          mediaPlayer.pause();
		          position = 0;
		          isPlaying=false;
			}
		});

		return mView;
	}

	

	@Override
	public void onResume()
	{
		super.onResume();

	}

	

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Clearing the flag stops UpdateSeekBar from rescheduling. Nulling the released player
		// makes a pending mHandler tick take its null branch.
		isPlaying = false;
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}
	
	/**
	 * The new thread only posts PlayMedia. Player setup runs on the thread that created handler,
	 * which is the main thread where the fragment was built.
	 */
	private void  play(){
		MediaThread mediaThread=new MediaThread();
		new Thread(mediaThread).start();
	}

	/**
	 * Shown again so the user can retry. It is called both from the player's error listener and
	 * from exceptions thrown during setup.
	 */
	@SuppressWarnings("deprecation")
	private void onPlayFailed()
	{
		isPlaying = false;
		issrt.setBackgroundDrawable(readBitMap(R.drawable.startbtnimg));
		issrt.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		// Every click except the back button is ignored until the detail response has filled
		// mDetailModel, because most branches need its id.
		if (mDetailModel != null || v.getId() == R.id.titlebar_back)
		{
			switch (v.getId())
			{
			case R.id.titlebar_back:
				if (mainActivity instanceof DetailActivity
						&& mainActivity.getFragmentNums() == 1)
				{
					mainActivity.finish();
				} else
				{
					mainActivity.popFragment();
				}
				break;

			// Opens the comment dialog for this item. After a successful send, it increments the
			// local comment count, stores the id and count in preferences, updates the title bar
			// label, reloads the comments after one second and blocks new comments for 60 seconds.
			case R.id.detail_content:
				if (isCanCommnet)
				{
					new CommentSendDialog(mainActivity,
							String.valueOf(mDetailModel.getId()),
							new CommentSendDialog.CommentSendCallBack()
							{

								@Override
								public void onSendSuccess()
								{
									mDetailModel.setComments_num(mDetailModel
											.getComments_num() + 1);

									UsrPreference
											.setData(
													mainActivity,
													UsrPreference.newsid,
													String.valueOf(mDetailModel
															.getId()));
									UsrPreference.setData(mainActivity,
											UsrPreference.numComm,
											mDetailModel.getComments_num());

									rightTextView.setText(BanDaoUtils
											.formatNewsFont(String.format(
													"%d跟帖",
													mDetailModel
															.getComments_num())));
									new Handler().postDelayed(new Runnable()
									{

										@Override
										public void run()
										{
											// The reload asks for page 1 with 20 items, while the
											// first load after the detail reply asks for only 3.
											mHttpUtils.getNewsComments(
													String.valueOf(mDetailModel
															.getId()), 1, 20,
													MediaDetailFragment.this);
										}
									}, 1000);

									isCanCommnet = false;
									new Handler().postDelayed(new Runnable()
									{

										@Override
										public void run()
										{
											isCanCommnet = true;
										}
									}, 60000);
								}
							});
				} else
				{
					Toast.makeText(mainActivity, "评论间隔太短，请稍后评论",
							Toast.LENGTH_SHORT).show();
				}
				break;
				
				
			/*	播放相关*/
			
			 //暂停播放
			case R.id.issrt:
				// Toggles playback. The control bar, cover image and play button are hidden before
				// either branch, and the pause branch shows the play button again.
				relativeLayout.setVisibility(View.GONE);
				bgimg.setVisibility(View.GONE);
				issrt.setVisibility(View.GONE);
				if (!isPlaying) {
					isPlaying = true;
					// The first play of each session starts both the preparation thread and the
					// seek bar timer. The timer keeps running only while isPlaying stays true.
					play();
					new Thread(update).start();
					quanping.setVisibility(View.VISIBLE);
					issrt.setBackgroundDrawable(readBitMap(R.drawable.stop));
				} 
				else{
					isPlaying = false;
					// The position is saved before pausing. The next play click passes it to
					// PreparedListener, which seeks back to it after preparation.
					position = mediaPlayer.getCurrentPosition();
					mediaPlayer.pause();
	                  issrt.setBackgroundDrawable(readBitMap(R.drawable.startbtnimg));
	                  issrt.setVisibility(View.VISIBLE);
		                bgimg.setVisibility(View.GONE);
					}
				
				break;
				
				///全屏
			case R.id.quanping:
				// Only the orientation is requested here. Hiding the article sections and
				// enlarging the surface happen in onConfigurationChanged.
				mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			///小屏	
			case R.id.xiaoping:
				// Restores portrait and every article section directly. The surface is then
				// resized to 250 dp high, with a 70 px top padding for the controls.
				mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				aboutnewsLayout.setVisibility(View.VISIBLE);
				backLayout.setVisibility(View.VISIBLE);
				newstitleTextView.setVisibility(View.VISIBLE);
				detailLayout.setVisibility(View.VISIBLE);
				postLayout.setVisibility(View.VISIBLE);
				replyTextView.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
				morecommentsbutton.setVisibility(View.VISIBLE);
				voteLayout.setVisibility(View.VISIBLE);
				detailbtm.setVisibility(View.VISIBLE);
				errLayout.setVisibility(View.GONE);
				
				resetSurfaceViewSize(250, 70);
				break;
			/*控制面板*/	
			case R.id.surface:
				
				
				// Shows the full-screen button in portrait and the small-screen button otherwise,
				// based on the orientation last requested from the activity.
				if(getActivity().getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
					
					quanping.setVisibility(View.VISIBLE);
					xiaoping.setVisibility(View.GONE);
				}else{
					quanping.setVisibility(View.GONE);
					xiaoping.setVisibility(View.VISIBLE);
				}
				// Toggles the control bar with the play button. When the bar is shown during
				// playback, a delayed task hides both again after 3 seconds.
				if(relativeLayout.getVisibility()==View.VISIBLE){
					relativeLayout.setVisibility(View.GONE);
					
					issrt.setVisibility(View.GONE);
				}else if(relativeLayout.getVisibility()!=View.VISIBLE){
					relativeLayout.setVisibility(View.VISIBLE);
					issrt.setVisibility(View.VISIBLE);
					// 播放中时，3 秒后自动隐藏控制面板
					if (mediaPlayer.isPlaying()) {
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								relativeLayout.setVisibility(View.GONE);
								issrt.setVisibility(View.GONE);
							}
						}, 3000);}
					
				}else{
					relativeLayout.setVisibility(View.VISIBLE);
					issrt.setVisibility(View.VISIBLE);
				}
				
				
				
				break;

			// Shares the item's title, source, share link and cover picture through the activity.
			case R.id.detail_share:
				mainActivity.showShareView(mDetailModel.getTitle(),
						mDetailModel.getSource(), mDetailModel.getSharelink(),
						mDetailModel.getLitpic());
				break;

			case R.id.titlebar_right:
				// Both the comment count label and the more comments button open the full comment
				// list for newsID.
				CommentFragment fragment = new CommentFragment();
				Bundle bundle = new Bundle();
				bundle.putString("id", newsID);
				fragment.setArguments(bundle);
				mainActivity.changeFragment(fragment);
				break;

			case R.id.more_comments:
				CommentFragment fragment2 = new CommentFragment();
				Bundle bundle2 = new Bundle();
				bundle2.putString("id", newsID);
				fragment2.setArguments(bundle2);
				mainActivity.changeFragment(fragment2);
				break;

			// Example: starting from both flags true, a successful like (107) sets isZanNotCai
			// true, notZanNotCai false and isZan true. A second like click then calls delZan,
			// while dislike clicks are ignored until the like is removed (127).
			case R.id.detail_goodpost:
				if (isZanNotCai || notZanNotCai)
				{
					if (!isZan)
					{
						mHttpUtils
								.postZan(String.valueOf(mDetailModel.getId()),
										this);
					} else
					{
						mHttpUtils
								.delZan(String.valueOf(mDetailModel.getId()),
										this);
					}
				}
				break;

			case R.id.detail_badpost:
				// Mirrors the like rule: the button acts when no vote is active or when dislike is
				// the active one (isZanNotCai false). isCai chooses between posting and deleting
				// the dislike.
				if (!isZanNotCai || notZanNotCai)
				{
					if (!isCai)
					{
						mHttpUtils
								.postCai(String.valueOf(mDetailModel.getId()),
										this);
					} else
					{
						mHttpUtils
								.delCai(String.valueOf(mDetailModel.getId()),
										this);
					}
				}
				break;

			case R.id.vote_result:
				// Fetches results using the item's vote id. The automatic fetch after the vote
				// detail reply uses the vote model's aid.
				mHttpUtils.getVoteResultData(
						String.valueOf(mDetailModel.getVoteid()), this);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Voting needs a stored user id. The stored password is sent along with the clicked option
		// text. Without a user id, a dialog offers to open the login fragment instead.
		String userid = UsrPreference.getData(mainActivity,
				UsrPreference.userid, "");
		String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");

		if (!userid.equals(""))
		{
			mHttpUtils.postVote(String.valueOf(mVoteModel.getAid()),
					String.valueOf(mDetailModel.getId()), userid, pwd,
					voteList.get(position), this);
		} else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			builder.setTitle(getText(R.string.title));
			builder.setMessage(getText(R.string.warning1));
			builder.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							mainActivity.changeFragment(new UsrLoginFragment());
						}
					});
			builder.show();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Ignored until the detail has loaded. Without a stored user id, the box is unchecked
		// again and a login dialog is shown; otherwise checking adds a favourite and unchecking
		// removes it.
		if (mDetailModel != null)
		{
			String usrid = UsrPreference.getData(mainActivity,
					UsrPreference.userid, "");
			String pwd = UsrPreference
					.getData(mainActivity, UsrPreference.pwd, "");

			if (usrid.equals(""))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(
						mainActivity);
				builder.setTitle(getText(R.string.title));
				builder.setMessage(getText(R.string.warning1));
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								dialog.dismiss();
								mainActivity
										.changeFragment(new UsrLoginFragment());
							}
						});
				builder.show();
				favCheckBox.setChecked(false);
			} else
			{
				if (isChecked)
				{
					mHttpUtils.addUsrFav(String.valueOf(mDetailModel.getId()),
							usrid, pwd, this);
				} else
				{
					mHttpUtils.delUsrFav(String.valueOf(mDetailModel.getId()),
							usrid, pwd, this);
				}
			}
		}
	}

	/**
	 * 读取本地资源的图片
	 */
	private Drawable readBitMap(int resId)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = getResources().openRawResource(resId);
		// Decodes the raw resource stream into a Drawable. The stream is closed afterwards, and an
		// IOException on close is only printed.
		Drawable drawable = Drawable.createFromStream(is, "drawable_src");
		try
		{
			is.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return drawable;
	}

	@Override
	public void onStartLoad()
	{
	}

	/**
	 * Every reply arrives here and is routed by request code. Each branch reads the "response"
	 * array of the result JSON, and a JSONException is only printed, leaving the views as they
	 * were.
	 */
	@Override
	public void onSuccess(ResponseModel response, int requestCode)
	{
		if (requestCode == 103) // 新闻详情
		{
			try
			{
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsa = jso.getJSONArray("response");

				if (jsa.length() != 0)
				{
					Gson gson = new Gson();
					// The first element of the response array becomes the detail model through
					// Gson. The same element is read again as JSON for the video URL and cover
					// picture.
					mDetailModel = gson.fromJson(jsa.getString(0),
							DetailNewsModel.class);
					mediaUrl=jsa.getJSONObject(0).getString("video");
					String litpic = jsa.getJSONObject(0).getString("litpic");  // 封面图
					// The cover image is loaded into the mask over the video surface and is shown
					// until play is clicked.
					mBitmapUtils.display(bgimg, litpic);
					
					newstitleTextView.setText(BanDaoUtils.formatNewsFont(mDetailModel
							.getTitle()));
					dateTextView.setText(BanDaoUtils.formatNewsFont(BanDaoUtils
							.formatDateTime(mDetailModel.getSenddate(),
									"yyyy-MM-dd")));
					goodTextView.setText(BanDaoUtils.formatNewsFont(String
							.valueOf(mDetailModel.getGoodpost())));
					badTextView.setText(BanDaoUtils.formatNewsFont(String
							.valueOf(mDetailModel.getBadpost())));
					rightTextView.setText(BanDaoUtils.formatNewsFont(String
							.format("%d跟帖", mDetailModel.getComments_num())));
					// After loading, the comment count label becomes white text on a red rounded
					// background with 10 px horizontal and 3 px vertical padding.
					rightTextView.setTextColor(mainActivity.getResources()
							.getColor(R.color.white));
					rightTextView
							.setBackgroundResource(R.drawable.bigcorner_red_bg);
					rightTextView.setPadding(10, 3, 10, 3);
					sourceTextView.setText(BanDaoUtils.formatNewsFont(mDetailModel
							.getSource()));
					// The vote section appears only when the vote id is positive. Its details
					// arrive under code 110.
					if (mDetailModel.getVoteid()>0)
					{
						voteLayout.setVisibility(View.VISIBLE);
						mHttpUtils.getVoteDetail(
								String.valueOf(mDetailModel.getVoteid()), this);
					}

					// Related news is requested only when isabout is exactly 1.
					if (mDetailModel.getIsabout() == 1)
					{
						mHttpUtils.getBindNews(
								String.valueOf(mDetailModel.getId()), this);
					}
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}

			// Runs even when the response array was empty, as long as a model exists. It loads
			// page 1 with 3 comments as a preview under code 104.
			if (mDetailModel != null)
			{
				mHttpUtils.getNewsComments(String.valueOf(mDetailModel.getId()), 1,
						3, this);
			}

		} else if (requestCode == 104) // 评论
		{
			try
			{
				// Cleared before parsing, so each reply replaces the previous list rather than
				// adding to it.
				comments.clear();
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsa = jso.getJSONArray("response");
				if (jsa.length() != 0)
				{
					for (int i = 0; i < jsa.length(); i++)
					{
						Gson gson = new Gson();
						CommentModel model = gson.fromJson(jsa.getString(i),
								CommentModel.class);
						comments.add(model);
					}
				}
				mAdapter.notifyDataSetChanged();
				// Scrolls to a negative y offset after the list changes, the same call the vote
				// and related news branches make.
				mScrollView.scrollTo(0, -5000);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		} else if (requestCode == 109) // 发布评论
		{
			try
			{
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsa = jso.getJSONArray("response");

				if (jsa.length() > 0)
				{
					// Only a first element whose "result" is "ok" counts as success. Any other
					// value shows the failure toast, and an empty array shows nothing.
					if (jsa.getJSONObject(0).getString("result").equals("ok"))
					{
						Toast.makeText(mainActivity, "提交评论成功！",
								Toast.LENGTH_SHORT).show();
					} else
					{
						Toast.makeText(mainActivity, "提交评论失败！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		} else if (requestCode == 105) // 添加收藏
		{
			try
			{
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsa = jso.getJSONArray("response");

				if (jsa.length() > 0)
				{
					if (jsa.getJSONObject(0).getString("result").equals("ok"))
					{
						Toast.makeText(mainActivity, "收藏成功！",
								Toast.LENGTH_SHORT).show();
					} else
					{
						Toast.makeText(mainActivity, "您已收藏！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		} else if (requestCode == 106) // 取消收藏
		{
			try
			{
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsa = jso.getJSONArray("response");

				if (jsa.length() > 0)
				{
					if (jsa.getJSONObject(0).getString("result").equals("ok"))
					{
						Toast.makeText(mainActivity, "取消收藏成功！",
								Toast.LENGTH_SHORT).show();
					} else
					{
						Toast.makeText(mainActivity, "取消收藏失败！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		} else if (requestCode == 107) // 点赞
		{
			try
			{
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsa = jso.getJSONArray("response");

				if (jsa.length() > 0)
				{
					if (jsa.getJSONObject(0).getString("result").equals("ok"))
					{
						// A successful like switches the button to its active look, adds one to
						// the shown count and updates the gating flags. It also stores the model,
						// with its liked state, through BanDaoSqliteUtils.
						goodTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
						goodTextView.setTextColor(getResources().getColor(R.color.white));
						goodTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goodpost_white, 0, 0, 0);
						
						mDetailModel.setGoodpost(mDetailModel.getGoodpost()+1);
						goodTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel.getGoodpost())));
						isZanNotCai = true;
						notZanNotCai = false;
						isZan = !isZan;
						
						mDetailModel.setZan(isZan);
						mBanDaoSqliteUtils.insertNewsModel(mDetailModel);
					}
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		} else if (requestCode == 108) // 点踩
		{
			try
			{
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsa = jso.getJSONArray("response");

				if (jsa.length() > 0)
				{
					if (jsa.getJSONObject(0).getString("result").equals("ok"))
					{
						badTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
						badTextView.setTextColor(getResources().getColor(R.color.white));
						badTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.badpost_white, 0, 0, 0);
						
						// A successful dislike does the same for the dislike button. It sets
						// isZanNotCai false so that only dislike stays clickable.
						mDetailModel.setBadpost(mDetailModel.getBadpost()+1);
						badTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel.getBadpost())));
						isZanNotCai = false;
						notZanNotCai = false;
						isCai = !isCai;
						
						mDetailModel.setCai(isCai);
						mBanDaoSqliteUtils.insertNewsModel(mDetailModel);
					}
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		} else if (requestCode == 126) // 取消点踩
		{
			try
			{
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsa = jso.getJSONArray("response");

				if (jsa.length() > 0)
				{
					if (jsa.getJSONObject(0).getString("result").equals("ok"))
					{
						badTextView.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
						badTextView.setTextColor(getResources().getColor(R.color.gray1));
						badTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.badpost, 0, 0, 0);
						
						// Removing a dislike restores the inactive look, subtracts one, makes both
						// buttons clickable again and deletes the stored model.
						mDetailModel.setBadpost(mDetailModel.getBadpost()-1);
						badTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel.getBadpost())));
						isZanNotCai = true;
						notZanNotCai = true;
						isCai = !isCai;
						
						mBanDaoSqliteUtils.deleteNewsModel(mDetailModel);
					}
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		} else if (requestCode == 127) // 取消点赞
		{
			try
			{
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsa = jso.getJSONArray("response");

				if (jsa.length() > 0)
				{
					if (jsa.getJSONObject(0).getString("result").equals("ok"))
					{
						goodTextView.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
						goodTextView.setTextColor(getResources().getColor(R.color.gray1));
						goodTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.goodpost, 0, 0, 0);
						
						// Removing a like subtracts one and makes both buttons clickable again.
						// isZanNotCai becomes false, which does not matter while notZanNotCai is
						// true.
						mDetailModel.setGoodpost(mDetailModel.getGoodpost()-1);
						goodTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel.getGoodpost())));
						isZanNotCai = false;
						notZanNotCai = true;
						isZan = !isZan;
						
						mBanDaoSqliteUtils.deleteNewsModel(mDetailModel);
					}
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		} else if (requestCode == 110) // 投票详情
		{
			try
			{
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsa = jso.getJSONArray("response");

				if (jsa.length() != 0)
				{
					Gson gson = new Gson();
					mVoteModel = gson.fromJson(jsa.getString(0),
							VoteModel.class);

					voteCountTextView.setText(BanDaoUtils
							.formatNewsFont(String.format("%d人参与投票",
									mVoteModel.getTotalcount())));
					voteNameTextView.setText(BanDaoUtils
							.formatNewsFont(mVoteModel.getVotename()));

					// Option texts come from the "votenote" array inside the first element and are
					// appended to voteList.
					JSONArray jsArray = jso.getJSONArray("response")
							.getJSONObject(0).getJSONArray("votenote");
					for (int i = 0; i < jsArray.length(); i++)
					{
						voteList.add(jsArray.getString(i));
					}

					// The adapter refresh and making the section visible wait 500 ms, while the
					// scroll and the results request run at once.
					new Handler().postDelayed(new Runnable()
					{

						@Override
						public void run()
						{
							voteAdapter.notifyDataSetChanged();
							voteLayout.setVisibility(View.VISIBLE);
						}
					}, 500);
					mScrollView.scrollTo(0, -5000);

					// Results are fetched right away, so the percentage bars can be filled once
					// code 128 arrives.
					mHttpUtils.getVoteResultData(
							String.valueOf(mVoteModel.getAid()), this);
				}
			} catch (JSONException e1)
			{
				e1.printStackTrace();
			}
		} else if (requestCode == 128) // 投票结果
		{
			try
			{
				JSONObject jsor = new JSONObject(response.getResult());
				JSONArray jsar = jsor.getJSONArray("response");
				
				if (jsar.length() != 0)
				{
					// Result rows replace resModels. VoteItemView matches them to options
					// by their value text.
					resModels.clear();
					for (int i = 0; i < jsar.length(); i++)
					{
						Gson gson = new Gson();
						VoteResModel model = gson.fromJson(jsar.getString(i),
								VoteResModel.class);
						resModels.add(model);
					}

					// Every result row is expected to carry the same total, so the first row's
					// allnum replaces the participant count from the vote detail.
					if (resModels.size() > 0)
					{
						voteCountTextView.setText(BanDaoUtils
								.formatNewsFont(String.format("%d人参与投票",
										resModels.get(0).getAllnum())));
					}
					voteAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e2)
			{
				e2.printStackTrace();
			}
		} else if (requestCode == 113) // 相关新闻
		{
			// The section is shown before parsing, so it stays visible even if the reply fails to
			// parse.
			aboutnewsLayout.setVisibility(View.VISIBLE);
			try
			{
				aboutLst.clear();
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsArray = jso.getJSONArray("response");
				for (int i = 0; i < jsArray.length(); i++)
				{
					Gson gson = new Gson();
					SmallNewsModel model = gson.fromJson(jsArray.getString(i),
							SmallNewsModel.class);
					aboutLst.add(model);
				}
				aboutAdapter.notifyDataSetChanged();
				mScrollView.scrollTo(0, -5000);
			} catch (JSONException e1)
			{
				e1.printStackTrace();
			}
		} else if (requestCode == 111)
		{
			try
			{
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsa = jso.getJSONArray("response");

				if (jsa.length() != 0)
				{
					if (jsa.getJSONObject(0).getString("result").equals("ok"))
					{
						Toast.makeText(mainActivity, "投票成功！",
								Toast.LENGTH_SHORT).show();
						mHttpUtils.getVoteResultData(
								String.valueOf(mVoteModel.getAid()),
								MediaDetailFragment.this);
					} else
					{
						Toast.makeText(mainActivity, "您已投票！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e1)
			{
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void onFailed(ResponseModel response)
	{
	}

	/**
	 * Builds a new padded TextView for every row without reusing convertView. getItem returns the
	 * position, so click handlers read aboutLst directly.
	 */
	private class AboutNewsAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return aboutLst.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TextView itemTextView = new TextView(mainActivity);
			itemTextView.setPadding(10, 10, 10, 10);
			itemTextView.setTextColor(getResources().getColor(R.color.black));
			itemTextView.setText(BanDaoUtils.formatNewsFont(aboutLst.get(
					position).getTitle()));
			itemTextView.setTypeface(typeface);
			return itemTextView;
		}

	}

	/**
	 * Row count follows comments. Each row is a fresh CommentItemView built from the comment at
	 * that position.
	 */
	private class CommentAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return comments.size();

		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			return new CommentItemView(mainActivity, position);
		}

	}

	/**
	 * Inflates one comment row and fills the name, date (as yyyy-MM-dd), message and avatar from
	 * comments at the given position. The reply label's click handler does nothing.
	 */
	private class CommentItemView extends LinearLayout implements
			OnClickListener
	{
		private RoundImageView	faceImageView;
		private TextView		nameTextView, datetimeTextView,
				contentTextView, replyTextView;

		public CommentItemView(Context context, int posi)
		{
			super(context);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.comment_itemview, this);
			faceImageView = (RoundImageView) findViewById(R.id.comitem_usrface);
			nameTextView = (TextView) findViewById(R.id.comitem_usrname);
			datetimeTextView = (TextView) findViewById(R.id.comitem_datetime);
			contentTextView = (TextView) findViewById(R.id.comitem_content);
			replyTextView = (TextView) findViewById(R.id.comitem_reply);

			replyTextView.setOnClickListener(this);

			nameTextView.setTypeface(typeface);
			datetimeTextView.setTypeface(typeface);
			contentTextView.setTypeface(typeface);
			replyTextView.setTypeface(typeface);

			nameTextView.setText(BanDaoUtils.formatNewsFont(comments.get(posi)
					.getUsername()));
			datetimeTextView.setText(BanDaoUtils.formatNewsFont(BanDaoUtils
					.formatDateTime(comments.get(posi).getDtime(), "yyyy-MM-dd")));
			contentTextView.setText(BanDaoUtils.formatNewsFont(comments.get(
					posi).getMsg()));
			mBitmapUtils.display(faceImageView, comments.get(posi).getFace());
		}

		@Override
		public void onClick(View v)
		{
		}
	}

	/**
	 * One row per option in voteList. Rows are rebuilt on every getView call, so a refresh after
	 * results arrive draws the new bars.
	 */
	private class VoteAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return voteList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			return new VoteItemView(position);
		}
	}

	/**
	 * Numbers each option from 1 and looks for a result row whose value equals the option text.
	 * For a match, the num/allnum share becomes the layout weight of the progress bar, and the
	 * remainder goes to the percent label.
	 */
	private class VoteItemView extends LinearLayout
	{
		private TextView	voteTextView, progress, percent;

		public VoteItemView(int posi)
		{
			super(mainActivity);

			LayoutInflater inflater = (LayoutInflater) mainActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.vote_itemview, this);
			voteTextView = (TextView) findViewById(R.id.voteitem_name);
			progress = (TextView) findViewById(R.id.progress);
			percent = (TextView) findViewById(R.id.percent);

			voteTextView.setText(BanDaoUtils.formatNewsFont(String.format(
					"%d %s", posi + 1, voteList.get(posi))));
			if (resModels.size() != 0)
			{
				for (int i = 0; i < resModels.size(); i++)
				{
					if (resModels.get(i).getValue().equals(voteList.get(posi)))
					{

						voteTextView.setText(BanDaoUtils
								.formatNewsFont(String.format("%d %s", posi + 1,
										voteList.get(posi))));
						LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						LinearLayout.LayoutParams percentParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						if (resModels.get(i).getAllnum() > 0)
						{
							// Example: num 3 out of allnum 12 gives weights 0.25 for the bar and
							// 0.75 for the label. The label shows the server's percent string, not
							// this computed value.
							float percentNum = (float) ((resModels.get(i)
									.getNum() * 1.0) / resModels.get(i)
									.getAllnum());
							float percentNum1 = 1.0f - percentNum;
							progressParams.weight = percentNum;
							percentParams.weight = percentNum1;

							progress.setLayoutParams(progressParams);
							percent.setLayoutParams(percentParams);
							percent.setText(resModels.get(i).getPercent());
						} else
						{
							// With a total of zero the division is skipped. The bar gets no weight
							// and the label shows 0%.
							progressParams.weight = 0f;
							percentParams.weight = 1f;

							progress.setLayoutParams(progressParams);
							percent.setLayoutParams(percentParams);
							percent.setText("0%");
						}
					}
				}
			}

			voteTextView.setTypeface(typeface);
		}
	}
	/**
	 * Sets full-screen window flags on every change. In landscape it hides every article section
	 * and the controls and sizes the surface to the display. In portrait it clears the flag,
	 * restores the sections and returns the surface to 250 dp.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		
		super.onConfigurationChanged(newConfig);
		
		// FLAG_FULLSCREEN is set on every configuration change; the portrait branch clears it again.
		mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		/**横屏*/
		if (this.getResources().getConfiguration().orientation

				== Configuration.ORIENTATION_LANDSCAPE) {
			
			// Landscape leaves only the video surface. Both the control bar and the play button
			// are hidden until the surface is tapped.
			newstitleTextView.setVisibility(View.GONE);
			detailLayout.setVisibility(View.GONE);
			postLayout.setVisibility(View.GONE);
			replyTextView.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			morecommentsbutton.setVisibility(View.GONE);
			voteLayout.setVisibility(View.GONE);
			aboutnewsLayout.setVisibility(View.GONE);
			detailbtm.setVisibility(View.GONE);
			backLayout.setVisibility(View.GONE);
			errLayout.setVisibility(View.GONE);
			relativeLayout.setVisibility(View.GONE);
			issrt.setVisibility(View.GONE);

			quanping.setVisibility(View.GONE);
			xiaoping.setVisibility(View.VISIBLE);
			
			/* 全屏 */
			DisplayMetrics dm = new DisplayMetrics();
			mainActivity.getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			// The surface takes the full display width and height in pixels, and the controls get
			// a 190 px top padding.
			int mSurfaceViewWidth = dm.widthPixels;
			int mSurfaceViewHeight = dm.heightPixels;
			//忽略一些屏幕间的差异
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.width = mSurfaceViewWidth;
			lp.height = mSurfaceViewHeight;
			surfaceView.setLayoutParams(lp);
			// 播放的时候 设置在surfaceView的中央位置
			imgbtn.setPadding(0, 190, 0, 0);

			} else if (this.getResources().getConfiguration().orientation

					== Configuration.ORIENTATION_PORTRAIT)
			{
				// The portrait branch restores the sections, leaves full screen and resizes the
				// surface to the portrait width.
				mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				backLayout.setVisibility(View.VISIBLE);
				newstitleTextView.setVisibility(View.VISIBLE);
				detailLayout.setVisibility(View.VISIBLE);
				postLayout.setVisibility(View.VISIBLE);
				replyTextView.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
				morecommentsbutton.setVisibility(View.VISIBLE);
				voteLayout.setVisibility(View.VISIBLE);
				aboutnewsLayout.setVisibility(View.VISIBLE);
				detailbtm.setVisibility(View.VISIBLE);
				errLayout.setVisibility(View.GONE);
				
				
				relativeLayout.setVisibility(View.GONE);
				issrt.setVisibility(View.GONE);
				xiaoping.setVisibility(View.GONE);
				quanping.setVisibility(View.VISIBLE);
				
				DisplayMetrics dm = new DisplayMetrics();
				mainActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
				// Portrait uses the same size and padding as the small-screen button: 250 dp high
				// with 70 px top padding.
				resetSurfaceViewSize(250, 70);
				
			}

		}

	@Override
	public boolean onDown(MotionEvent e)
	{
		// Returning false here does not stop the gesture, because the long-clickable layout
		// consumes the down event itself.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		
	}

	/**
	 * A fling that ends more than 200 px to the right of where it started leaves the screen, using
	 * the same finish-or-pop rule as the back button. Every fling is reported as handled.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		
		// finish
			if (e2.getX()-e1.getX()>200)
			{
				if (mainActivity instanceof DetailActivity
						&& mainActivity.getFragmentNums() == 1)
				{
					mainActivity.finish();
				} else
				{
					mainActivity.popFragment();
				}
			}
		
		
		return true;
	}



	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
	
		// Passes every touch on the main layout to the gesture detector and returns its result.
		return mGestureDetector.onTouchEvent(event);
	}
	
	  /**
	     * 在子线程中通知 handler 开始播放
	     */
	    private  class MediaThread  implements Runnable{

	        /**
	         * Sends only the PlayMedia message, so all player calls happen on the handler's
	         * thread.
	         */
	        @Override
	        public void run()
	        {
	        	Message msgMessage= new Message();
	        	msgMessage.what=PlayMedia;
	        	handler.sendMessage(msgMessage);
	        }
	        
	    }
	    private Handler handler = new Handler(){
	        public void handleMessage(Message msg)
	        {
	            switch (msg.what)
	            {
	                // 如果是在播放视频
	                case PlayMedia:
	                    try
	                    {
	                    	
	             
	                        if (mediaUrl!=null)
	                        {     
	                        	// Reset returns the player to its idle state, so setDataSource can
	                        	// be called again on every play after a previous session or a
	                        	// pause.
	                        	mediaPlayer.reset();
	                        	 mediaPlayer.setDataSource(mediaUrl); //  播放的网络地址
								 mediaPlayer.setDisplay(surfaceView.getHolder());
								 // The listener captures `position` as it is now. Pausing and
								 // surfaceDestroyed update that field, so a resume seeks to the
								 // point where playback stopped.
								 mediaPlayer.setOnPreparedListener(new PreparedListener(position));
								 mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
								 {
									 @Override
									 public boolean onError(MediaPlayer mp, int what, int extra)
									 {
										 onPlayFailed();
										 return true;
									 }
								 });
								 // Preparation is asynchronous. PreparedListener starts playback
								 // when it finishes, and the error listener shows the play button
								 // again if it fails.
								 mediaPlayer.prepareAsync();// 准备播放
	                        }
	                    }
	                    catch (Exception ex)
	                    {
	                        // A failure to load the stream is printed and the play button is
	                        // shown again.
	                        ex.printStackTrace();
	                        onPlayFailed();
	                    }
	                    break;
	            }
	        }

	    };
	    private final class SurfaceCallBack implements SurfaceHolder.Callback
	    {

	        @Override
	        public void surfaceChanged(SurfaceHolder holder, int format, int width,
	                int height)
	        {

	        }

	        @Override
	        public void surfaceCreated(SurfaceHolder holder)
	        {

	        }

	        @Override
	        public void surfaceDestroyed(SurfaceHolder holder)
	        {

	            // When the surface goes away during playback, the position is saved and the player
	            // paused, so a later play resumes from there.
	            if (mediaPlayer.isPlaying())
	            {
	                position = mediaPlayer.getCurrentPosition();
	                mediaPlayer.pause();

	            }
	            isPlaying = false;

	        }

	    }
	    private final class SurfaceSeekBar  implements OnSeekBarChangeListener{

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				
			}

			/**
			 * Converts the bar position into milliseconds. Example: progress 50 of a maximum of
			 * 100 on a 200000 ms clip seeks to 50 * 200000 / 100 = 100000 ms.
			 */
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// 当停止或者是滑动完成之后才发生 位置改变了 才需要改变
				int value = seekbar.getProgress() * mediaPlayer.getDuration()/ seekbar.getMax();
	            mediaPlayer.seekTo(value);
			
			}
	    	
	    }
	    /**
	     * The first run happens on the thread started by the play click and sends one tick to
	     * mHandler. Later runs are reposted every 1000 ms on mHandler's thread, until isPlaying is
	     * read as false.
	     */
	    class UpdateSeekBar implements Runnable{

			@Override
			public void run()
			{
				MediaDetailFragment.this.mHandler.sendMessage(Message.obtain() );
		            if (isPlaying)
		            {
		            	MediaDetailFragment.this.mHandler.postDelayed(update, 1000);
		            }
			}
	    	
	    }
	    // 播放语音准备就绪时触发
	    private final class PreparedListener implements OnPreparedListener
	    {
	        /**
	         * A copy of the fragment's position taken when playback was requested. Later changes
	         * to the field do not affect this listener.
	         */
	        private int position;

	        public PreparedListener(int position)
	        {
	            this.position = position;

	        }

	        @Override
	        public void onPrepared(MediaPlayer mp)
	        {

	            // Seeks only for a positive offset, so a fresh or completed clip starts from the
	            // beginning.
	            if (position > 0)
	            {
	                mp.seekTo(position);
	            }
	            mp.start(); // 开始播放
	        }

	    }

	    // 按给定高度(dp)重设 SurfaceView 的大小
	    public void resetSurfaceViewSize(int dpHeight,int topBottomPadding)
		{
			// The surface gets the full display width and a height of dpHeight converted by
			// UnitConverter.dip2px. The second argument is applied unconverted as the controls'
			// top padding in pixels.
			DisplayMetrics dm = new DisplayMetrics();
			mainActivity.getWindowManager().getDefaultDisplay()
					.getMetrics(dm);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.width = dm.widthPixels;
			lp.height = UnitConverter.dip2px(
					mainActivity, dpHeight);
			surfaceView.setLayoutParams(lp);
			imgbtn.setPadding(0, topBottomPadding, 0, 0);
		
		
		}

}
