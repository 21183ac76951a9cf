/*
 * Shows the user's invite code and lets them send an invitation through WeChat, WeChat Moments, QQ
 * or SMS. When the view is created it sends three requests with the stored user id and password.
 * Every reply arrives in onSuccess, which tells the replies apart by request code and fills the
 * invite code label, the share text fields and the onemb label. Once shareContent is non-empty,
 * the shared shareConfig gets its title, description and link. Each app-share click then only sets
 * the platform on it before sharing, and clicks that come before that data only show a toast.
 */
package com.fenlalix.fragment.homepage;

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

import com.fenlalix.activity.MyActivity;
import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.sUtils.ShareConfig;
import com.elmenix.news.utils.NewsShareUtils;
import com.elmenix.news.utils.UsrPreference;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShareFragment extends BaseNewFragment implements View.OnClickListener, IResponseCallBack {

	private MyActivity myActivity;
	private BanDaoHttpUtils mHttpUtils;
	private ImageView backImageView;
	private TextView titleTextView;
	private Button btn_wxShare, btn_qqShare, btn_msgShare, btn_wxShare_cirle;
	private String userid, pwd;
	private TextView tv_shareCode,onemb;
	/**
	 * Shared by the three app-share buttons: onSuccess fills its title, description and link, and
	 * onClick only swaps the platform before each share.
	 */
	ShareConfig shareConfig = new ShareConfig();
	private String shareCode;// 分享的邀请码
	private String shareContent;// 分享内容
	private String shareTitle, url;
	private String invitestrurl;// 短信邀请内容
	/**
	 * Set to 1 only by a non-empty content reply; the SMS button checks this rather than
	 * shareContent.
	 */
	private int status;
	private String oneMbContent,twoMbContent;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast ties this fragment to MyActivity; any other host activity throws
		// ClassCastException here.
		myActivity = (MyActivity) activity;
		mHttpUtils = new BanDaoHttpUtils(myActivity);
		// Missing credentials come back as empty strings, which are still sent with the requests
		// in onCreateView.
		userid = UsrPreference.getData(myActivity, UsrPreference.userid, "");
		pwd = UsrPreference.getData(myActivity, UsrPreference.pwd, "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout attributes of the XML root are not applied.
		View mView = inflater.inflate(R.layout.share_fragment, null);
		backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
		tv_shareCode = (TextView) mView.findViewById(R.id.tv_shareCode);
		onemb = (TextView) mView.findViewById(R.id.onemb);
		
		titleTextView.setText(getString(R.string.share_title));
		backImageView.setOnClickListener(this);
		
		btn_wxShare = (Button) mView.findViewById(R.id.btn_wxShare);
		btn_qqShare = (Button) mView.findViewById(R.id.btn_qqShare);
		btn_msgShare = (Button) mView.findViewById(R.id.btn_msgShare);
		btn_wxShare_cirle = (Button) mView.findViewById(R.id.btn_wxShare_cirle);
		btn_msgShare.setOnClickListener(this);
		btn_qqShare.setOnClickListener(this);
		btn_wxShare.setOnClickListener(this);
		btn_wxShare_cirle.setOnClickListener(this);
		
		// All three requests report to this fragment, and their replies may arrive in any order,
		// which is why onSuccess refreshes shareConfig after each one.
		mHttpUtils.shareCode(userid, pwd, this);
		mHttpUtils.shareContent(userid, pwd, this);
		mHttpUtils.shareMb(this);
		return mView;
	}

	@Override
	public void onClick(View v) {

		// Ignores the click when ClickUtils reports it as coming too soon after a previous one.
		if (ClickUtils.isFastClick()) {
			return;
		}

		// The back button always works, and SMS has its own check below. The three app-share
		// buttons need shareContent, which stays null until the content reply parses, so tapping
		// them earlier or after a failed request only shows the toast.
		if (v.getId() != R.id.titlebar_back && v.getId() != R.id.btn_msgShare && TextUtils.isEmpty(shareContent)) {
			Toast.makeText(myActivity, "邀请码获取失败，请稍候再试~", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (v.getId()) {
		case R.id.titlebar_back:
			myActivity.popFragment();
			break;
		case R.id.btn_wxShare:
			shareConfig.setPlatform(SHARE_MEDIA.WEIXIN);
			new NewsShareUtils(getActivity(), shareConfig, false).share();
			break;
		case R.id.btn_wxShare_cirle:
			shareConfig.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
			new NewsShareUtils(getActivity(), shareConfig, false).share();
			break;
		case R.id.btn_qqShare:
			shareConfig.setPlatform(SHARE_MEDIA.QQ);
			new NewsShareUtils(getActivity(), shareConfig, false).share();
			break;
		case R.id.btn_msgShare:
			// invitestrurl is prefilled as the message body, and the bare smsto: URI leaves the
			// choice of recipient to the messaging app.
			if (status == 1) {
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", invitestrurl);
				startActivity(intent);
			} else {
				Toast.makeText(myActivity, "邀请码获取失败，请稍候再试~", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		// Each branch expects a body shaped like {"response":[{...}]} and reads only its first
		// element. An empty array leaves earlier values untouched, and a JSONException is printed
		// and swallowed, so a malformed reply does not crash the fragment.
		JSONArray jsa = null;
		if (requestCode == 137) {
			try {
				jsa = new JSONObject(response.getResult()).getJSONArray("response");
				if (jsa.length() > 0) {
					shareCode = jsa.getJSONObject(0).getString("invitecode");
					tv_shareCode.setText(shareCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 138) {
			try {
				jsa = new JSONObject(response.getResult()).getJSONArray("response");
				if (jsa.length() > 0) {
					shareContent = jsa.getJSONObject(0).getString("invitestr");
					shareTitle = jsa.getJSONObject(0).getString("title");
					url = jsa.getJSONObject(0).getString("url");
					invitestrurl = jsa.getJSONObject(0).getString("invitestrurl");
					// Reached only after all four getString calls succeed. If a later key is
					// missing, shareContent may already be set while status stays 0, so the
					// app-share buttons work but SMS does not.
					status = 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (requestCode == 139) {
			try {
				jsa = new JSONObject(response.getResult()).getJSONArray("response");
				if (jsa.length() > 0) {
					oneMbContent =jsa.getJSONObject(0).getString("invitestr");
					twoMbContent =jsa.getJSONObject(0).getString("invitestr");
					onemb.setText(oneMbContent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Runs after every successful reply, not only the content one, so the config ends up
		// filled whichever reply arrives last.
		if (!TextUtils.isEmpty(shareContent)) {
			shareConfig.setTitle("你的好友给你送半岛邀请码啦！");
			shareConfig.setDesc(shareContent);
			shareConfig.setSharelink(url);
		}
	}

	/**
	 * Failures are ignored: the fields stay null, so the share buttons keep answering with the
	 * toast.
	 */
	@Override
	public void onFailed(ResponseModel response) {

	}

	@Override
	public void onStartLoad() {

	}

}
