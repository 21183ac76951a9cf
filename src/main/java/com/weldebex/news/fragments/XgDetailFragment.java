/*
 * Shows one news article: it reads an article id from the fragment arguments, requests the article
 * through the shared HTTP helper, and fills a WebView, title, date, counters and source from the
 * parsed reply. Every server reply arrives in onSuccess, which branches on a numeric request code.
 * From the article reply it chains further requests for the first comments, a linked vote and
 * related news. Click, checkbox and list callbacks start like, dislike, favourite, vote and
 * comment actions, whose replies update the counters, a local SQLite record or a toast. Fields
 * such as mDetailModel, the like/dislike flags and the three backing lists are shared between
 * these callbacks and the inner adapters.
 */
package com.weldebex.news.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.weldebex.news.utils.UsrPreference;
import com.weldebex.news.views.MyListView;
import com.weldebex.news.views.RoundImageView;
import com.weldebex.news.views.XgCommentSendDialog;
import com.elmenix.news.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the listener for clicks, checkbox changes, vote item taps, gestures and
 * touches. It is passed as the IResponseCallBack to its HTTP requests, so their replies come back
 * to onSuccess below.
 */
public class XgDetailFragment extends BaseFragment implements View.OnClickListener,
		IResponseCallBack, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, GestureDetector.OnGestureListener,  View.OnTouchListener{

	/**
	 * Filled from the "id" argument in onCreate; without arguments it stays empty and is still
	 * sent as-is with the first detail request.
	 */
	private String newsID = "";
	private BanDaoHttpUtils mHttpUtils;
	private BitmapUtils mBitmapUtils;
	private BanDaoSqliteUtils mBanDaoSqliteUtils;

	private BaseAdapter mAdapter;
	/**
	 * Backs CommentAdapter; every comments reply clears it and refills it.
	 */
	private List<CommentModel> comments = new ArrayList<CommentModel>();
	/**
	 * Set only by the article-detail branch of onSuccess; until then it is null, and onClick and
	 * onCheckedChanged ignore input. A related-news tap can later replace it with another article.
	 */
	private DetailNewsModel mDetailModel;
	private DetailActivity mainActivity;

	private ImageView backImageView;
	private TextView titleTextView, rightTextView;
	private Button morecommentsbutton;

	private WebView mWebview;
	private TextView contentEditText;
	private CheckBox favCheckBox;
	private ImageView shareImageview;
	private MyListView mListView;
	private TextView newstitleTextView;
	private TextView dateTextView;
	private TextView goodTextView;
	private TextView badTextView;
	private TextView sourceTextView;
	private SlideScrollView mScrollView;

	private RelativeLayout mLayout;

	/**
	 * These four flags gate the like and dislike buttons and are reset to true, true, false, false
	 * for each article. Like acts when isZanNotCai or notZanNotCai is true; dislike acts when
	 * isZanNotCai is false or notZanNotCai is true. isZan and isCai choose between posting and
	 * deleting. Example: after a successful like the flags are true, false, true, false, so
	 * dislike is blocked (!true || false) and like now sends delZan.
	 */
	private boolean isZanNotCai = true;
	private boolean notZanNotCai = true;
	private boolean isZan = false;
	private boolean isCai = false;

	private LinearLayout voteLayout;
	private TextView voteCountTextView;
	private TextView voteResTextView;
	private TextView voteNameTextView;
	private MyListView voteListView;

	private BaseAdapter voteAdapter;

	/**
	 * Parsed from the vote-detail reply; its aid is sent when voting and when reloading results
	 * after a vote.
	 */
	private VoteModel mVoteModel;
	/**
	 * Option texts taken from the "votenote" array; they back VoteAdapter and are sent as the
	 * chosen value when voting.
	 */
	private List<String> voteList = new ArrayList<String>();
	/**
	 * Per-option results. While this list is non-empty, the vote rows show counts and onItemClick
	 * ignores taps.
	 */
	private List<VoteResModel> resModels = new ArrayList<VoteResModel>();

	private LinearLayout aboutnewsLayout;
	private MyListView aboutListView;
	private BaseAdapter aboutAdapter;
	/**
	 * Related-news items shown by AboutNewsAdapter; tapping one loads that article into this same
	 * screen.
	 */
	private List<SmallNewsModel> aboutLst = new ArrayList<SmallNewsModel>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a DetailActivity; any other host throws
		// ClassCastException here. onCreate and every later callback rely on this field.
		mainActivity = (DetailActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// A missing "id" key gives null here, which String.valueOf-free use passes straight to
			// the request.
			newsID = getArguments().getString("id");
		}

		// The helpers are built with the attached activity, which is why this runs after onAttach
		// has set mainActivity.
		mHttpUtils = new BanDaoHttpUtils(mainActivity);
		mBitmapUtils = new BitmapUtils(mainActivity);
		mBanDaoSqliteUtils = new BanDaoSqliteUtils(mainActivity);

		mAdapter = new CommentAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.detail_fragment, container,
				false);
		mView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
		rightTextView = (TextView) mView.findViewById(R.id.titlebar_right);

		morecommentsbutton = (Button) mView.findViewById(R.id.more_comments);

		mWebview = (WebView) mView.findViewById(R.id.detail_webview);
		contentEditText = (TextView) mView.findViewById(R.id.detail_content);
		favCheckBox = (CheckBox) mView.findViewById(R.id.detail_fav);
		shareImageview = (ImageView) mView.findViewById(R.id.detail_share);
		mListView = (MyListView) mView.findViewById(R.id.detail_listv);
		newstitleTextView = (TextView) mView.findViewById(R.id.detail_newstitle);

		dateTextView = (TextView) mView.findViewById(R.id.detail_shorttitle);
		goodTextView = (TextView) mView.findViewById(R.id.detail_goodpost);
		badTextView = (TextView) mView.findViewById(R.id.detail_badpost);
		sourceTextView = (TextView) mView.findViewById(R.id.detail_source);
		mLayout=(RelativeLayout) mView.findViewById(R.id.detail_layout);
		mScrollView=(SlideScrollView) mView.findViewById(R.id.detail_scrollv);
		// A horizontal slide reported by the scroll view pops this fragment once its delta exceeds
		// 200. For example, 250 pops the fragment and 150 does not.
		mScrollView.setOnHorizontallySliding(new SlideScrollView.OnHorizontallySliding() {
			
			@Override
			public void onSliding(float deltaDistanceX) {
				if (deltaDistanceX>200) {
					mainActivity.popFragment();
				}			
			}
		});

		// typeface is the shared font field inherited from BaseFragment; it is applied to every
		// text view here and in the row views below.
		titleTextView.setTypeface(typeface);
		rightTextView.setTypeface(typeface);
		contentEditText.setTypeface(typeface);
		newstitleTextView.setTypeface(typeface);
		dateTextView.setTypeface(typeface);
		goodTextView.setTypeface(typeface);
		badTextView.setTypeface(typeface);
		sourceTextView.setTypeface(typeface);

		voteLayout = (LinearLayout) mView.findViewById(R.id.detail_vote);
		voteCountTextView = (TextView) mView.findViewById(R.id.vote_count);
		voteResTextView = (TextView) mView.findViewById(R.id.vote_result);
		voteNameTextView = (TextView) mView.findViewById(R.id.vote_name);
		voteListView = (MyListView) mView.findViewById(R.id.vote_listv);
		voteAdapter = new VoteAdapter();
		voteListView.setAdapter(voteAdapter);
		voteListView.setOnItemClickListener(this);

		voteCountTextView.setTypeface(typeface);
		voteResTextView.setTypeface(typeface);
		voteNameTextView.setTypeface(typeface);

		// The label goes through formatNewsFont like every other text this screen shows.
		voteResTextView.setText(BanDaoUtils.formatNewsFont("查看结果"));

		aboutnewsLayout = (LinearLayout) mView
				.findViewById(R.id.detail_aboutnews);
		aboutListView = (MyListView) mView.findViewById(R.id.aboutnews_listv);
		aboutAdapter = new AboutNewsAdapter();
		aboutListView.setAdapter(aboutAdapter);
		// A related-news tap requests that article's detail with this fragment as the callback.
		// The reply is handled by this fragment's onSuccess, so the current views are refilled and
		// no new fragment is pushed.
		aboutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 按相关新闻id获取详情
				mHttpUtils.getNewsDetail(
						String.valueOf(aboutLst.get(position).getId()),
						XgDetailFragment.this);
			}
		});

		mListView.setAdapter(mAdapter);

		// JavaScript is enabled for the article HTML, which is only loaded later when the detail
		// reply is handled.
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.setWebChromeClient(new WebChromeClient());

		contentEditText.setOnClickListener(this);
		shareImageview.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		goodTextView.setOnClickListener(this);
		badTextView.setOnClickListener(this);
		favCheckBox.setOnCheckedChangeListener(this);
		voteResTextView.setOnClickListener(this);
		rightTextView.setOnClickListener(this);
		morecommentsbutton.setOnClickListener(this);

		// The detail request is sent only after every view is bound, because its reply writes
		// straight into these views.
		mHttpUtils.getNewsDetail(newsID, this);
		
		// Touches on the layout go to onTouch. Making the layout long-clickable lets it claim the
		// touch sequence even though onDown returns false, so the later move and up events still
		// reach the gesture detector and onFling can fire.
		mLayout.setOnTouchListener(this);
		mLayout.setLongClickable(true);
		mGestureDetector = new GestureDetector(getActivity(), this);
		
		return mView;
	}
	/**
	 * Created at the end of onCreateView. It is the same method that registers onTouch, so the
	 * detector exists before any touch can arrive.
	 */
	private GestureDetector mGestureDetector ;
	@Override
	public void onDestroyView() {
		// The WebView is paused before the view hierarchy is torn down, in the same way as in
		// onPause.
		mWebview.onPause();
		mWebview.loadUrl("");
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing and resuming the WebView together with the fragment stops its page work, such as
		// animations, while the screen is hidden.
		mWebview.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mWebview.onResume();
	}

	/**
	 * Comment cooldown: cleared after a successful send and set again by a delayed task 60 seconds
	 * later.
	 */
	private boolean isCanCommnet = true;

	@Override
	public void onClick(View v) {
		// Every action needs the loaded article's id, so clicks before the detail reply arrives do
		// nothing.
		if (mDetailModel != null) {

			switch (v.getId()) {
			// Opens the full comment list for this article by passing its id in the "id" argument.
			case R.id.more_comments:
				CommentFragment mFragment = new CommentFragment();
				Bundle bundle = new Bundle();
				bundle.putString("id", String.valueOf(mDetailModel.getId()));
				mFragment.setArguments(bundle);
				mainActivity.changeFragment(mFragment);

				break;
			case R.id.titlebar_back:

				// Back handling has three cases. If this activity is the task root with at most
				// one back-stack entry, MainActivity is started and this activity finishes, so the
				// user is not dropped out of the app. With more than one entry the top fragment is
				// popped. Otherwise the activity just finishes. Example: a root activity with one
				// entry opens the main screen.
				if (mainActivity.isTaskRoot()&&mainActivity.mFManager.getBackStackEntryCount()<=1) {//该Activity为任务栈根且无可返回的Fragment

					Intent mainIntent = new Intent(mainActivity, MainActivity.class);

				    startActivity(mainIntent);
				    mainActivity.finish();	

				}else if(mainActivity.mFManager.getBackStackEntryCount()>1){
					mainActivity.popFragment();	
				}else{
					mainActivity.finish();
				}
				
				break;
			case R.id.titlebar_right:
				// The right title label, which shows the reply count, opens XgCommentFragment for
				// the same article id.
				XgCommentFragment mFragment1 = new XgCommentFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putString("id", String.valueOf(mDetailModel.getId()));
				mFragment1.setArguments(bundle1);
				mainActivity.changeFragment(mFragment1);

				
				break;
			case R.id.detail_share:
				mainActivity.showShareView(mDetailModel.getTitle(),
						mDetailModel.getSource(), mDetailModel.getSharelink(),mDetailModel.getLitpic());
				break;
			case R.id.detail_content:

				// Within 60 seconds of the last successful send, the tap only shows a toast.
				if (!isCanCommnet) {
					Toast.makeText(mainActivity, "评论间隔太短，请稍后评论",
							Toast.LENGTH_SHORT).show();
					return;
				}

				new XgCommentSendDialog(mainActivity, String.valueOf(mDetailModel.getId()),
						new XgCommentSendDialog.XgCommentSendCallBack() {

							@Override
							public void onSendSuccess() {
								// After a successful send the local count goes up by one. The
								// article id and the new count are saved in preferences, and the
								// title label is refreshed from that count without waiting for the
								// server.
								mDetailModel.setComments_num(mDetailModel
										.getComments_num() + 1);
								UsrPreference.setData(mainActivity,
										UsrPreference.newsid,
										String.valueOf(mDetailModel.getId()));
								UsrPreference.setData(mainActivity,
										UsrPreference.numComm,
										mDetailModel.getComments_num());
								rightTextView.setText(BanDaoUtils.formatNewsFont(String.format(
										"%d跟帖",
										mDetailModel.getComments_num())));
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										// This reload asks for page 1 with 20 comments, whereas
										// the first load asks for 3, so after posting the list can
										// grow to 20 rows.
										mHttpUtils.getNewsComments(
												String.valueOf(mDetailModel
														.getId()), 1, 20,
												XgDetailFragment.this);

									}
								}, 1000);

								// 一分钟内不允许再次评论
								isCanCommnet = false;
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										isCanCommnet = true;
									}
								}, 60 * 1000);

							}
						});

				break;
				
			case R.id.detail_goodpost:
				// Worked example: right after a dislike the flags are isZanNotCai false and
				// notZanNotCai false, so this condition fails and like is ignored until the
				// dislike is undone.
				if (isZanNotCai || notZanNotCai) {
					if (!isZan) {
						mHttpUtils.postZan(String.valueOf(mDetailModel.getId()),
								this);
					} else {
						mHttpUtils.delZan(String.valueOf(mDetailModel.getId()),
								this);
					}

				}

				break;
			case R.id.detail_badpost:
				// After a like, isZanNotCai is true and notZanNotCai is false, so !true || false
				// blocks dislike. Once the like is undone, notZanNotCai is true and dislike works
				// again.
				if (!isZanNotCai || notZanNotCai) {
					if (!isCai) {
						mHttpUtils.postCai(String.valueOf(mDetailModel.getId()),
								this);
					} else {
						mHttpUtils.delCai(String.valueOf(mDetailModel.getId()),
								this);
					}
					
				}

				break;

			case R.id.vote_result:

				// Requests the results using the article's voteid, while the request after a
				// successful vote uses mVoteModel's aid.
				mHttpUtils.getVoteResultData(String.valueOf(mDetailModel.getVoteid()), this);

				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// An empty stored userid is treated as "not logged in".
		String userid = UsrPreference.getData(mainActivity,
				UsrPreference.userid, "");
		String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");

		// Votes are accepted only while no results are loaded; a results reply fills resModels and
		// blocks later taps. The tapped row's option text is sent as the chosen value.
		if (resModels.size() == 0) {
			if (!userid.equals("")) {
				mHttpUtils.postVote(String.valueOf(mVoteModel.getAid()),
						String.valueOf(mDetailModel.getId()), userid, pwd,
						voteList.get(position), this);
			} else {
				// Without a stored user id the vote is not sent; a dialog offers to open the login
				// fragment instead.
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
								mainActivity
										.changeFragment(new UsrLoginFragment());

							}
						});
				builder.show();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (mDetailModel != null) {

			String usrid = UsrPreference.getData(mainActivity,
					UsrPreference.userid, "");
			String pwd = UsrPreference.getData(mainActivity,
					UsrPreference.pwd, "");

			// When the user is not logged in, ticking the box shows the login dialog and then
			// unticks the box. Unticking fires this listener again with isChecked false, which
			// returns at the early exit above without sending anything.
			if (usrid.equals("")) {
				if (!isChecked) {
					return;
				}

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
								mainActivity
										.changeFragment(new UsrLoginFragment());

							}
						});
				builder.show();
				favCheckBox.setChecked(false);
			} else if (isChecked) {
				// When the user is logged in, the checked state alone decides whether the
				// favourite is added or removed on the server.
				mHttpUtils.addUsrFav(String.valueOf(mDetailModel.getId()),
						usrid, pwd, this);
			} else {
				mHttpUtils.delUsrFav(String.valueOf(mDetailModel.getId()),
						usrid, pwd, this);
			}
		}
	}

	@Override
	public void onStartLoad() {

	}

	/**
	 * 按请求码处理各接口的返回结果；相关新闻需要单独的数据请求。
	 */
	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		// The 103 reply is read as the article: the first element of the "response" array is
		// parsed into DetailNewsModel. An empty array leaves any earlier model and views
		// unchanged, and a JSONException is only printed.
		if (requestCode == 103) {
			try {
				JSONArray jsa = new JSONObject(response.getResult())
						.getJSONArray("response");
				if (jsa.length() != 0) {

					mDetailModel = new Gson().fromJson(jsa.getString(0),DetailNewsModel.class);
					isZanNotCai = true;
					notZanNotCai = true;
					isZan = false;
					isCai = false;
					// Clearing earlier vote results makes the vote list accept taps again for the
					// newly loaded article.
					resModels.clear();

					// The article body is loaded as a UTF-8 HTML string, not URL-encoded data.
					mWebview.loadDataWithBaseURL(null, mDetailModel.getBody(), "text/html", "UTF-8", null);
					
					newstitleTextView.setText(BanDaoUtils.formatNewsFont(mDetailModel.getTitle()));
					dateTextView.setText(BanDaoUtils.formatNewsFont(
							BanDaoUtils.formatDateTime(mDetailModel.getSenddate(),
									"yyyy-MM-dd")));

					goodTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel
							.getGoodpost())));
					badTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel
							.getBadpost())));
					rightTextView.setText(BanDaoUtils.formatNewsFont(String.format("%d跟帖",
							mDetailModel.getComments_num())));

					rightTextView.setTextColor(mainActivity.getResources()
							.getColor(R.color.white));
					rightTextView
							.setBackgroundResource(R.drawable.bigcorner_red_bg);
					// setPadding takes pixels: 10 left and right, 3 top and bottom around the red
					// reply-count badge.
					rightTextView.setPadding(10, 3, 10, 3);

					sourceTextView.setText(BanDaoUtils.formatNewsFont(mDetailModel.getSource()));

					// The vote block and the related-news list are requested only when the article
					// has a positive voteid or an isabout of 1.
					if (mDetailModel.getVoteid() > 0) {
						voteLayout.setVisibility(View.VISIBLE);
						mHttpUtils.getVoteDetail(
								String.valueOf(mDetailModel.getVoteid()), this);
					}

					if (mDetailModel.getIsabout() == 1) {
						mHttpUtils.getBindNews(
								String.valueOf(mDetailModel.getId()), this);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The first comments are requested as page 1 with 3 items. This runs whenever some
			// model exists, even one left over from an earlier load if this parse failed.
			if (mDetailModel != null) {
				mHttpUtils.getNewsComments(String.valueOf(mDetailModel.getId()), 1,
						3, this);
			}
		} else if (requestCode == 104) {
			try {
				// The list is cleared before parsing, so an empty "response" array empties the
				// visible comments.
				comments.clear();
				JSONArray jsa = new JSONObject(response.getResult())
						.getJSONArray("response");
				if (jsa.length() != 0) {

					for (int i = 0; i < jsa.length(); i++) {
						CommentModel model = new Gson().fromJson(
								jsa.getString(i), CommentModel.class);
						comments.add(model);
					}
				}
				mAdapter.notifyDataSetChanged();
				
				// After the content height changes, the scroll view is asked to return to its top.
				mScrollView.scrollTo(0, -5000);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 109) {
			try {
				JSONArray jsr = new JSONObject(response.getResult())
						.getJSONArray("response");
				if (jsr.length() > 0) {
					// Each action reply is judged by the "result" string of the first array
					// element; only "ok" counts as success.
					if (jsr.getJSONObject(0).getString("result").equals("ok")) {
						Toast.makeText(mainActivity, "提交评论成功！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mainActivity, "提交评论失败！",
								Toast.LENGTH_SHORT).show();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 105) {// 收藏后回调
			try {
				JSONArray jsa = new JSONObject(response.getResult())
						.getJSONArray("response");
				if (jsa.length() > 0) {
					// Any result other than "ok" is reported as "already a favourite" rather than
					// as an error.
					if (jsa.getJSONObject(0).getString("result").equals("ok")) {
						Toast.makeText(mainActivity, "收藏成功！",
								Toast.LENGTH_SHORT).show();
					} else{
						Toast.makeText(mainActivity, "您已收藏！",
								Toast.LENGTH_SHORT).show();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 106) {
			try {
				JSONArray jsar = new JSONObject(response.getResult())
						.getJSONArray("response");
				if (jsar.length() > 0) {
					if (jsar.getJSONObject(0).getString("result").equals("ok")) {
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
		} else if (requestCode == 107) {
			try {
				JSONArray jsa = new JSONObject(response.getResult())
						.getJSONArray("response");
				// A successful like turns the button red, raises the count (for example, 12
				// becomes 13) and flips isZan. It also stores the model with its like state in
				// SQLite.
				if (jsa.length() > 0) {
					if (jsa.getJSONObject(0).getString("result").equals("ok")) {

						goodTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
						goodTextView.setTextColor(getResources().getColor(R.color.white));
						goodTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goodpost_white, 0, 0, 0);

						mDetailModel.setGoodpost(mDetailModel.getGoodpost() + 1);
						goodTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel
								.getGoodpost())));
						isZanNotCai = true;
						notZanNotCai = false;
						isZan=!isZan;

						mDetailModel.setZan(isZan);
						mBanDaoSqliteUtils.insertNewsModel(mDetailModel);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 108) {
			try {
				JSONArray jsa = new JSONObject(response.getResult())
						.getJSONArray("response");
				if (jsa.length() > 0) {
					// A successful dislike mirrors the like branch: red style, count plus one,
					// isCai flipped and the model stored locally with setCai.
					if (jsa.getJSONObject(0).getString("result").equals("ok")) {
						badTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
						badTextView.setTextColor(getResources().getColor(R.color.white));
						badTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.badpost_white, 0, 0, 0);

						mDetailModel.setBadpost(mDetailModel.getBadpost() + 1);
						badTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel
								.getBadpost())));
						isZanNotCai = false;
						notZanNotCai=false;
						isCai=!isCai;

						mDetailModel.setCai(isCai);
						mBanDaoSqliteUtils.insertNewsModel(mDetailModel);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 126) {
			try {
				JSONArray jsa = new JSONObject(response.getResult())
						.getJSONArray("response");
				if (jsa.length() > 0) {
					// The dislike is undone: grey style, count minus one, and both buttons enabled
					// again (isZanNotCai true, notZanNotCai true). The local SQLite record for the
					// article is deleted.
					if (jsa.getJSONObject(0).getString("result").equals("ok")) {

						badTextView.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
						badTextView.setTextColor(getResources().getColor(R.color.gray1));
						badTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.badpost, 0, 0, 0);


						mDetailModel.setBadpost(mDetailModel.getBadpost() - 1);
						badTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel
								.getBadpost())));
						isZanNotCai = true;
						notZanNotCai=true;
						isCai=!isCai;

						mBanDaoSqliteUtils.deleteNewsModel(mDetailModel);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 127) {
			try {
				JSONArray jsa = new JSONObject(response.getResult())
						.getJSONArray("response");
				if (jsa.length() > 0) {
					// The like is undone: grey style and count minus one. isZanNotCai false with
					// notZanNotCai true leaves both buttons usable, and the local record is
					// deleted.
					if (jsa.getJSONObject(0).getString("result").equals("ok")) {


						goodTextView.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
						goodTextView.setTextColor(getResources().getColor(R.color.gray1));
						goodTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.goodpost, 0, 0, 0);

						mDetailModel.setGoodpost(mDetailModel.getGoodpost() - 1);
						goodTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel
								.getGoodpost())));
						isZanNotCai = false;
						notZanNotCai=true;
						isZan=!isZan;

						mBanDaoSqliteUtils.deleteNewsModel(mDetailModel);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 110) {
			try {
				JSONArray jsa = new JSONObject(response.getResult())
						.getJSONArray("response");
				if (jsa.length() != 0) {
					// The vote header comes from the first element. The option texts come from
					// that element's "votenote" array and replace the earlier options.
					mVoteModel = new Gson().fromJson(jsa.getString(0),
							VoteModel.class);

					voteCountTextView.setText(BanDaoUtils.formatNewsFont(String.format("%d人参与投票",
							mVoteModel.getTotalcount())));
					voteNameTextView.setText(BanDaoUtils.formatNewsFont(mVoteModel.getVotename()));

					JSONArray jsArray = jsa.getJSONObject(0).getJSONArray(
							"votenote");
					voteList.clear();
					for (int i = 0; i < jsArray.length(); i++) {
						voteList.add(jsArray.getString(i));
					}
					// The adapter refresh and the layout visibility run 500 ms later on a new
					// Handler; the scroll-to-top below runs at once.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							voteAdapter.notifyDataSetChanged();	
							
							voteLayout.setVisibility(View.VISIBLE);
						}
					}, 500);
					mScrollView.scrollTo(0, -5000);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 128) {
			try {
				JSONArray jsar = new JSONObject(response.getResult())
						.getJSONArray("response");
				if (jsar.length() != 0) {
					for (int i = 0; i < jsar.length(); i++) {
						// Results are appended to resModels; the list is only cleared when an
						// article loads, so a second results reply for the same article adds
						// entries again.
						VoteResModel model = new Gson().fromJson(
								jsar.getString(i), VoteResModel.class);
						resModels.add(model);
					}
					voteAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 113) {
			// The related-news block is shown before parsing, so it stays visible even when the
			// list is empty or parsing fails.
			aboutnewsLayout.setVisibility(View.VISIBLE);
			try {
				aboutLst.clear();
				JSONArray jsArray = new JSONObject(response.getResult())
						.getJSONArray("response");
				for (int i = 0; i < jsArray.length(); i++) {
					SmallNewsModel model = new Gson().fromJson(
							jsArray.getString(i), SmallNewsModel.class);
					aboutLst.add(model);
				}
				aboutAdapter.notifyDataSetChanged();
				mScrollView.scrollTo(0, -5000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 111) {
			try {
				JSONArray jsa = new JSONObject(response.getResult())
						.getJSONArray("response");
				if (jsa.length() != 0) {

					// After a successful vote, the results are requested by the vote's aid, so the
					// rows switch to showing counts.
					if (jsa.getJSONObject(0).getString("result").equals("ok")) {

						Toast.makeText(mainActivity, "投票成功！",
								Toast.LENGTH_SHORT).show();
						mHttpUtils.getVoteResultData(
								String.valueOf(mVoteModel.getAid()),
								XgDetailFragment.this);

					} else {

						Toast.makeText(mainActivity, "您已投票！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Failures are ignored; the screen keeps whatever it last showed.
	 */
	@Override
	public void onFailed(ResponseModel response) {

	}

	/**
	 * Every row is built fresh in getView without reusing convertView. getItem returns the
	 * position, not the comment.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			return new CommentItemView(mainActivity, position);
		}

	}

	private class CommentItemView extends LinearLayout implements
			View.OnClickListener {
		private RoundImageView faceImageView;
		private TextView nameTextView;
		private TextView datetimeTextView;
		private TextView contentTextView;
		private TextView replyTextView;

		/**
		 * Binds the comment at posi from the shared comments list. The avatar is loaded into the
		 * round image view through xUtils BitmapUtils.
		 */
		public CommentItemView(Context context, int posi) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.comment_itemview, this);

			faceImageView = (RoundImageView) v.findViewById(R.id.comitem_usrface);
			nameTextView = (TextView) v.findViewById(R.id.comitem_usrname);
			datetimeTextView = (TextView) v.findViewById(R.id.comitem_datetime);
			contentTextView = (TextView) v.findViewById(R.id.comitem_content);
			replyTextView = (TextView) v.findViewById(R.id.comitem_reply);

			replyTextView.setOnClickListener(this);

			nameTextView.setTypeface(typeface);
			datetimeTextView.setTypeface(typeface);
			contentTextView.setTypeface(typeface);
			replyTextView.setTypeface(typeface);

			nameTextView.setText(BanDaoUtils.formatNewsFont(comments.get(posi).getUsername()));
			datetimeTextView.setText(BanDaoUtils.formatNewsFont(BanDaoUtils
					.formatDateTime(comments.get(posi).getDtime(),
							"yyyy-MM-dd")));
			contentTextView.setText(BanDaoUtils.formatNewsFont(comments.get(posi).getMsg()));
			mBitmapUtils.display(faceImageView, comments.get(posi).getFace());
		}

		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * Rows come from voteList; getView builds a new VoteItemView for each position.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			return new VoteItemView(position);
		}

	}

	private class VoteItemView extends LinearLayout {

		private TextView voteTextView;

		@SuppressWarnings("deprecation")
		public VoteItemView(int posi) {
			super(mainActivity);
			LayoutInflater inflater = (LayoutInflater) mainActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.vote_itemview, this);
			voteTextView = (TextView) v.findViewById(R.id.voteitem_name);

			// Rows alternate icons: even positions use the blue drawable and odd ones the red
			// drawable.
			if (posi % 2 == 0) {
				voteTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
						R.drawable.blue_index2, 0, 0, 0);
			} else {
				voteTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
						R.drawable.red_index3, 0, 0, 0);
			}

			// Labels are numbered from 1. For example, position 0 with option "A" reads "1 A"
			// until results arrive.
			voteTextView.setText(BanDaoUtils.formatNewsFont(String.format("%d %s", (posi + 1),
					voteList.get(posi))));

			// A result is matched to this row by equal option text. On a match the label gains the
			// vote count, for example "1 A 5票". If several results match, the last one wins.
			if (resModels.size() != 0) {
				for (int i = 0; i < resModels.size(); i++) {
					if (resModels.get(i).getValue().equals(voteList.get(posi))) {
						voteTextView.setText(BanDaoUtils.formatNewsFont(String.format("%d %s %d票",
								(posi + 1), voteList.get(posi), resModels.get(i)
										.getNum())));
					}
				}
			}

			voteTextView.setTypeface(typeface);

		}
	}

	private class AboutNewsAdapter extends BaseAdapter {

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each related-news row is a plain TextView with 10-pixel padding, black text and the
			// shared typeface.
			TextView itemTextView = new TextView(mainActivity);
			itemTextView.setPadding(10, 10, 10, 10);
			itemTextView.setTextColor(getResources().getColor(R.color.black));
			itemTextView.setText(BanDaoUtils.formatNewsFont(aboutLst.get(position).getTitle()));
			itemTextView.setTypeface(typeface);
			return itemTextView;
		}

	}

	/**
	 * Returning false from onDown lets the long-clickable layout handle the down event itself,
	 * which keeps the gesture stream coming.
	 */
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	/**
	 * A fling whose end x is more than 100 pixels to the right of its start x pops this fragment.
	 * For example, a fling from 50 to 180 (130) pops and one to 120 does not. The fling is always
	 * reported as consumed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 向右滑动返回上一页
		if ( e2.getX() - e1.getX()>100) {
			mainActivity.popFragment();
		}
		return true;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's return value decides whether the touch counts as handled; when it is
		// false, the layout's own touch handling runs.
		return mGestureDetector.onTouchEvent(event);
	}

}
