/*
 * A three-question survey view that records one letter answer per radio group and posts all three
 * answers for the stored user. The constructor inflates the layout, finds the three radio groups
 * and the submit button, and registers this object as the listener for all of them. Each radio
 * change updates the matching answer field. A click on submit reads the stored credentials and
 * either sends the user to LoginActivity or posts the answers with this object as the callback.
 * onSuccess then turns the reply into a success or failure toast.
 */
package com.elmenix.news.views;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.fenlalix.activity.LoginActivity;
import android.app.Activity;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ToastUtils;
import com.elmenix.news.utils.UsrPreference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackSubFragment2 extends LinearLayout implements View.OnClickListener,RadioGroup.OnCheckedChangeListener, IResponseCallBack {

	private Activity mainActivity;
	private BanDaoHttpUtils mHttputils;

	private RadioGroup qGroup1, qGroup2, qGroup3;
	private Button submitBtn;
	/**
	 * Each answer starts at "A", so a question the user never touches is submitted as "A".
	 */
	private String qres1 = "A", qres2 = "A", qres3 = "A";
	
	public FeedBackSubFragment2(Activity activity) {
		super(activity);
		mainActivity = activity;
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.feedback_subfragment2, this);
		qGroup1 = (RadioGroup)findViewById(R.id.question1_group);
		qGroup2 = (RadioGroup)findViewById(R.id.question2_group);
		qGroup3 = (RadioGroup)findViewById(R.id.question3_group);
		submitBtn = (Button)findViewById(R.id.question_btn);
		// Built from the activity before the submit listener is registered, so it already exists
		// when the first click arrives.
		mHttputils = new BanDaoHttpUtils(mainActivity);
		qGroup1.setOnCheckedChangeListener(this);
		qGroup2.setOnCheckedChangeListener(this);
		qGroup3.setOnCheckedChangeListener(this);
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		//提交问卷
		String userid=UsrPreference.getData(mainActivity, UsrPreference.userid, "");
        String pwd=UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
		// Only an empty user id counts as logged out; the password is not checked. The method
		// returns after opening the login screen, so nothing is posted.
		if(userid.equals("")){
			ToastUtils.showNormalMsg("请登录后再提交");
			Intent intent=new Intent(mainActivity,LoginActivity.class);
			mainActivity.startActivity(intent);
			return;
		}
		// Passing this as the callback routes the server reply to onSuccess below.
		mHttputils.postUsrQuestion(userid, pwd, qres1, qres2, qres3, this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The final else branch handles every group that is not qGroup1 or qGroup2. Only qGroup3
		// is registered besides those two, so that branch serves question 3.
		if(group==qGroup1){
			
			switch (checkedId) {
			case R.id.question1_rdbtn1:
				qres1="A";
				break;
			case R.id.question1_rdbtn2:
				qres1="B";
				break;
			// An id that matches no case leaves the previous answer in place.
			default:
				break;
			}
		}else if(qGroup2==group){

			switch (checkedId) {
			case R.id.question2_rdbtn1:
				qres2="A";
				break;
			case R.id.question2_rdbtn2:
				qres2="B";
				break;
			case R.id.question2_rdbtn3:
				qres2="C";
				break;
			case R.id.question2_rdbtn4:
				qres2="D";
				break;
			default:
				break;
			}
			
		}else{

			switch (checkedId) {
			case R.id.question3_rdbtn1:
				qres3="A";
				break;
			case R.id.question3_rdbtn2:
				qres3="B";
				break;
			case R.id.question3_rdbtn3:
				qres3="C";
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onStartLoad() {
		
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
        try {
            JSONObject json = new JSONObject(response.getResult());
            JSONArray jsaArray = json.getJSONArray("response");
            // An empty response array shows no toast at all.
            if(jsaArray.length()!=0){
            	JSONObject resultObject = jsaArray.getJSONObject(0);
            	// Only the first element is read. Any result other than exactly "ok" counts as a
            	// failure.
            	if(resultObject.getString("result").equals("ok")){
            		ToastUtils.showNormalMsg("提交成功！");
            	}else{
            		ToastUtils.showNormalMsg("提交失败");
            	}
            	
            }
        } catch (JSONException e) {
            // Malformed JSON, a missing "response" array or a missing "result" key all end here
            // with a failure toast.
            e.printStackTrace();
            ToastUtils.showNormalMsg("提交失败");
        }
	}

	@Override
	public void onFailed(ResponseModel response) {
		
	}

}
