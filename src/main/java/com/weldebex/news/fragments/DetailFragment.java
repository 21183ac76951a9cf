/*
 * Shows one news article and lets the reader react to it. onCreateView requests the article by the
 * id in the arguments, and onSuccess handles every reply, branching on the request code. The
 * article branch fills the header views and loads the HTML body into the main web view. It then
 * optionally loads a vote page, fetches vote details and related news, and finally asks for the
 * first comments. Like, dislike, favourite, comment and vote actions go through the same HTTP
 * helper with this fragment as callback, and their replies update the counters, the shared
 * reaction flags and the local database. Every action handler does nothing until the article model
 * has arrived.
 */
package com.weldebex.news.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldebex.news.DetailActivity;
import com.weldebex.news.MainActivity;
import com.weldebex.news.MainActivity.TBStyle;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.CommentModel;
import com.weldebex.news.model.DetailNewsModel;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.model.SmallNewsModel;
import com.weldebex.news.model.VoteModel;
import com.weldebex.news.slidingmenu.SlideScrollView;
import com.weldebex.news.utils.BanDaoSqliteUtils;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.utils.UsrPreference;
import com.weldebex.news.views.CommentSendDialog;
import com.weldebex.news.views.CommentSendDialog.CommentSendCallBack;
import com.weldebex.news.views.MyListView;
import com.weldebex.news.views.RoundImageView;
import com.weldebex.news.views.X5WebView4Hibay;
import com.elmenix.news.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailFragment extends BaseFragment implements OnClickListener, IResponseCallBack, OnCheckedChangeListener, OnItemClickListener, OnGestureListener, OnTouchListener{
	
	/**
	 * Set in onAttach by casting the host, so this fragment can only be attached to a MainActivity
	 * or a subclass of it.
	 */
	private MainActivity mainActivity;
	private View mView;
	
	private ImageView backImageView, shareImageview;
	private TextView titleTextView, rightTextView, contentEditText, newstitleTextView, dateTextView, goodTextView, badTextView, sourceTextView;
	private CheckBox favCheckBox;
	private MyListView mListView, aboutListView;
	private BaseAdapter mAdapter, aboutAdapter;
	private LinearLayout aboutnewsLayout;
	
	private BanDaoHttpUtils mHttpUtils;
	private BitmapUtils mBitmapUtils;
	private BanDaoSqliteUtils mBanDaoSqliteUtils;
	
	/**
	 * Stays empty when the fragment is created without arguments, and is then sent as-is in the
	 * detail request.
	 */
	private String newsID = "";
	/**
	 * Null until a detail reply with at least one element is parsed; onClick and onCheckedChanged
	 * check it and ignore input until then.
	 */
	private DetailNewsModel mDetailModel;
	
	/**
	 * Backs CommentAdapter; each comment reply clears it and refills it, so it only ever holds the
	 * latest page.
	 */
	private List<CommentModel> comments = new ArrayList<CommentModel>();
	
	private SlideScrollView mScrollView;
	private X5WebView4Hibay mWebview, voteWebview;
	
	private RelativeLayout mLayout;
	private GestureDetector mGestureDetector;
	
	/**
	 * Together these gate the two reaction buttons. At start both are true, so either button sends
	 * a request. After a like succeeds, isZanNotCai is true and notZanNotCai is false: the like
	 * button still fires (now as a removal) and the dislike test !true || false fails. After a
	 * dislike succeeds, the opposite holds.
	 */
	private boolean isZanNotCai = true, notZanNotCai = true;
	/**
	 * Choose between posting and deleting a reaction; each success reply of either kind flips the
	 * matching flag.
	 */
	private boolean isZan = false, isCai = false;
	
	private Button morecommentsbutton;
	/**
	 * Related articles shown by AboutNewsAdapter; replaced in full by each related-news reply.
	 */
	private List<SmallNewsModel> aboutLst = new ArrayList<SmallNewsModel>();
	
	/**
	 * Filled from a vote-detail reply; confirmVote refuses to send a vote while it is null.
	 */
	private VoteModel mVoteModel;
	
	/**
	 * Cleared after a comment is sent and set again by a delayed task, giving a one-minute pause
	 * between comments.
	 */
	private boolean isCanCommnet = true;
	
	/**
	 * When the X5 core reports its view ready, the same JavaScript bridges as in onCreateView are
	 * attached.
	 */
	private QbSdk.PreInitCallback myCallback = new QbSdk.PreInitCallback() {
		@Override
		public void onViewInitFinished() {
			//在这里执行webview创建代码
			doX5WebViewConstruction();
		}
		@Override
		public void onCoreInitFinished() {}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			newsID = getArguments().getString("id");
		}
		mHttpUtils = new BanDaoHttpUtils(mainActivity);
		mBitmapUtils = new BitmapUtils(mainActivity);
		mBanDaoSqliteUtils = new BanDaoSqliteUtils(mainActivity);
		mAdapter = new CommentAdapter();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.detail_fragment, container, false);
		mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mainActivity.updateFragState(TBStyle.DETAIL_FRAG, this); //进入该FRAG更换状态栏状态
		
		backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
		rightTextView = (TextView) mView.findViewById(R.id.titlebar_right);
		
		morecommentsbutton = (Button) mView.findViewById(R.id.more_comments);
		
		mainActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		
		contentEditText = (TextView) mView.findViewById(R.id.detail_content);
		favCheckBox = (CheckBox) mView.findViewById(R.id.detail_fav);
		shareImageview = (ImageView) mView.findViewById(R.id.detail_share);
		mListView = (MyListView) mView.findViewById(R.id.detail_listv);
		newstitleTextView = (TextView) mView.findViewById(R.id.detail_newstitle);
		dateTextView = (TextView) mView.findViewById(R.id.detail_shorttitle);
		goodTextView = (TextView) mView.findViewById(R.id.detail_goodpost);
		badTextView = (TextView) mView.findViewById(R.id.detail_badpost);
		sourceTextView = (TextView) mView.findViewById(R.id.detail_source);
		mLayout = (RelativeLayout) mView.findViewById(R.id.detail_layout);
		mWebview = (X5WebView4Hibay) mView.findViewById(R.id.detail_webview);
		voteWebview = (X5WebView4Hibay) mView.findViewById(R.id.vote_webview);
		mScrollView = (SlideScrollView) mView.findViewById(R.id.detail_scrollv);
		// A horizontal slide of more than 200 pixels leaves the article. If the host is a
		// DetailActivity holding only this fragment, the activity finishes; otherwise the top
		// fragment is popped.
		mScrollView.setOnHorizontallySliding(new SlideScrollView.OnHorizontallySliding() {
			@Override
			public void onSliding(float deltaDistanceX) {
				if (deltaDistanceX > 200) {
					if (mainActivity instanceof DetailActivity) {
						if (mainActivity.getFragmentNums() == 1) {
							mainActivity.finish();
						} else {
							mainActivity.popFragment();
						}
					} else {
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
		
		aboutnewsLayout = (LinearLayout) mView.findViewById(R.id.detail_aboutnews);
		aboutListView = (MyListView) mView.findViewById(R.id.aboutnews_listv);
		aboutAdapter = new AboutNewsAdapter();
		aboutListView.setAdapter(aboutAdapter);
		// Opening a related article pushes a new DetailFragment whose id argument is the related
		// item's numeric id as a string.
		aboutListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DetailFragment fragment = new DetailFragment();
				Bundle bundle = new Bundle();
				bundle.putString("id", String.valueOf(aboutLst.get(position).getId()));
				fragment.setArguments(bundle);
				mainActivity.changeFragment(fragment);
			}
		});
		
		mListView.setAdapter(mAdapter);
		
		//回复评论
		contentEditText.setOnClickListener(this);
		
		shareImageview.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		goodTextView.setOnClickListener(this);
		badTextView.setOnClickListener(this);
		favCheckBox.setOnCheckedChangeListener(this);
		rightTextView.setOnClickListener(this);
		
		morecommentsbutton.setOnClickListener(this);
		
		// Touches on the outer layout are routed to the gesture detector. Making the layout
		// long-clickable lets it consume the down event, so the later move and up events needed by
		// onFling keep arriving.
		mLayout.setOnTouchListener(this);
		mLayout.setLongClickable(true);
		mGestureDetector = new GestureDetector(getActivity(), this);
		
		// The only place the detail request is made, so each view creation reloads the article.
		mHttpUtils.getNewsDetail(newsID, this);
		
		/**
		 * 第一次进入时提示重启app，使x5框架重新初始化
		 */
		if (UsrPreference.getData(mainActivity, "x5_not_initialized", true)) {
			UsrPreference.setData(mainActivity, "x5_not_initialized", false);
			doX5WebViewConstruction();
			
			AlertDialog.Builder builder = new Builder(mainActivity);
			builder.setTitle(getText(R.string.title));
			builder.setMessage("重启应用可以取得更好的浏览效果，是否重启完成系统初始化！");
			builder.setNegativeButton("取消",null);
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// After a one-second delay, an alarm is set to relaunch MainActivity one
					// second later and the process is ended, so the app comes back with a fresh
					// web core.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Intent startActivity = new Intent(mainActivity, MainActivity.class);
							// The current time in milliseconds is cast to int to give a request
							// code for the pending intent.
							int mPendingIntentId = (int) System.currentTimeMillis();
							PendingIntent mPendingIntent = PendingIntent.getActivity(mainActivity, mPendingIntentId, startActivity, Intent.FLAG_ACTIVITY_NEW_TASK);
							AlarmManager mgr = (AlarmManager) mainActivity.getSystemService(Context.ALARM_SERVICE);
							mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
							System.exit(0); // 结束程序
						}
					}, 1000);
				}
			});
			builder.show();
		} else {
			doX5WebViewConstruction();
		}
		
		return mView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mWebview!=null) {
			mWebview.onPause();
			mWebview.loadUrl("");
			mWebview.destroy();
		}
		if (voteWebview!=null) {
			voteWebview.destroy();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mWebview!=null) {
			mWebview.onPause();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if (mWebview!=null) {
			mWebview.onResume();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (mDetailModel != null) {
			switch (v.getId()) {
				case R.id.detail_goodpost:
					// See the trace at the flag fields. The like button acts when no reaction is
					// held or when the held one is a like; isZan then picks adding or removing it.
					if (isZanNotCai || notZanNotCai) {
						if (!isZan) {
							mHttpUtils.postZan(String.valueOf(mDetailModel.getId()), DetailFragment.this);
						} else {
							mHttpUtils.delZan(String.valueOf(mDetailModel.getId()), DetailFragment.this);
						}
					}
					break;
	
				case R.id.detail_badpost:
					// Mirror of the like rule. Dislike acts when no reaction is held or when the
					// held one is a dislike.
					if (!isZanNotCai || notZanNotCai) {
						if (!isCai) {
							mHttpUtils.postCai(String.valueOf(mDetailModel.getId()), DetailFragment.this);
						} else {
							mHttpUtils.delCai(String.valueOf(mDetailModel.getId()), DetailFragment.this);
						}
					}
					break;
	
				case R.id.titlebar_back:
					// Same leave rule as the slide and fling handlers: finish a DetailActivity
					// holding a single fragment, otherwise pop.
					if (mainActivity instanceof DetailActivity) {
						if (mainActivity.getFragmentNums() == 1) {
							mainActivity.finish();
						} else {
							mainActivity.popFragment();
						}
					} else {
						mainActivity.popFragment();
					}
					break;
				case R.id.detail_share:
					mainActivity.showShareView(mDetailModel.getTitle(), mDetailModel.getSource(), mDetailModel.getSharelink(), mDetailModel.getLitpic());
					break;
				case R.id.detail_content:
					if (isCanCommnet) {
						// On a successful send, the local comment count is raised by one and
						// stored in preferences with the article id, and the header label is
						// refreshed. After one second, 20 comments are reloaded, and further
						// comments are blocked for 60 seconds.
						CommentSendDialog dialog = new CommentSendDialog(mainActivity, String.valueOf(mDetailModel.getId()), new CommentSendCallBack() {
							@Override
							public void onSendSuccess() {
								mDetailModel.setComments_num(mDetailModel.getComments_num()+1);
								UsrPreference.setData(mainActivity, UsrPreference.newsid, "" + mDetailModel.getId());
								UsrPreference.setData(mainActivity, UsrPreference.numComm, mDetailModel.getComments_num());
								rightTextView.setText(BanDaoUtils.formatNewsFont(String.format("%d跟帖", mDetailModel.getComments_num())));
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										mHttpUtils.getNewsComments(""+mDetailModel.getId(), 1, 20, DetailFragment.this);
									}
								}, 1000);
								// Set only after a send succeeds, so a failed or cancelled dialog
								// leaves commenting open.
								isCanCommnet = false;
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										isCanCommnet = true;
									}
								}, 1*60*1000);
							}
						});
					} else {
						Toast.makeText(mainActivity, "评论间隔太短，请稍后评论", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.titlebar_right:
					// Both this case and the more-comments button open a CommentFragment for the
					// same article id.
					CommentFragment fragment = new CommentFragment();
					Bundle bundle = new Bundle();
					bundle.putString("id", newsID);
					fragment.setArguments(bundle);
					mainActivity.changeFragment(fragment);
					break;
				case R.id.vote_result:
					mHttpUtils.getVoteResultData(String.valueOf(mDetailModel.getVoteid()), DetailFragment.this);
					break;
				case R.id.more_comments:
					CommentFragment fragment2 = new CommentFragment();
					Bundle bundle2 = new Bundle();
					bundle2.putString("id", newsID);
					fragment2.setArguments(bundle2);
					mainActivity.changeFragment(fragment2);
					break;
				default:
				break;
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (mDetailModel != null) {
			String usrid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
			String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
			if (usrid.equals("")) {
				AlertDialog.Builder builder = new Builder(mainActivity);
				builder.setTitle(getText(R.string.title));  
				builder.setMessage(getText(R.string.warning1));  
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {  
				    public void onClick(DialogInterface dialog, int which) {
				    	dialog.dismiss();
				    	mainActivity.changeFragment(new UsrLoginFragment());
				    }
				});  
				builder.show();
				// The listener is removed around the reset so that setChecked(false) does not call
				// this method again.
				favCheckBox.setOnCheckedChangeListener(null);
				favCheckBox.setChecked(false);
				favCheckBox.setOnCheckedChangeListener(this);
			} else {
				// The checked state picks adding or removing the favourite, with the stored user
				// id and password.
				if (isChecked) {
					mHttpUtils.addUsrFav(String.valueOf(mDetailModel.getId()), usrid, pwd, DetailFragment.this);
				} else {
					mHttpUtils.delUsrFav(String.valueOf(mDetailModel.getId()), usrid, pwd, DetailFragment.this);
				}
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		if (requestCode == 103) {
			// An empty array leaves the views and the model as they were.
			try {
				JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
				if (jsa.length() != 0) {
					mDetailModel = new Gson().fromJson(jsa.getString(0), DetailNewsModel.class);
					String mimeType = "text/html";
	                String encoding = "utf-8";
					mWebview.loadDataWithBaseURL("null", mDetailModel.getBody(), mimeType, encoding, "");
					newstitleTextView.setText(BanDaoUtils.formatNewsFont(mDetailModel.getTitle()));
					dateTextView.setText(BanDaoUtils.formatNewsFont(BanDaoUtils.formatDateTime(mDetailModel.getSenddate(), "yyyy-MM-dd")));
					goodTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel.getGoodpost())));
					badTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel.getBadpost())));
					rightTextView.setText(BanDaoUtils.formatNewsFont(String.format("%d跟帖", mDetailModel.getComments_num())));
					rightTextView.setTextColor(mainActivity.getResources().getColor(R.color.white));
					rightTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
					rightTextView.setPadding(10, 3, 10, 3);
					sourceTextView.setText(BanDaoUtils.formatNewsFont(mDetailModel.getSource()));
					// A positive vote id shows the vote web view. If the article is already marked
					// as voted, the results page is loaded with the stored credentials
					// URI-encoded; otherwise the voting form is loaded. Either way, the vote
					// details are fetched into mVoteModel.
					if (mDetailModel.getVoteid() > 0) {
						String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
						String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
						if (mDetailModel.getHad_vote() > 0) {
							voteWebview.loadUrl("http://app.portal.example/portal/plus/diaocha.php?dopost=result&vid="+mDetailModel.getVoteid()+"&userid="+Uri.encode(userid)+"&pwd="+Uri.encode(pwd));
						} else {
							voteWebview.loadUrl("http://app.portal.example/portal/plus/diaocha.php?dopost=show&vid="+mDetailModel.getVoteid());
						}
						mHttpUtils.getVoteDetail(String.valueOf(mDetailModel.getVoteid()), DetailFragment.this);
					} else {
						voteWebview.setVisibility(View.GONE);
					}
					
					//load about news
					if (mDetailModel.getIsabout() == 1) {
						mHttpUtils.getBindNews(String.valueOf(mDetailModel.getId()), DetailFragment.this);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even after a JSON error, as long as a model exists; it asks for page 1 with 3
			// comments, while the post-send reload asks for 20.
			if (mDetailModel != null) {
				mHttpUtils.getNewsComments(String.valueOf(mDetailModel.getId()), 1, 3, DetailFragment.this);
			}
		} else if (requestCode == 104) {
			try {
				// Cleared before parsing, so an empty or broken reply leaves the list empty and
				// the adapter still refreshes.
				comments.clear();
				JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
				if (jsa.length() != 0) {
					for (int i=0; i<jsa.length(); i++) {
						CommentModel model = new Gson().fromJson(jsa.getString(i), CommentModel.class);
						comments.add(model);
					}
				}
				mAdapter.notifyDataSetChanged();
				mScrollView.scrollTo(0, -5000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 109) {
			try {
				JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
				if (jsa.length() > 0) {
					if (jsa.getJSONObject(0).getString("result").equals("ok")) {
						Toast.makeText(mainActivity, "提交评论成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mainActivity, "提交评论失败！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 105) {
			try {
				JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
				if (jsa.length() > 0) {
					if (jsa.getJSONObject(0).getString("result").equals("ok")) {
						Toast.makeText(mainActivity, "收藏成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mainActivity, "您已收藏！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 106) {
			try {
				JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
				if (jsa.length() > 0) {
					if (jsa.getJSONObject(0).getString("result").equals("ok")) {
						Toast.makeText(mainActivity, "取消收藏成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mainActivity, "取消收藏失败！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 107) {
			try {
				JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
				if (jsa.length() > 0) {
					if (jsa.getJSONObject(0).getString("result").equals("ok")) {
						goodTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
						goodTextView.setTextColor(getResources().getColor(R.color.white));
						goodTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goodpost_white, 0, 0, 0);
						mDetailModel.setGoodpost(mDetailModel.getGoodpost()+1);
						goodTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel.getGoodpost())));
						isZanNotCai = true;
						notZanNotCai = false;
						isZan = !isZan;
						mDetailModel.setZan(isZan);
						//记录到数据库
						mBanDaoSqliteUtils.insertNewsModel(mDetailModel);
					} else {
						Toast.makeText(mainActivity, "您已赞/踩过！", Toast.LENGTH_LONG).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 108) {
			try {
				JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
				if (jsa.length() > 0) {
					if (jsa.getJSONObject(0).getString("result").equals("ok")) {
						badTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
						badTextView.setTextColor(getResources().getColor(R.color.white));
						badTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.badpost_white, 0, 0, 0);
						mDetailModel.setBadpost(mDetailModel.getBadpost()+1);
						badTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel.getBadpost())));
						isZanNotCai = false;
						notZanNotCai = false;
						isCai = !isCai;
						mDetailModel.setCai(isCai);
						//记录到数据库
						mBanDaoSqliteUtils.insertNewsModel(mDetailModel);
					} else {
						Toast.makeText(mainActivity, "您已赞/踩过！", Toast.LENGTH_LONG).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 126) {
			try {
				JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
				if (jsa.length() > 0 && jsa.getJSONObject(0).getString("result").equals("ok")) {
					badTextView.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
					badTextView.setTextColor(getResources().getColor(R.color.gray1));
					badTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.badpost, 0, 0, 0);
					mDetailModel.setBadpost(mDetailModel.getBadpost()-1);
					badTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel.getBadpost())));
					isZanNotCai = true;
					notZanNotCai = true;
					isCai = !isCai;
					//从数据库删除
					mBanDaoSqliteUtils.deleteNewsModel(mDetailModel);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 127) {
			try {
				JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
				if (jsa.length() > 0 && jsa.getJSONObject(0).getString("result").equals("ok")) {
					goodTextView.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
					goodTextView.setTextColor(getResources().getColor(R.color.gray1));
					goodTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goodpost, 0, 0, 0);
					mDetailModel.setGoodpost(mDetailModel.getGoodpost()-1);
					goodTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(mDetailModel.getGoodpost())));
					isZanNotCai = false;
					notZanNotCai = true;
					isZan = !isZan;
					//从数据库删除
					mBanDaoSqliteUtils.deleteNewsModel(mDetailModel);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 110) {
			try {
				JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
				if (jsa.length() != 0) {
					mVoteModel = new Gson().fromJson(jsa.getString(0), VoteModel.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 128) {
			
		} else if (requestCode == 113) {
			aboutnewsLayout.setVisibility(View.VISIBLE);
			try {
				aboutLst.clear();
				JSONArray jsArray = new JSONObject(response.getResult()).getJSONArray("response");
				for (int i=0; i<jsArray.length(); i++) {
					SmallNewsModel model = new Gson().fromJson(jsArray.getString(i), SmallNewsModel.class);
					aboutLst.add(model);
				}
				aboutAdapter.notifyDataSetChanged();
				mScrollView.scrollTo(0, -5000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 111) {
			try {
				JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
				if (jsa.length() != 0) {
					if (jsa.getJSONObject(0).getString("result").equals("ok")) {
						Toast.makeText(mainActivity, "投票成功！", Toast.LENGTH_SHORT).show();
						String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
						String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
						voteWebview.loadUrl("http://app.portal.example/portal/plus/diaocha.php?dopost=result&vid="+mDetailModel.getVoteid()+"&userid="+Uri.encode(userid)+"&pwd="+Uri.encode(pwd));
					} else {
						Toast.makeText(mainActivity, "您已投票！", Toast.LENGTH_SHORT).show();
						String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
						String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
						voteWebview.loadUrl("http://app.portal.example/portal/plus/diaocha.php?dopost=result&vid="+mDetailModel.getVoteid()+"&userid="+Uri.encode(userid)+"&pwd="+Uri.encode(pwd));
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

	@Override
	public void onStartLoad() {
		
	}
	
	
	
	/**
	 * Serves the comments list; getItem and getItemId both return the position.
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
	
	private class CommentItemView extends LinearLayout implements OnClickListener {
		
		private RoundImageView faceImageView;
		private TextView nameTextView, datetimeTextView, contentTextView, replyTextView;
		
		/**
		 * Reads the comment at posi from the shared list, so posi must be a valid index in the
		 * list as it stands when the row is built.
		 */
		public CommentItemView(Context context, int posi) {
			super(context);
			((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.comment_itemview, this);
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
			
			nameTextView.setText(BanDaoUtils.formatNewsFont(comments.get(posi).getUsername()));
			datetimeTextView.setText(BanDaoUtils.formatNewsFont(BanDaoUtils.formatDateTime(comments.get(posi).getDtime(), "yyyy-MM-dd")));
			contentTextView.setText(BanDaoUtils.formatNewsFont(comments.get(posi).getMsg()));
			
			// The avatar is loaded from the comment's face URL into the round image view by
			// BitmapUtils.
			mBitmapUtils.display(faceImageView, comments.get(posi).getFace());
		}
		
		@Override
		public void onClick(View v) {
			
		}
	}
	
	/**
	 * Each row is a plain padded TextView showing the related article's title, created anew on
	 * every call.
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
			TextView itemTextView = new TextView(mainActivity);
			itemTextView.setPadding(10, 10, 10, 10);
			itemTextView.setTextColor(getResources().getColor(R.color.black));
			itemTextView.setText(BanDaoUtils.formatNewsFont(aboutLst.get(position).getTitle()));
			itemTextView.setTypeface(typeface);
			
			return itemTextView;
		}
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	/**
	 * A fling whose end point is more than 200 pixels to the right of its start leaves the
	 * article, by the same rule as the back button. For example, 40 to 260 is a 220-pixel move and
	 * leaves. The fling is reported as handled in every case.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e2.getX() - e1.getX() > 200 ) {
			if (mainActivity instanceof DetailActivity) {
				if (mainActivity.getFragmentNums() == 1) {
					mainActivity.finish();
				} else {
					mainActivity.popFragment();
				}
			} else {
				mainActivity.popFragment();
			}
		}
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    // The detector's result decides whether the layout also gets its own onTouchEvent. A false
	    // result, as onDown returns, lets the long-clickable layout consume the event stream.
	    return mGestureDetector.onTouchEvent(event);   // 注意返回值
	}
	
	/**
	 * Registers the names the page scripts call. The vote page gets a VoteJavaScriptInterface
	 * under "voteListener", and the main web view is registered on itself under three names for
	 * image, audio and video callbacks.
	 */
	private void doX5WebViewConstruction () {
		voteWebview.addJavascriptInterface(new VoteJavaScriptInterface(), "voteListener");
		mWebview.addJavascriptInterface(mWebview, "imgListener");
		mWebview.addJavascriptInterface(mWebview, "audioListener");
		mWebview.addJavascriptInterface(mWebview, "videoListener");
        
		mWebview.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
	}
	
	/**
	 * Bridge object called by the vote page; it needs both the vote model and the article model to
	 * be loaded.
	 */
	final class VoteJavaScriptInterface
	{
		VoteJavaScriptInterface()
		{
		}
		/**
		 * 由网页调用，不在UI线程执行，弹窗需切换到UI线程。
		 */
		@JavascriptInterface
		public void confirmVote(final String voteContent) {
			final String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
			final String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
			// Votes sent before the vote-detail reply arrives are dropped without notice.
			if (mVoteModel == null) {
				return;
			}
			if (!userid.equals("")) {
				// A logged-in user's vote is posted with the vote's aid, the article id and the
				// page's vote content; the reply is handled in onSuccess.
				mHttpUtils.postVote(String.valueOf(mVoteModel.getAid()), String.valueOf(mDetailModel.getId()), userid, pwd, voteContent, DetailFragment.this);
			} else {
				// A guest is sent to the login prompt, which is built on the UI thread.
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new Builder(mainActivity);
						builder.setTitle(getText(R.string.title));  
						builder.setMessage(getText(R.string.warning1));  
						builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {  
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								mainActivity.changeFragment(new UsrLoginFragment());
							}
						});  
						builder.show();
					}
				});
			}
		}
	}
	
}
