/*
 * Shows a three-question feedback survey and posts the answers. Each radio group's check change
 * rewrites one letter field: A–B for the first question, A–D for the second and A–C for the third.
 * The submit button reads the stored user id. An empty id shows a "log in before submitting" toast
 * and switches to the login fragment; otherwise the three letters go to postUsrQuestion with the
 * stored credentials. The server reply comes back to onSuccess, which parses it and toasts success
 * or failure.
 */
package com.weldebex.news.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.weldebex.news.MainActivity;
import com.weldebex.news.fragments.UsrLoginFragment;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.utils.UsrPreference;
import com.elmenix.news.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackSubFragment2 extends BaseSubView implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, IResponseCallBack{
	private RadioGroup qGroup1,qGroup2,qGroup3;
	private Button submitBtn;
	/**
	 * Each answer starts at "A", so a question the user never touches is submitted as its first
	 * option.
	 */
	private String qres1 = "A",qres2 = "A",qres3 = "A";
	private MainActivity mainActivity;
	private BanDaoHttpUtils mHttputils;
	
	public FeedBackSubFragment2(MainActivity context) {
		super(context);
		mainActivity = context;
		
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root and attachToRoot true makes the layout's views children of
		// this view, which is why findViewById on this finds them below.
		inflater.inflate(R.layout.feedback_subfragment2, this, true);
		qGroup1 = (RadioGroup) this.findViewById(R.id.question1_group);
		qGroup2 = (RadioGroup) this.findViewById(R.id.question2_group);
		qGroup3 = (RadioGroup) this.findViewById(R.id.question3_group);
		submitBtn = (Button) this.findViewById(R.id.question_btn);
		submitBtn.setTypeface(tf);
		
		mHttputils = new BanDaoHttpUtils(mainActivity);
		qGroup1.setOnCheckedChangeListener(this);
		qGroup2.setOnCheckedChangeListener(this);
		qGroup3.setOnCheckedChangeListener(this);
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
		String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
		
		// An empty stored id, which is also the default read above, is taken to mean no one is
		// logged in.
		if (userid.equals("")) {
			Toast.makeText(mainActivity, "请登录后再提交", Toast.LENGTH_SHORT).show();
			mainActivity.changeFragment(new UsrLoginFragment());
		}else {
			// This view is passed as the callback, so the reply arrives in onSuccess or onFailed
			// below.
			mHttputils.postUsrQuestion(userid, pwd, qres1, qres2, qres3, this);
		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Groups are matched by reference. Any group that is neither the first nor the second
		// falls to the last branch and is read as question three.
		if (group==qGroup1) {
			switch (checkedId) {
			case R.id.question1_rdbtn1:
				qres1 = "A";
				break;
			case R.id.question1_rdbtn2:
				qres1 = "B";
				break;			

			// An unknown checked id, such as -1 when a group is cleared, leaves the previous
			// letter in place.
			default:
				break;
			}
		}else if (qGroup2 == group) {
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
			default:
				break;
			}
		}else {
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

			default:
				break;
			}
		}
		
		
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		try {
			JSONObject jsObject = new JSONObject(response.getResult());
			JSONArray jsaArray = jsObject.getJSONArray("response");
				// An empty "response" array shows no toast. Only a "result" of exactly "ok" counts
				// as success, and malformed JSON shows the failure toast.
				if (jsaArray.length()!=0) {
					// Only the first element of the array is checked.
					if (jsaArray.getJSONObject(0).getString("result").equals("ok"))
						Toast.makeText(mainActivity, "提交成功！", Toast.LENGTH_SHORT).show();
					else {
						Toast.makeText(mainActivity, "提交失败", Toast.LENGTH_SHORT).show();
					}
				}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(mainActivity, "提交失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A failed request shows nothing and leaves the chosen answers as they are.
	 */
	@Override
	public void onFailed(ResponseModel response) {
		
		
	}

	@Override
	public void onStartLoad() {
		
		
	}

}
