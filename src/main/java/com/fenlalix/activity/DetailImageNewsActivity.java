/*
 * Shows one photo-gallery news item as a swipeable pager of images, with a caption, title, page
 * counter and controls for comments, likes, favourites, sharing, night mode and text size.
 * onCreate restores the saved display settings, reads the news id from the intent and requests the
 * item's data with this activity as the callback. onSuccess routes each reply by request code: the
 * detail reply fills the parallel models/imgs lists and the header texts, and the others flip the
 * like and favourite flags and icons. The pager adapter reads imgs, and the page listener keeps
 * index and the caption in step with the shown page.
 */
package com.fenlalix.activity;

import com.elmenix.news.NewsApplication;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenlalix.utils.DBxUtils;
import com.fenlalix.utils.JerryDialog;
import com.fenlalix.utils.SettingUtils;
import com.elmenix.news.R;
import com.elmenix.news.gestureiv.GestureImageView;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.DetailNewsModel;
import com.elmenix.news.model.ImageModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.utils.IntentUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.CommentSendDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 
 *@description 图集新闻详情
 *
 */
@ContentView(R.layout.activity_detail_img)
public class DetailImageNewsActivity extends BaseNewActivity implements IResponseCallBack, AdapterView.OnItemClickListener, View.OnTouchListener,GestureDetector.OnGestureListener,ViewPager.OnPageChangeListener{
	
	@ViewInject(R.id.detailimg_pager)
	ViewPager mPager;
	@ViewInject(R.id.detailimg_layout)//需要滑动返回上个页面的布局
	RelativeLayout mainLayout;
	@ViewInject(R.id.detail_btm)
	LinearLayout detailBtm;//底部布局
	@ViewInject(R.id.detail_content)
	LinearLayout detailContent;//评论
	/**评论*/
	@ViewInject(R.id.titlebar_right)
	TextView righTextView;
	/**标题*/
	@ViewInject(R.id.titlebar_title)
	TextView titleTextView;
	/**返回键*/
	@ViewInject(R.id.titlebar_back)
	ImageView backImageView;
	
	@ViewInject(R.id.detailimg_btm)
	LinearLayout detailImgBtm;
	
	@ViewInject(R.id.detailimg_describe)
	TextView newsdescribe;
	@ViewInject(R.id.detailimg_title)
	TextView newsTitleTextView;
	
	@ViewInject(R.id.detailimg_guide)
	TextView guideTextView;
	
	@ViewInject(R.id.rel_title)
	RelativeLayout relTitle;
	
	
	/**
	 * Loads each page's image from its URL into that page's ImageView when the adapter
	 * instantiates the page.
	 */
	private BitmapUtils mBitmapUtils;//xUtils BitmapUtils框架
	
	private PagerAdapter mAdapter;
	/**
	 * Kept parallel with imgs: onSuccess appends one ImageModel and one ImageView per entry of
	 * "imgurls", so position i in either list refers to the same picture.
	 */
	private List<ImageModel> models=new ArrayList<>();
	private List<ImageView> imgs=new ArrayList<>();
	
	private String aid="";//新闻id
	
	private GestureDetector mGestureDetector;  
	
	/**
	 * Stays null until a detail reply with at least one entry arrives; most handlers check it
	 * before use.
	 */
	private DetailNewsModel mDetailModel;//新闻详情model
	
	/**
	 * Updated by onPageSelected and read by onResume, so a resumed screen shows the caption and
	 * counter of the page last selected.
	 */
	private int index=0;//0 到 size-1
	
	@ViewInject(R.id.imv_share)
	ImageView imvShare;//分享

	@ViewInject(R.id.imv_collect)
	ImageView imvCollect;//收藏
	/**
	 * Chooses delUsrFav or addUsrFav on the next favourite click; set from the detail reply's
	 * isstow field and from the favourite replies.
	 */
	private boolean isCollected;//是否收藏

	@ViewInject(R.id.all_bottomSet)
	AutoLinearLayout all_bottomSet;//设置框
	
	@ViewInject(R.id.iv_night)
	ImageView iv_night;//夜间模式
	@ViewInject(R.id.iv_small)
	ImageView iv_small;
	@ViewInject(R.id.iv_middle)
	ImageView iv_middle;
	@ViewInject(R.id.iv_big)
	ImageView iv_big;
	
	@ViewInject(R.id.tv_effect)//图片下方字体大小显示
	TextView tv_effect;
	
	@ViewInject(R.id.tv_mask)
	TextView tv_mask;
	
	@ViewInject(R.id.view_share)
	View viewShare;
	
	@ViewInject(R.id.iv_zan)
	ImageView iv_zan;//点赞
	/**
	 * Chooses delZan or postZan on the next like click; set from isgoodpost in the detail reply
	 * and from the like replies.
	 */
	private boolean isZan = false;//是否点赞

	private boolean isPreShow = false;//图片说明区是否处于隐藏状态

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before any field below is used, since every @ViewInject field is null
		// until then.
		x.view().inject(this);
		if(SettingUtils.getInstance().isNightMode())
		{
			iv_night.setImageResource(R.drawable.detail_night_solid);
		}else{
			iv_night.setImageResource(R.drawable.detail_night_grey);
		}

		// The flag is written by the night-mode click and cleared here, so the settings panel
		// reopens once on the next creation and not after that.
		boolean needShowSetDialog = UsrPreference.getData(this,"needShowSetDialog",false);
		if(needShowSetDialog)//设置了夜间模式，需要在页面显示设置框
		{
			tv_mask.setVisibility(View.VISIBLE);
			all_bottomSet.setVisibility(View.VISIBLE);
			UsrPreference.setData(this,"needShowSetDialog",false);
		}

		// Consuming every touch keeps taps on the settings panel from reaching the mask behind it,
		// whose click hides the panel.
		all_bottomSet.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// The stored zoom picks the sample text size and the highlighted icon: 85 gives 13, 110
		// (the default when nothing is saved) gives 18, 145 gives 25; any other stored value
		// leaves the views as laid out.
		int webViewTextZoom = UsrPreference.getData(this,"webViewTextZoom",110);
		switch(webViewTextZoom){
			case 85:
				tv_effect.setTextSize(13);
				iv_small.setImageResource(R.drawable.select_small);
				iv_middle.setImageResource(R.drawable.middle);
				iv_big.setImageResource(R.drawable.big);
				break;
			case 110:
				tv_effect.setTextSize(18);
				iv_small.setImageResource(R.drawable.small);
				iv_middle.setImageResource(R.drawable.select_middle);
				iv_big.setImageResource(R.drawable.big);
				break;
			case 145:
				tv_effect.setTextSize(25);
				iv_small.setImageResource(R.drawable.small);
				iv_middle.setImageResource(R.drawable.middle);
				iv_big.setImageResource(R.drawable.select_big);
				break;
			default:
				break;
		}

		if(getIntent()!=null)
		{
			// Stays an empty string when no "id" extra was passed is not guaranteed, since
			// getStringExtra returns null for a missing key; the emptiness check below only skips
			// the request for an empty id.
			aid=getIntent().getStringExtra("id");
		}
		
		DBxUtils.saveData(aid);
		
		// The adapter counts imgs, so the pager starts with zero pages and fills once onSuccess
		// calls notifyDataSetChanged.
		mAdapter=new ImageAdapter();

		mBitmapUtils=new BitmapUtils(this);
		
		preImageView=new GestureImageView(this);
		newsTitleTextView.setMovementMethod(ScrollingMovementMethod.getInstance());  
		newsdescribe.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		// The request is made only for a non-empty id; its reply arrives in onSuccess with this
		// activity as the callback.
		if(!"".equals(aid))
		{
			if(models.size()==0)
			{
				mBanDaoHttpUtils.getImgNewsData(aid, this);
			}else{
				righTextView.setText(String.format("%d跟帖", mDetailModel.getComments_num()));
			}
		}
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		// Both the pager and the outer layout forward touches to onTouch, which hands them to the
		// gesture detector built below.
		mPager.setOnTouchListener(this);
		mainLayout.setOnTouchListener(this);
		mainLayout.setLongClickable(true);
		
		mGestureDetector=new GestureDetector(this, this);
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Both checks matter: models alone can be non-empty only after mDetailModel is set, and
		// the counter shows index+1, so index 2 of 5 images reads "3/5".
		if(models.size()>0&&mDetailModel!=null)
		{
			newsdescribe.setText(models.get(index).getText());
			newsTitleTextView.setText(mDetailModel.getTitle());
			guideTextView.setText(String.format("%d/%d", index+1,models.size()));
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Event({2131689783, 2131689774, 2131689772, 2131689785, 2131689784, 2131689786, 2131689776, 2131689812, 2131690046,
		2131690047, 2131690051, 2131690052, 2131690053, 2131690055, 2131690048, 2131690049, 2131690050, 2131689787})
	private void onClick(View view)
	{
		// When ClickUtils.isFastClick() reports a rapid repeat, the whole click is dropped, so a
		// double tap cannot send two like or favourite requests.
		if (ClickUtils.isFastClick()) {
			return;
		}
		switch (view.getId())
		{
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_right://跟帖

			if(mDetailModel!=null)
			{
				startActivity(IntentUtils.toNewsCommentsActivity(this,mDetailModel.getId()));
			}
			break;
		// isPreShow true means the caption area is hidden; the click shows it if hidden, hides it
		// otherwise, and then flips the flag, the same toggle the image click performs.
		case R.id.ll_content:
			
			if(isPreShow)
			{
				detailImgBtm.setVisibility(View.VISIBLE);
			}else{
				detailImgBtm.setVisibility(View.INVISIBLE);
			}
			isPreShow = !isPreShow?true:false;
			break;
		case R.id.detail_content://跟帖
			if(mDetailModel!=null)
			{
				// On a successful send the comment count is raised locally, e.g. 12 becomes 13 and
				// the label reads "13跟帖", and the news id and new count are saved to preferences.
				CommentSendDialog dialog=new CommentSendDialog(this, String.valueOf(mDetailModel.getId()), new CommentSendDialog.CommentSendCallBack() {
					@Override
					public void onSendSuccess() {
						mDetailModel.setComments_num(mDetailModel.getComments_num()+1);
						UsrPreference.setData(DetailImageNewsActivity.this, UsrPreference.newsid, String.valueOf(mDetailModel.getId()));
						UsrPreference.setData(DetailImageNewsActivity.this, UsrPreference.numComm, mDetailModel.getComments_num());
						righTextView.setText(String.format("%d跟帖", mDetailModel.getComments_num()));
					}
				});
				dialog.show();	
			}
			break;
		case R.id.iv_zan:
			// An empty user id means not logged in: a dialog offers the login screen and the
			// method returns without sending anything.
			String usrid = UsrPreference.getData(this, UsrPreference.userid, "");
			if(usrid.equals(""))
			{
				JerryDialog.showCommonDialog(this,"", "确定", "请先登录！",false, new JerryDialog.onCommonDialogClickListener() {

					@Override
					public void onRightClick() {

						Intent intent = new Intent(DetailImageNewsActivity.this, LoginActivity.class);
						startActivity(intent);

					}

					@Override
					public void onLeftClick() {
					}
				});
				return;
			}

			// The icon and isZan are not changed here; they change only when the like or unlike
			// reply reaches onSuccess.
			if(mDetailModel!=null)
			{
				if(isZan){//已点赞，取消点赞
					mBanDaoHttpUtils.delZan(String.valueOf(mDetailModel.getId()), this);
				}else{
					mBanDaoHttpUtils.postZan(String.valueOf(mDetailModel.getId()), this);
				}

			}
			break;
		case R.id.iv_set:
			tv_mask.setVisibility(View.VISIBLE);
			all_bottomSet.setVisibility(View.VISIBLE);
			break;
		case R.id.imv_share:
			if(mDetailModel!=null)
			{
				showShareView(mDetailModel.getTitle(), "示例资讯+", mDetailModel.getSharelink(), mDetailModel.getLitpic(),mDetailModel.getId(), findViewById(R.id.detailimg_layout));
			}
			break;
		case R.id.tv_mask:
			tv_mask.setVisibility(View.GONE);
			all_bottomSet.setVisibility(View.GONE);
			break;
			// Favouriting needs a stored user id, a network connection and a loaded model; the
			// user id and password are sent with the request, and the icon changes only when the
			// reply reaches onSuccess.
			case R.id.imv_collect://收藏
				String usr= UsrPreference.getData(this, UsrPreference.userid, "");
				String pwd= UsrPreference.getData(this, UsrPreference.pwd, "");
				if(usr.equals(""))
				{
					JerryDialog.showCommonDialog(this, "","确定","请先登录！", false, new JerryDialog.onCommonDialogClickListener() {

						@Override
						public void onRightClick() {
							Intent intent=new Intent(DetailImageNewsActivity.this, LoginActivity.class);

							startActivity(intent);
						}

						@Override
						public void onLeftClick() {


						}
					});
				}
				else
				{
						if (NewsApplication.mInstance.isConnectInternet()&&mDetailModel!=null) {
							if (isCollected) {
								mBanDaoHttpUtils.delUsrFav(String.valueOf(mDetailModel.getId()), usr,pwd, this);
							} else {
								mBanDaoHttpUtils.addUsrFav(String.valueOf(mDetailModel.getId()), usr, pwd, this);
							}


						}
				}

			break;
			// The icon is set to the opposite of the current mode before changeMode switches it,
			// so it shows the mode being entered.
			case R.id.iv_night://切换夜间、日间模式
				if(SettingUtils.getInstance().isNightMode())
				{
					iv_night.setImageResource(R.drawable.detail_night_grey);
				}else{
					iv_night.setImageResource(R.drawable.detail_night_solid);
				}
				SettingUtils.getInstance().changeMode(this);
				UsrPreference.setData(DetailImageNewsActivity.this,"needShowSetDialog",true);//点击夜间模式需设置 显示滑动选项框
				break;
			// The three size choices store 85, 110 or 145 under the key onCreate reads, and set
			// the sample text to 13, 18 or 25 with the matching icon highlighted.
			case R.id.tv_small:
			case R.id.iv_small:
				iv_small.setImageResource(R.drawable.select_small);
				iv_middle.setImageResource(R.drawable.middle);
				iv_big.setImageResource(R.drawable.big);
				tv_effect.setTextSize(13);
				UsrPreference.setData(this,"webViewTextZoom",85);
				break;
			case R.id.tv_middle:
			case R.id.iv_middle:
				iv_small.setImageResource(R.drawable.small);
				iv_middle.setImageResource(R.drawable.select_middle);
				iv_big.setImageResource(R.drawable.big);
				tv_effect.setTextSize(18);
				UsrPreference.setData(this,"webViewTextZoom",110);
				break;
			case R.id.tv_big:
			case R.id.iv_big:
				iv_small.setImageResource(R.drawable.small);
				iv_middle.setImageResource(R.drawable.middle);
				iv_big.setImageResource(R.drawable.select_big);
				tv_effect.setTextSize(25);
				UsrPreference.setData(this,"webViewTextZoom",145);
				break;
			case R.id.tv_cancel:
				tv_mask.setVisibility(View.GONE);
				all_bottomSet.setVisibility(View.GONE);
				break;
		}
	}
	
	/**
	 * Holds the latest ViewPager scroll state so onPageScrolled can tell a user drag from a
	 * settling scroll.
	 */
	private int state; 
	
	/**
	 * While the user drags on the first image with no
	 * offset, i.e. pulls right past page 0, the activity finishes, so swiping back from the first
	 * image leaves the gallery.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
       //position正好为0，再向左滑动一页的时候
       if (state == ViewPager.SCROLL_STATE_DRAGGING && position == 0 && (positionOffset == 0.0) && positionOffsetPixels == 0) {  
    	  //当前activity结束
          finish();  
       } 
	}
	
	@Override
	public void onPageScrollStateChanged(int newState) {
		state = newState; 
	}
	
	/**
	 * Tracking index here is what lets onResume redisplay the same page; nothing updates while
	 * mDetailModel is still null.
	 */
	@Override
	public void onPageSelected(final int position) {
		if(mDetailModel!=null)
		{
			index=position;
			newsdescribe.setText(models.get(position).getText());
			newsTitleTextView.setText(mDetailModel.getTitle());
			guideTextView.setText(String.format("%d/%d", position+1,models.size()));
		}
	}
	
	/**
	 * Serves one prebuilt ImageView per picture rather than inflating views; isViewFromObject
	 * compares by identity because instantiateItem returns the view itself.
	 */
	private class ImageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view==obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			
			// Tapping an image toggles the caption area with the same isPreShow rule used by the
			// content click.
			imgs.get(position).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					detailImgBtm.setVisibility(isPreShow ? View.VISIBLE : View.INVISIBLE);
					isPreShow = !isPreShow;
				}
			});
			// The same ImageView object is reused each time its position is instantiated, and
			// destroyItem removes it, so it is never attached twice.
			container.addView(imgs.get(position),0);
			mBitmapUtils.display(imgs.get(position), models.get(position).getImg());
			return imgs.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imgs.get(position));
		}
		
	}

	/**
	 * Replies are distinguished only by requestCode; codes not listed below are ignored.
	 */
	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		if(requestCode==120)
		{
			try {
				@SuppressWarnings("deprecation")
				JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
				// An empty response array leaves mDetailModel null and adds no images, so the size
				// check skips the header texts and the null check returns before the like and
				// favourite state is read.
				if(jsa.length()!=0)
				{
					mDetailModel=new Gson().fromJson(jsa.getString(0), DetailNewsModel.class);
					// The first entry is parsed twice: once whole into DetailNewsModel, and once
					// for its "imgurls" array, each element of which becomes an ImageModel plus a
					// full-size ImageView.
					JSONArray jsonArray = jsa.getJSONObject(0).getJSONArray("imgurls");
					for(int i=0;i<jsonArray.length();i++)
					{
						ImageModel model=new Gson().fromJson(jsonArray.getString(i), ImageModel.class);
						models.add(model);
						ImageView itemImageView=new ImageView(this);
						itemImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
						imgs.add(itemImageView);
					}
				}
				// The header starts on the first image, e.g. with 4 images the counter reads
				// "1/4", and notifyDataSetChanged lets the pager pick up the new pages.
				if(imgs.size()>0)
				{
					newsdescribe.setText(models.get(0).getText());
					newsTitleTextView.setText(mDetailModel.getTitle());
					guideTextView.setText(String.format("%d/%d", 1,models.size()));
					righTextView.setText(String.format("%d跟帖", mDetailModel.getComments_num()));
					mAdapter.notifyDataSetChanged();
				}

				if(mDetailModel==null)
				{
					return;
				}
				// A zero isgoodpost means not yet liked; any other value shows the checked icon. A
				// zero isstow likewise means not collected.
				if(mDetailModel.getIsgoodpost() == 0){
					iv_zan.setImageResource(R.drawable.ic_com_zan_default);
					isZan = false;
				}else{
					iv_zan.setImageResource(R.drawable.ic_com_zan_checked);
					isZan = true;
				}

	      		  if (mDetailModel.getIsstow()==0) {
	      			  isCollected = false;
	      			imvCollect.setImageResource(R.drawable.detail_collect_grey);
	      		  } else {
	      			isCollected = true;
	      			imvCollect.setImageResource(R.drawable.detail_collect_solid);
	      		  }

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (requestCode==105) {
			  // Both outcomes of the favourite reply end with the item marked collected: "ok"
			  // reports success, and any other result is taken to mean it was already collected.
			  try {
		            @SuppressWarnings("deprecation")
					JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
		            if (jsa.length() > 0) {
		            	if (jsa.getJSONObject(0).getString("result").equals("ok")) {
		            		isCollected = true;
		            		imvCollect.setImageResource(R.drawable.detail_collect_solid);
		              		Toast. makeText(this, "收藏成功！", Toast. LENGTH_SHORT).show();
						} else {  //已收藏过了，无法再收藏
		            		isCollected = true;
		            		imvCollect.setImageResource(R.drawable.detail_collect_solid);
		              		Toast. makeText(this, "您已收藏！", Toast. LENGTH_SHORT).show();
						}

					}
		            
		          
		        } catch (JSONException e) {
		            e.printStackTrace();
		        } 
		}else if (requestCode==106) {
			  // On "ok" the item becomes uncollected; any other result keeps it collected and
			  // reports failure.
			  try {
		            @SuppressWarnings("deprecation")
					JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
		            if (jsa.length() > 0) {
		            	if (jsa.getJSONObject(0).getString("result").equals("ok")) {
		            		isCollected = false;
		            		imvCollect.setImageResource(R.drawable.detail_collect_grey);
		              		Toast. makeText(this, "取消收藏成功！", Toast. LENGTH_SHORT).show();
						} else { 
		            		isCollected = true;
		            		imvCollect.setImageResource(R.drawable.detail_collect_solid);
		              		Toast. makeText(this, "取消收藏失败！", Toast. LENGTH_SHORT).show();
						}
					}       
		        } catch (JSONException e) {
		            e.printStackTrace();
		        } 
		}else if (requestCode==107) {
			// These like replies are parsed with fastjson and catch every Exception rather than
			// only JSONException.
			try {

				com.alibaba.fastjson.JSONArray jsa = JSON.parseObject(response.getResult()).getJSONArray("response");
				if (jsa.size() > 0) {
					if (jsa.getJSONObject(0).getString("result").equals("ok")) {
						isZan = true;
						iv_zan.setImageResource(R.drawable.ic_com_zan_checked);
						// A successful like raises the stored like count by one, marks the model
						// liked and writes it to the local database.
						mDetailModel.setGoodpost(mDetailModel.getGoodpost()+1);
						mDetailModel.setZan(true);
						mBanDaoSqliteUtils.insertNewsModel(mDetailModel);
						Toast. makeText(this, "点赞成功！", Toast. LENGTH_SHORT).show();
					} else {
						isZan = true;
						iv_zan.setImageResource(R.drawable.ic_com_zan_checked);
						Toast. makeText(this, "点赞失败！", Toast. LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (requestCode==127) {
			// On "ok" the like is removed; any other result keeps the liked icon and state.
			try {


				com.alibaba.fastjson.JSONArray jsa = JSON.parseObject(response.getResult()).getJSONArray("response");
				if (jsa.size() > 0) {
					if (jsa.getJSONObject(0).getString("result").equals("ok")) {
						isZan = false;
						iv_zan.setImageResource(R.drawable.ic_com_zan_default);
						Toast. makeText(this, "取消赞成功！", Toast. LENGTH_SHORT).show();
					} else {
						isZan = true;
						iv_zan.setImageResource(R.drawable.ic_com_zan_checked);
						Toast. makeText(this, "取消赞失败！", Toast. LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Failed requests change nothing, so the screen keeps whatever state it had before the
	 * request.
	 */
	@Override
	public void onFailed(ResponseModel response) {
	}
	
	@Override
	public void onStartLoad() {
		
	}
	
	/*---------------------------GestureDetector callback------------------------------*/  
    private GestureImageView preImageView;
    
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
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every gesture callback above returns false, so the detector reports the touch unhandled
		// and the pager and layout keep their own touch handling.
		return mGestureDetector.onTouchEvent(event);  
	}
}
