/*
 * Free-text feedback form inside MyActivity, made of a text box and a submit button. Tapping
 * submit checks for a saved user id and non-empty text, then posts the text with the saved id and
 * password through BanDaoHttpUtils. onSuccess reads the server's reply and shows a success or
 * failure dialog.
 */
package com.fenlalix.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenlalix.activity.LoginActivity;
import com.fenlalix.activity.MyActivity;
import com.fenlalix.utils.JerryDialog;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.UsrPreference;
import com.zhy.autolayout.utils.AutoUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class FeedBackSubFragmentOne extends LinearLayout implements View.OnClickListener, IResponseCallBack {
	private MyActivity myActivity;
	private Button submitBtn;
    private EditText contentEditText;
	private BanDaoHttpUtils mHttputils;

	public FeedBackSubFragmentOne(Activity context) {
		super(context);
		// The constructor casts the context to MyActivity, so any other activity fails here.
		this.myActivity = (MyActivity) context;
		View view = LayoutInflater.from(myActivity).inflate(R.layout.feedback_subfragment1, this);
		AutoUtils.auto(view);
		contentEditText = (EditText)findViewById(R.id.feedback_sub1_content);
		submitBtn = (Button) findViewById(R.id.feedback_sub1_submit);
		mHttputils = new BanDaoHttpUtils(myActivity);
		submitBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		String userid = UsrPreference.getData(myActivity, UsrPreference.userid, "");
        String pwd = UsrPreference.getData(myActivity, UsrPreference.pwd, "");
        // An empty saved user id means nobody is logged in. The dialog's right button opens
        // LoginActivity and its left button does nothing.
        if(userid.equals("")){
        	JerryDialog.showCommonDialog(myActivity, "", "确定", "请先登录！", false, new JerryDialog.onCommonDialogClickListener() {
				
				@Override
				public void onRightClick() {
					Intent intent = new Intent(myActivity, LoginActivity.class);
					myActivity.startActivity(intent);
				}
				
				@Override
				public void onLeftClick() {
					
				}
			});
        	return;
        }
        // Empty text stops the submit with a prompt; text made only of spaces still counts as
        // content and is sent.
        if(TextUtils.isEmpty(contentEditText.getText())){
        	JerryDialog.showCommonDialog(myActivity, "", "确定", "请多填些内容", false,null);
            return;
        }
        mHttputils.postUsrOpinion(userid,pwd,contentEditText.getText().toString(),this);
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		try {
			// Expects a response array whose first object has result "ok". An empty array shows no
			// dialog, and a parse error shows the failure dialog.
			JSONArray jsa = new JSONObject(response.getResult())
					.getJSONArray("response");
			if(jsa.length() != 0){
				if(jsa.getJSONObject(0).getString("result").equals("ok")){ 
					JerryDialog.showCommonDialogNoTitle(myActivity, "", "确定", "提交成功！",false,null);
				}else{
					JerryDialog.showCommonDialogNoTitle(myActivity, "", "确定", "提交失败！",false,null);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			JerryDialog.showCommonDialogNoTitle(myActivity, "", "确定", "提交失败！",false,null);
		}
	}

	@Override
	public void onFailed(ResponseModel response) {
        
	}

	@Override
	public void onStartLoad() {
		
	}

}
