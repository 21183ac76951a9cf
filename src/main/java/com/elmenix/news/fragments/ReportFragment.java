/*
 * Lets a logged-in user submit a report from a form with a content field and a contact field, and
 * offers a dial shortcut through the face icon. Submitting without a stored user id opens
 * LoginActivity instead. Otherwise checkData must pass, and then BanDaoHttpUtils posts the stored
 * user id, password and content text with this fragment as callback. onSuccess reads the JSON
 * reply and clears the form on an "ok" result.
 */
package com.elmenix.news.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlalix.activity.LoginActivity;
import com.fenlalix.activity.MainNewActivity;
import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.UsrPreference;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要报料页
 *
 */
public class ReportFragment extends BaseNewFragment implements View.OnClickListener, IResponseCallBack {

	private ImageView faceImageView;
	private EditText contentEditText;
	private EditText emailEditText;
	private TextView submitTextView;
	private TextView descTextView;
	private TextView tagTextView;
	private MainNewActivity mainActivity;
	private BanDaoHttpUtils mHttpUtils;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires a MainNewActivity host; onAttach runs before onCreate, so mHttpUtils
		// below is built with a non-null activity.
		mainActivity = (MainNewActivity) activity;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHttpUtils = new BanDaoHttpUtils(mainActivity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.myreport_fragment, null);
		mView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		faceImageView = (ImageView) mView.findViewById(R.id.myreport_face);
		contentEditText = (EditText) mView.findViewById(R.id.myreport_content);
		emailEditText = (EditText) mView.findViewById(R.id.myreport_email);
		submitTextView = (TextView) mView.findViewById(R.id.myreport_submit);
		descTextView = (TextView) mView.findViewById(R.id.myreport_desc);
		tagTextView = (TextView) mView.findViewById(R.id.myreport_tag1);
		contentEditText.setHint(getString(R.string.myreport_hint1));
		emailEditText.setHint(getString(R.string.myreport_hint2));
		submitTextView.setText(getString(R.string.submit));
		tagTextView.setText(getString(R.string.myreport_phone));
		descTextView.setText(getString(R.string.myreport_desc));
		// highlight the reward amount in the description
		SpannableString text = (SpannableString)descTextView.getText();
		// The phrase has no regex metacharacters, so it matches only that literal text; if it is
		// absent no span is set.
		Pattern pattern = Pattern.compile("50-500元现金奖励");
		Matcher  matcher = pattern.matcher(text);
		while(matcher.find()){
		int start = matcher.start();
		int end = matcher.end();
		// The cast above needs the view to hold its text as a SpannableString. EXCLUSIVE_EXCLUSIVE
		// keeps text inserted at either edge uncoloured.
		text.setSpan(new ForegroundColorSpan(Color.YELLOW), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		faceImageView.setOnClickListener(this);
		submitTextView.setOnClickListener(this);
		return mView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.myreport_face:
				// ACTION_DIAL shows the number in the dialer and needs no CALL_PHONE grant.
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:55501"));
	            mainActivity.startActivity(phoneIntent);
	            break;
			case R.id.myreport_submit:
				// An empty stored user id is taken as not logged in; the empty-string defaults
				// keep the equals call below from seeing null.
				String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
				String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
				if (userid.equals(""))
				{
					Intent intent = new Intent(mainActivity,LoginActivity.class);
					mainActivity.startActivity(intent);
				}
				else if (checkData())
				{
					// The reply arrives in onSuccess or onFailed; the form is cleared only after
					// the server confirms.
					mHttpUtils.postReport(userid, pwd, contentEditText.getText().toString(), this);
				}
				break;
		}
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		try {
			// The expected shape is an object whose "response" array holds a first element with
			// "result". Only "ok" clears the form and shows a toast. An empty array or any other
			// result does nothing, and malformed JSON shows a failure toast.
			JSONArray jsar = new JSONObject(response.getResult()).getJSONArray("response");
			if (0 == jsar.length()){

			}else{
				if (jsar.getJSONObject(0).getString("result").equals("ok"))
				{
					Toast.makeText(mainActivity, "提交成功！", Toast.LENGTH_LONG).show();
					contentEditText.setText("");
					emailEditText.setText("");
				}

			}
		} catch (JSONException e) {
			Toast.makeText(mainActivity, "提交失败！", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	/**
	 * Request failures and load start give the user no feedback.
	 */
	@Override
	public void onFailed(ResponseModel response) {

	}

	@Override
	public void onStartLoad() {

	}

	/**
	 * Checks the content first, so when both fields are empty only the content toast appears.
	 * Returns true only when both fields hold text.
	 */
	private boolean checkData(){
		if (TextUtils.isEmpty(contentEditText.getText())) {
			Toast.makeText(mainActivity, "报料内容不能为空！", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(emailEditText.getText())) {
			Toast.makeText(mainActivity, "邮箱或者手机不能为空", Toast.LENGTH_LONG).show();
		} else {
			return true;
		}
		return false;
	}
}
