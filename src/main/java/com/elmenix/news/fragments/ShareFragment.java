/*
 * Shows the invite-sharing screen. onCreateView fires three requests, and onSuccess sorts their
 * responses by request code: 137 fills the invite code label, 138 fills the share text, title,
 * link and SMS text and sets status, and 139 fills the template label. After every response, once
 * shareContent is non-empty, shareConfig gets its title, description and link. onClick then hands
 * that config to NewsShareUtils for WeChat, WeChat moments or QQ, or opens an SMS composer with
 * invitestrurl.
 */
package com.elmenix.news.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ShareConfig;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.NewsShareUtils;
import com.elmenix.news.utils.UsrPreference;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareFragment  extends BaseFragment implements View.OnClickListener,IResponseCallBack {

	private MainActivity mActivity;
	private ImageView backImageView;
	private TextView titleTextView;
	private BanDaoHttpUtils mHttpUtils;
	private Button btn_msgShare;
	private Button btn_qqShare;
	private Button btn_wxShare;
	private Button btn_wxShare_cirle;

	/**
	 * One config object is shared by all share buttons: onSuccess fills its text and link, and
	 * each click only overwrites the platform before sharing.
	 */
	ShareConfig shareConfig =  new ShareConfig();

	private String shareContent;
	private String shareTitle;
	private String url;
	private String shareCode;
	private TextView tv_shareCode;
	private TextView onemb;
	private String oneMbContent;
    private String twoMbContent;
	private int status;  // 为“1”时分享和短信邀请码有效，其他为无效。
	private String invitestrurl;  


	private String userid;
	private String pwd;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means this fragment can only be attached to a MainActivity; any other host
		// throws ClassCastException here.
		mActivity = (MainActivity) activity;
		mHttpUtils = new BanDaoHttpUtils(mActivity);
		// Credentials are read once at attach time and reused for the requests issued in
		// onCreateView.
		userid = UsrPreference.getData(mActivity, UsrPreference.userid, "");
		pwd = UsrPreference.getData(mActivity, UsrPreference.pwd, "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.share_fragment, null);
		mActivity.updateFragState(MainActivity.TBStyle.DETAIL_FRAG, this);

		backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
		tv_shareCode = (TextView) mView.findViewById(R.id.tv_shareCode);
		onemb = (TextView) mView.findViewById(R.id.onemb);

		onemb.setTypeface(typeface);
		titleTextView.setTypeface(typeface);
		titleTextView.setText(BanDaoUtils.formatNewsFont(getString(R.string.share_title)));

		backImageView.setOnClickListener(this);
		backImageView.setImageResource(R.drawable.close);

		btn_wxShare = (Button) mView.findViewById(R.id.btn_wxShare);
		btn_qqShare = (Button) mView.findViewById(R.id.btn_qqShare);
		btn_msgShare = (Button) mView.findViewById(R.id.btn_msgShare);
        btn_wxShare_cirle = (Button) mView.findViewById(R.id.btn_wxShare_cirle);

		btn_msgShare.setOnClickListener(this);
		btn_qqShare.setOnClickListener(this);
		btn_wxShare.setOnClickListener(this);
		btn_wxShare_cirle.setOnClickListener(this);


		// These requests are sent every time the view is created; onSuccess handles each response
		// independently by its request code.
		mHttpUtils.shareCode(userid, pwd, this);
		mHttpUtils.shareContent(userid, pwd, this);
		mHttpUtils.shareMb(this);
		return mView;
	}

	@Override
	public void onClick(View v) {
		// Back and SMS skip this guard, since SMS has its own status check. For example, tapping
		// QQ before a 138 response has set shareContent only shows the toast.
		if (v.getId() != R.id.titlebar_back && v.getId() != R.id.btn_msgShare && TextUtils.isEmpty(shareContent)) {
			Toast.makeText(mActivity, "邀请码获取失败，请稍候再试~", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (v.getId()) {
		case R.id.titlebar_back:
			mActivity.popFragment();
			break;
        case R.id.btn_wxShare:
			shareConfig.setPlatform(SHARE_MEDIA.WEIXIN);
			new NewsShareUtils(getActivity(), shareConfig ,false).share();
			break;
            case R.id.btn_wxShare_cirle:
			shareConfig.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
			new NewsShareUtils(getActivity(), shareConfig ,false).share();
			break;
            case R.id.btn_qqShare:
			shareConfig.setPlatform(SHARE_MEDIA.QQ);
			new NewsShareUtils(getActivity(), shareConfig ,false).share();
			break;
            case R.id.btn_msgShare:
			// status starts at the int default 0 and becomes 1 only when a 138 response has a
			// non-empty array, so a failed or empty content request keeps SMS disabled.
			if(status==1){

				// An "smsto:" URI with no number opens the messaging app's composer and lets the
				// user choose the recipient.
				Uri smsToUri = Uri.parse("smsto:");  
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);  
				intent.putExtra("sms_body", invitestrurl);  
				startActivity(intent); 
			}else{
				Toast.makeText(mActivity, "邀请码获取失败，请稍候再试~", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		// Code 137 carries the invite code in the first element of the "response" array.
		if (requestCode == 137) {		
			try {
				JSONObject jso = new JSONObject(response.getResult());

				JSONArray jsa = jso.getJSONArray("response");

				// An empty array leaves the earlier values in place, and a JSONException is only
				// printed, so the label keeps its previous text.
				if (jsa.length() > 0) {
					shareCode = jsa.getJSONObject(0).getString("invitecode");
					tv_shareCode.setText(shareCode);
				} 						
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(requestCode == 138){
			try {
				JSONObject jso = new JSONObject(response.getResult());

				JSONArray jsa = jso.getJSONArray("response");

				if (jsa.length() > 0) {
					shareContent = jsa.getJSONObject(0).getString("invitestr");
					shareTitle = jsa.getJSONObject(0).getString("title");
					url = jsa.getJSONObject(0).getString("url");
					invitestrurl = jsa.getJSONObject(0).getString("invitestrurl");

					status=1;
				} 						
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(requestCode == 139){
			try {
				JSONObject jso = new JSONObject(response.getResult());

				JSONArray jsa = jso.getJSONArray("response");

				// Code 139 reads invitestr into both template fields, but only oneMbContent is
				// shown.
				if (jsa.length() > 0) {
					oneMbContent = jsa.getJSONObject(0).getString("invitestr");
					twoMbContent = jsa.getJSONObject(0).getString("invitestr");
					onemb.setText(oneMbContent);
				} 						
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// This runs after every response, whatever its code, so the config is filled as soon as a
		// 138 response has arrived and is refilled harmlessly by later ones.
		if (!TextUtils.isEmpty(shareContent) ) {
			shareConfig.setTitle("你的好友给你送半岛邀请码啦！");
			shareConfig.setDesc(shareContent);
			shareConfig.setSharelink(url);
		}
	}

	@Override
	public void onStartLoad() {

	}

	/**
	 * Failures are ignored, so fields stay empty and share clicks keep showing the retry toast.
	 */
	@Override
	public void onFailed(ResponseModel response) {
	}

}
