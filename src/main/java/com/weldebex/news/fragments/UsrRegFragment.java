/*
 * Registration screen: the user enters an account number, a password twice and a code sent by SMS,
 * then submits all of it to the server. Tapping the send-code button disables it and starts a
 * background thread that posts the values 60 down to 0 to mHandler. The handler relabels the
 * button each second and re-enables it at 0. Server replies arrive in onSuccess. The reply for
 * request code 116 stores the returned checkcode in valCode, which checkData later compares with
 * the typed code. Other replies, on "ok", save the new user to SQLite and preferences and pop the
 * fragment.
 */
package com.weldebex.news.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.UsrInfoModel;
import com.elmenix.news.utils.BanDaoSqliteUtils;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.R;
import com.elmenix.news.fragments.BaseFragment;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsrRegFragment extends BaseFragment implements View.OnClickListener, IResponseCallBack, View.OnTouchListener, GestureDetector.OnGestureListener{
	private EditText accEditText, codeEditText, pwdConfirmEditText, pwdEditText;
	private ImageView backImageView;
	private Button  submitBtn, codeButton;
	private TextView titleTextView;
	/**
	 * Set in onAttach. The fragment lifecycle runs onAttach before onCreate and onCreateView, so
	 * both can use this field to build the helpers and update the activity state.
	 */
	private MainActivity mainActivity;
	private BanDaoHttpUtils mHttpUtil;
	private BanDaoSqliteUtils mSqlite;
	/**
	 * Holds the latest checkcode from the server as a decimal string. checkData compares the typed
	 * code against it.
	 */
	private String valCode="";
	private LinearLayout mLayout;
	private ScrollView mscrollView;
	private GestureDetector mGestureDetector;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHttpUtil = new BanDaoHttpUtils(mainActivity);
		mSqlite = new BanDaoSqliteUtils(mainActivity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root gets no layout params from a container; the next
		// line sets match-parent in both directions.
		View rootView = inflater.inflate(R.layout.usrreg_fragment, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mainActivity.updateFragState(MainActivity.TBStyle.DETAIL_FRAG, this);
		
		accEditText = (EditText)rootView.findViewById(R.id.usrreg_acc);
		codeEditText = (EditText)rootView.findViewById(R.id.usrreg_code);
		pwdConfirmEditText = (EditText)rootView.findViewById(R.id.usrreg_pwdconfirm);
		pwdEditText = (EditText)rootView.findViewById(R.id.usrreg_pwd);
		submitBtn = (Button)rootView.findViewById(R.id.usrreg_btn);
		backImageView = (ImageView)rootView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView)rootView.findViewById(R.id.titlebar_title);
		codeButton = (Button)rootView.findViewById(R.id.usrreg_sendcode);
		mLayout = (LinearLayout)rootView.findViewById(R.id.usrreg_back);
		mscrollView = (ScrollView)rootView.findViewById(R.id.usrreg_scoll);
		
		accEditText.setTypeface(typeface);
		codeButton.setTypeface(typeface);
		codeEditText.setTypeface(typeface);
		pwdConfirmEditText.setTypeface(typeface);
		pwdEditText.setTypeface(typeface);
		submitBtn.setTypeface(typeface);
		titleTextView.setTypeface(typeface);
		
		titleTextView.setText(BanDaoUtils.formatNewsFont("注册"));
		
		submitBtn.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		// A plain LinearLayout normally ignores the down event. onDown returns false, so onTouch
		// returns false and the view's own handling must take it. Making the views long-clickable
		// lets them consume it, so the later move and up events that form a fling keep reaching
		// the detector.
		mscrollView.setOnTouchListener(this);
		mscrollView.setLongClickable(true);
		mLayout.setOnTouchListener(this);
		mLayout.setLongClickable(true);
		
		mGestureDetector = new GestureDetector(getActivity(), this);
		return rootView;
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			mainActivity.popFragment();
			break;
		case R.id.usrreg_sendcode:
			// This branch runs only when the account field is non-empty. The button is disabled
			// before the countdown starts, so repeated taps cannot start a second countdown thread
			// until 0 re-enables it.
			if(!TextUtils.isEmpty(accEditText.getText().toString())){
				codeButton.setEnabled(false);
				sendCodeCount();
				mHttpUtil.sendSms(accEditText.getText().toString(), "send", this);
			}else {
				Toast.makeText(mainActivity, "请填写手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.usrreg_btn:
			// The registration request is sent only after every local check passes; its reply
			// comes back through onSuccess.
			if(checkData())
				mHttpUtil.usrRegister(accEditText.getText().toString(), pwdEditText.getText().toString(), codeEditText.getText().toString(), "", codeEditText.getText().toString(), this);
			break;
		default:
			break;
		}
		
	}
	
	
	// Posts one message per second from 60 down to 0 to drive the resend countdown
	private void sendCodeCount(){
		// The loop sends 60 at once and then one value per second, so 0 arrives about 60 seconds
		// after the tap. The sleeps run off the main thread and do not block the UI. An interrupt
		// only shortens that one pause.
		Thread th = new Thread(new Runnable() {
			
			@Override
			public void run() {
				for (int i = 60; i >= 0; i--) {
					mHandler.sendEmptyMessage(i);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		th.start();
	}

	@Override
	public void onStartLoad() {
		
	}

	@Override
	public void onFailed(ResponseModel response) {
		// Shows whatever message the failed response carries, for both the code request and the
		// registration.
		Toast.makeText(mainActivity, response.getMessage(), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		// Expects an object whose "response" array holds, in its first element, an integer
		// checkcode. For example, 4821 becomes "4821". If parsing fails, valCode keeps its
		// previous value.
		if(requestCode == 116){
			try {
				JSONObject responseJsonObj = new JSONObject(response.getResult());
				JSONArray responseJson = responseJsonObj.getJSONArray("response");
				valCode = String.valueOf(responseJson.getJSONObject(0).getInt("checkcode"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			try {
				JSONObject result = new JSONObject(response.getResult());
				// With a top-level "result" key, only "ok" does anything. Without that key, the
				// error code is read from inside the "response" object: "error2" shows the
				// already-registered message and any other value shows the generic failure.
				if (result.has("result")) {
					if (result.getString("result").equals("ok")) {
						UsrInfoModel newModel = new Gson().fromJson(result.getString("response"), UsrInfoModel.class);
						mSqlite.inserUsr(newModel);
						UsrPreference.setData(mainActivity, UsrPreference.userid, newModel.getUserid().trim());
						// Stores the confirmation field, which checkData has already required to
						// equal the password field.
						UsrPreference.setData(mainActivity, UsrPreference.pwd, pwdConfirmEditText.getText().toString());
						UsrPreference.setData(mainActivity, UsrPreference.mid, String.valueOf(newModel.getMid()));
						Toast.makeText(mainActivity, "注册成功！", Toast.LENGTH_SHORT).show();
						mainActivity.popFragment();
					}
				}else{
					String res = result.getJSONObject("response").getString("result");
					if (res.equals("error2")) {
						Toast.makeText(mainActivity, "用户名已被注册！", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(mainActivity, "注册失败！", Toast.LENGTH_SHORT).show();
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	/**
	 * Checks run in order and stop at the first failure, which shows one long toast. The order is:
	 * account present, password present, confirmation present, the two passwords equal, then the
	 * typed code equal to valCode. Returns true only when all of them pass.
	 */
	private boolean checkData(){
		boolean flag = false;
		if(TextUtils.isEmpty(accEditText.getText())){
			Toast.makeText(mainActivity, "手机号不能为空！", Toast.LENGTH_LONG).show();
		}
		else if(TextUtils.isEmpty(pwdEditText.getText())){
			Toast.makeText(mainActivity, "密码不能为空！", Toast.LENGTH_LONG).show();
		}
		else if(TextUtils.isEmpty(pwdConfirmEditText.getText())){
			Toast.makeText(mainActivity, "确认密码不能为空！", Toast.LENGTH_LONG).show();
		}
		else if(!pwdEditText.getText().toString().equals(pwdConfirmEditText.getText().toString())){
			Toast.makeText(mainActivity, "确认密码不正确！", Toast.LENGTH_LONG).show();
		}else if(!valCode.equals(codeEditText.getText().toString())){
			Toast.makeText(mainActivity, "验证码不正确！", Toast.LENGTH_LONG).show();
		}
		else {
			flag = true;
		}	
		return flag;
	}

	/**
	 * Created on the main thread, so its messages run there and may touch codeButton. A msg.what
	 * of 0 restores the label and enables the button; any other value n puts n into the countdown
	 * label.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				codeButton.setEnabled(true);
				codeButton.setText(BanDaoUtils.formatNewsFont("获取"));
				break;

			default:
				codeButton.setText(BanDaoUtils.formatNewsFont(String.format("%ds后重新获取", msg.what)));
				break;
			}
		}
	};
	
	@Override
	public void onDestroyView() {
		// Hides the soft keyboard while the input field still exists, before the view is torn
		// down.
		BanDaoUtils.hideInputMethod(mainActivity, accEditText);
		super.onDestroyView();
	}

	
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Pops only when the finger moved more than 100 px to the right and the horizontal speed
		// is above 200 px/s. For example, 150 px at 300 px/s pops, while any leftward fling does
		// not. Returns true for every fling.
		if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200) {
			mainActivity.popFragment();
		}
		return true;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's result. A false result on down lets the view's own touch
		// handling, such as scrolling, still run.
		return mGestureDetector.onTouchEvent(event);
	}
}
