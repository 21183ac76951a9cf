/*
 * Shows the detail screen for one VR item whose id comes from the launching intent. onCreate binds
 * the views, then getData fetches the item detail and its first comments through one shared
 * BanDaoHttpUtils instance. The detail reply fills the text fields and only then wires the play
 * and back buttons. The favourite checkbox and the comment entry area read the shared
 * vrDetailResponse field and do nothing until it is set. Comments are rebuilt as CommentItemView
 * rows in a LinearLayout, followed by a "more" button when the item has over three comments.
 */
package com.elmenix.news.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenlalix.activity.LoginActivity;
import com.elmenix.news.R;
import com.elmenix.news.dto.BaseResponse;
import com.elmenix.news.dto.NewsResult;
import com.elmenix.news.dto.NewsTypeRef;
import com.elmenix.news.dto.VRDetailResponse;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.manager.DialogManager;
import com.elmenix.news.model.CommentModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.sUtils.DeviceUtils;
import com.elmenix.news.sUtils.DisplayUtils;
import com.elmenix.news.sUtils.ListUtils;
import com.elmenix.news.sUtils.ToastUtils;
import com.elmenix.news.utils.IntentUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.CommentSendDialog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VRDetailActivity extends NewsBaseActivity implements View.OnClickListener {

	private ImageView iv_cover;
	private CheckBox iv_favo;
	private LinearLayout lv_comments;
	private TextView tv_title;
	private TextView tv_year;
	private TextView tv_actor;
	private TextView tv_cinema_time;
	private TextView tv_desc;
	private View detail_content;
	private View iv_play;
	private View iv_back;
	private TextView iv_more;
	CommentSendDialog sendDialog;
	private ArrayList<CommentModel> comments = new ArrayList<>();
	private BanDaoHttpUtils httpUtils;
	VRDetailResponse vrDetailResponse;
	/**
	 * Falls back to 0 when the intent carries no "articalId" extra, and that 0 is then sent in
	 * every request.
	 */
	int articalId ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_vr_detail);
		this.getSupportActionBar().hide();
		initView();
		// Read after initView but before getData, since the requests and the click listeners all
		// use this id.
		articalId = this.getIntent().getIntExtra("articalId",0);
		getData();
	}

	private void initView(){
		lv_comments = (LinearLayout) findViewById(R.id.lv_comments);
		iv_play = findViewById(R.id.iv_play);
		iv_back = findViewById(R.id.iv_back);
		iv_cover = (ImageView) findViewById(R.id.iv_cover);
		iv_favo = (CheckBox) findViewById(R.id.iv_favo);
		tv_year = (TextView) findViewById(R.id.tv_year);
		tv_actor = (TextView) findViewById(R.id.tv_actor);
		iv_more = (TextView) findViewById(R.id.iv_more);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_cinema_time = (TextView) findViewById(R.id.tv_cinema_time);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		detail_content = findViewById(R.id.detail_content);
		detail_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting a comment needs the detail loaded first, so taps are ignored until then.
				if (vrDetailResponse != null){
					gotoComment();
				}
			}
		});

		iv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the full comment list by id alone, so this works even before the detail
				// arrives.
				startActivity(IntentUtils.toCommentListAty(VRDetailActivity.this,articalId));
			}
		});

		iv_favo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (vrDetailResponse != null){
					String usrid =  UsrPreference.getData(VRDetailActivity.this,UsrPreference.userid,"");
					String pwd =  UsrPreference.getData(VRDetailActivity.this,UsrPreference.pwd,"");
					// An empty stored user id means no login. A check opens the login screen and
					// is undone. The setChecked(false) call re-enters this listener with isChecked
					// false, and the early return stops that from sending a delete request.
					if (usrid.equals("")){
						if (!isChecked){
							return;
						}
						Intent intent=new Intent(VRDetailActivity.this,LoginActivity.class);
						startActivity(intent);
						iv_favo.setChecked(false);
					}else if (isChecked){
						// Keeps this listener so revertFavo can reattach it after unchecking the
						// box silently.
						final CompoundButton.OnCheckedChangeListener favoListener = this;
						httpUtils.addUsrFav(String.valueOf(vrDetailResponse.getId()), usrid, pwd, new IResponseCallBack() {
							@Override
							public void onSuccess(ResponseModel response, int requestCode) {
								try {
									JSONObject obj=new JSONObject(response.getResult());
									JSONArray jsa=obj.getJSONArray("response");
									// An empty "response" array shows no message and leaves the
									// box checked.
									if(jsa.length()>0)
									{
										obj=jsa.getJSONObject(0);
										String result=obj.getString("result");
										// Any result other than "ok" is reported as already saved,
										// and the box stays checked.
										if(result.equals("ok"))
										{
											Toast.makeText(VRDetailActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
										}else{
											Toast.makeText(VRDetailActivity.this, "您已收藏！", Toast.LENGTH_SHORT).show();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// Only a parse failure or onFailed unchecks the box; a
									// non-"ok" result does not.
									revertFavo(favoListener);
								}
							}

							@Override
							public void onFailed(ResponseModel response) {
								revertFavo(favoListener);
							}

							@Override
							public void onStartLoad() {

							}
						});
					}else{
						// Whatever the removal outcome, the box stays unchecked; only the message
						// differs.
						httpUtils.delUsrFav(String.valueOf(vrDetailResponse.getId()), usrid, pwd, new IResponseCallBack() {
							@Override
							public void onSuccess(ResponseModel response, int requestCode) {
								try {
									JSONObject obj=new JSONObject(response.getResult());

									JSONArray jsa=obj.getJSONArray("response");
									if(jsa.length()>0)
									{
										obj=jsa.getJSONObject(0);
										String result=obj.getString("result");
										if(result.equals("ok"))
										{
											Toast.makeText(VRDetailActivity.this, "取消收藏成功！", Toast.LENGTH_SHORT).show();
										}else{
											Toast.makeText(VRDetailActivity.this, "取消收藏失败！", Toast.LENGTH_SHORT).show();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailed(ResponseModel response) {

							}

							@Override
							public void onStartLoad() {

							}
						});
					}

				}
			}
		});
	}

	/**
	 * Detaches the listener while unchecking. Otherwise, for a logged-in user, the change would
	 * fire onCheckedChanged with isChecked false and send a delete request for an item that was
	 * never saved.
	 */
	private void revertFavo(CompoundButton.OnCheckedChangeListener listener){
		iv_favo.setOnCheckedChangeListener(null);
		iv_favo.setChecked(false);
		iv_favo.setOnCheckedChangeListener(listener);
	}

	private void gotoComment(){
		sendDialog = new CommentSendDialog(this, articalId+"", new CommentSendDialog.CommentSendCallBack() {
			@Override
			public void onSendSuccess() {
				// Stores this article id in the newsid preference before reloading the comment
				// rows.
				UsrPreference.setData(VRDetailActivity.this,UsrPreference.newsid,""+articalId);
				getCommentData();
			}
		});
		sendDialog.show();
	}

	@Override
	public void onClick(View v){
		// Drops taps that come too soon after the previous one.
		if (ClickUtils.isFastClick()) {
			return;
		}
		if (v == iv_play){
			if (!DeviceUtils.isConnectInternet()) {
				ToastUtils.showNormalMsg("请连接网络");
				return;
			}
			// On mobile data, playback starts only after the user confirms the dialog. On that
			// path an empty URL does nothing, with no toast.
			if (DeviceUtils.isMobile()) {
				DialogManager.showWifiAleart(this, new DialogManager.DialogOnClickListener() {
					@Override
					public void onConfirmClick(Dialog dlg) {
						dlg.dismiss();
						if (vrDetailResponse != null && !TextUtils.isEmpty(vrDetailResponse.getVrurl())){
							startActivity(IntentUtils.toVRActivity(VRDetailActivity.this, vrDetailResponse.getVrurl()));
						}

					}
					@Override
					public void onCancelClick(Dialog dlg) {
						dlg.dismiss();
					}
				});
				return;
			}
			if (vrDetailResponse == null || TextUtils.isEmpty(vrDetailResponse.getVrurl())){
				ToastUtils.showNormalMsg("视频链接有误");
				return;
			}
			startActivity(IntentUtils.toVRActivity(VRDetailActivity.this, vrDetailResponse.getVrurl()));
		}
	}

	public void getData(){
		// Creates the shared httpUtils here. getCommentData and the favourite handlers use it, so
		// getData must run before them.
		httpUtils = new BanDaoHttpUtils(this);
		httpUtils.getVRDetail(this, articalId, new IResponseCallBack() {
			@Override
			public void onSuccess(ResponseModel response, int requestCode) {
				System.out.println("detail--->"+response.getResult());
				BaseResponse<VRDetailResponse> detailResp = JSON.parseObject(response.getResult(), NewsTypeRef.vrDetailRef);
				// Only a msg of "success" with a non-null result replaces the detail. Otherwise
				// the screen keeps its layout defaults and the play button stays unwired.
				if (detailResp.getMsg().equals("success") && detailResp.getResult() != null){
					vrDetailResponse = detailResp.getResult();
					setDetailData();
				}
			}

			@Override
			public void onFailed(ResponseModel response) {

			}

			@Override
			public void onStartLoad() {

			}
		});
		// Sent without waiting for the detail reply. If comments arrive first, addComment sees a
		// null vrDetailResponse and adds no "more" button.
		getCommentData();
	}

	public void getCommentData(){

		// The 1 and 3 arguments pair with the greater-than-three check in addComment, which adds a
		// "more" button only when the total exceeds the rows listed here.
		httpUtils.getNewsComments(""+articalId, 1, 3, new IResponseCallBack() {
			@Override
			public void onSuccess(ResponseModel response, int requestCode) {
				NewsResult<ArrayList<CommentModel>> result = JSON.parseObject(response.getResult(),NewsTypeRef.commentsModelListRef);
				// A null or empty reply leaves the rows already shown in place.
				if (result != null && ListUtils.isNotEmpty(result.getResponse())){
					comments.clear();
					comments.addAll(result.getResponse());
					// Clears old rows before adding new ones, so each reload after a sent comment
					// does not duplicate the list.
					lv_comments.removeAllViews();
					addComment();
				}
			}

			@Override
			public void onFailed(ResponseModel response) {

			}

			@Override
			public void onStartLoad() {

			}
		});
	}

	private void setDetailData(){

		// Shows the total comment count on iv_more, which is also the entry to the full list.
		iv_more.setText(vrDetailResponse.getComments_num() + "跟帖");
		DisplayUtils.showImage(this, vrDetailResponse.getLitpic(), iv_cover);
		tv_title.setText(vrDetailResponse.getTitle());
		tv_year.setText("年代:"+vrDetailResponse.getYears());
		tv_cinema_time.setText("片长:"+vrDetailResponse.getRunningtime());
		tv_desc.setText(vrDetailResponse.getDescription());
		tv_actor.setText("主演:"+vrDetailResponse.getStarring());

		// The play listener is attached only here, so the play button does nothing until a detail
		// has loaded.
		iv_play.setOnClickListener(this);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VRDetailActivity.this.finish();
			}
		});

	}

	private void addComment(){
		for (CommentModel model : comments){
			CommentItemView civw = new CommentItemView(this,model);
			lv_comments.addView(civw);
		}

		// For example, with 5 comments the list shows the fetched rows plus this button. With
		// exactly 3, no button is added.
		if (vrDetailResponse != null && vrDetailResponse.getComments_num() > 3){
			View btn = moreComment();
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reuses iv_more's click handler, so both entries open the same full comment
					// list.
					iv_more.performClick();
				}
			});
			lv_comments.addView(btn);
		}
	}
	private View moreComment(){
		Button b = new Button(this);
		b.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
				.MATCH_PARENT, DeviceUtils.dp2px(60)));
		b.setText("查看更多跟帖");
		b.setTextColor(getResources().getColor(R.color.red1));
		b.setTextSize(15);
		b.setBackgroundColor(Color.WHITE);
		b.setGravity(Gravity.CENTER);
		return b;
	}


	/**
	 * Inflates comment_itemview into itself, so each instance is one ready-made row for
	 * lv_comments.
	 */
	private class CommentItemView  extends LinearLayout implements View.OnClickListener{

		private ImageView faceImageView;

		private TextView nameTextView;

		private TextView datetimeTextView;

		private TextView contentTextView;

		private TextView replyTextView;

		public CommentItemView(Context context, CommentModel model) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.comment_itemview, this);

			faceImageView=(ImageView)findViewById(R.id.comitem_usrface);
			nameTextView=(TextView)findViewById(R.id.comitem_usrname);
			datetimeTextView=(TextView)findViewById(R.id.comitem_datetime);
			contentTextView=(TextView)findViewById(R.id.comitem_content);
			replyTextView=(TextView)findViewById(R.id.comitem_reply);
			replyTextView.setOnClickListener(this);

			nameTextView.setText(model.getUsername());
			datetimeTextView.setText(model.getDtime());
			contentTextView.setText(model.getMsg());
			// Shows the defslt drawable while the face image loads and also when loading fails.
			Glide.with(VRDetailActivity.this).load(model.getFace()).error(R.drawable.defslt).crossFade().placeholder(R.drawable.defslt).into(faceImageView);
		}

		@Override
		public void onClick(View v) {

		}
	}
}
