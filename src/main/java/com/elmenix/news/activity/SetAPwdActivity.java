/*
 * Provides the base screen for setting or changing a password: it collects a phone number, an SMS
 * code and a password entered twice, asks the server to send the code, and passes checked input to
 * a subclass. onCreate loads the layout, sets the title, creates the HTTP helper, binds the views
 * and builds the alert dialog, in that order. The send-code button checks the phone number,
 * disables itself, starts a 60-second countdown thread that posts to mHandler on the main thread,
 * and requests the SMS. The submit button runs checkData and calls completeBtnClick only when it
 * passes; subclasses then read the trimmed input through the getters.
 */
package com.elmenix.news.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;
import com.elmenix.news.dto.BaseResponse;
import com.elmenix.news.dto.NewsTypeRef;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.UsrInfoModel;
import com.elmenix.news.sUtils.ToastUtils;

/**
 * 设置和修改密码
 */
public abstract class SetAPwdActivity extends NewsBarActivity {

    /**
     * Bound in initSupserView, so these stay null until onCreate has run.
     */
    private EditText pwdText, confirmpwdText, phoneText, codeText;

    private Button completeBtn, sendCodeBtn;

    protected BanDaoHttpUtils mHttpUtils;
    /**
     * A single builder shared by every showDlg call; each call replaces the message and shows a
     * new dialog from it.
     */
    protected AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        // getTitleText() runs inside onCreate, so a subclass's version must not rely on state that
        // the subclass sets up after super.onCreate returns.
        setTitle(getTitleText());
        mHttpUtils = new BanDaoHttpUtils(this);
        initSupserView();
        initDlg();
    }

    private void initSupserView() {
        phoneText = (EditText) findViewById(R.id.fpwd_phone);
        pwdText = (EditText) findViewById(R.id.fpwd_newpwd);
        codeText = (EditText) findViewById(R.id.fpwd_code);
        confirmpwdText = (EditText) findViewById(R.id.fpwd_newpwdconfirm);
        sendCodeBtn = (Button) findViewById(R.id.fpwd_sendcode);
        completeBtn = (Button) findViewById(R.id.fpwd_submit);
        // strArraysPwd must return at least two entries: index 0 is the hint for the new password
        // and index 1 the hint for its confirmation; a shorter array throws here.
        pwdText.setHint(strArraysPwd()[0]);
        confirmpwdText.setHint(strArraysPwd()[1]);
        sendCodeBtn.setOnClickListener(this);
        completeBtn.setOnClickListener(this);
    }

    private void initDlg() {
        builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds the builder if it is still null, so a call made before initDlg has run does not
     * fail.
     */
    protected void showDlg(String strMsg) {
        if (builder == null) {
            initDlg();
        }
        builder.setMessage(strMsg);
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // The parent's click handling runs first for every view, before this class checks for its
        // own two buttons.
        super.onClick(v);
        if (v == sendCodeBtn) {
            // The raw text is tested without trimming: "13800000000" passes, "23800000000" fails
            // the prefix test, a 10-digit number fails the length test, and a leading space also
            // fails the prefix test.
            if (TextUtils.isEmpty(phoneText.getText()) || !phoneText.getText().toString().startsWith("1")
                    || phoneText.getText().toString().length() != 11) {
                showDlg("输入的手机号有误");
            } else {
                JerryUtils.hideKeyBoard(this);
                // Only the countdown's final message re-enables the button, about 60 seconds
                // later, whatever the request's outcome.
                sendCodeBtn.setEnabled(false);
                sendCodeCount();
                // The second argument is a fixed type value that differs from the one the account
                // screen sends.
                mHttpUtils.sendSms(phoneText.getText().toString(), "findsend", new IResponseCallBack() {
                    @Override
                    public void onStartLoad() {

                    }

                    @Override
                    public void onSuccess(ResponseModel response, int requestCode) {
                        try {
                            // Only the msg field of the parsed reply is used; it is shown as a
                            // toast when non-empty, and any parse error is logged and ignored.
                            BaseResponse<UsrInfoModel> baseResponseResult = JSON.parseObject(response.getResult(),
                                    NewsTypeRef.baseResUserInfoRef);
                            String msg = baseResponseResult.getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.showNormalMsg(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(ResponseModel response) {

                    }
                });
            }
        } else if (v == completeBtn) {
            if (checkData())
                completeBtnClick();
        }
    }

    private boolean checkData() {
        // Checks run in order and only the first failing one shows a message; for example, an
        // empty password with a mismatched confirmation reports only the missing password. The SMS
        // code is not checked, and passwords are compared untrimmed.
        if (TextUtils.isEmpty(phoneText.getText()) || phoneText.getText().toString().trim().length() != 11) {
            showDlg("输入的手机号有误");
        } else if (TextUtils.isEmpty(pwdText.getText())) {
            showDlg("请输入密码");
        } else if (TextUtils.isEmpty(confirmpwdText.getText())
                || !pwdText.getText().toString().equals(confirmpwdText.getText().toString())) {
            showDlg("两次密码不一致");
        } else return true;
        return false;
    }

    // Posts one message per second from 60 down to 0 to drive the resend countdown
    private void sendCodeCount() {
        // Interrupting the sleep only logs and moves on to the next count, so the loop always
        // posts all 61 values.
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

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    sendCodeBtn.setEnabled(true);
                    sendCodeBtn.setText("获取");
                    break;
                default:
                    sendCodeBtn.setText(String.format("%ds后重新获取", msg.what));
                    break;
            }
        }
    };

    protected String getPhoneNo() {
        return phoneText.getText().toString().trim();
    }

    protected String getPwd() {
        // Trims, whereas checkData compares untrimmed text, so "abc " typed in both fields passes
        // the check and is returned as "abc".
        return pwdText.getText().toString().trim();
    }

    protected String getSmsCodeNo() {
        return codeText.getText().toString().trim();
    }


    protected abstract String getTitleText();

    /**
     * Called twice while binding the views; see the index rule on the hint lines.
     */
    protected abstract String[] strArraysPwd();

    /**
     * Invoked only after checkData has returned true.
     */
    protected abstract void completeBtnClick();

}
