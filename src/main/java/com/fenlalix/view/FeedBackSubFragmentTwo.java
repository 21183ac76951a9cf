/*
 * Three-question multiple-choice survey inside MyActivity. Each RadioGroup reports selections to
 * onCheckedChanged, which stores the chosen option as a letter in qres1, qres2 or qres3. Submit
 * posts the three letters with the saved user id and password through BanDaoHttpUtils once the
 * user is logged in and every question has an answer. onSuccess shows a success or failure dialog
 * based on the server's reply.
 */
package com.fenlalix.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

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
public class FeedBackSubFragmentTwo extends LinearLayout implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener,IResponseCallBack {
	private RadioGroup qGroup1;
	private RadioGroup qGroup2;
	private RadioGroup qGroup3;
	/**
	 * Answer letters, empty until the matching group has a selection. Question 1 offers A and B,
	 * question 2 offers A to D, and question 3 offers A to C.
	 */
	private String qres1 = "";
	private String qres2 = "";
	private String qres3 = "";
	private Button submitBtn;
	private MyActivity myActivity;
	private BanDaoHttpUtils mHttputils;

	public FeedBackSubFragmentTwo(Activity context) {
		super(context);
		// The constructor casts the context to MyActivity, so any other activity fails here.
		this.myActivity = (MyActivity) context;
		View view = LayoutInflater.from(myActivity).inflate(
				R.layout.feedback_subfragment2, this);
		AutoUtils.auto(view);
		qGroup1 = (RadioGroup) findViewById(R.id.question1_group);
		qGroup2 = (RadioGroup) findViewById(R.id.question2_group);
		qGroup3 = (RadioGroup) findViewById(R.id.question3_group);
		submitBtn = (Button) findViewById(R.id.question_btn);
		mHttputils = new BanDaoHttpUtils(myActivity);
		qGroup1.setOnCheckedChangeListener(this);
		qGroup2.setOnCheckedChangeListener(this);
		qGroup3.setOnCheckedChangeListener(this);
		submitBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		String userid = UsrPreference.getData(myActivity, UsrPreference.userid, "");
        String pwd = UsrPreference.getData(myActivity, UsrPreference.pwd, "");
        // Login is checked first, so a logged-out user sees only the login dialog, even with
        // unanswered questions.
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
        }else if("".equals(qres1) || "".equals(qres2) || "".equals(qres3)){
        	// Any question still without a letter blocks the submit with a prompt instead of
        	// posting.
        	JerryDialog.showCommonDialog(myActivity, "", "确定", "请正确填写问答", false,null);
        }else{
        	// The letters go to the server in question order.
        	mHttputils.postUsrQuestion(userid,pwd,qres1,qres2,qres3,this);
        }

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Groups are told apart by reference. Any group other than the first two falls into the
		// last branch, which only matches question 3 button ids.
		if (group == qGroup1) {
			switch (checkedId) {
			// Buttons map to letters in order; for example, the second button of question 2 gives
			// B. An id not listed, such as -1 when a selection is cleared, leaves the earlier
			// letter in place.
			case R.id.question1_rdbtn1:
				qres1 = "A";
				break;
			case R.id.question1_rdbtn2:
				qres1 = "B";
				break;
			}
		} else if (qGroup2 == group) {
			switch (checkedId) {
			case R.id.question2_rdbtn1:
				qres2 = "A";
				break;
			case R.id.question2_rdbtn2:
				qres2 = "B";
				break;
			case R.id.question2_rdbtn3:
				qres2 = "C";
				break;
			case R.id.question2_rdbtn4:
				qres2 = "D";
				break;
			}
		} else {
			switch (checkedId) {
			case R.id.question3_rdbtn1:
				qres3 = "A";
				break;
			case R.id.question3_rdbtn2:
				qres3 = "B";
				break;
			case R.id.question3_rdbtn3:
				qres3 = "C";
				break;
			}
		}

	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		try {
			// Same reply format as the free-text form: "ok" in the first object of the response
			// array means success. An empty array shows nothing, and bad JSON shows the failure
			// dialog.
			JSONArray jsaArray = new JSONObject(response.getResult()).getJSONArray("response");
			if(jsaArray.length() !=0){
				if(jsaArray.getJSONObject(0).getString("result").equals("ok")){ 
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
