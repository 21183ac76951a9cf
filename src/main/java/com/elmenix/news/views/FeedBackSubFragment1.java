/*
 * Feedback form view: a text box and a submit button inflated into a LinearLayout that belongs to
 * an Activity. A click sends users with no stored id to the login screen and warns on empty text.
 * Otherwise it posts the text with stored credentials through BanDaoHttpUtils, which reports back
 * to this view. A reply with result "ok" shows success and clears the box, while other results or
 * unparseable replies show failure.
 */
package com.elmenix.news.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenlalix.activity.LoginActivity;
import android.app.Activity;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.UsrPreference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈主界面后面的子fragement(意见反馈的child)
 */
public class FeedBackSubFragment1 extends LinearLayout implements View.OnClickListener,
		IResponseCallBack {

	private Activity mainActivity;
	private EditText contentEditText;
	private Button submitBtn;
	private BanDaoHttpUtils mHttputils;

	public FeedBackSubFragment1(Activity activity) {
		super(activity);
		mainActivity = activity;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.feedback_subfragment1, this);

		contentEditText = (EditText) findViewById(R.id.feedback_sub1_content);
		submitBtn = (Button) findViewById(R.id.feedback_sub1_submit);
		mHttputils = new BanDaoHttpUtils(mainActivity);
		submitBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		String userid = UsrPreference.getData(mainActivity, UsrPreference.userid,
				"");
		String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
		// The login check uses only a non-empty stored user id. The password is not checked here.
		if (userid.equals("")) //没登录时跳转到登录页面
		{
			Intent it = new Intent(mainActivity,
					LoginActivity.class);
			mainActivity.startActivity(it);
		} else if (TextUtils.isEmpty(contentEditText.getText())) { //提交意见为空时给出提示
			Toast.makeText(mainActivity, "请填写建议！", Toast.LENGTH_SHORT).show();
		} else //获取数据并且提交
		{
			// Each click issues a new request. There is no guard against repeated submits.
			mHttputils.postUsrOpinion(userid, pwd, contentEditText
					.getText().toString(), this);
		}
	}

	@Override
	public void onStartLoad() {

	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		try {
			JSONArray jsa = new JSONObject(response.getResult())
					.getJSONArray("response");
			// An empty response array shows no toast and leaves the text in place.
			if (jsa.length() != 0) { //当返回内容不为空时
				JSONObject jsobj = jsa.getJSONObject(0);
				String res = jsobj.getString("result"); //判断是否上传成功
				if (res.equals("ok")) { //返回正确时
					Toast.makeText(mainActivity, "提交成功!", Toast.LENGTH_SHORT)
							.show(); //轻提示上传成功
					contentEditText.setText(""); //Edittext内容清空
				} else {
					Toast.makeText(mainActivity, "提交失败！", Toast.LENGTH_SHORT)
							.show(); //给出失败的反馈
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse error is reported to the user as a failure, and the text is kept for another
			// try.
			Toast.makeText(mainActivity, "提交失败！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailed(ResponseModel response) {

	}

}
