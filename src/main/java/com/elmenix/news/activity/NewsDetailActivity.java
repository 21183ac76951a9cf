/*
 * Shows one news article. On creation it requests the article detail for the id passed in the
 * intent, and every server reply comes back through onSuccess, which picks a handler by request
 * code; each handler parses the JSON "response" array and updates the views. The detail handler
 * loads the HTML body into the embedded WebView and fills the title, date, vote counts and comment
 * count, then requests the first three comments and, when the article is flagged for it, related
 * news. Voting, favoriting, commenting and sharing all wait until mDetailModel is loaded. Four
 * vote flags decide which request a tap sends, and only the server reply handlers change them.
 */
package com.elmenix.news.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmenix.news.R;
import com.elmenix.news.dialog.ShareDlg;
import com.elmenix.news.fragments.NewUsrLoginFragment;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.CommentModel;
import com.elmenix.news.model.DetailNewsModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.SmallNewsModel;
import com.elmenix.news.sUtils.DeviceUtils;
import com.elmenix.news.sUtils.DisplayUtils;
import com.elmenix.news.sUtils.FounderUtils;
import com.elmenix.news.sUtils.ShareConfig;
import com.elmenix.news.sUtils.ToastUtils;
import com.elmenix.news.utils.BanDaoSqliteUtils;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.IntentUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.CommentSendDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback for every BanDaoHttpUtils request it sends and as the favorite checkbox
 * listener, so both entry points act on this one object's state.
 */
public class NewsDetailActivity extends NewsBarActivity implements IResponseCallBack,CompoundButton.OnCheckedChangeListener{
	private ScrollView mScrollView;
	private TextView contentEditText;
	private ImageView shareImageview;
	private Button morecommentsbutton;
	private RecyclerView rcl_comments;
	private CommentAdapter mAdapter;
	private WebView webView;
	/**
	 * Null until a detail or live reply is parsed; click and checkbox handling do nothing while it
	 * is null, and getLive replaces it entirely with the parsed live article.
	 */
	private DetailNewsModel mDetailModel;
	private TextView newstitleTextView, dateTextView, goodTextView, badTextView,
			sourceTextView;
	private BanDaoHttpUtils mHttpUtils;
	private BanDaoSqliteUtils mBanDaoSqliteUtils;
	private CheckBox favCheckBox;
	private View detail_btm;
	/**
	 * Set in onCreate from the "articalId" intent extra; it is later passed to Integer.parseInt
	 * when opening the comments screen or reloading, so it must hold a decimal integer by then.
	 */
	private String newsID = "";
	/**
	 * Backing list for CommentAdapter; getNewsComments clears and refills it and then notifies the
	 * adapter.
	 */
	private List<CommentModel> comments = new ArrayList<CommentModel>();
	private LinearLayout comment_ll;
	/**
	 * Together with notZanNotCai this gates the vote buttons: a like tap goes through when this or
	 * notZanNotCai is true, a dislike tap when this is false or notZanNotCai is true.
	 */
	private boolean isZanNotCai = true;
	/**
	 * Cleared by praise and unSupport and set again by both cancel handlers; while it is true,
	 * both buttons accept taps.
	 */
	private boolean notZanNotCai = true;//既未赞也未踩
	/**
	 * Flipped by praise and cancelPraise; it decides whether a like tap posts a like or deletes
	 * one.
	 */
	private boolean isZan = false;
	/**
	 * Flipped by unSupport and cancelUnSupport; it decides whether a dislike tap posts or deletes
	 * a dislike.
	 */
	private boolean isCai = false;
	@Override
	protected void onBarLeftClick() {
		super.onBarLeftClick();
		if (mDetailModel != null) {
			FounderUtils.articlereturnDateAnaly(mDetailModel.getId());
		}
	}

	@Override
	protected void onBarRightClick() {
		startActivity(IntentUtils.toNewsCommentsActivity(this, Integer.parseInt(newsID)));
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_news_detail);
		// Styles the bar's right text, which later shows the comment count with a red rounded
		// background.
		getTvBarRight().setTextSize(12);
		getTvBarRight().setTextColor(0xffffffff);
		getTvBarRight().setPadding(12,3,12,3);
		newsID = getIntent().getStringExtra("articalId");
		initWebView();
		initView();
		mHttpUtils = new BanDaoHttpUtils(this);
		mBanDaoSqliteUtils = new BanDaoSqliteUtils(this);
		mHttpUtils.getNewsDetail(newsID, this);
	}

	private void initView() {
		detail_btm=findViewById(R.id.detail_btm);
		comment_ll=(LinearLayout) findViewById(R.id.comment_ll);
		morecommentsbutton = (Button) findViewById(R.id.more_comments);
		contentEditText = (TextView) findViewById(R.id.detail_content);
		favCheckBox = (CheckBox) findViewById(R.id.detail_fav);
		shareImageview = (ImageView) findViewById(R.id.detail_share);
		rcl_comments = (RecyclerView) findViewById(R.id.detail_listv);
		rcl_comments.setLayoutManager(new LinearLayoutManager(this));
		newstitleTextView = (TextView) findViewById(R.id.detail_newstitle);
		dateTextView = (TextView) findViewById(R.id.detail_shorttitle);
		goodTextView = (TextView) findViewById(R.id.detail_goodpost);
		badTextView = (TextView) findViewById(R.id.detail_badpost);
		mScrollView = (ScrollView) findViewById(R.id.detail_scrollv);
		relativeNewsLayout = (LinearLayout) findViewById(R.id.relative_news);
		sourceTextView = (TextView) findViewById(R.id.detail_source);

		// The content text opens the comment dialog rather than accepting input, so it is wired to
		// the shared onClick.
		contentEditText.setOnClickListener(this);
		shareImageview.setOnClickListener(this);
		goodTextView.setOnClickListener(this);
		badTextView.setOnClickListener(this);
		favCheckBox.setOnCheckedChangeListener(this);
		morecommentsbutton.setOnClickListener(this);
		mAdapter = new CommentAdapter();
		rcl_comments.setAdapter(mAdapter);
		mScrollView = (ScrollView) findViewById(R.id.detail_scrollv);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		webView = (WebView) findViewById(R.id.text_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// setAcceptThirdPartyCookies exists only from Lollipop, so older devices skip the call.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("mailto:") || url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					startActivity(intent);
				} else if (url.contains("?weblink")) {
					// 如果是第三方网页添加的地址，通过浏览器浏览它，联机
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
				} else if (url.contains("refresh")) {
					// 刷新当前新闻
					startActivity(IntentUtils.toNewsDetailActivity(NewsDetailActivity.this, Integer.parseInt(newsID)));
					finish();
				} else if (url.contains("toearly")) {
					// 向上移动
					View v = findViewById(R.id.detail_postlayout);
					// Scrolls so the vote and comment area sits 200 px below the top of the scroll
					// view.
					mScrollView.scrollTo(0, v.getTop() - 200);
				} else if (url.startsWith("http://app.newsapp.example/live/")) {
					// The live-info reply arrives through onSuccess and, because its code is not
					// one of the listed ones, reaches getLive.
					mHttpUtils.getLiveInfo(NewsDetailActivity.this,
							NewsDetailActivity.this, url);
				}
				return true;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// The WebView is stopped and destroyed after the base class teardown to release its
			// resources with the screen.
			webView.stopLoading();
			webView.destroy();
		}
	}

	@Override
	public void  onPause() {
		super.onPause();
		if (webView != null) {
			// Keeps the WebView's pause and resume state in step with the activity lifecycle.
			webView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (mDetailModel != null) {
			switch (v.getId()) {
			case R.id.detail_share:
				showPop();
				break;
			case R.id.detail_content:
				// On a successful send the local comment count goes up by one, the article id and
				// new count are stored in UsrPreference, and the bar text is updated. One second
				// later the first 20 comments are fetched again.
				CommentSendDialog dialog = new CommentSendDialog(this,
						String.valueOf(mDetailModel.getId()),
						new CommentSendDialog.CommentSendCallBack() {
							@Override
							public void onSendSuccess() {
								mDetailModel.setComments_num(mDetailModel
										.getComments_num() + 1);
								UsrPreference.setData(NewsDetailActivity.this,
										UsrPreference.newsid, ""
												+ mDetailModel.getId());
								UsrPreference.setData(NewsDetailActivity.this,
										UsrPreference.numComm,
										mDetailModel.getComments_num());
								getTvBarRight()
										.setText(
												BanDaoUtils
														.formatNewsFont(String
																.format("%d跟帖",
																		mDetailModel
																				.getComments_num())));
								Handler h = new Handler();
								h.postDelayed(new Runnable() {
									@Override
									public void run() {
										// This reply lands in getNewsComments and replaces the
										// list with up to 20 comments; the detail load itself
										// fetched only 3.
										mHttpUtils.getNewsComments(""
												+ mDetailModel.getId(), 1, 20,
												NewsDetailActivity.this);
									}
								}, 1000);
							}
						});
				dialog.show();
				break;
			case R.id.detail_goodpost:
				// After a dislike is accepted, both flags are false, so like taps are ignored
				// until that dislike is cancelled.
				if (isZanNotCai || notZanNotCai) {
					if (!isZan) {// 点赞操作
						mHttpUtils.postZan(
								String.valueOf(mDetailModel.getId()), this);
					} else {
						mHttpUtils.delZan(String.valueOf(mDetailModel.getId()),
								this);
					}
				}
				break;
			case R.id.detail_badpost:
				// After a like is accepted, isZanNotCai is true and notZanNotCai false, so dislike
				// taps are ignored until the like is cancelled.
				if (!isZanNotCai || notZanNotCai) {
					if (!isCai) {
						mHttpUtils.postCai(String.valueOf(mDetailModel.getId()),
								this);
					} else {
						mHttpUtils.delCai(String.valueOf(mDetailModel.getId()), this);
					}
				}

				break;
			case R.id.more_comments:
				startActivity(IntentUtils.toNewsCommentsActivity(this, Integer.parseInt(newsID)));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (mDetailModel != null) {
			String usrid = UsrPreference.getData(this, UsrPreference.userid, "");
			String pwd = UsrPreference.getData(this, UsrPreference.pwd, "");
			if (usrid.equals("")) {
				if (!isChecked) return;
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(getText(R.string.title));
				dialog.setMessage(getText(R.string.warning1));
				dialog.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dlg, int which) {
						dlg.dismiss();
						NewUsrLoginFragment loginFragment = new NewUsrLoginFragment();
						loginFragment.show(getSupportFragmentManager(), "detail");
					}
				});
				dialog.show();
				favCheckBox.setChecked(false);
			} else if (isChecked) {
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

	@Override
	public void onSuccess(ResponseModel response, int code) {
		if (code == 103) {// 新闻详情
			getNewsDetails(response);
		} else if (code == 104) {// 新闻评论
			getNewsComments(response);
		} else if (code == 109) {// 提交评论
			addComments(response);
		} else if (code == 105) {// 收藏
			beFavorite(response);
		} else if (code == 106) {// 取消收藏
			unFavorite(response);
		} else if (code == 107) {// 点赞
			praise(response);
		} else if (code == 108) {// 踩
			unSupport(response);
		} else if (code == 126) {
			cancelUnSupport(response);
		} else if (code == 127) {
			cancelPraise(response);
		} else if (code == 113) {// 相关新闻
			relativeNews(response);
		} else {// 其余请求按直播信息处理
			getLive(response);
		}
	}

	/**
	 * Renders a live article like getNewsDetails does, but leaves out the channel layout change,
	 * the source, related news, analytics and the comment fetch. An empty array changes nothing.
	 */
	private void getLive(ResponseModel response) {
		JSONObject json;
		try {
			json = new JSONObject(response.getResult());
			JSONArray jsa = json.getJSONArray("response");
			if (jsa.length() != 0) {
				mDetailModel = new Gson().fromJson(jsa.getString(0),
						DetailNewsModel.class);
				webView.loadDataWithBaseURL(null, mDetailModel.getBody(),
						"text/html", "utf-8", null);
				webView.setBackgroundColor(Color.TRANSPARENT);
				newstitleTextView.setText(BanDaoUtils.formatNewsFont(mDetailModel.getTitle()));
				dateTextView.setText(BanDaoUtils
								.formatNewsFont(BanDaoUtils
										.formatDateTime(mDetailModel.getSenddate(),
												"yyyy-MM-dd HH:mm")));
				goodTextView.setText(BanDaoUtils.formatNewsFont(String
						.valueOf(mDetailModel.getGoodpost())));
				badTextView.setText(BanDaoUtils.formatNewsFont(String
						.valueOf(mDetailModel.getBadpost())));
				getTvBarRight().setText(
						BanDaoUtils.formatNewsFont(String.format("%d跟帖",
								mDetailModel.getComments_num())));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first element's "result" field is checked; an empty array shows no toast at all.
	 */
	private void addComments(ResponseModel response) {
		JSONObject json;
		try {
			json = new JSONObject(response.getResult());
			JSONArray jsa = json.getJSONArray("response");
			if (jsa.length() > 0) {
				if (jsa.getJSONObject(0).getString("result").equals("ok")) {
					Toast.makeText(this, "提交评论成功！", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this, "提交评论失败！", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The list is cleared before parsing, so each reply replaces the comments instead of appending
	 * to them. The comment section is hidden when no comments come back and shown again once any
	 * arrive.
	 */
	private void getNewsComments(ResponseModel response) {
		JSONObject json;
		try {
			comments.clear();
			json = new JSONObject(response.getResult());
			JSONArray jsa = json.getJSONArray("response");
			if (jsa.length() != 0) {
				for (int i = 0; i < jsa.length(); i++) {
					CommentModel model = new Gson().fromJson(jsa.getString(i),
							CommentModel.class);
					comments.add(model);
				}
			}
			mAdapter.notifyDataSetChanged();
			if(comments.size()==0)
				comment_ll.setVisibility(View.GONE);
			else {
				if(comment_ll.getVisibility()==View.GONE)
					comment_ll.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the first element into mDetailModel, loads its HTML body with no base URL, and fills
	 * the header views. When the channel equals 104, the title, date and source views are hidden
	 * and a button that scrolls to the top is shown instead.
	 */
	private void getNewsDetails(ResponseModel response) {
		JSONObject json;
		try {
			json = new JSONObject(response.getResult());
			JSONArray jsa = json.getJSONArray("response");
			if (jsa.length() != 0) {
				mDetailModel = new Gson().fromJson(jsa.getString(0),
						DetailNewsModel.class);
				webView.loadDataWithBaseURL(null, mDetailModel.getBody(),
						"text/html", "utf-8", null);
				webView.setBackgroundColor(Color.TRANSPARENT);
				if(mDetailModel.getChannel() == 104){
					findViewById(R.id.detailsource_ll).setVisibility(View.GONE);
					newstitleTextView.setVisibility(View.GONE);
					dateTextView.setVisibility(View.GONE);
					sourceTextView.setVisibility(View.GONE);
					View scroll = findViewById(R.id.btn_scroll);
					scroll.setVisibility(View.VISIBLE);
					scroll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							mScrollView.scrollTo(0,0);
						}
					});
				}
				newstitleTextView.setText(BanDaoUtils.formatNewsFont(mDetailModel.getTitle()));
				dateTextView.setText(BanDaoUtils
								.formatNewsFont(BanDaoUtils
										.formatDateTime(mDetailModel.getSenddate(),
												"yyyy-MM-dd HH:mm")));
				goodTextView.setText(BanDaoUtils.formatNewsFont(String
						.valueOf(mDetailModel.getGoodpost())));
				badTextView.setText(BanDaoUtils.formatNewsFont(String
						.valueOf(mDetailModel.getBadpost())));

				getTvBarRight().setBackgroundResource(R.drawable.bigcorner_red_bg);
				getTvBarRight().setText(
						BanDaoUtils.formatNewsFont(String.format("%d跟帖",
								mDetailModel.getComments_num())));
				sourceTextView.setText(BanDaoUtils.formatNewsFont(mDetailModel.getSource()));
				// Related news is requested only when isabout is 1; its reply is handled by
				// relativeNews.
				if (mDetailModel.getIsabout() == 1) {
					mHttpUtils.getBindNews(String.valueOf(mDetailModel.getId()),
							this);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 记录新闻详情访问，统计操作
		if (mDetailModel != null) {
			// 是否推荐频道统计
			if (FounderUtils.isRecomendCnl()) {
				FounderUtils.reczsDateAnaly();
			} else {
				FounderUtils.articleviewDateAnaly(mDetailModel.getId());
			}
			mHttpUtils.getNewsComments(
					String.valueOf(mDetailModel.getId()), 1, 3,
					this);
		}
	}

	/**
	 * Any result other than "ok" is reported to the user as already favorited; the favorite
	 * analytics event is recorded only on "ok".
	 */
	private void beFavorite(ResponseModel response) {
		JSONObject json;
		try {
			json = new JSONObject(response.getResult());
			JSONArray jsa = json.getJSONArray("response");
			if (jsa.length() > 0) {
				if (jsa.getJSONObject(0).getString("result").equals("ok")) {
					Toast.makeText(this, "收藏成功！", Toast.LENGTH_SHORT).show();
					FounderUtils.articlefavoriteDateAnaly(mDetailModel.getId());
				} else {
					Toast.makeText(this, "您已收藏！", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Its first child is kept across replies, and relativeNews replaces everything after it.
	 */
	private LinearLayout relativeNewsLayout;

	/**
	 * For example, with 5 children it calls removeViews(1, 4) and keeps only the first. Three
	 * items then add 3 rows with 2 separator lines between them. Items parsed before a
	 * JSONException stay in the layout.
	 */
	private void relativeNews(ResponseModel response) {
		try {
			if (relativeNewsLayout.getChildCount() > 1) {
				relativeNewsLayout.removeViews(1, relativeNewsLayout
						.getChildCount() - 1);
			}
			JSONArray jsArray = new JSONObject(response.getResult())
					.getJSONArray("response");
			for (int i = 0; i < jsArray.length(); i++) {
				final SmallNewsModel model = new Gson().fromJson(
						jsArray.getString(i), SmallNewsModel.class);
				View childView = relativeNews(
						model.getTitle(),
						model.getLitpic(),
						model.getNewclick(),
						BanDaoUtils.formatDate(model.getSenddate()));

				childView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An item marked as a web link with a non-empty redirect URL opens in an
						// external viewer; otherwise a new detail screen opens for the item's id.
						if (model.getIsweblink() == 1 && model.getRedirecturl().length() != 0) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(model.getRedirecturl());
							intent.setData(content_url);
							startActivity(intent);
						} else {
							startActivity(IntentUtils.toNewsDetailActivity(NewsDetailActivity.this, model.getId()));
						}
					}
				});
				relativeNewsLayout.addView(childView);
				if (i < jsArray.length() - 1) {
					relativeNewsLayout.addView(splitLine());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The like is reverted only when the first result is "error": the button goes back to the gray
	 * style, the count drops by one, the flags are reset, isZan flips and the locally stored
	 * record for this article is deleted.
	 */
	private void cancelPraise(ResponseModel response) {
		try {
			JSONObject json = new JSONObject(response.getResult());
			JSONArray jsa = json.getJSONArray("response");
			if (jsa.length() > 0) {
				if (jsa.getJSONObject(0).getString("result").equals("error")) {
					goodTextView.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
					goodTextView.setTextColor(getResources().getColor(
							R.color.gray1));
					goodTextView.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.goodpost, 0, 0, 0);
					mDetailModel.setGoodpost(mDetailModel.getGoodpost() - 1);
					goodTextView.setText(BanDaoUtils.formatNewsFont(String
							.valueOf(mDetailModel.getGoodpost())));
					isZanNotCai = false;
					notZanNotCai = true;
					isZan = isZan ? false : true;
					mBanDaoSqliteUtils.deleteNewsModel(mDetailModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors cancelPraise for the dislike button, acting on an "error" result, but sets
	 * isZanNotCai to true where cancelPraise sets it false.
	 */
	private void cancelUnSupport(ResponseModel response) {
		try {
			JSONObject json = new JSONObject(response.getResult());
			JSONArray jsa = json.getJSONArray("response");
			if (jsa.length() > 0) {
				if (jsa.getJSONObject(0).getString("result").equals("error")) {
					badTextView.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
					badTextView.setTextColor(getResources().getColor(
							R.color.gray1));
					badTextView.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.badpost, 0, 0, 0);
					mDetailModel.setBadpost(mDetailModel.getBadpost() - 1);
					badTextView.setText(BanDaoUtils.formatNewsFont(String
							.valueOf(mDetailModel.getBadpost())));

					isZanNotCai = true;
					notZanNotCai = true;
					isCai = isCai ? false : true;
					mBanDaoSqliteUtils.deleteNewsModel(mDetailModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On "ok" the dislike button turns red, the count rises by one, both gate flags are cleared,
	 * and the article is stored locally with its new cai flag. Any other result shows the
	 * already-voted toast.
	 */
	private void unSupport(ResponseModel response) {
		try {
			JSONObject json = new JSONObject(response.getResult());
			JSONArray jsa = json.getJSONArray("response");
			if (jsa.length() > 0) {
				if (jsa.getJSONObject(0).getString("result").equals("ok")) {
					badTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
					badTextView.setTextColor(getResources().getColor(
							R.color.white));
					badTextView.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.badpost_white, 0, 0, 0);
					mDetailModel.setBadpost(mDetailModel.getBadpost() + 1);
					badTextView.setText(BanDaoUtils.formatNewsFont(String
							.valueOf(mDetailModel.getBadpost())));

					isZanNotCai = false;
					notZanNotCai = false;
					isCai = isCai ? false : true;
					mDetailModel.setCai(isCai);
					mBanDaoSqliteUtils.insertNewsModel(mDetailModel);
				} else {
					Toast.makeText(this, "您已赞/踩过！", Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On "ok" the like button turns red, the count rises by one, isZanNotCai is set and
	 * notZanNotCai cleared, and the article is stored locally with its new zan flag. Any other
	 * result shows the already-voted toast.
	 */
	private void praise(ResponseModel response) {
		try {
			JSONObject json = new JSONObject(response.getResult());
			JSONArray jsa = json.getJSONArray("response");
			if (jsa.length() > 0) {
				if (jsa.getJSONObject(0).getString("result").equals("ok")) {
					goodTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
					goodTextView.setTextColor(getResources().getColor(
							R.color.white));

					goodTextView.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.goodpost_white, 0, 0, 0);
					mDetailModel.setGoodpost(mDetailModel.getGoodpost() + 1);
					goodTextView.setText(BanDaoUtils.formatNewsFont(String
							.valueOf(mDetailModel.getGoodpost())));

					isZanNotCai = true;
					notZanNotCai = false;
					isZan = isZan ? false : true;
					mDetailModel.setZan(isZan);
					mBanDaoSqliteUtils.insertNewsModel(mDetailModel);
				} else {
					Toast.makeText(this, "您已赞/踩过！", Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reports only the outcome; the checkbox state is not changed here whatever the result.
	 */
	private void unFavorite(ResponseModel response) {
		JSONObject json;
		try {
			json = new JSONObject(response.getResult());
			JSONArray jsa = json.getJSONArray("response");
			if (jsa.length() > 0) {
				if (jsa.getJSONObject(0).getString("result").equals("ok")) {
					Toast.makeText(this, "取消收藏成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "取消收藏失败！", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(ResponseModel response) {
	}

	/**
	 * The reply text view is hidden for every row as soon as it is created.
	 */
	class CommentVH extends RecyclerView.ViewHolder{
		private ImageView faceImageView;
		private TextView nameTextView,datetimeTextView,contentTextView,replyTextView;

		public CommentVH(View itemView) {
			super(itemView);
			faceImageView = (ImageView) itemView.findViewById(R.id.comitem_usrface);
			nameTextView = (TextView) itemView.findViewById(R.id.comitem_usrname);
			datetimeTextView = (TextView) itemView.findViewById(R.id.comitem_datetime);
			contentTextView = (TextView) itemView.findViewById(R.id.comitem_content);
			replyTextView = (TextView) itemView.findViewById(R.id.comitem_reply);
			replyTextView.setVisibility(View.GONE);
		}
	}

	private class CommentAdapter extends RecyclerView.Adapter<CommentVH>{

		@Override
		public CommentVH onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated without a parent, so the inflater does not apply the item root's layout_
			// attributes.
			View view  = LayoutInflater.from(NewsDetailActivity.this).inflate(R.layout.comment_itemview,null);
			return new CommentVH(view);
		}

		@Override
		public void onBindViewHolder(CommentVH holder, int position) {
			holder.nameTextView.setText(BanDaoUtils.formatNewsFont(comments
					.get(position).getUsername()));
			holder.datetimeTextView.setText(BanDaoUtils
							.formatNewsFont(comments
											.get(position).getDtime()));
			holder.contentTextView.setText(BanDaoUtils
					.formatNewsFont(comments.get(position).getMsg()));

			// Shows the defslt drawable while the avatar loads and also when loading fails.
			Glide.with(NewsDetailActivity.this).load(comments
					.get(position).getFace()).error(R.drawable.defslt).crossFade().placeholder(R.drawable.defslt).into(holder.faceImageView);
		}

		@Override
		public int getItemCount() {
			return comments.size();
		}
	}

	/**
	 * Builds one related-news row; the click count is filled in but kept hidden.
	 */
	private View relativeNews(String title, String url, String click,
			String date) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_relative_msg, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_news);
		TextView tv_click = (TextView) view.findViewById(R.id.tv_new_click);
		TextView tv_send_date = (TextView) view.findViewById(R.id.tv_send_date);
		ImageView iv = (ImageView) view.findViewById(R.id.img_cover);

		tv_click.setText(click);
		tv_click.setVisibility(View.GONE);
		tv_send_date.setText(date);
		tv.setText(BanDaoUtils.formatNewsFont(title));
		DisplayUtils.showImage(this, url, iv);
		return view;
	}

	private View splitLine() {
		View line = new View(this);
		line.setBackgroundColor(Color.GRAY);
		line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		return line;
	}

	/**
	 * The dialog is created on the first share and reused afterwards; preShareArticalId starts at
	 * -1, so the first share always copies the article fields.
	 */
	private ShareDlg popupWindow;
	private ShareConfig shareConfig;
	private int preShareArticalId=-1;
	/**
	 * Refreshes the share data before every show, so a reused dialog still shares the current
	 * article.
	 */
	private void showPop(){
		setDataToShareConfig();
		if (popupWindow == null) {
			popupWindow = new ShareDlg(this, shareConfig);
		}
		showSharePop();
	}
	ArrayList<String> permissions=new ArrayList<>();
	/**
	 * From API 23 up, this collects the listed permissions that are not yet held, requests them
	 * with code 111 and returns true; it returns false when none are missing or on older releases.
	 * The list is rebuilt on each call.
	 */
	public boolean needGetSharePermission(Activity context){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			permissions.clear();
			String[] mPermissionList = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS,
					Manifest.permission.WRITE_APN_SETTINGS };
			for (int i = 0; i < mPermissionList.length; i++) {
				if (!DeviceUtils.hasPermission(mPermissionList[i])) {
					permissions.add(mPermissionList[i]);
				}
			}
			/**
			 * 判断是否为空
			 */
			if (permissions.size() != 0) {
				DeviceUtils.getPermissions(context, 111, permissions.toArray(new String[permissions.size()]));
				return true;
			}
		}
		return false;
	}

	private void showSharePop() {
		// Places the dialog at the screen height minus its content height, measured from the top.
		popupWindow.showAtLocation(detail_btm,
				Gravity.TOP, 0, DeviceUtils.getScreenSize(this)[1]
						- popupWindow.getContentView().getHeight());// 显示窗口
	}
	private void setDataToShareConfig(){
		if (shareConfig == null)
			shareConfig = new ShareConfig();
		// For example, sharing article 42 twice copies the fields only on the first call; after a
		// reload with article 43 they are copied again.
		if (preShareArticalId != mDetailModel.getId()){//防止重复赋值
			preShareArticalId = mDetailModel.getId();
			shareConfig.setArticalId(mDetailModel.getId());
			shareConfig.setLitpic(mDetailModel.getLitpic());
			shareConfig.setDesc(mDetailModel.getDescription());
			shareConfig.setSharelink(mDetailModel.getSharelink());
			shareConfig.setTitle(mDetailModel.getTitle());
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share SDK gets the result after the base class so it can finish share flows that
		// started another activity.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// For code 111, showPop runs after the loop whatever the grant results are; any other
		// request code shows the failure toast. The base class is called last in both cases.
		if (requestCode == 111) {
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i]!= PackageManager.PERMISSION_GRANTED)
					break;
			}
			//获取权限后及时显示分享窗口
			showPop();
		}else {
			ToastUtils.showNormalMsg("权限获取失败");
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
