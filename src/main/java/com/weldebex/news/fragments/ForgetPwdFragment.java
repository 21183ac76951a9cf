/*
 * Lets a user reset a password by phone. Tapping the code button starts a 60-second countdown on a
 * worker thread and sends an SMS request, and the checkcode in the reply is kept in valCode.
 * Submitting runs checkData, which compares the typed code with valCode and checks the two
 * password fields, before the new password is posted; an "ok" result pops the fragment. A
 * rightward fling on the scroll view or the blank layout also pops it, through a GestureDetector
 * fed by onTouch.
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
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.R;
import com.elmenix.news.fragments.BaseFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdFragment extends BaseFragment implements
		View.OnClickListener, IResponseCallBack, View.OnTouchListener, GestureDetector.OnGestureListener {

	private EditText phoneText, pwdText, codeText, confirmpwdText;

	private Button codeBtn, subBtn;

	private ImageView backImageView;

	private TextView titleTextView;

	private MainActivity mainActivity;

	private BanDaoHttpUtils mHttpUtils;

	/**
	 * Holds the checkcode from the latest SMS reply as text; checkData requires the trimmed typed
	 * code to equal it.
	 */
	private String valCode = "";
	
	private GestureDetector mGestureDetector;
	
	private ScrollView mScrollView;
	
	private LinearLayout mLayout;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host is a MainActivity; the http helper is
		// created here so it exists before any click reaches onClick.
		mainActivity = (MainActivity) activity;
		mHttpUtils = new BanDaoHttpUtils(mainActivity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.forgetpwd_fragment, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// Reports this fragment to the activity with the DETAIL_FRAG style.
		mainActivity.updateFragState(MainActivity.TBStyle.DETAIL_FRAG, this);
		// 手机号
		phoneText = (EditText) rootView.findViewById(R.id.fpwd_phone);
		// 密码
		pwdText = (EditText) rootView.findViewById(R.id.fpwd_newpwd);
		// 验证码
		codeText = (EditText) rootView.findViewById(R.id.fpwd_code);
		// 确认密码
		confirmpwdText = (EditText) rootView.findViewById(R.id.fpwd_newpwdconfirm);
		// 获取验证码按钮
		codeBtn = (Button) rootView.findViewById(R.id.fpwd_sendcode);
		// 提交修改
		subBtn = (Button) rootView.findViewById(R.id.fpwd_submit);
		// 顶部栏 返回
		backImageView = (ImageView) rootView.findViewById(R.id.titlebar_back);
		// 顶部栏 标题
		titleTextView = (TextView) rootView.findViewById(R.id.titlebar_title);
		// 滑动控件
		mScrollView = (ScrollView) rootView.findViewById(R.id.forgetpwd_scoll);
		// 控件外的空白区域添加手势识别
		mLayout = (LinearLayout) rootView.findViewById(R.id.forgetpwd_layout);
		
		titleTextView.setText(getString(R.string.forgetpwd_title));
		
		codeBtn.setOnClickListener(this);
		subBtn.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		mScrollView.setOnTouchListener(this);
		// Long-clickable views claim the touch sequence even though onDown returns false, so later
		// move and up events still reach onTouch and the detector can recognise a fling.
		mScrollView.setLongClickable(true);
		mLayout.setOnTouchListener(this);
		mLayout.setLongClickable(true);
		mGestureDetector  = new GestureDetector(getActivity(), this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.fpwd_sendcode:
			if (!TextUtils.isEmpty(phoneText.getText())) {
				// The button is disabled before the countdown starts, so a second tap cannot start
				// another timer thread and request; the handler re-enables it when the count
				// reaches 0.
				codeBtn.setEnabled(false);
				sendCodeCount();
				mHttpUtils.sendSms(phoneText.getText().toString(), "findsend", this);
			} else
				Toast.makeText(mainActivity, "请填写手机号", Toast.LENGTH_SHORT).show();
			break;

		// 提交
		case R.id.fpwd_submit:
			if (checkData()) {
				mHttpUtils.postNewPassowrd(phoneText.getText().toString(),
						pwdText.getText().toString(), codeText.getText()
								.toString(), this);
			}
			break;

		// 返回(popfragment)
		case R.id.titlebar_back:
			mainActivity.popFragment();
			break;
		}
	}

	/**
	 * 发送短信计时
	 */
	private void sendCodeCount() {
		// Sends 61 messages, one per second, whose what field is the seconds left: 60, 59, ... 0.
		// An interrupt only cuts one sleep short, and the loop carries on.
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				for (int second = 60; second >= 0; second--) {
					mHandler.sendEmptyMessage(second);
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

	/**
	 * 检查数据
	 */
	private boolean checkData() {
		// Checks run in a fixed order and only the first failing one shows a toast, so the result
		// is true only when every field is filled, the trimmed code equals valCode and both
		// passwords match exactly.
		boolean result = false;
		if (TextUtils.isEmpty(phoneText.getText())) {
			Toast.makeText(mainActivity, "手机号不能为空！", Toast.LENGTH_SHORT).show();
		} else if(TextUtils.isEmpty(codeText.getText())){
			Toast.makeText(mainActivity, "验证码不能为空！", Toast.LENGTH_SHORT).show();
		} else if(!valCode.equals(codeText.getText().toString().trim())){
			Toast.makeText(mainActivity, "验证码不正确！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(pwdText.getText())) {
			Toast.makeText(mainActivity, "密码不能为空！", Toast.LENGTH_SHORT).show();
		}  else if (TextUtils.isEmpty(confirmpwdText.getText())) {
			Toast.makeText(mainActivity, "确认密码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (!pwdText.getText().toString().equals(confirmpwdText.getText().toString())) {
			Toast.makeText(mainActivity, "确认密码不正确！", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A what of 0 ends the countdown and restores the button; any other value is shown as
			// seconds left, e.g. 42 becomes "42s后重新获取".
			switch (msg.what) {
			case 0:
				codeBtn.setEnabled(true);
				codeBtn.setText(BanDaoUtils.formatNewsFont("获取"));
				break;

			default:
				codeBtn.setText(BanDaoUtils.formatNewsFont(String.format("%ds后重新获取",
						msg.what)));
				break;
			}
		};
	};

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		// A reply with request code 116 is read as the SMS reply: it takes the checkcode integer
		// of the first element in the "response" array and turns it into text. Any other code is
		// read as the password change reply, whose "response" object must have a "result" of "ok".
		// A JSON error is only printed, which leaves valCode or the screen as it was.
		if (requestCode == 116) {
			try {
				JSONObject jsonObj = new JSONObject(response.getResult());
				JSONArray jsa = jsonObj.getJSONArray("response");
				valCode = String.valueOf(jsa.getJSONObject(0).getInt(
						"checkcode"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				JSONObject jsonObject = new JSONObject(response.getResult());
				String resultStr = jsonObject.getJSONObject("response")
						.getString("result");
				if (resultStr.equals("ok")) {
					Toast.makeText(mainActivity, "修改成功！", Toast.LENGTH_SHORT)
							.show();
					mainActivity.popFragment();
				} else
					Toast.makeText(mainActivity, "修改失败！", Toast.LENGTH_SHORT)
							.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailed(ResponseModel response) {

	}

	@Override
	public void onStartLoad() {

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
		//向右快速滑动时返回
		  if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200) {
			  mainActivity.popFragment();
		  }
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the scroll view or blank layout goes through the detector, and its return
		// value decides whether the view's own touch handling is skipped.
		return mGestureDetector.onTouchEvent(event);
	}

}
