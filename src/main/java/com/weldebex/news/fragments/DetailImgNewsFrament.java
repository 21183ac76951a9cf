/*
 * Shows an image-gallery news item: the id from the arguments is used to fetch the article, and a
 * successful reply is parsed into a DetailNewsModel plus one ImageModel and one ImageView per
 * picture. A ViewPager pages through those ImageViews through the inner adapter, which loads each
 * bitmap when its page is built. Page changes refresh the caption, the title and an "n/total"
 * counter, and the current page is kept in index so onResume can restore those texts. Title-bar
 * and bottom-bar controls handle back, share, sending a comment with a one-minute cooldown,
 * opening the comment list, toggling the favourite over HTTP, and stepping between pages. The
 * screen is left by the back button, by dragging right past the first page, or by a rightward
 * fling of more than 200 px. Each of these finishes the activity when it is a DetailActivity
 * holding one fragment, and otherwise pops this fragment.
 */
package com.weldebex.news.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.ImageButton;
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
import com.weldebex.news.views.CommentSendDialog;
import com.elmenix.news.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailImgNewsFrament extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener, IResponseCallBack, View.OnTouchListener, GestureDetector.OnGestureListener {

	private PagerAdapter mAdapter;
	private ViewPager mPager;

	private BitmapUtils mBitmapUtils;

	private BanDaoHttpUtils mHttpUtils;

	private MainActivity mActivity;

	private ImageView backImageView;

	private TextView titleTextView;

	/**
	 * models and imgs are parallel lists: entry i of each belongs to the same picture, both are
	 * filled together in onSuccess, and the adapter and click handlers index both with the same
	 * pager position.
	 */
	private List<ImageModel> models = new ArrayList<ImageModel>();

	private DetailNewsModel mDetailModel;

	private TextView newsdescribe;// 图片描述

	private TextView guideTextView;

	private TextView shorttitleTextView;

	private TextView contentEdittext;

	private CheckBox favCheckBox;

	private ImageView shareImageView;

	private String aid = "";

	/**
	 * Last selected page, written by onPageSelected and read by onResume to rebuild the caption
	 * and counter.
	 */
	private int index = 0;

	/**
	 * Latest ViewPager scroll state from onPageScrollStateChanged; onPageScrolled needs it to tell
	 * a user drag at the first page apart from other scroll callbacks.
	 */
	private int state;

	private TextView newsTitleTextView;
	private TextView righTextView;

	private ImageButton imgbtn_left, imgbtn_right;

	private GestureImageView preImageView;

	private boolean isPreShow = false;

	/**
	 * Set false for 60 seconds after a comment is sent; taps on the comment box in that time only
	 * show a toast.
	 */
	private boolean isCanCommnet = true;
	/**
	 * Cleared when the comment list is opened; while it is true, checking the favourite box sends
	 * an add request.
	 */
	private boolean firstShow = true;

	private RelativeLayout mainLayout;

	private GestureDetector mGestureDetector;

	private List<ImageView> imgs = new ArrayList<ImageView>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity or this cast throws; onCreate builds its helpers from
		// this reference, so it must be set first.
		mActivity = (MainActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs only once data has loaded. Returning from a fragment pushed on top keeps models, so
		// the texts are restored for the page stored in index.
		if(models.size() > 0 && mDetailModel != null){
			newsdescribe.setText(BanDaoUtils.formatNewsFont(models.get(index).getText()));
			newsTitleTextView.setText(BanDaoUtils.formatNewsFont(mDetailModel.getTitle()));
			guideTextView.setText(BanDaoUtils.formatNewsFont(String.format("%d/%d", index + 1, models.size())));
		}
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Article id for getImgNewsData; it stays "" when no arguments were given.
			aid = getArguments().getString("id");
		}
		mAdapter = new ImageAdapter();
		mHttpUtils = new BanDaoHttpUtils(mActivity);
		mBitmapUtils = new BitmapUtils(mActivity);
		
		preImageView = new GestureImageView(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.detailimg_fragment, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mActivity.updateFragState(MainActivity.TBStyle.DETAIL_FRAG, this);

		backImageView = (ImageView) rootView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) rootView.findViewById(R.id.titlebar_title);
		mPager = (ViewPager) rootView.findViewById(R.id.detailimg_pager);

		newsTitleTextView = (TextView) rootView.findViewById(R.id.detailimg_title);
		newsdescribe = (TextView) rootView.findViewById(R.id.detailimg_describe);
		guideTextView = (TextView) rootView.findViewById(R.id.detailimg_guide);
		shorttitleTextView = (TextView) rootView.findViewById(R.id.detailimg_shorttitle);
		contentEdittext = (TextView) rootView.findViewById(R.id.detail_content);
		favCheckBox = (CheckBox) rootView.findViewById(R.id.detail_fav);
		shareImageView = (ImageView) rootView.findViewById(R.id.detail_share);
		righTextView = (TextView) rootView.findViewById(R.id.titlebar_right);
		mainLayout = (RelativeLayout) rootView.findViewById(R.id.detailimg_layout);
		imgbtn_left = (ImageButton) rootView.findViewById(R.id.imgbtn_left);
		imgbtn_right = (ImageButton) rootView.findViewById(R.id.imgbtn_right);

		titleTextView.setTypeface(typeface);
		newsTitleTextView.setTypeface(typeface);
		newsdescribe.setTypeface(typeface);
		guideTextView.setTypeface(typeface);
		shorttitleTextView.setTypeface(typeface);
		contentEdittext.setTypeface(typeface);
		righTextView.setTypeface(typeface);

		newsTitleTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		newsdescribe.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		righTextView.setTextColor(mActivity.getResources().getColor(R.color.white));
		righTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
		
		righTextView.setPadding(5, 3, 5, 3);

		backImageView.setOnClickListener(this);
		shareImageView.setOnClickListener(this);
		contentEdittext.setOnClickListener(this);
		righTextView.setOnClickListener(this);

		imgbtn_left.setOnClickListener(this);
		imgbtn_right.setOnClickListener(this);		
		

		favCheckBox.setOnCheckedChangeListener(this);

		// models outlives the view. When the view is rebuilt after data has loaded, no new request
		// is made and only the comment count is refilled; otherwise the request is sent, and its
		// reply arrives in onSuccess.
		if (models.size() == 0) {
			
			mHttpUtils.getImgNewsData(aid, this);
			
		}else{
			righTextView.setText(BanDaoUtils.formatNewsFont(String.format("%d跟帖", mDetailModel.getComments_num())));
		}
		

		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);

		preImageView.setOnClickListener(this);


		// Touches on the main layout feed the GestureDetector. Being long-clickable makes the
		// layout consume the down event, so it keeps receiving the rest of the gesture and the
		// detector can report a fling.
		mainLayout.setOnTouchListener(this);
		mainLayout.setLongClickable(true);
		mGestureDetector = new GestureDetector(getActivity(), this);

		return rootView;
	}

	/**
	 * Pages over imgs; each page is the ImageView prebuilt in onSuccess, not a view created here.
	 */
	private class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A view that still has a parent cannot be added again, so it is first detached from
			// any container it was left in.
			if (imgs.get(position).getParent() != null) {
				((ViewGroup) imgs.get(position).getParent()).removeView(imgs.get(position));
			}
			container.addView(imgs.get(position), 0);
			// The bitmap is requested again each time the page is built, using the URL from the
			// model at the same position.
			mBitmapUtils.display(imgs.get(position), models.get(position).getImg());

			return imgs.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imgs.get(position));
		}
	}

	@Override
	public void onClick(View v) {
		// Before data arrives imgs is empty, so every click, including back, is ignored.
		if(imgs.size() == 0)
			return;
		// The page ImageViews have no id, so they are matched by identity with the current page's
		// view. Tapping the current picture opens a full-image fragment with its URL.
		if (v == imgs.get(mPager.getCurrentItem())) {
			ImageViewFragment fragment = new ImageViewFragment();
			Bundle bundle = new Bundle();
			bundle.putString("url", models.get(mPager.getCurrentItem()).getImg());
			fragment.setArguments(bundle);
			mActivity.changeFragment(fragment);
		} else {
			switch (v.getId()) {
			case R.id.titlebar_back:
				//标签起来的，返回首页
				if(mActivity instanceof DetailActivity && mActivity.getFragmentNums() == 1){
					mActivity.finish();
				}else{
					mActivity.popFragment();
				}
				break;
			case R.id.detail_share:
				mActivity.showShareView(mDetailModel.getTitle(), mDetailModel.getSource(), mDetailModel.getSharelink(),
						mDetailModel.getLitpic());
				break;
			case R.id.detail_content:
				if (isCanCommnet) {
					// The comment dialog is given the article id and reports back only on a
					// successful send.
					new CommentSendDialog(mActivity, String.valueOf(mDetailModel.getId()), new CommentSendDialog.CommentSendCallBack() {
						@Override
						public void onSendSuccess() {
							// On success the local count is raised, the news id and new count are
							// stored in preferences, and the reply label is refreshed before the
							// cooldown starts.
							mDetailModel.setComments_num(mDetailModel.getComments_num() + 1);
							UsrPreference.setData(mActivity, UsrPreference.newsid, String.valueOf(mDetailModel.getId()));
							UsrPreference.setData(mActivity, UsrPreference.numComm, mDetailModel.getComments_num());
							righTextView.setText(BanDaoUtils.formatNewsFont(String.format("%d跟帖", mDetailModel.getComments_num())));
							// 设置一分钟只能回复一次
							isCanCommnet = false;
							// After 60 000 ms the flag is set back to true and commenting is
							// allowed again.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									isCanCommnet = true;
								}
							}, 60 * 1000);
						}
					});
				} else {
					Toast.makeText(mActivity, "评论间隔太短，请稍后评论", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.titlebar_right:
				firstShow = false;
				CommentFragment fragment = new CommentFragment();
				Bundle bundle = new Bundle();
				bundle.putString("id", String.valueOf(mDetailModel.getId()));
				fragment.setArguments(bundle);
				mActivity.changeFragment(fragment);
				break;
			case R.id.imgbtn_left:
				// Stays put on the first page; the right arrow below likewise stops at the last
				// index, imgs.size() - 1.
				if (mPager.getCurrentItem() != 0) {
					mPager.setCurrentItem(mPager.getCurrentItem() - 1);
				}
				break;
			case R.id.imgbtn_right:
				if (mPager.getCurrentItem() != imgs.size() - 1) {
					mPager.setCurrentItem(mPager.getCurrentItem() + 1);
				}
				break;

			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// An empty user id means nobody is logged in.
		final String userid = UsrPreference.getData(mActivity, UsrPreference.userid, "");
		String pwd = UsrPreference.getData(mActivity, UsrPreference.pwd, "");

		if (userid.equals("")) {
			// Unchecking while logged out does nothing. This also stops the setChecked(false)
			// below, which calls this listener again with isChecked false, from showing the dialog
			// twice.
			if (!isChecked) {
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(getText(R.string.title));
			builder.setMessage(getText(R.string.warning1));
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					mActivity.changeFragment(new UsrLoginFragment());
				}
			});
			builder.show();
			// The box is unchecked at once; the dialog only offers a way to the login screen.
			favCheckBox.setChecked(false);
		} else {
			// No request is sent while offline or before the article has loaded.
			if (mActivity.isConnectInternet(mActivity) && mDetailModel != null) {
				if (isChecked) {
					if (firstShow) {
						mHttpUtils.addUsrFav(String.valueOf(mDetailModel.getId()), userid, pwd, this);
					}
				} else {
					mHttpUtils.delUsrFav(String.valueOf(mDetailModel.getId()), userid, pwd, this);
				}
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		// At page 0, a drag callback with zero offset is taken as the user pulling right past the
		// first picture, and the screen is left.
		if (state == ViewPager.SCROLL_STATE_DRAGGING && position == 0 && positionOffset == 0 && positionOffsetPixels == 0) {
			//标签起来的，返回首页
			if(mActivity instanceof DetailActivity && mActivity.getFragmentNums() == 1){
				mActivity.finish();
			}else{
				mActivity.popFragment();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		state = arg0;
	}

	@Override
	public void onPageSelected(int arg0) {
		index = arg0;
		newsdescribe.setText(BanDaoUtils.formatNewsFont(models.get(arg0).getText()));
		newsTitleTextView.setText(BanDaoUtils.formatNewsFont(mDetailModel.getTitle()));
		// Example: selecting position 2 of 5 pictures shows "3/5".
		guideTextView.setText(BanDaoUtils.formatNewsFont(String.format("%d/%d", arg0 + 1, models.size())));
	}

	@Override
	public void onSuccess(ResponseModel response, int requestcode) {
		// The 120 branch parses the article reply; 105 and 106 only report the favourite add and
		// delete results.
		if (requestcode == 120) {
			try {
				// The reply is an object with a "response" array; its first element holds the
				// article fields and an "imgurls" array.
				JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
				if (jsa.length() != 0) {
					mDetailModel = new Gson().fromJson(jsa.getString(0), DetailNewsModel.class);// 获取后台返回给客户端的数据

					JSONArray jsonArray = jsa.getJSONObject(0).getJSONArray("imgurls");

					// Each picture entry becomes an ImageModel paired with a new full-size
					// ImageView. The views use this as click listener so taps reach onClick, and
					// both are appended to the existing lists.
					for (int i = 0; i < jsonArray.length(); i++) {
						ImageModel model = new Gson().fromJson(jsonArray.getString(i), ImageModel.class);
						models.add(model);

						ImageView itemImageView = new ImageView(mActivity);
						itemImageView.setOnClickListener(this);
						itemImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
						imgs.add(itemImageView);
					}
				}
				System.out.println(" detail image "+ models.size());
				// With no pictures the texts are left as they are and the adapter is not told of
				// any change.
				if (models.size() == 0) {
					return;
				}
				newsdescribe.setText(BanDaoUtils.formatNewsFont(models.get(0).getText()));
				newsTitleTextView.setText(BanDaoUtils.formatNewsFont(mDetailModel.getTitle()));
				guideTextView.setText(BanDaoUtils.formatNewsFont(String.format("%d/%d", 1, models.size())));
				righTextView.setText(BanDaoUtils.formatNewsFont(String.format("%d跟帖", mDetailModel.getComments_num())));
				// Without this notify, the pager would keep the count of 0 it read before the data
				// arrived.
				mAdapter.notifyDataSetChanged();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestcode == 105) {
			try {
				JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
				if (jsa.length() > 0) {
					// An "ok" result shows the success toast; any other result shows the
					// already-favourited toast.
					if (jsa.getJSONObject(0).getString("result").equals("ok")) {
						Toast.makeText(mActivity, "收藏成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mActivity, "您已收藏！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestcode == 106) {
			try {
				JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
				if (jsa.length() > 0) {
					if (jsa.getJSONObject(0).getString("result").equals("ok")) {
						Toast.makeText(mActivity, "取消收藏成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mActivity, "取消收藏失败！", Toast.LENGTH_SHORT).show();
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// A positive d is a rightward fling. Example: a start x of 100 and an end x of 350 gives d
		// = 250, above 200, so the screen is left.
		float d = e2.getX() - e1.getX();
		if (d > 200) {
			//标签起来的，返回首页
			if(mActivity instanceof DetailActivity && mActivity.getFragmentNums() == 1){
				mActivity.finish();
			}else{
				mActivity.popFragment();
			}
		}
		
		// The fling is reported as handled whatever its direction or distance.
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
}
