/*
 * Provides the base screen for account setup: it collects a phone number, an SMS code, a password
 * entered twice and, when enabled, an invite code, and it requests the SMS code before handing
 * checked input to a subclass. onCreate loads the layout, calls the beforeInitView hook, then sets
 * the title, creates the HTTP helper, binds the views and builds the alert dialog. The send-code
 * button checks the phone number, disables itself, runs a 60-second countdown thread that posts to
 * mHandler on the main thread, and calls sendSms. The submit button runs checkData and then
 * completeBtnClick, where subclasses read trimmed values through the getters, including
 * getInviteNo.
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
import android.widget.TextView;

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
public abstract class SetAUserActivity extends NewsBarActivity {

    /**
     * All are bound in initSupserView; the two invite views are shown or hidden together there.
     */
    private EditText pwdText, confirmpwdText, phoneText, codeText, et_invite;
    private TextView tv_invite;

    private Button completeBtn, sendCodeBtn;

    protected BanDaoHttpUtils mHttpUtils;
    /**
     * One builder is reused by every showDlg call, and each call overwrites its message.
     */
    protected AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setauser);

        // This hook runs after setContentView but before the title, the HTTP helper and the views
        // are set up. Subclasses can prepare state here that inviteShow() or getTitleText() need.
        beforeInitView();
        setTitle(getTitleText());
        mHttpUtils = new BanDaoHttpUtils(this);
        initSupserView();
        initDlg();
    }

    /**
     * The default does nothing, so subclasses override it only when they need setup before the
     * views are bound.
     */
    protected void beforeInitView() {

    }

    private void initSupserView() {
        phoneText = (EditText) findViewById(R.id.fpwd_phone);
        pwdText = (EditText) findViewById(R.id.fpwd_newpwd);
        codeText = (EditText) findViewById(R.id.fpwd_code);
        et_invite = (EditText) findViewById(R.id.et_invite);
        tv_invite = (TextView) findViewById(R.id.tv_invite);
        confirmpwdText = (EditText) findViewById(R.id.fpwd_newpwdconfirm);
        sendCodeBtn = (Button) findViewById(R.id.fpwd_sendcode);
        completeBtn = (Button) findViewById(R.id.fpwd_submit);
        // inviteShow is consulted once here; its default of false hides the label and the field
        // with GONE, so they take no layout space.
        if (inviteShow()) {
            et_invite.setVisibility(View.VISIBLE);
            tv_invite.setVisibility(View.VISIBLE);
        } else {
            et_invite.setVisibility(View.GONE);
            tv_invite.setVisibility(View.GONE);
        }
        // strArraysPwd needs at least two entries: the first is the password hint and the second
        // the confirmation hint.
        pwdText.setHint(strArraysPwd()[0]);
        confirmpwdText.setHint(strArraysPwd()[1]);
        sendCodeBtn.setOnClickListener(this);
        completeBtn.setOnClickListener(this);
    }

    protected boolean inviteShow() {
        return false;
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
     * The null check lets a call made before initDlg still build the builder first.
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
        // The parent class gets each click first; only the two buttons below are handled here.
        super.onClick(v);
        if (v == sendCodeBtn) {
            // The untrimmed text must start with "1" and be exactly 11 characters, so
            // "13800000000" passes while " 1380000000" fails.
            if (TextUtils.isEmpty(phoneText.getText()) || !phoneText.getText().toString().startsWith("1")
                    || phoneText.getText().toString().length() != 11) {
                showDlg("输入的手机号有误");
            } else {
                JerryUtils.hideKeyBoard(this);
                // The button stays disabled until the countdown reaches 0, even if the request
                // fails, because onFailed does nothing.
                sendCodeBtn.setEnabled(false);
                sendCodeCount();
                // This screen passes "send" as the SMS type.
                mHttpUtils.sendSms(phoneText.getText().toString(), "send", new IResponseCallBack() {
                    @Override
                    public void onStartLoad() {

                    }

                    @Override
                    public void onSuccess(ResponseModel response, int requestCode) {
                        try {
                            // The reply is parsed only to show its msg as a toast; a parse failure
                            // is logged and the screen carries on.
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
        // Only the first failing rule shows a message; the invite and SMS code fields are not
        // checked here, and the password comparison uses untrimmed text.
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
        // Posts 61 messages, from 60 down to 0, one second apart; an interrupted sleep is logged
        // and the loop continues.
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
        // Returns trimmed text, so trailing spaces that passed the untrimmed equality check are
        // dropped here.
        return pwdText.getText().toString().trim();
    }

    protected String getInviteNo() {
        // Reads the field even when inviteShow is false; the hidden field then returns whatever it
        // holds, which is "" if nothing was typed.
        return et_invite.getText().toString().trim();
    }

    protected String getSmsCodeNo() {
        return codeText.getText().toString().trim();
    }


    /**
     * Called once in onCreate, after beforeInitView, so it may use state prepared there.
     */
    protected abstract String getTitleText();

    protected abstract String[] strArraysPwd();

    /**
     * Runs only when checkData has passed.
     */
    protected abstract void completeBtnClick();

}
