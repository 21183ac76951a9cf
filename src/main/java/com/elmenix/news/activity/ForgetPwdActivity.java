/*
 * Reuses the password-setting screen of SetAPwdActivity to reset a forgotten password. It supplies
 * two field labels and a title. On completion it posts the phone number, the new password and the
 * SMS code. The reply is parsed into a BaseResponse, and the request code decides between a toast
 * and a result dialog.
 */
package com.elmenix.news.activity;

import android.content.DialogInterface;

import com.alibaba.fastjson.JSON;
import com.elmenix.news.R;
import com.elmenix.news.dto.BaseResponse;
import com.elmenix.news.dto.NewsTypeRef;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.UsrInfoModel;
import com.elmenix.news.sUtils.ToastUtils;

public class ForgetPwdActivity extends SetAPwdActivity {

    @Override
    protected String[] strArraysPwd() {
        // Labels for the new-password field and the confirmation field.
        return new String[]{"新密码", "确认密码"};
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.forgetpwd_title);
    }

    @Override
    protected void completeBtnClick() {
        mHttpUtils.postNewPassowrd(getPhoneNo(), getPwd(),
                getSmsCodeNo(), new IResponseCallBack() {
                    @Override
                    public void onStartLoad() {

                    }

                    @Override
                    public void onSuccess(ResponseModel response, int requestCode) {
                        BaseResponse<UsrInfoModel> baseResponse = JSON.parseObject(response.getResult(),NewsTypeRef.baseResUserInfoRef);
                        String msgBack = baseResponse.getMsg();
                        // Request code 116 only toasts the server message; any other code shows
                        // the result dialog instead.
                        if (requestCode == 116) {
                            ToastUtils.showNormalMsg(msgBack);
                        } else {
                            // The positive button is set before showDlg, so confirming the dialog
                            // dismisses it and also closes this screen.
                            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            // A response code of 0 counts as success; any other code shows the
                            // failure text.
                            showDlg(baseResponse.getCode()==0 ? "修改成功!" : "修改失败!");
                        }
                    }

                    @Override
                    public void onFailed(ResponseModel response) {

                    }
                });
    }

}
