/*
 * Shows a single news article inside Search1Activity: the article body, its title, date and
 * source, thumbs-up and thumbs-down counts, a favourite toggle, a vote block, related news and the
 * first comments. onCreateView wires the views and asks mHttpUtils for the article. Every server
 * answer comes back to onSuccess, which picks a branch by request code, fills the shared fields
 * and models, and then refreshes the adapters that read those same lists. Most follow-up requests
 * (comments, vote details, related news) are sent only from inside the article branch, once
 * mDetailModel exists. Click handlers do nothing until that first article load has succeeded.
 */
package com.weldebex.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldebex.news.fragments.BaseFragment;
import com.weldebex.news.fragments.CommentFragment;
import com.weldebex.news.fragments.UsrLoginFragment;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.CommentModel;
import com.weldebex.news.model.DetailNewsModel;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.model.SmallNewsModel;
import com.weldebex.news.model.VoteModel;
import com.weldebex.news.model.VoteResModel;
import com.weldebex.news.utils.BanDaoSqliteUtils;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.utils.UsrPreference;
import com.weldebex.news.views.MyListView;
import com.weldebex.news.views.RoundImageView;
import com.elmenix.news.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, checked-change, vote-item and HTTP callback, so every request sent with
 * this reports back to onSuccess or onFailed here.
 */
public class SearchDetail extends BaseFragment implements View.OnClickListener, IResponseCallBack, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	private TextView contentEditText, newstitleTextView, dateTextView, goodTextView, badTextView, sourceTextView;
	private CheckBox favCheckBox;
	private WebView mWebview;
	private ImageView backImageView, shareImageview;
	private TextView titleTextView, rightTextView, voteCountTextView, voteResTextView, voteNameTextView;
	private MyListView mListView;
	private BaseAdapter mAdapter;
	private ScrollView mScrollView;
	private BanDaoSqliteUtils mBanDaoSqliteUtils;
	private LinearLayout voteLayout;
	private MyListView voteListView;
	private BaseAdapter voteAdapter;
	private Button morecommentsbutton;
	private MyListView aboutListView;
	private BaseAdapter aboutAdapter;
	private LinearLayout aboutnewsLayout;
	/**
	 * Starts empty, is filled from the "id" argument, and is replaced by the id of each article
	 * that loads, so the comment screens always open for the article now shown.
	 */
	private String newsID = "";
	private BanDaoHttpUtils mHttpUtils;
	private DetailNewsModel mDetailModel;
	private BitmapUtils mBitmapUtils;
	/**
	 * Owned by this fragment and read by CommentAdapter and CommentItemView by index; it must only
	 * change together with a notifyDataSetChanged call.
	 */
	private List<CommentModel> comments = new ArrayList<CommentModel>();
	/**
	 * Thumbs state: isZan and isCai record the user's own up or down vote, notZanNotCai is true
	 * while neither is active, and isZanNotCai picks which button may act. Starting at true, true,
	 * false, false, both buttons are usable.
	 */
	private boolean isZanNotCai = true, notZanNotCai = true, isZan = false, isCai = false;
	private Search1Activity search1Activity;
	private VoteModel mVoteModel;
	/**
	 * Vote option texts from the vote details; both the list row text and the value sent with
	 * postVote come from here.
	 */
	private List<String> voteList = new ArrayList<String>();
	/**
	 * Per-option vote results; while this list is empty the options can be voted on, and once it
	 * has entries the rows show counts and clicks are ignored.
	 */
	private List<VoteResModel> resModels = new ArrayList<VoteResModel>();
	private List<SmallNewsModel> aboutLst = new ArrayList<SmallNewsModel>();
	/**
	 * No shown code sets this to false, so the detail_content click branch shows no toast while it
	 * stays true.
	 */
	private boolean isCanCommnet = true;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		// The cast makes this fragment usable only inside Search1Activity; any other host throws
		// ClassCastException here. Fragment calls onAttach before onCreate, so search1Activity is
		// set before onCreate uses it.
		search1Activity = (Search1Activity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Without arguments newsID stays empty, and that empty id is what the first getNewsDetail
		// call in onCreateView sends.
		if (getArguments() != null) {
			newsID = getArguments().getString("id");
		}
		// Hides the activity's search list and title bar so the article takes their place. These
		// views stay hidden after this fragment leaves, unless other code shows them again.
		LinearLayout searchnew = (LinearLayout) search1Activity.findViewById(R.id.search_news);
		RelativeLayout newsTitle = (RelativeLayout) search1Activity.findViewById(R.id.search_newstitle);
		searchnew.setVisibility(View.GONE);
		newsTitle.setVisibility(View.GONE);
		mHttpUtils = new BanDaoHttpUtils(search1Activity);
		mBitmapUtils = new BitmapUtils(search1Activity);
		mBanDaoSqliteUtils = new BanDaoSqliteUtils(search1Activity);
		// Only the comment adapter is made here. The vote and related-news adapters are made in
		// onCreateView because they are bound to views that exist only from then on.
		mAdapter = new CommentAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with a null parent, so the layout parameters are set by hand to fill the
		// parent.
		View mView = inflater.inflate(R.layout.detail_fragment, null);
		mView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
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
		mScrollView = (ScrollView) mView.findViewById(R.id.detail_scrollv);
		sourceTextView = (TextView) mView.findViewById(R.id.detail_source);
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
		// The fragment itself handles vote row clicks through onItemClick below.
		voteListView.setAdapter(voteAdapter);
		voteListView.setOnItemClickListener(this);
		voteCountTextView.setTypeface(typeface);
		voteResTextView.setTypeface(typeface);
		voteNameTextView.setTypeface(typeface);
		voteResTextView.setText(BanDaoUtils.formatNewsFont("查看结果"));
		aboutnewsLayout = (LinearLayout) mView.findViewById(R.id.detail_aboutnews);
		aboutListView = (MyListView) mView.findViewById(R.id.aboutnews_listv);
		aboutAdapter = new AboutNewsAdapter();
		aboutListView.setAdapter(aboutAdapter);
		// Tapping a related item loads that article into this same fragment. Its answer goes
		// through the article branch of onSuccess again, which replaces mDetailModel and newsID
		// and starts the comment, vote and related requests for the new article.
		aboutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mHttpUtils.getNewsDetail(String.valueOf(aboutLst.get(position).getId()),
						SearchDetail.this);
			}
		});
		mListView.setAdapter(mAdapter);
		// JavaScript is enabled because the article body is HTML from the server and may carry
		// scripts. The WebChromeClient lets those scripts show dialogs and report progress.
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.setWebChromeClient(new WebChromeClient());
		contentEditText.setOnClickListener(this);
		shareImageview.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		goodTextView.setOnClickListener(this);
		badTextView.setOnClickListener(this);
		// The favourite listener is attached before any article loads. Until mDetailModel exists,
		// onCheckedChanged ignores the toggle, but the box still changes state on screen.
		favCheckBox.setOnCheckedChangeListener(this);
		voteResTextView.setOnClickListener(this);
		rightTextView.setOnClickListener(this);
		morecommentsbutton.setOnClickListener(this);
		// The article request is sent last, after every listener and adapter is set, so the answer
		// always finds the views ready.
		mHttpUtils.getNewsDetail(newsID, this);
		mScrollView.setLongClickable(true);
		return mView;
	}

	@Override
	public void onDestroyView() {

		// The WebView is paused and sent an empty load before the view goes away, so the old
		// article's page stops running.
		mWebview.onPause();
		mWebview.loadUrl("");
		super.onDestroyView();
	}

	@Override
	public void onPause() {

		super.onPause();
		mWebview.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
		mWebview.onResume();
	}

	@Override
	public void onClick(View v) {

		// Every button depends on the loaded article, so clicks made before the first successful
		// detail response are dropped silently.
		if (mDetailModel != null) {
			switch (v.getId()) {
				// Both the "more comments" button and the title-bar comment count open
				// CommentFragment for the current newsID.
				case R.id.more_comments:
					CommentFragment newCommentf = new CommentFragment();
					Bundle b1 = new Bundle();
					b1.putString("id", newsID);
					newCommentf.setArguments(b1);
					search1Activity.changeFragment(newCommentf);
					break;
				case R.id.titlebar_right :
					CommentFragment mFragment = new CommentFragment();
					Bundle b = new Bundle();
					b.putString("id", newsID);
					mFragment.setArguments(b);
					search1Activity.changeFragment(mFragment);
					break;
				case R.id.detail_content:
					if (!isCanCommnet) {
						Toast.makeText(search1Activity, "评论间隔太短，请稍后评论", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.detail_share:
					// mDetailModel is already known to be non-null here. The share sheet gets the
					// title, source, share link and picture from the model.
					if (mDetailModel != null)
						search1Activity.showShareView(mDetailModel.getTitle(), mDetailModel.getSource(), mDetailModel.getSharelink(), mDetailModel.getLitpic());
					break;
				case R.id.titlebar_back:
					search1Activity.popFragment();
					break;
				case R.id.detail_goodpost:
					// Thumbs-up is allowed while isZanNotCai or notZanNotCai holds, and isZan
					// decides between adding and removing it. Example: after a successful up vote
					// the flags are true, false, true, false, so this button sends delZan and the
					// down button is locked; after the removal they are false, true, false, false,
					// so both buttons work again.
					if (isZanNotCai || notZanNotCai)
						if (isZan) {
							mHttpUtils.delZan(String.valueOf(mDetailModel.getId()), this);
						} else
							mHttpUtils.postZan(String.valueOf(mDetailModel.getId()), this);
					break;
				case R.id.detail_badpost:
					// Mirror of the thumbs-up rule: allowed when isZanNotCai is false or no vote
					// is active, and isCai picks postCai or delCai. The flags themselves change
					// only in onSuccess, after the server answers "ok".
					if (!isZanNotCai || notZanNotCai)
						if (isCai) {
							mHttpUtils.delCai(String.valueOf(mDetailModel.getId()), this);
						} else
							mHttpUtils.postCai(String.valueOf(mDetailModel.getId()), this);
					break;
				case R.id.vote_result:
					// Asks for results by the article's vote id; after a successful vote,
					// onSuccess asks with the vote model's aid instead.
					mHttpUtils.getVoteResultData(String.valueOf(mDetailModel.getVoteid()), this);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onStartLoad() {
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {

		// Each branch below parses the same envelope, a JSON object whose "response" array holds
		// the payload. A missing key throws JSONException, which is only printed, so the screen
		// keeps its earlier state.
		if (requestCode == 103) {// 获取新闻详细信息
			try {
				JSONObject jb = new JSONObject(response.getResult());
				JSONArray jsa = jb.getJSONArray("response");
				if (jsa.length() != 0) {
					Gson mGson = new Gson();
					// Only the first element of the response array is used as the article.
					mDetailModel = mGson.fromJson(jsa.getString(0), DetailNewsModel.class);
					newsID = String.valueOf(mDetailModel.getId());
					// The body is loaded as an HTML string with no base URL. Any relative links in
					// it therefore have nothing to resolve against.
					mWebview.loadDataWithBaseURL(null, mDetailModel.getBody(), "text/html", "UTF-8", null);
					newstitleTextView.setText(BanDaoUtils.formatNewsFont(mDetailModel.getTitle()));
					dateTextView.setText(BanDaoUtils.formatNewsFont(BanDaoUtils.formatDateTime(mDetailModel.getSenddate(), "yyyy-MM-dd")));
					goodTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel.getGoodpost())));
					badTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel.getBadpost())));
					rightTextView.setText(BanDaoUtils.formatNewsFont(String.format("%d跟帖", mDetailModel.getComments_num())));
					rightTextView.setTextColor(search1Activity.getResources().getColor(R.color.white));
					rightTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
					rightTextView.setPadding(10, 3, 10, 3);
					sourceTextView.setText(BanDaoUtils.formatNewsFont(mDetailModel.getSource()));
					// The vote block is shown as soon as a vote id above zero is seen, before its
					// details arrive.
					if (mDetailModel.getVoteid() > 0) {// 有投票
						voteLayout.setVisibility(View.VISIBLE);
						mHttpUtils.getVoteDetail(String.valueOf(mDetailModel.getVoteid()), this);
					}
					// Related news is fetched only when the server flags the article with isabout
					// equal to 1.
					if (mDetailModel.getIsabout() == 1) {// 相关新闻
						mHttpUtils.getBindNews(String.valueOf(mDetailModel.getId()), this);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This runs outside the try, so comments are requested whenever any article is loaded.
			// That includes one from an earlier load when this answer was empty or failed to
			// parse. The 1 and 3 are passed through to the comment request unchanged.
			if (mDetailModel != null)
				mHttpUtils.getNewsComments(String.valueOf(mDetailModel.getId()), 1, 3, this);
		} else if (requestCode == 104) {// 获取新闻评论列表
			try {
				// The list is cleared before parsing, so a parse error part way leaves only the
				// comments read so far. An empty array leaves the list empty.
				comments.clear();
				JSONObject jb = new JSONObject(response.getResult());
				JSONArray jsa = jb.getJSONArray("response");
				if (jsa.length() != 0) {
					for (int i = 0; i < jsa.length(); i++) {
						Gson mGson = new Gson();
						CommentModel model = mGson.fromJson(jsa.getString(i),
								CommentModel.class);
						comments.add(model);
					}
				}
				mAdapter.notifyDataSetChanged();
				// ScrollView clamps scroll positions to its content, so the large negative y ends
				// up at the top. This undoes the jump that rebuilding the inner lists can cause.
				mScrollView.scrollTo(0, -5000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 109) {// 发表评论
			try {
				JSONObject jb = new JSONObject(response.getResult());
				JSONArray jsa = jb.getJSONArray("response");
				// An empty response array gives no toast at all. Anything other than "ok" is shown
				// as failure.
				if (jsa.length() > 0) {
					JSONObject rjb = jsa.getJSONObject(0);
					if (rjb.getString("result").equals("ok"))
						Toast.makeText(search1Activity, "提交评论成功！", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(search1Activity, "提交评论失败！", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 105) {// 收藏
			try {
				JSONObject jb = new JSONObject(response.getResult());
				JSONArray jsa = jb.getJSONArray("response");
				if (jsa.length() > 0) {
					JSONObject rjb = jsa.getJSONObject(0);
					// For favouriting, any non-"ok" answer is shown as "already favourited". The
					// checkbox stays checked either way.
					if (rjb.getString("result").equals("ok"))
						Toast.makeText(search1Activity, "收藏成功！", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(search1Activity, "您已收藏！", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 106) {// 取消收藏
			try {
				JSONObject jb = new JSONObject(response.getResult());
				JSONArray jsa = jb.getJSONArray("response");
				if (jsa.length() > 0) {
					JSONObject rjb = jsa.getJSONObject(0);
					if (rjb.getString("result").equals("ok"))
						Toast.makeText(search1Activity, "取消收藏成功！", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(search1Activity, "取消收藏失败！", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 107) {// 顶帖
			try {
				JSONObject jb = new JSONObject(response.getResult());
				JSONArray jsa = jb.getJSONArray("response");
				if (jsa.length() > 0) {
					JSONObject rjb = jsa.getJSONObject(0);
					// The thumbs-up button turns red and the local count rises only after the
					// server confirms. Example: goodpost 12 becomes 13 and the label shows 13.
					if (rjb.getString("result").equals("ok")) {

						goodTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
						goodTextView.setTextColor(getResources().getColor(R.color.white));
						goodTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goodpost_white, 0, 0, 0);
						mDetailModel.setGoodpost(mDetailModel.getGoodpost() + 1);
						goodTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel.getGoodpost())));
						isZanNotCai = true;
						notZanNotCai = false;
						// isZan is flipped rather than set, so it ends up true only if it was
						// false when the request was sent, which the click rule ensures.
						isZan = !isZan;
						mDetailModel.setZan(isZan);
						// The article, with its zan flag, is stored in the local SQLite store
						// through mBanDaoSqliteUtils; the removal branches delete that row again.
						mBanDaoSqliteUtils.insertNewsModel(mDetailModel);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 108) {// 踩帖
			try {
				JSONObject jb = new JSONObject(response.getResult());
				JSONArray jsa = jb.getJSONArray("response");
				if (jsa.length() > 0) {
					JSONObject rjb = jsa.getJSONObject(0);
					if (rjb.getString("result").equals("ok")) {
						badTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
						badTextView.setTextColor(getResources().getColor(R.color.white));
						badTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.badpost_white, 0, 0, 0);
						// Same as the thumbs-up branch for the down count. Example: badpost 4
						// becomes 5. isZanNotCai goes false, which locks the up button while the
						// down vote stands.
						mDetailModel.setBadpost(mDetailModel.getBadpost() + 1);
						badTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel.getBadpost())));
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
		} else if (requestCode == 126) {// 取消踩帖
			try {
				JSONObject jb = new JSONObject(response.getResult());
				JSONArray jsa = jb.getJSONArray("response");
				if (jsa.length() > 0) {
					JSONObject rjb = jsa.getJSONObject(0);
					if (rjb.getString("result").equals("ok")) {
						badTextView.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
						badTextView.setTextColor(getResources().getColor(R.color.gray1));
						badTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.badpost, 0, 0, 0);
						// Undoing a down vote restores the grey style, lowers the count by one,
						// and sets both flags true so either button can be used again.
						mDetailModel.setBadpost(mDetailModel.getBadpost() - 1);
						badTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel.getBadpost())));
						isZanNotCai = true;
						notZanNotCai = true;
						isCai = !isCai;
						mBanDaoSqliteUtils.deleteNewsModel(mDetailModel);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 127) {// 取消顶帖
			try {
				JSONObject jb = new JSONObject(response.getResult());
				JSONArray jsa = jb.getJSONArray("response");
				if (jsa.length() > 0) {
					JSONObject rjb = jsa.getJSONObject(0);
					if (rjb.getString("result").equals("ok")) {
						goodTextView.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
						goodTextView.setTextColor(getResources().getColor(R.color.gray1));
						goodTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.goodpost, 0, 0, 0);
						// Undoing an up vote mirrors the branch above: grey style, count minus
						// one, isZan flipped back, and the stored row deleted.
						mDetailModel.setGoodpost(mDetailModel.getGoodpost() - 1);
						goodTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel.getGoodpost())));
						isZanNotCai = false;
						notZanNotCai = true;
						isZan = !isZan;
						mBanDaoSqliteUtils.deleteNewsModel(mDetailModel);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 110) {// 获取投票信息
			try {
				JSONObject jb = new JSONObject(response.getResult());
				JSONArray jsa = jb.getJSONArray("response");
				if (jsa.length() != 0) {
					Gson mGson = new Gson();
					mVoteModel = mGson.fromJson(jsa.getString(0), VoteModel.class);
					// The participant count and vote title come from the parsed VoteModel. The
					// option texts are read from the raw JSON's "votenote" array because they are
					// plain strings.
					voteCountTextView.setText(BanDaoUtils.formatNewsFont(String.format("%d人参与投票", mVoteModel.getTotalcount())));
					voteNameTextView.setText(BanDaoUtils.formatNewsFont(mVoteModel.getVotename()));
					voteList.clear();
					// Clearing resModels together with the options makes every row show without
					// counts and lets onItemClick accept a vote.
					resModels.clear();
					JSONArray jsArray = jsa.getJSONObject(0).getJSONArray("votenote");
					for (int i = 0; i < jsArray.length(); i++) {
						voteList.add(jsArray.getString(i));
					}
					Handler mHandler = new Handler();
					// The adapter refresh and the reveal of the vote block wait 500 ms, on the
					// looper of the thread that created this Handler. The scroll below runs right
					// away.
					mHandler.postDelayed(new Runnable() {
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
		} else if (requestCode == 111) {// 投票
			try {
				JSONObject jb = new JSONObject(response.getResult());
				JSONArray jsa = jb.getJSONArray("response");
				if (jsa.length() != 0) {
					JSONObject rjb = jsa.getJSONObject(0);
					if (rjb.getString("result").equals("ok")) {
						Toast.makeText(search1Activity, "投票成功！", Toast.LENGTH_SHORT).show();
						// After a successful vote, results are requested with the vote model's
						// aid. Their arrival fills resModels, so the rows show counts and stop
						// taking votes.
						mHttpUtils.getVoteResultData(String.valueOf(mVoteModel.getAid()), this);
					} else {
						Toast.makeText(search1Activity, "您已投票！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 128) {// 获取投票结果集
			try {
				JSONObject jb = new JSONObject(response.getResult());
				JSONArray jsar = jb.getJSONArray("response");
				// resModels is cleared even if parsing fails later, but the adapter is told only
				// when the result array is not empty.
				resModels.clear();
				if (jsar.length() != 0) {
					for (int i = 0; i < jsar.length(); i++) {
						Gson mGson = new Gson();
						VoteResModel model = mGson.fromJson(jsar.getString(i),
								VoteResModel.class);
						resModels.add(model);
					}
					voteAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 113) {// 关联新闻
			// The related-news section is made visible before parsing, so it appears even when the
			// list ends up empty.
			aboutnewsLayout.setVisibility(View.VISIBLE);
			try {
				aboutLst.clear();
				JSONObject jb = new JSONObject(response.getResult());
				JSONArray jsArray = jb.getJSONArray("response");
				for (int i = 0; i < jsArray.length(); i++) {
					Gson mGson = new Gson();
					SmallNewsModel model = mGson.fromJson(jsArray.getString(i), SmallNewsModel.class);
					aboutLst.add(model);
				}
				aboutAdapter.notifyDataSetChanged();
				mScrollView.scrollTo(0, -5000);
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailed(ResponseModel response) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (mDetailModel != null) {
			// Login is read from saved preferences; an empty user id means nobody is logged in.
			String usrid = UsrPreference.getData(search1Activity, UsrPreference.userid, "");
			String pwd = UsrPreference.getData(search1Activity, UsrPreference.pwd, "");
			// When logged out, a dialog offers the login screen and the box is reset to unchecked.
			// That reset calls this listener again with isChecked false.
			if (usrid.equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(search1Activity);
				builder.setTitle(getText(R.string.title));
				builder.setMessage(getText(R.string.warning1));
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								UsrLoginFragment usrLoginFragment = new UsrLoginFragment();
								search1Activity.changeFragment(usrLoginFragment);
							}
						});
				builder.show();
				favCheckBox.setChecked(false);
			} else {
				// The checked state decides the request. The server answer then comes back through
				// onSuccess as a toast.
				if (isChecked)
					mHttpUtils.addUsrFav(String.valueOf(mDetailModel.getId()), usrid, pwd, this);
				else
					mHttpUtils.delUsrFav(String.valueOf(mDetailModel.getId()), usrid, pwd, this);
			}
		}

	}

	/**
	 * Feeds the comment list from the comments field. Each getView builds a fresh CommentItemView
	 * and ignores convertView.
	 */
	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return comments.size();
		}

		@Override
		public Object getItem(int position) {

			// getItem and getItemId both just return the position; no caller in this class reads
			// the item.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return new CommentItemView(search1Activity, position);
		}
	}

	private class CommentItemView extends LinearLayout implements View.OnClickListener {
		private RoundImageView faceImageView;
		private TextView nameTextView, datetimeTextView, contentTextView, replyTextView;

		public CommentItemView(Context context, int posi) {

			super(context);
			// Inflates the row layout into this LinearLayout itself, then fills it from comments
			// at posi. posi must be a valid index into comments at the moment the row is built.
			LayoutInflater minflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			minflater.inflate(R.layout.comment_itemview, this);
			faceImageView = (RoundImageView) this.findViewById(R.id.comitem_usrface);
			nameTextView = (TextView) this.findViewById(R.id.comitem_usrname);
			datetimeTextView = (TextView) this.findViewById(R.id.comitem_datetime);
			contentTextView = (TextView) this.findViewById(R.id.comitem_content);
			replyTextView = (TextView) this.findViewById(R.id.comitem_reply);
			replyTextView.setOnClickListener(this);
			nameTextView.setTypeface(typeface);
			datetimeTextView.setTypeface(typeface);
			contentTextView.setTypeface(typeface);
			replyTextView.setTypeface(typeface);
			nameTextView.setText(BanDaoUtils.formatNewsFont(comments.get(posi).getUsername()));
			datetimeTextView.setText(BanDaoUtils.formatNewsFont(BanDaoUtils.formatDateTime(comments.get(posi).getDtime(), "yyyy-MM-dd")));
			contentTextView.setText(BanDaoUtils.formatNewsFont(comments.get(posi).getMsg()));
			// The commenter's face URL goes to mBitmapUtils, which fills faceImageView.
			mBitmapUtils.display(faceImageView, comments.get(posi).getFace());
		}

		@Override
		public void onClick(View v) {

		}
	}

	/**
	 * Feeds vote options from voteList. Each row is rebuilt by VoteItemView, which also reads
	 * resModels to show counts.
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

	/**
	 * A vote is sent only while no results are loaded. The chosen option's text,
	 * voteList.get(position), is the value submitted with postVote, along with the vote aid and
	 * article id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		String userid = UsrPreference.getData(search1Activity, UsrPreference.userid, "");
		String pwd = UsrPreference.getData(search1Activity, UsrPreference.pwd, "");
		// When resModels has any entries, a click does nothing. A logged-out user gets the login
		// dialog instead of a request.
		if (resModels.size() == 0)
			if (!userid.equals(""))
				mHttpUtils.postVote(String.valueOf(mVoteModel.getAid()), String.valueOf(mDetailModel.getId()), userid, pwd, voteList.get(position), this);
			else {
				AlertDialog.Builder builder = new AlertDialog.Builder(search1Activity);
				builder.setTitle(getText(R.string.title));
				builder.setMessage(getText(R.string.warning1));
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								UsrLoginFragment usrLoginFragment = new UsrLoginFragment();
								search1Activity.changeFragment(usrLoginFragment);
							}
						});
				builder.show();
			}
	}

	/**
	 * Builds one vote row: a numbered option with alternating marker icons, plus the vote count
	 * once results are known.
	 */
	private class VoteItemView extends LinearLayout {
		private TextView voteTextView;

		public VoteItemView(int posi) {

			super(search1Activity);
			LayoutInflater minflater = (LayoutInflater) search1Activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			minflater.inflate(R.layout.vote_itemview, this);
			voteTextView = (TextView) this.findViewById(R.id.voteitem_name);
			// Even positions get the blue marker and odd ones the red. Example: the first row
			// (index 0) is blue and the second is red.
			if (posi % 2 == 0)
				voteTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.blue_index2, 0, 0, 0);
			else
				voteTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.red_index3, 0, 0, 0);
			// Rows are numbered from 1. Example: index 0 with option "A" shows "1 A".
			voteTextView.setText(BanDaoUtils.formatNewsFont(String.format("%d %s", posi + 1, voteList.get(posi))));
			if (resModels.size() != 0)
				for (int i = 0; i < resModels.size(); i++) {
					// Results are matched to options by exact text. A match replaces the label, so
					// "1 A" becomes "1 A 5票" when the result for "A" has num 5. If several results
					// match, the last one wins.
					if (resModels.get(i).getValue().equals(voteList.get(posi)))
						voteTextView.setText(BanDaoUtils.formatNewsFont(String.format("%d %s %d票", posi + 1, voteList.get(posi), resModels.get(i).getNum())));
				}
			voteTextView.setTypeface(typeface);
		}
	}

	/**
	 * Feeds the related-news list from aboutLst. Each row is a plain padded TextView with the
	 * item's title; a tap is handled by the listener set in onCreateView.
	 */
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

			// A new TextView is created for every row; convertView is never reused.
			TextView aboutTextView = new TextView(search1Activity);
			aboutTextView.setPadding(10, 10, 10, 10);
			aboutTextView.setTextColor(getResources().getColor(R.color.black));
			aboutTextView.setText(BanDaoUtils.formatNewsFont(aboutLst.get(position).getTitle()));
			aboutTextView.setTypeface(typeface);
			return aboutTextView;
		}

	}

}
