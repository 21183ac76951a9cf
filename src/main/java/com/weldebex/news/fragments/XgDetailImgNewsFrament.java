/*
 * Shows a swipeable image gallery for one news item whose id arrives in the "id" argument.
 * onCreateView requests the gallery through BanDaoHttpUtils, and onSuccess fills the parallel
 * models and imgs lists, one ImageModel and one ImageView per entry, then notifies ImageAdapter so
 * the ViewPager pages over them. onPageSelected keeps the caption and the "n/total" counter in
 * step with the current page. Taps go through onClick to open the full-size image, share, comment,
 * list comments or go back, and favorite replies return through the same onSuccess. A rightward
 * fling on the main layout pops this fragment.
 */
package com.weldebex.news.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldebex.news.DetailActivity;
import com.weldebex.news.MainActivity;
import com.weldebex.news.gestureiv.GestureImageView;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.DetailNewsModel;
import com.weldebex.news.model.ImageModel;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.utils.UsrPreference;
import com.weldebex.news.views.XgCommentSendDialog;
import com.elmenix.news.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XgDetailImgNewsFrament extends BaseFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener,
		CompoundButton.OnCheckedChangeListener, IResponseCallBack,
		View.OnTouchListener, GestureDetector.OnGestureListener {
	private RelativeLayout mainLayout;
	private ViewPager mPager;
	private TextView guideTextView, contentEdittext, titleTextView,
			newsdescribe, newsTitleTextView, shorttitleTextView,
			righTextView;
	private ImageView backImageView;
	private GestureImageView preImageView;
	private PagerAdapter mAdapter;
	private BitmapUtils mBitmapUtils;
	/**
	 * Entry i holds the image URL and caption for pager page i, matching imgs at the same index;
	 * both lists are only appended to, in onSuccess.
	 */
	private List<ImageModel> models = new ArrayList<ImageModel>();
	private List<ImageView> imgs = new ArrayList<ImageView>();
	private BanDaoHttpUtils mHttpUtils;
	private DetailActivity mActivity;
	/**
	 * News id taken from the "id" argument and sent with the gallery request; stays empty when no
	 * arguments were set.
	 */
	private String aid = "";
	private ImageView shareImageView;
	/**
	 * Null until the gallery reply is parsed; share, comment, comment-list and favorite handling
	 * all read it.
	 */
	private DetailNewsModel mDetailModel;
	private CheckBox favCheckBox;
	private int index = 0;
	private boolean isPreShow = false;
	private GestureDetector mGestureDetector;
	/**
	 * Cleared for 60 seconds after each sent comment; while false, tapping the comment box only
	 * shows a toast.
	 */
	private boolean isCanCommnet=true;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a DetailActivity, whose changeFragment, popFragment,
		// showShareView and mFManager are used throughout.
		mActivity = (DetailActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			aid = getArguments().getString("id");
		}
		// Created once per fragment instance, so the loaded lists and adapter outlive a recreated
		// view and the gallery is not fetched again.
		mAdapter = new ImageAdapter();
		mHttpUtils = new BanDaoHttpUtils(mActivity);
		mBitmapUtils = new BitmapUtils(mActivity);
		preImageView = new GestureImageView(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.detailimg_fragment, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		backImageView = (ImageView) rootView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) rootView.findViewById(R.id.titlebar_title);
		mPager = (ViewPager) rootView.findViewById(R.id.detailimg_pager);
		newsTitleTextView = (TextView) rootView
				.findViewById(R.id.detailimg_title);
		newsdescribe = (TextView) rootView.findViewById(R.id.detailimg_describe);
		guideTextView = (TextView) rootView.findViewById(R.id.detailimg_guide);
		shorttitleTextView = (TextView) rootView
				.findViewById(R.id.detailimg_shorttitle);
		contentEdittext = (TextView) rootView.findViewById(R.id.detail_content);
		favCheckBox = (CheckBox) rootView.findViewById(R.id.detail_fav);
		shareImageView = (ImageView) rootView.findViewById(R.id.detail_share);
		righTextView = (TextView) rootView.findViewById(R.id.titlebar_right);
		mainLayout = (RelativeLayout) rootView.findViewById(R.id.detailimg_layout);

		titleTextView.setTypeface(typeface);
		newsTitleTextView.setTypeface(typeface);
		newsdescribe.setTypeface(typeface);
		guideTextView.setTypeface(typeface);
		shorttitleTextView.setTypeface(typeface);
		contentEdittext.setTypeface(typeface);
		righTextView.setTypeface(typeface);
		newsTitleTextView.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		newsdescribe.setMovementMethod(ScrollingMovementMethod.getInstance());
		righTextView.setTextColor(mActivity.getResources().getColor(
				R.color.white));
		righTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
		righTextView.setPadding(5, 3, 5, 3);
		backImageView.setOnClickListener(this);
		shareImageView.setOnClickListener(this);
		contentEdittext.setOnClickListener(this);
		righTextView.setOnClickListener(this);
		favCheckBox.setOnCheckedChangeListener(this);
		// Load the gallery only once; afterwards just refresh the comment count
		if (models.size() == 0) {
			mHttpUtils.getImgNewsData(aid, this);
		} else {
			// On view recreation mDetailModel is already set, because models is only filled after
			// it has been parsed.
			righTextView.setText(BanDaoUtils.formatNewsFont(String.format("%d跟帖",
					mDetailModel.getComments_num())));
		}
		// Reattaching the adapter makes the new pager request its pages again from the existing
		// imgs list.
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		preImageView.setOnClickListener(this);
		// Touches on the main layout are forwarded by onTouch to mGestureDetector, which reports
		// flings to onFling.
		mainLayout.setOnTouchListener(this);
		mainLayout.setLongClickable(true);
		mGestureDetector=new GestureDetector(getActivity(), this);
		return rootView;
	}

	@Override
	public void onClick(final View v) {
		// No click except the back button is handled until the gallery has loaded.
		if (imgs.size() != 0 || v.getId() == R.id.titlebar_back) {
			// A tap on the current page's ImageView opens the full-size viewer with that page's
			// URL; every page view has this fragment as its click listener.
			if (imgs.size() != 0 && v == imgs.get(mPager.getCurrentItem())) {
				XgImageViewFragment fragment=new XgImageViewFragment();	
				Bundle bundle=new Bundle();
				bundle.putString("url", models.get(mPager.getCurrentItem()).getImg());
				fragment.setArguments(bundle);
				mActivity.changeFragment(fragment);				
			} else {
				switch (v.getId()) {
				case R.id.titlebar_back:
					// When this activity is the task root with at most one back-stack entry,
					// backing out would leave the app, so MainActivity is started first; otherwise
					// one fragment is popped, or the activity finishes when nothing is left to
					// pop.
					if (mActivity.isTaskRoot()&&mActivity.mFManager.getBackStackEntryCount()<=1) {
						Intent mainIntent = new Intent(mActivity,
								MainActivity.class);
						startActivity(mainIntent);
						mActivity.finish();
					}  else {
						if(mActivity.mFManager.getBackStackEntryCount()>1){
							mActivity.popFragment();
						}else {
							mActivity.finish();
						}
					}				
					break;
				case R.id.detail_share:
					mActivity.showShareView(mDetailModel.getTitle(),
							mDetailModel.getSource(), mDetailModel.getSharelink(), mDetailModel.getLitpic());
					break;
				case R.id.detail_content:
					if(isCanCommnet){
						// The dialog posts a comment for this news id; on success the local count
						// is incremented, saved in UsrPreference together with the news id, and
						// shown on the right title label.
						XgCommentSendDialog dialog = new XgCommentSendDialog(mActivity,
								String.valueOf(mDetailModel.getId()),new XgCommentSendDialog.XgCommentSendCallBack() {									
									@Override
									public void onSendSuccess() {
										mDetailModel.setComments_num(mDetailModel.getComments_num()+1);
										UsrPreference.setData(mActivity, UsrPreference.newsid, String.valueOf(mDetailModel.getId()));
										UsrPreference.setData(mActivity, UsrPreference.numComm, mDetailModel.getComments_num());																			
										righTextView.setText(BanDaoUtils.formatNewsFont(String.format("%d跟帖",
												mDetailModel.getComments_num())));	
										// Block further comments for one minute
										isCanCommnet=false;
										// The Handler is bound to the thread running the callback
										// and sets the flag back to true after 60000 ms.
										new Handler().postDelayed(new Runnable() {										
											@Override
											public void run() {
												isCanCommnet=true;
											}
										}, 60000);
									}
								});
					}else{
						Toast.makeText(mActivity, "评论间隔太短，请稍后评论", Toast.LENGTH_SHORT).show();
					}

					break;
				case R.id.titlebar_right:
					// Opens the comment list for this news id.
					XgCommentFragment fragment = new XgCommentFragment();
					Bundle bundle = new Bundle();
					bundle.putString("id", String.valueOf(mDetailModel.getId()));
					fragment.setArguments(bundle);
					mActivity.changeFragment(fragment);

				default:
					break;
				}

			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// An empty stored user id means no user is logged in.
		String userid = UsrPreference.getData(mActivity, UsrPreference.userid,
				"");
		String pwd = UsrPreference.getData(mActivity, UsrPreference.pwd, "");
		// Without a login, checking the box shows a login prompt and is then undone; the unchecked
		// call fired by that setChecked(false) returns at once.
		if (userid.equals("")) {
			if (!isChecked) {
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(getText(R.string.title));
			builder.setMessage(getText(R.string.warning1));
			builder.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							mActivity.changeFragment(new UsrLoginFragment());
						}
					});
			builder.show();
			favCheckBox.setChecked(false);
		} else if (mDetailModel == null) {
			if (isChecked) {
				favCheckBox.setChecked(false);
			}
		} else {
			if (isChecked) {
				// The add and remove replies come back through onSuccess.
				mHttpUtils.addUsrFav(String.valueOf(mDetailModel.getId()),
						userid, pwd, this);
			} else {
				mHttpUtils.delUsrFav(String.valueOf(mDetailModel.getId()),
						userid, pwd, this);
			}
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageSelected(int position) {
		index = position;
		// Pager positions index models directly, so position picks the caption; e.g. position 2 of
		// 5 pages shows the counter "3/5".
		newsdescribe.setText(BanDaoUtils.formatNewsFont(models.get(position)
				.getText()));
		newsTitleTextView.setText(BanDaoUtils.formatNewsFont(mDetailModel
				.getTitle()));
		guideTextView.setText(BanDaoUtils.formatNewsFont(String.format(
				"%d/%d", position + 1, models.size())));
	}

	/**
	 * Pages are the prebuilt ImageViews in imgs, so getCount follows imgs.size() and grows once
	 * onSuccess appends and calls notifyDataSetChanged.
	 */
	private class ImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Each page view is added to the pager and its image loaded by BitmapUtils from the
			// model at the same index; the view itself is returned as the key, matching the
			// identity check in isViewFromObject.
			view.addView(imgs.get(position), 0);
			mBitmapUtils.display(imgs.get(position),
					models.get(position).getImg());
			return imgs.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view stays in imgs, so instantiateItem can add it back when the page returns.
			container.removeView(imgs.get(position));
		}
	}

	/**
	 * 回调成功
	 */
	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		// Gallery reply: the first element of the "response" array is parsed both as the
		// DetailNewsModel and as the holder of the "imgurls" array.
		if (requestCode == 120) {
			try {
				JSONArray jsa = new JSONObject(response.getResult())
						.getJSONArray("response");
				if (jsa.length() != 0) {
					mDetailModel = new Gson().fromJson(jsa.getString(0),
							DetailNewsModel.class);
					JSONArray jsonArray = jsa.getJSONObject(0).getJSONArray(
							"imgurls");
					ImageModel model;
					ImageView itemImageView;

					// Each image entry gets a model and a matching full-size ImageView, keeping
					// models and imgs the same length.
					for (int i = 0; i < jsonArray.length(); i++) {
						model = new Gson().fromJson(jsonArray.getString(i),
								ImageModel.class);
						models.add(model);
						itemImageView = new ImageView(mActivity);
						itemImageView.setOnClickListener(this);
						itemImageView
								.setLayoutParams(new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.FILL_PARENT));
						imgs.add(itemImageView);
					}
				}
				System.out.println(" detail image " + models.size());
				// An empty gallery leaves the labels untouched and the pager empty, so onClick
				// ignores every tap except back.
				if (models.size() == 0 || mDetailModel == null) {
					return;
				}
				// The first page's caption and a "1/total" counter are set here, since the pager
				// does not call onPageSelected for its initial page.
				newsdescribe.setText(BanDaoUtils.formatNewsFont(models.get(0)
						.getText()));
				newsTitleTextView.setText(BanDaoUtils
						.formatNewsFont(mDetailModel.getTitle()));
				guideTextView.setText(BanDaoUtils.formatNewsFont(String.format(
						"%d/%d", 1, models.size())));
				righTextView.setText(BanDaoUtils.formatNewsFont(String.format(
						"%d跟帖", mDetailModel.getComments_num())));
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 105) {// 收藏新闻
			try {
				JSONArray jsa = new JSONObject(response.getResult())
						.getJSONArray("response");
				if (jsa.length() > 0) {
					// Only a "result" of "ok" counts as success; any other value, or an empty
					// array, shows no success toast.
					if (jsa.getJSONObject(0).getString("result").equals("ok")) {
						Toast.makeText(mActivity, "收藏成功！", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(mActivity, "收藏失败！", Toast.LENGTH_SHORT)
								.show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (requestCode == 106) {// 取消收藏新闻
			try {
				JSONArray jsa = new JSONObject(response.getResult())
						.getJSONArray("response");
				if (jsa.length() > 0) {
					if (jsa.getJSONObject(0).getString("result").equals("ok")) {
						Toast.makeText(mActivity, "取消收藏成功！", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(mActivity, "取消收藏失败！", Toast.LENGTH_SHORT)
								.show();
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

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Positive x is a rightward drag: e.g. 150 px at 300 px/s pops this fragment, while 80 px,
		// or 150 px at 150 px/s, does not.
		float x = e2.getX() - e1.getX();
		if (x > 100 && Math.abs(velocityX)>200) {
			// 向右滑动
			mActivity.popFragment();
		}
		// Every fling is reported as consumed, whatever its direction or size.
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mGestureDetector.onTouchEvent(event)) {
			return true;
		} else {
			return false;
		}
	}
}
