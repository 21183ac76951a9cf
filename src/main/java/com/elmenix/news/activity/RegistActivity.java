/*
 * Registration screen built on SetAUserActivity: the override hooks supply the title, the two
 * password labels and the choice to show the invite field, and the base class supplies the phone,
 * password, SMS code and invite values. On completion it sends a registration request, and
 * registSuccess parses the reply and picks a dialog by the response code. With code 0 the user is
 * stored in SQLite, in UserUtils and in preferences, and confirming the dialog opens the main
 * activity.
 */
package com.elmenix.news.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elmenix.news.R;
import com.elmenix.news.dto.BaseResponse;
import com.elmenix.news.dto.NewsTypeRef;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.UsrInfoModel;
import com.elmenix.news.sUtils.UserUtils;
import com.elmenix.news.utils.BanDaoSqliteUtils;
import com.elmenix.news.utils.IntentUtils;
import com.elmenix.news.utils.UsrPreference;

public class RegistActivity extends SetAUserActivity {

    private BanDaoSqliteUtils mSqlite;
    @Override
    protected void beforeInitView() {
        // Runs before the views are set up, so the SQLite helper already exists by the time
        // registSuccess inserts the user.
        this.mSqlite=new BanDaoSqliteUtils(this);
    }

    @Override
    protected String[] strArraysPwd() {
        // Labels for the two password inputs, password first and confirmation second.
        return new String[]{"设置密码", "确认密码"};
    }

    @Override
    protected boolean inviteShow() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return "注册";
    }

    @Override
    protected void completeBtnClick() {
        mHttpUtils.usrRegister(getPhoneNo(), getPwd(), getSmsCodeNo(), getInviteNo(), getSmsCodeNo(),
                new IResponseCallBack() {
                    @Override
                    public void onStartLoad() {

                    }

                    @Override
                    public void onSuccess(ResponseModel datas, int requestCode) {
                        // Reached when the HTTP call succeeds; whether registration itself worked
                        // is decided from the code field in the body.
                        registSuccess(datas);
                    }

                    @Override
                    public void onFailed(ResponseModel returnMsg) {
                        Toast.makeText(RegistActivity.this, returnMsg.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void registSuccess(ResponseModel datas) {
        // Parsed with NewsTypeRef's type reference, so getResult yields a typed UsrInfoModel.
        BaseResponse<UsrInfoModel> baseResponseResult = JSON.parseObject(datas.getResult(), NewsTypeRef.baseResUserInfoRef);
        String msg = baseResponseResult.getMsg();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        // Code 0 means registered, and -1 shows the server message with a button that just closes
        // the dialog. Any other code still shows the title and message, but with no button set.
        switch (baseResponseResult.getCode()) {
            case 0:
                UsrInfoModel model = baseResponseResult.getResult();
                mSqlite.inserUsr(model);
                UserUtils.getInstanse().logIn(model);

                // Name and user id are trimmed before storing, the password saved is the one typed
                // on this screen, and mid is stored as a string.
                UsrPreference.setData(this, UsrPreference.userName, model.getUname().trim());
                UsrPreference.setData(this, UsrPreference.faceurl, model.getFace());
                UsrPreference.setData(this, UsrPreference.userid, model.getUserid().trim());
                UsrPreference.setData(this, UsrPreference.pwd, getPwd());
                UsrPreference.setData(this, UsrPreference.mid, String.valueOf(model.getMid()));
                builder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Navigation happens only when the user confirms the dialog, not right
                        // after the data is saved.
                        startActivity(IntentUtils.toMainActivityWithoutCenter(RegistActivity.this));
                        dialog.dismiss();
                    }
                });
                break;
            case -1:
                builder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
        }

        builder.show();
    }
}
