/*
 * Shows one video news item with its comments, vote, related news and like, dislike and favourite
 * actions. onCreate reads the news id from the arguments and builds the HTTP, image and SQLite
 * helpers. onCreateView wires the controls to this fragment and requests the detail. Every server
 * reply returns through the single onSuccess, which dispatches on the request code, chains the
 * follow-up requests and fills the shared lists that three inner adapters read on each redraw. For
 * playback, a worker thread posts a message to a main-thread Handler that prepares the MediaPlayer
 * asynchronously, and UpdateSeekBar reposts itself each second to move the seek bar; the flags
 * isPlaying, isPaused and position are shared by the button handler, the player listeners and the
 * surface callback. onConfigurationChanged swaps between a full-screen video in landscape and the
 * full page in portrait.
 */
package com.elmenix.news.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlalix.activity.LoginActivity;
import android.support.v4.app.FragmentActivity;
import com.elmenix.news.FragmentHost;
import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.DetailActivity;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.CommentModel;
import com.elmenix.news.model.DetailNewsModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.SmallNewsModel;
import com.elmenix.news.model.VoteModel;
import com.elmenix.news.model.VoteResModel;
import com.elmenix.news.slidingmenu.SlideScrollView;
import com.elmenix.news.utils.BanDaoSqliteUtils;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.IntentUtils;
import com.elmenix.news.utils.UnitConverter;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.CommentSendDialog;
import com.elmenix.news.views.MyListView;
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
 * 正文页面
 */
public class MediaDetailFragment extends BaseNewFragment implements
        View.OnClickListener, IResponseCallBack, CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, GestureDetector.OnGestureListener, View.OnTouchListener {
    private ImageView bgimg;
    private ImageButton issrt;
    private ImageButton stop;
    private RelativeLayout imgbtn;
    private BaseAdapter mAdapter;
    private LinearLayout errLayout;
    private ImageButton quanping,xiaoping;
    private SurfaceView surfaceView;
    private RelativeLayout mLayout;
    private GestureDetector mGestureDetector;
    private RelativeLayout relativeLayout;
    private RelativeLayout backLayout;
	private LinearLayout detailLayout;
	private LinearLayout postLayout;
	private TextView replyTextView;
	private View view;
	private LinearLayout aboutnewsLayout;
	private LinearLayout detailbtm;
	private ImageView backImageView;
    private SlideScrollView mScrollView;
    private ImageView shareImageview;
    private TextView goodTextView, badTextView;
    private MyListView aboutListView, mListView;
    private TextView contentEditText;
    private TextView newstitleTextView;
    private TextView dateTextView;
    private TextView voteCountTextView;
    private TextView voteResTextView;
    private TextView voteNameTextView;
    private TextView rightTextView;
    private CheckBox favCheckBox;
    private BaseAdapter aboutAdapter;
    private MyListView voteListView;
    private LinearLayout voteLayout;
    private BaseAdapter voteAdapter;
    private TextView titleTextView;
    private TextView sourceTextView;
    private FragmentActivity mainActivity;
    private BanDaoHttpUtils mHttpUtils;
    private BitmapUtils mBitmapUtils;
	private MediaPlayer mediaPlayer;
    private SeekBar seekbar;
	/**
	 * Filled from the "video" field of the detail reply. The PlayMedia branch of handler skips all
	 * player setup while it is still null.
	 */
	private volatile String mediaUrl;
	/**
	 * Resume point in milliseconds. surfaceDestroyed and pause set it, and the next prepare seeks
	 * there when it is above 0.
	 */
	private int position;
	/**
	 * isPlaying also keeps UpdateSeekBar rescheduling itself. isPaused tells the start button to
	 * call start() on the already prepared player instead of preparing the stream again through
	 * play().
	 */
	private boolean isPlaying = false;
	private boolean isPaused = false;
    private BanDaoSqliteUtils mBanDaoSqliteUtils;
    /**
     * Message code that MediaThread sends and handler matches to begin preparing the player.
     */
    private static final int PlayMedia = 0x111111;
    private LinearLayout comment_ll;
    private Button morecommentsbutton;
    /**
     * A single instance is kept so onDestroy can remove its pending callbacks from mHandler by
     * identity.
     */
    private UpdateSeekBar update;
	
	/**
	 * Runs on the main thread for each message UpdateSeekBar sends. It scales the playback
	 * position into the seek bar range: 30000 ms of a 120000 ms clip with a max of 100 gives
	 * progress 25.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if(mediaPlayer == null){
                isPlaying = false;
            }else{
                if (mediaPlayer.isPlaying()) {
                    isPlaying = true;
                    // This local variable hides the resume field of the same name, so the field
                    // keeps its value here.
                    int position = mediaPlayer.getCurrentPosition();
                    int mMax = mediaPlayer.getDuration();
                    int sMax = seekbar.getMax();
                    seekbar.setProgress(position * sMax / mMax);
                }
            }

        };
    };
	
	/**新闻ID*/
    private String newsID = "";
    private DetailNewsModel mDetailModel;
    private List<CommentModel> comments = new ArrayList<CommentModel>();
    /**
     * These two flags gate the vote buttons. While notZanNotCai is true, both buttons work. After
     * a like succeeds (true, false), only the like button works. After a dislike succeeds (false,
     * false), only the dislike button works. isZan and isCai choose between posting and deleting.
     */
    private boolean isZanNotCai = true;
    private boolean notZanNotCai = true;
    private boolean isZan = false;
    private boolean isCai = false;
    /**
     * Set by the vote detail reply. Voting and the post-vote refresh read its aid.
     */
    private VoteModel mVoteModel;
    /**
     * voteList holds the option labels from "votenote", and resModels holds the tallies.
     * VoteItemView pairs them by label text, not by index.
     */
    private List<String> voteList = new ArrayList<String>();
    private List<VoteResModel> resModels = new ArrayList<VoteResModel>();
    /**
     * Related news filled by the code 113 branch. Both AboutNewsAdapter and the row click index
     * into this same list.
     */
    private List<SmallNewsModel> aboutLst = new ArrayList<SmallNewsModel>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a FragmentHost (MainActivity or a BaseNewActivity) for the navigation calls.
		mainActivity = (FragmentActivity) activity;
	}

	/**
	 * The MediaPlayer is built here, before any view exists, so onCreateView can attach its
	 * completion and error listeners. The helpers use the activity captured in onAttach, which the
	 * lifecycle calls before onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        update = new UpdateSeekBar();

        mediaPlayer = new MediaPlayer();
		if (getArguments() != null) {
			newsID = getArguments().getString("id");
		}
		mHttpUtils = new BanDaoHttpUtils(mainActivity);
		mBitmapUtils = new BitmapUtils(mainActivity);
		mBanDaoSqliteUtils = new BanDaoSqliteUtils(mainActivity);
		mAdapter = new CommentAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root gets match-parent sizes explicitly because it is inflated without a
		// parent.
		View mView = inflater.inflate(R.layout.mediadetail_fragment, null);
		mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		comment_ll = (LinearLayout) mView.findViewById(R.id.comment_ll);
        backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
        detailLayout = (LinearLayout) mView.findViewById(R.id.detail_layout);
        postLayout = (LinearLayout) mView.findViewById(R.id.detail_postlayout);
        replyTextView = (TextView) mView.findViewById(R.id.reply_tv);
        view = mView.findViewById(R.id.v_view);
        detailbtm = (LinearLayout) mView.findViewById(R.id.detail_btm);
        backLayout = (RelativeLayout) mView.findViewById(R.id.detail_title);
        errLayout = (LinearLayout) mView.findViewById(R.id.net_state);

		titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
		rightTextView = (TextView) mView.findViewById(R.id.titlebar_right);
        morecommentsbutton = (Button) mView.findViewById(R.id.more_comments);
		contentEditText = (TextView) mView.findViewById(R.id.detail_content);

        favCheckBox = (CheckBox) mView.findViewById(R.id.detail_fav);
        shareImageview = (ImageView) mView.findViewById(R.id.detail_share);
		mListView = (MyListView) mView.findViewById(R.id.detail_listv);
		newstitleTextView = (TextView) mView.findViewById(R.id.detail_newstitle);
		dateTextView = (TextView) mView.findViewById(R.id.detail_shorttitle);
		goodTextView = (TextView) mView.findViewById(R.id.detail_goodpost);
		badTextView = (TextView) mView.findViewById(R.id.detail_badpost);
		sourceTextView = (TextView) mView.findViewById(R.id.detail_source);
		mLayout = (RelativeLayout) mView.findViewById(R.id.mediadetail_layout);
		mScrollView = (SlideScrollView) mView
				.findViewById(R.id.detail_scrollv);

		// A horizontal slide of more than 200 leaves the page. A DetailActivity holding only this
		// fragment is finished; otherwise the host pops its top fragment. The back button and a
		// rightward fling apply the same rule.
		mScrollView.setOnHorizontallySliding(new SlideScrollView.OnHorizontallySliding() {

			@Override
			public void onSliding(float deltaDistanceX) {
				if(deltaDistanceX > 200) {
                    if(mainActivity instanceof DetailActivity && ((FragmentHost) mainActivity).getFragmentNums() == 1) {
                        mainActivity.finish();
                    } else {
				        ((FragmentHost) mainActivity).popFragment();
                    }
				}
                
			}
		});
		
		voteLayout = (LinearLayout) mView.findViewById(R.id.detail_vote);
		voteCountTextView = (TextView) mView.findViewById(R.id.vote_count);
		voteResTextView = (TextView) mView.findViewById(R.id.vote_result);
		voteNameTextView = (TextView) mView.findViewById(R.id.vote_name);
		voteListView = (MyListView) mView.findViewById(R.id.vote_listv);
		voteAdapter = new VoteAdapter();
		voteListView.setAdapter(voteAdapter);
		voteListView.setOnItemClickListener(this);
        // The vote block shows this result link before any vote data arrives.
        voteResTextView.setText("查看结果");

		aboutnewsLayout = (LinearLayout) mView.findViewById(R.id.detail_aboutnews);
        aboutListView = (MyListView) mView.findViewById(R.id.aboutnews_listv);
        aboutAdapter = new AboutNewsAdapter();
        aboutListView.setAdapter(aboutAdapter);
        // Opens another detail activity with the id of the tapped row. The index is valid because
        // AboutNewsAdapter builds its rows from aboutLst in the same order.
        aboutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startActivity(IntentUtils.toNewsDetailActivity(
						MediaDetailFragment.this.getActivity(), aboutLst.get(position).getId()));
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
		
		// Sent on each view creation. The comments, vote and related-news requests are all chained
		// from its reply.
		mHttpUtils.getNewsDetail(newsID, this);
		
		// onDown returns false, so the gesture detector does not claim ACTION_DOWN. Making the
		// layout long-clickable lets its own touch handling consume that event, so the rest of the
		// gesture still reaches onTouch and onFling.
		mLayout.setOnTouchListener(this);
		mLayout.setLongClickable(true);
		mGestureDetector = new GestureDetector(getActivity(), this);

		imgbtn = (RelativeLayout) mView.findViewById(R.id.imgbtn);
		bgimg = (ImageView) mView.findViewById(R.id.navigmask);
		seekbar = (SeekBar) mView.findViewById(R.id.seekbar);
		issrt = (ImageButton) mView.findViewById(R.id.issrt);
        stop = (ImageButton) mView.findViewById(R.id.stop);
        // The stop button is never shown; pausing is done through the same start button. The
        // full-screen button below stays hidden until playback starts.
        stop.setVisibility(View.GONE);
        issrt.setOnClickListener(this);
        stop.setOnClickListener(this);

		surfaceView = (SurfaceView) mView.findViewById(R.id.surface);

		relativeLayout = (RelativeLayout) mView.findViewById(R.id.btm);

		quanping = (ImageButton) mView.findViewById(R.id.quanping);
        quanping.setVisibility(View.GONE);
		xiaoping = (ImageButton) mView.findViewById(R.id.xiaoping);
		quanping.setOnClickListener(this);
		xiaoping.setOnClickListener(this);
		
		// Keeps the display awake while the video surface is attached.
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(new SurfaceCallBack());
		surfaceView.setOnClickListener(this);
		seekbar.setOnSeekBarChangeListener(new SurfaceSeekBar());
		
		// At the end the player is rewound and paused, and isPaused is set. The next tap on start
		// therefore calls start() from 0 rather than preparing the stream again.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				issrt.setBackgroundDrawable(readBitMap(R.drawable.startbtnimg));
				mediaPlayer.seekTo(0);
				seekbar.setProgress(0);
				mediaPlayer.pause();
				isPlaying = false;
				position = 0;
				isPaused = true;
			}
		});
		// Returning true marks the error as handled, so MediaPlayer does not also call the
		// completion listener.
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				onPlayFailed();
				return true;
			}
		});
		return mView;
    }

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Clearing isPlaying stops UpdateSeekBar from rescheduling, and its pending callback is
	 * removed before the player is released. The null check in mHandler covers a message already
	 * queued when this runs.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		isPlaying = false;
		mHandler.removeCallbacks(update);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
    
	/**
	 * Only hops to a new thread that immediately posts PlayMedia back to handler. All MediaPlayer
	 * setup therefore runs on the main thread after the current click has returned.
	 */
	private void play() {
		MediaThread mediaThread = new MediaThread();
		new Thread(mediaThread).start();
	}

	/**
	 * Clearing both flags sends the next tap on start through play() for a fresh prepare, rather
	 * than start() on a player that failed.
	 */
	private void onPlayFailed() {
		isPlaying = false;
		isPaused = false;
		issrt.setBackgroundDrawable(readBitMap(R.drawable.startbtnimg));
		issrt.setVisibility(View.VISIBLE);
		relativeLayout.setVisibility(View.VISIBLE);
		Toast.makeText(mainActivity, "视频加载失败", Toast.LENGTH_SHORT).show();
	}
	
    /**
     * Started on a plain thread from the start button, so its first run only sends a message. Each
     * run reposts itself to mHandler one second later while isPlaying is true, so later runs
     * happen on the main thread. After a pause or completion clears isPlaying, at most one more
     * tick runs.
     */
    class UpdateSeekBar implements Runnable {
        @Override
        public void run() {
            mHandler.sendMessage(Message.obtain());
            if (isPlaying) {
                mHandler.postDelayed(update, 1000);
            }
        }
    }
	
	private class MediaThread implements Runnable {
		@Override
		public void run() {
			Message msgMessage = new Message();
			msgMessage.what = PlayMedia;
			handler.sendMessage(msgMessage);
		}
	}
	
	/**
	 * Handles PlayMedia on the main thread. reset() returns the player to its idle state, so
	 * setDataSource is accepted even on a player that played before.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PlayMedia:
				try {
					if (mediaUrl != null) {
						mediaPlayer.reset();
						mediaPlayer.setDataSource(mediaUrl);
						mediaPlayer.setDisplay(surfaceView.getHolder());
						// prepareAsync returns at once and the listener starts playback when the
						// stream is ready. Setup failures land in the catch below.
						mediaPlayer.setOnPreparedListener(new PreparedListener(position));
						mediaPlayer.prepareAsync();
					}
				} catch (Exception e) {
					e.printStackTrace();
					onPlayFailed();
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Every button except back, play included, is ignored until the news detail has loaded.
		if (mDetailModel == null && v.getId() != R.id.titlebar_back)
			return;

		switch (v.getId()) {
		case R.id.titlebar_back:
			if(mainActivity instanceof DetailActivity && ((FragmentHost) mainActivity).getFragmentNums() == 1) {
				mainActivity.finish();
			} else {
				((FragmentHost) mainActivity).popFragment();
			}
			break;
		// The comment count in the title bar and the more-comments button both open the full
		// comment screen. newsID must be a numeric string here because it goes through
		// Integer.parseInt.
		case R.id.titlebar_right:
        case R.id.more_comments://跟帖
			startActivity(IntentUtils.toNewsCommentsActivity(getActivity(),Integer.parseInt(newsID)));
			break;
		case R.id.detail_content:
            // isCanCommnet is cleared after each successful send and set back by a task posted 60
            // seconds later. A second comment within that minute only shows a toast.
            if(!isCanCommnet) {
                Toast.makeText(mainActivity, "评论间隔太短，请稍后评论", Toast.LENGTH_SHORT).show();
                break;
            }
			CommentSendDialog dialog = new CommentSendDialog(mainActivity,
					String.valueOf(mDetailModel.getId()), new CommentSendDialog.CommentSendCallBack() {
				@Override
				public void onSendSuccess() {
					// The count is raised locally and stored in preferences with the news id, so
					// the title bar shows the new total at once.
					mDetailModel.setComments_num(mDetailModel.getComments_num() + 1);
                    UsrPreference.setData(mainActivity, UsrPreference.newsid,String.valueOf(mDetailModel.getId()));
                    UsrPreference.setData(mainActivity, UsrPreference.numComm,mDetailModel.getComments_num());
					rightTextView.setText(String.format("%d跟帖", mDetailModel.getComments_num()));
					//刷新评论
					new Handler().postDelayed(new Runnable() {
						public void run() {
							mHttpUtils.getNewsComments(String.valueOf(mDetailModel.getId()),1,20,MediaDetailFragment.this);
						}
					}, 1000);
                    isCanCommnet = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCanCommnet = true;
                        }
                    },1000 * 60);
				}
			});
			dialog.show();
			break;
		case R.id.detail_share:
			((FragmentHost) mainActivity).showShareView(mDetailModel.getTitle(),
					mDetailModel.getSource(), mDetailModel.getSharelink(),
					mDetailModel.getLitpic(), mDetailModel.getId(), mLayout);
			break;
		case R.id.detail_goodpost:
			// Allowed while no vote is active or the like is the active one. isZan picks between
			// adding the like and removing it, and the reply branch flips isZan.
			if (isZanNotCai || notZanNotCai) {
				if (!isZan) {
					mHttpUtils.postZan(String.valueOf(mDetailModel.getId()),this);
				} else {
					mHttpUtils.delZan(String.valueOf(mDetailModel.getId()),this);
				}
			}
			break;
		case R.id.detail_badpost:
			// Mirror of the like rule: allowed while no vote is active or the dislike is the
			// active one.
			if (!isZanNotCai || notZanNotCai) {
				if (!isCai) {
					mHttpUtils.postCai(String.valueOf(mDetailModel.getId()),this);
					
				} else {
					mHttpUtils.delCai(String.valueOf(mDetailModel.getId()),this);
				}
			}
			break;
		case R.id.surface://点击屏幕按钮出现
			// In portrait the full-screen button is shown, otherwise the exit button.
			if(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				quanping.setVisibility(View.VISIBLE);
				xiaoping.setVisibility(View.GONE);
			}else{
				quanping.setVisibility(View.GONE);
				xiaoping.setVisibility(View.VISIBLE);
			}
			// Tapping the video toggles the control bar and start button. When they appear during
			// playback, a delayed task hides them again after 3 seconds.
			if (relativeLayout.getVisibility() == View.VISIBLE) {
				relativeLayout.setVisibility(View.GONE);
				issrt.setVisibility(View.GONE);
			} else if (relativeLayout.getVisibility() != View.VISIBLE) {
				relativeLayout.setVisibility(View.VISIBLE);
                issrt.setVisibility(View.VISIBLE);
                if(mediaPlayer.isPlaying()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            relativeLayout.setVisibility(View.GONE);
                            issrt.setVisibility(View.GONE);
                        }
                    }, 3*1000);
				}
			} else {
				relativeLayout.setVisibility(View.VISIBLE);
				issrt.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.quanping://进入宽屏
			// Only requests landscape. The layout change happens in onConfigurationChanged when
			// the rotation arrives.
			mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case R.id.xiaoping://进入竖屏
			// Restores the portrait views here as well as in onConfigurationChanged. The surface
			// gets 250 dp of height and the button overlay 70 px of top padding.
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
            this.resetSurfaceViewSize(250,70);
			break;
		// There are three paths. If not playing and paused, the prepared player resumes. If not
		// playing and not paused, play() prepares the stream. If playing, the player pauses.
		case R.id.issrt://开始按钮
			relativeLayout.setVisibility(View.GONE);
			bgimg.setVisibility(View.GONE);
			issrt.setVisibility(View.GONE);
			if (!isPlaying) {
				isPlaying = true;
				if (isPaused) {
					isPaused = false;
					mediaPlayer.start();
				} else {
					play();
				}
                // A new UpdateSeekBar thread starts on each play or resume. It keeps ticking only
                // while isPlaying stays true.
                new Thread(update).start();
                quanping.setVisibility(View.VISIBLE);
				issrt.setBackgroundDrawable(readBitMap(R.drawable.stop));
			} else {
				// Pausing here records position, so the next start resumes from this point.
				isPlaying = false;
				position = mediaPlayer.getCurrentPosition();
				mediaPlayer.pause();
				isPaused = true;
				issrt.setBackgroundDrawable(readBitMap(R.drawable.startbtnimg));
				issrt.setVisibility(View.VISIBLE);
				bgimg.setVisibility(View.GONE);
			}
			break;
		case R.id.vote_result:
            // Requests results by the detail's vote id. This is the same request the vote detail
            // branch sends by the vote's aid, and its reply refreshes voteAdapter.
            mHttpUtils.getVoteResultData(String.valueOf(mDetailModel.getVoteid()), this);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
		String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
		if (!userid.equals("")) {
			mHttpUtils.postVote(String.valueOf(mVoteModel.getAid()),String.valueOf(mDetailModel.getId()),userid,pwd,
					voteList.get(position),this);
		} else {
			// Without a stored user id, voting is not sent. This dialog's confirm button opens
			// LoginActivity instead.
			AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			builder.setTitle(getText(R.string.title));
			builder.setMessage(getText(R.string.warning1));
			builder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
					Intent intent = new Intent(mainActivity,LoginActivity.class);
					mainActivity.startActivity(intent);
				}
			});
			builder.show();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		if (mDetailModel == null)
			return;
		
		String usrid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
		String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
		if (usrid.equals("")) {
		    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			builder.setTitle(getText(R.string.title));
			builder.setMessage(getText(R.string.warning1));
			builder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
					Intent intent = new Intent(mainActivity,LoginActivity.class);
					mainActivity.startActivity(intent);
				}
			});
			builder.show();
			// The listener is detached while the box is forced back to unchecked, so that reset
			// does not call this method again.
			favCheckBox.setOnCheckedChangeListener(null);
			favCheckBox.setChecked(false);
			favCheckBox.setOnCheckedChangeListener(this);
		} else {
			if (isChecked) { // 未收藏
				mHttpUtils.addUsrFav(String.valueOf(mDetailModel.getId()),usrid, pwd, this);
			} else {
				mHttpUtils.delUsrFav(String.valueOf(mDetailModel.getId()),usrid, pwd, this);
			}
		}
	}

	@Override
	public void onStartLoad() {
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Sets full-screen in landscape and clears it in other orientations.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
			// In landscape the surface takes the full display size, and the button area is pushed
			// down by 190 px.
			DisplayMetrics dm = new DisplayMetrics();   
			mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);   
			int mSurfaceViewWidth = dm.widthPixels;  
			int mSurfaceViewHeight = dm.heightPixels;  
			  
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
			lp.width = mSurfaceViewWidth;
			lp.height = mSurfaceViewHeight;

            surfaceView.setLayoutParams(lp);
			imgbtn.setPadding(0, 190, 0, 0);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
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
			mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			resetSurfaceViewSize(250,70);

		}

	}
	
	/**
	 * Dispatches on requestCode, and each branch reads a JSON object whose "response" array
	 * carries the payload. A JSONException is only printed, keeping whatever the branch changed
	 * before it. TargetApi(17) covers setCompoundDrawablesRelativeWithIntrinsicBounds in the
	 * undo-like branch.
	 */
	@TargetApi(17)
    @Override
	public void onSuccess(ResponseModel response, int requestCode) {
		if (requestCode == 103) { // news detail
			try {
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsa = jso.getJSONArray("response");
				if (jsa.length() != 0) {
					String temp = jsa.getString(0);
					// The first element is read twice: Gson fills mDetailModel, and the raw JSON
					// supplies the video and cover URLs. If either key is missing, getString
					// throws and the rest of the fill-in is skipped.
					mDetailModel = new Gson().fromJson(temp,DetailNewsModel.class);
					mediaUrl = jsa.getJSONObject(0).getString("video");
					String litpic = jsa.getJSONObject(0).getString("litpic");
					mBitmapUtils.display(bgimg, litpic);
					newstitleTextView.setText(mDetailModel.getTitle());
					dateTextView.setText(BanDaoUtils.formatDateTime(mDetailModel.getSenddate(),"yyyy-MM-dd"));
					goodTextView.setText(String.valueOf(mDetailModel.getGoodpost()));
					badTextView.setText(String.valueOf(mDetailModel.getBadpost()));
					rightTextView.setText(String.format("%d跟帖", mDetailModel.getComments_num()));
					rightTextView.setTextColor(mainActivity.getResources().getColor(R.color.white));
					rightTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
					rightTextView.setPadding(10, 3, 10, 3);
					sourceTextView.setText(mDetailModel.getSource());
					// The vote block and its request appear only for a positive vote id. Related
					// news are requested only when isabout is 1.
					if (mDetailModel.getVoteid() > 0) {
						voteLayout.setVisibility(View.VISIBLE);
						mHttpUtils.getVoteDetail(String.valueOf(mDetailModel.getVoteid()),this);
					}
					if (mDetailModel.getIsabout() == 1) {
						mHttpUtils.getBindNews(String.valueOf(mDetailModel.getId()),this);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Outside the try, so once mDetailModel is set the inline preview request still goes
			// out after a later parse error. It asks for page 1 with three comments.
			if (mDetailModel != null) {
				mHttpUtils.getNewsComments(String.valueOf(mDetailModel.getId()), 1, 3,this);
			}
		} else if (requestCode == 104) { // comments
			try {
				// Cleared before parsing, so each reply replaces the list. The comment block is
				// hidden when the reply is empty.
				comments.clear();
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsa = jso.getJSONArray("response");
				if (jsa.length() != 0) {
					for (int i = 0; i < jsa.length(); i++) {
						String temp = jsa.getString(i);
						CommentModel model = new Gson().fromJson(temp,CommentModel.class);
						comments.add(model);
					}
				}
				mAdapter.notifyDataSetChanged();
				if(comments.size() == 0) {
                    comment_ll.setVisibility(View.GONE);
				} else {
                    if(comment_ll.getVisibility() == View.GONE) {
                        comment_ll.setVisibility(View.VISIBLE);
                    }
                    mScrollView.scrollTo(0, -5000);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 109) { // post comment
			try {
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsa = jso.getJSONArray("response");
				if (jsa.length() > 0) {
					String result = jsa.getJSONObject(0).getString("result");
					if ("ok".equals(result)) {
						Toast.makeText(mainActivity, "提交评论成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mainActivity, "提交评论失败！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 105) { // add favourite
			try {
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsa = jso.getJSONArray("response");
				if (jsa.length() > 0) {
					String result = jsa.getJSONObject(0).getString("result");
					if ("ok".equals(result)) {
						Toast.makeText(mainActivity, "收藏成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mainActivity, "您已收藏！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 106) { // remove favourite
			try {
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsa = jso.getJSONArray("response");
				if (jsa.length() > 0) {
					String result = jsa.getJSONObject(0).getString("result");
					if ("ok".equals(result)) {
						Toast.makeText(mainActivity, "取消收藏成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mainActivity, "取消收藏失败！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 107) { // like
			try {
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsa = jso.getJSONArray("response");
				if (jsa.length() > 0) {
					String result = jsa.getJSONObject(0).getString("result");
					// On success the like button turns red with a white icon and the local count
					// rises by one. The model is saved to SQLite with its zan flag. The flag pair
					// (true, false) then blocks the dislike button until the like is undone.
					if ("ok".equals(result)) {
						goodTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
						goodTextView.setTextColor(getResources().getColor(R.color.white));
						goodTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goodpost_white, 0, 0, 0);
						mDetailModel.setGoodpost(mDetailModel.getGoodpost() + 1);
						goodTextView.setText(String.valueOf(mDetailModel.getGoodpost()));
						isZanNotCai = true;
						notZanNotCai = false;
						isZan = !isZan;
						mDetailModel.setZan(isZan);
						mBanDaoSqliteUtils.insertNewsModel(mDetailModel);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 108) { // dislike
			try {
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsa = jso.getJSONArray("response");
				if (jsa.length() > 0) {
					String result = jsa.getJSONObject(0).getString("result");
					// Mirror of the like success: the count rises by one and the model is saved
					// with its cai flag. The pair (false, false) leaves only the dislike button
					// active.
					if ("ok".equals(result)) {
						badTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
						badTextView.setTextColor(getResources().getColor(R.color.white));
						badTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.badpost_white, 0, 0, 0);
						mDetailModel.setBadpost(mDetailModel.getBadpost() + 1);
						badTextView.setText(String.valueOf(mDetailModel.getBadpost()));
						isZanNotCai = false;
						notZanNotCai = false;
						isCai = !isCai;
						mDetailModel.setCai(isCai);
						mBanDaoSqliteUtils.insertNewsModel(mDetailModel);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 126) { // undo dislike
			try {
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsa = jso.getJSONArray("response");
				if (jsa.length() > 0) {
					String result = jsa.getJSONObject(0).getString("result");
					// Restores the grey style, lowers the count by one and deletes the saved row.
					// Both flags true reopen both buttons.
					if ("ok".equals(result)) {
						badTextView.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
						badTextView.setTextColor(getResources().getColor(R.color.gray1));
						badTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.badpost, 0, 0, 0);
						mDetailModel.setBadpost(mDetailModel.getBadpost() - 1);
						badTextView.setText(String.valueOf(mDetailModel.getBadpost()));
						isZanNotCai = true;
						notZanNotCai = true;
						isCai = !isCai;
						mBanDaoSqliteUtils.deleteNewsModel(mDetailModel);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 127) { // undo like
			try {
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsa = jso.getJSONArray("response");
				if (jsa.length() > 0) {
					String result = jsa.getJSONObject(0).getString("result");
					// Restores the grey style, lowers the count and deletes the saved row. The
					// pair (false, true) leaves both buttons usable again.
					if ("ok".equals(result)) {
						goodTextView.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
						goodTextView.setTextColor(getResources().getColor(R.color.gray1));
						goodTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.goodpost, 0, 0, 0);
						mDetailModel.setGoodpost(mDetailModel.getGoodpost() - 1);
						goodTextView.setText(String.valueOf(mDetailModel.getGoodpost()));
						isZanNotCai = false;
						notZanNotCai = true;
						isZan = !isZan;
						mBanDaoSqliteUtils.deleteNewsModel(mDetailModel);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 110) { // vote detail
			try {
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsa = jso.getJSONArray("response");
				// An empty array returns from onSuccess entirely, so the vote block stays empty.
				if (jsa.length() == 0)
					return;
				String temp = jsa.getString(0);
				mVoteModel = new Gson().fromJson(temp, VoteModel.class);
				voteCountTextView.setText(String.format("%d人参与投票", mVoteModel.getTotalcount()));
				voteNameTextView.setText(mVoteModel.getVotename());
				JSONArray jsArray = jsa.getJSONObject(0).getJSONArray("votenote");
				// voteList is appended to here, not cleared, so each vote detail reply adds its
				// options after any already present.
				for (int i = 0; i < jsArray.length(); i++) {
					voteList.add(jsArray.getString(i));
				}
				
				// The adapter refresh and showing the vote block wait 500 ms on a new main-thread
				// Handler. The result request below is sent at once.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						voteAdapter.notifyDataSetChanged();
						voteLayout.setVisibility(View.VISIBLE);
					}
				}, 500);
				mScrollView.scrollTo(0, -5000);
				mHttpUtils.getVoteResultData(String.valueOf(mVoteModel.getAid()), this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 128) { // vote result
			try {
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsar = jso.getJSONArray("response");
				if (jsar.length() == 0)
					return;
				// resModels is replaced only when the reply has rows, so an empty reply keeps the
				// previous tallies. The total shown comes from the first row's allnum.
				resModels.clear();
				for (int i = 0; i < jsar.length(); i++) {
					String temp = jsar.getString(i);
					VoteResModel model = new Gson().fromJson(temp,VoteResModel.class);
					resModels.add(model);
				}
				if (resModels.size() > 0) {
                    voteCountTextView.setText(String.format("%d人参与投票", resModels.get(0).getAllnum()));
				}
				voteAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 113) { // related news
			// The related-news block is shown before parsing, even if the reply turns out empty or
			// fails to parse.
			aboutnewsLayout.setVisibility(View.VISIBLE);
			try {
				aboutLst.clear();
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsArray = jso.getJSONArray("response");
				for (int i = 0; i < jsArray.length(); i++) {
					String temp = jsArray.getString(i);
					SmallNewsModel model = new Gson().fromJson(temp,SmallNewsModel.class);
					aboutLst.add(model);
				}
				aboutAdapter.notifyDataSetChanged();
				mScrollView.scrollTo(0, -5000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 111) { // post vote
			try {
				JSONObject jso = new JSONObject(response.getResult());
				JSONArray jsa = jso.getJSONArray("response");
				if (jsa.length() != 0) {
					String temp = jsa.getJSONObject(0).getString("result");
					// On "ok" the results are fetched again, so the percentages redraw with the
					// new vote.
					if ("ok".equals(temp)) {
						Toast.makeText(mainActivity, "投票成功！", Toast.LENGTH_SHORT).show();
						mHttpUtils.getVoteResultData(String.valueOf(mVoteModel.getAid()), this);
					} else {
						Toast.makeText(mainActivity, "您已投票！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Failed requests change nothing: no toast, no retry, and the controls stay as they were.
	 */
	@Override
	public void onFailed(ResponseModel response) {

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

	/**
	 * A fling counts as back when it moves more than 100 px to the right with less than 100 px of
	 * vertical travel. Every fling is reported as handled.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e2.getX() - e1.getX() > 100&& Math.abs(e1.getY() - e2.getY()) < 100) {
            if(mainActivity instanceof DetailActivity && ((FragmentHost) mainActivity).getFragmentNums() == 1) {
                mainActivity.finish();
            } else {
                ((FragmentHost) mainActivity).popFragment();
            }
		}
		return true;
	}
	
	/**
	 * Declared here but read and written only by the comment dialog flow in onClick.
	 */
	private boolean isCanCommnet = true;
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Captures the resume point when preparation starts. Only a positive value seeks, so 0 plays
	 * from the beginning.
	 */
	private final class PreparedListener implements MediaPlayer.OnPreparedListener {
		private int position;

		public PreparedListener(int position) {
			this.position = position;
		}

		@Override
		public void onPrepared(MediaPlayer player) {
			if (position > 0) {
				player.seekTo(position);
			}
			player.start();
		}
	}
	
	private final class SurfaceCallBack implements SurfaceHolder.Callback {
		public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		}


		public void surfaceCreated(SurfaceHolder holder) {
		}
		

		/**
		 * If playing, the position is saved and the player paused. isPaused is then cleared, so
		 * the next tap on start goes through play() and PreparedListener seeks back to that saved
		 * point.
		 */
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mediaPlayer.isPlaying()) {
				position = mediaPlayer.getCurrentPosition();
				mediaPlayer.pause();
			}
			isPlaying = false;
			isPaused = false;
		}
	}
	
	/**
	 * Seeks only when the finger lifts. Progress is scaled back to milliseconds: progress 25 of
	 * max 100 on a 120000 ms clip seeks to 30000 ms.
	 */
	private final class SurfaceSeekBar implements SeekBar.OnSeekBarChangeListener {
	    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
	   }

	    public void onStartTrackingTouch(SeekBar seekBar) {
	   }

	    public void onStopTrackingTouch(SeekBar seekBar) {
	       int value = seekbar.getProgress() * mediaPlayer.getDuration() / seekbar.getMax();
	       mediaPlayer.seekTo(value);
	    }
	}
	
	/**
	 * Builds the start and stop button backgrounds from the resource's raw stream. The stream is
	 * closed in finally even when building the drawable throws.
	 */
	private Drawable readBitMap(int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = getResources().openRawResource(resId);
		try {
			return Drawable.createFromStream(is, "casey");
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each row is a new padded TextView holding the related title. getItem and getItemId both
	 * return the position, and callers index aboutLst directly.
	 */
	private class AboutNewsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return aboutLst.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView itemTextView = new TextView(mainActivity);
			itemTextView.setPadding(10, 10, 10, 10);
			itemTextView.setTextColor(getResources().getColor(R.color.black));
			itemTextView.setText(aboutLst.get(position).getTitle());
			return itemTextView;
		}
		
	}
	
	/**
	 * One vote row, numbered from 1. When a tally in resModels has the same value text, the bar
	 * and the percent text split the row by weight. For example, 30 of 120 votes gives 0.25 to the
	 * bar and 0.75 to the percent label, and a tally with allnum 0 gives the bar 0 and shows 0%.
	 */
	private class VoteItemView extends LinearLayout {
		private TextView voteTextView,percent;
		private TextView progress;

		public VoteItemView(final int posi) {
			super(mainActivity);
			LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.vote_itemview, this);
			voteTextView = (TextView) findViewById(R.id.voteitem_name);
			progress = (TextView) findViewById(R.id.progress);
			percent = (TextView) findViewById(R.id.percent);
			voteTextView.setText(String.format("%d %s", posi+1, voteList.get(posi)));
			if(resModels.size() != 0) {
                for(int i = 0; i < resModels.size(); i++){
                    if(resModels.get(i).getValue().equals(voteList.get(posi))) {
                        voteTextView.setText(String.format("%d %s", posi+1, voteList.get(posi)));
                        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                        LayoutParams percentParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                        if(resModels.get(i).getAllnum() > 0) {
                            float percentNum = (float)(resModels.get(i).getNum() * 1.0)/(float)resModels.get(i).getAllnum();
                            float percentNum1 = 1 - percentNum;
                            progressParams.weight = percentNum;
                            percentParams.weight = percentNum1;
                            progress.setLayoutParams(progressParams);
                            percent.setLayoutParams(percentParams);
                            percent.setText(resModels.get(i).getPercent());
                        }else{
                            progressParams.weight = 0 ;
                            percentParams.weight = 1;
                            progress.setLayoutParams(progressParams);
                            percent.setLayoutParams(percentParams);
                            percent.setText("0%");
                        }

                    }
                }
			}
		}
	}
	
	/**
	 * Builds a fresh VoteItemView on every call, so each notifyDataSetChanged redraws the rows
	 * against the current resModels.
	 */
	private class VoteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return voteList.size();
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
			return new VoteItemView(position);
		}

	}
	
	private class CommentItemView extends LinearLayout implements
			View.OnClickListener {
		private ImageView faceImageView;
		private TextView nameTextView, datetimeTextView, contentTextView;
		private TextView replyTextView;

		/**
		 * Reads the comment at posi from the shared list. The face image loads asynchronously
		 * through mBitmapUtils.
		 */
		public CommentItemView(Context context, final int posi) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.comment_itemview, this);
			faceImageView = (ImageView) findViewById(R.id.comitem_usrface);
			nameTextView = (TextView) findViewById(R.id.comitem_usrname);
			datetimeTextView = (TextView) findViewById(R.id.comitem_datetime);
			contentTextView = (TextView) findViewById(R.id.comitem_content);
			replyTextView = (TextView) findViewById(R.id.comitem_reply);
			replyTextView.setOnClickListener(this);
			nameTextView.setText(comments.get(posi).getUsername());
			datetimeTextView.setText(comments.get(posi).getDtime());
			contentTextView.setText(comments.get(posi).getMsg());
			mBitmapUtils.display(faceImageView, comments.get(posi).getFace());
		}

		@Override
		public void onClick(View v) {
		}

	}

	/**
	 * Like the other adapters, it builds a new row view for each position and reads the shared
	 * comments list.
	 */
	private class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return comments.size();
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
     * Sizes the surface to the full display width and to a height given in dp, converted by
     * UnitConverter.dip2px. Only the top padding of the button overlay is set, in pixels. Both
     * portrait paths call it with (250, 70).
     */
    public void resetSurfaceViewSize(int dpHeight,int topBottomPadding) {
        DisplayMetrics dm = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
        lp.width = dm.widthPixels;
        lp.height = UnitConverter.dip2px(mainActivity,dpHeight);
        surfaceView.setLayoutParams(lp);
        imgbtn.setPadding(0,topBottomPadding, 0, 0);
    }
}
