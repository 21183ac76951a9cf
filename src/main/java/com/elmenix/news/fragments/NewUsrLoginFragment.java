/*
 * Full-screen login dialog that signs a user in either with an account and password or through QQ,
 * WeChat or Sina authorization via the Umeng share API. Both paths send a request through
 * BanDaoHttpUtils with this fragment as the callback, so onSuccess parses the reply for either
 * kind of login. On an "ok" result it builds a UsrInfoModel, marks the user logged in and copies
 * the fields into UsrPreference, UserInfoUtils and the SQLite user table, then dismisses. Each
 * time the dialog stops, it reports to whichever CommunityFragment or ICancelListener its
 * constructor received. onCreate must run before any click, because it creates the HTTP helper,
 * the SQLite helper and the progress dialog that the handlers use.
 */
package com.elmenix.news.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.community.bean.LoginBean;
import com.elmenix.news.community.fragments.CommunityFragment;
import com.elmenix.news.community.interfac.OnLoginListener;
import com.elmenix.news.community.utils.UserInfoUtils;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.UsrInfoModel;
import com.elmenix.news.sUtils.ToastUtils;
import com.elmenix.news.sUtils.UserUtils;
import com.elmenix.news.utils.BanDaoSqliteUtils;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.IntentUtils;
import com.elmenix.news.utils.UsrPreference;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.Map;

import org.json.JSONObject;

public class NewUsrLoginFragment extends DialogFragment implements
        View.OnClickListener, IResponseCallBack {
    private ImageView backImageView;
    private TextView titleTextView;
    private EditText accEditText;
    private EditText pwdEditText;
    private TextView fpwdTextView;
    private Button loginBtn;
    private Button registerBtn;
    private LinearLayout qqLayout;
    private LinearLayout wxLayout;
    private LinearLayout sinaLayout;
    private TextView qqTextView;
    private TextView wxTextView;
    private TextView sinaTextView;
    private Activity context;
    private BanDaoHttpUtils mHttpUtil;
    private BanDaoSqliteUtils mSqliteutils;
    /**
     * Progress dialog shown only while a social-platform authorization is running; the account and
     * password request shows no indicator.
     */
    private ProgressDialog dialog;
    private ScrollView mScrollView;
    private LinearLayout mLayout;

    private Bundle bundle;
    /**
     * Set from the "registermymedia" argument in onCreateView; stays false when the fragment has
     * no arguments.
     */
    private boolean registermymedia = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style is set in onCreate, before the dialog window is built, so the full-screen,
        // no-title theme takes effect.
        setStyle(DialogFragment.STYLE_NORMAL,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        context = getActivity();
        mHttpUtil = new BanDaoHttpUtils(context);
        mSqliteutils = new BanDaoSqliteUtils(context);

        dialog = new ProgressDialog(getActivity());
    }


    /**
     * With this constructor both callbacks stay null, so onStop notifies nobody.
     */
    public NewUsrLoginFragment() {
        communityFragment = null;
    }

    /**
     * Only set by the CommunityFragment constructor; when it is non-null, it receives the login
     * state in onStop.
     */
    CommunityFragment communityFragment;

    public NewUsrLoginFragment(CommunityFragment login) {
        this.communityFragment = login;
    }

    public NewUsrLoginFragment(ICancelListener listener) {
        this.listener = listener;
    }

    /**
     * Only set by the ICancelListener constructor; onStop calls it on every stop, whether or not
     * the login succeeded.
     */
    ICancelListener listener;

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing arguments bundle is allowed and leaves registermymedia at false.
        bundle = getArguments();
        if (bundle != null) {
            registermymedia = bundle.getBoolean("registermymedia", false);
        }

        View rootView = inflater.inflate(R.layout.usrlogin_fragment, null);

        backImageView = (ImageView) rootView.findViewById(R.id.titlebar_back);
        titleTextView = (TextView) rootView.findViewById(R.id.titlebar_title);
        accEditText = (EditText) rootView.findViewById(R.id.usrlogin_acc);
        pwdEditText = (EditText) rootView.findViewById(R.id.usrlogin_pwd);
        fpwdTextView = (TextView) rootView.findViewById(R.id.usrlogin_fpwd);
        loginBtn = (Button) rootView.findViewById(R.id.usrlogin_login);
        registerBtn = (Button) rootView.findViewById(R.id.usrlogin_register);
        qqLayout = (LinearLayout) rootView.findViewById(R.id.usrlogin_qq);
        wxLayout = (LinearLayout) rootView.findViewById(R.id.usrlogin_wx);
        sinaLayout = (LinearLayout) rootView.findViewById(R.id.usrlogin_sina);
        qqTextView = (TextView) rootView.findViewById(R.id.usrlogin_qqtv);
        wxTextView = (TextView) rootView.findViewById(R.id.usrlogin_wxtv);
        sinaTextView = (TextView) rootView.findViewById(R.id.usrlogin_sinatv);
        mScrollView = (ScrollView) rootView.findViewById(R.id.scollview_fill);
        mLayout = (LinearLayout) rootView.findViewById(R.id.login_scoll);

        titleTextView.setText(BanDaoUtils.formatNewsFont(getString(R.string.login)));
        // This fragment handles the clicks of all seven views, and onClick dispatches them by view
        // id.
        backImageView.setOnClickListener(this);
        fpwdTextView.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);

        mScrollView.setLongClickable(true);
        mLayout.setLongClickable(true);
        return rootView;
    }

    /**
     * Callback for hosts that need to know when the login dialog has gone away; it carries no
     * result.
     */
    public interface ICancelListener {
        public void onCancel();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop, not only after a login, so the community fragment can receive a "not
        // logged in" state and has to read it through onLogIn.
        if (communityFragment != null)
            communityFragment.onLogInOver(new OnLoginListener() {
                @Override
                public LoginBean onLogIn() {
                    // Returns null while logged out; otherwise it returns the login flag plus the
                    // user id and password stored in UsrPreference, with null for either one that
                    // is missing.
                    return !UserUtils.getInstanse()
                            .isLogIn() ? null : new LoginBean(UserUtils.getInstanse()
                            .isLogIn(), UsrPreference.getData(getActivity(), UsrPreference.userid, null), UsrPreference.getData(getActivity(), UsrPreference.pwd, null));
                }

                @Override
                public void toLogIn() {
                    ((MainActivity) getActivity()).onCommunityLogIn();
                }
            });
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.titlebar_back:
                dismissDlg();
                break;
            case R.id.usrlogin_fpwd: {
                startActivity(IntentUtils.toForgetPwdActivity(getActivity()));
            }
            break;
            // The account is checked first, then the password, and each empty field shows its own
            // one-button alert; only when both are filled is the request sent, and its reply
            // arrives in onSuccess or onFailed.
            case R.id.usrlogin_login:
                if (TextUtils.isEmpty(accEditText.getText())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(getText(R.string.warning8));
                    builder.setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                } else if (TextUtils.isEmpty(pwdEditText.getText())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(getText(R.string.warning9));
                    builder.setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                } else {
                    mHttpUtil.usrLogin(accEditText.getText().toString(),
                            pwdEditText.getText().toString(), this);
                }
                break;
            case R.id.usrlogin_register:// 注册
                startActivity(IntentUtils.toRegistActivity(getActivity()));
                break;

            case R.id.usrlogin_qq: {
                doOauthVerify(SHARE_MEDIA.QQ);
            }
            break;
            case R.id.usrlogin_wx: {
                doOauthVerify(SHARE_MEDIA.WEIXIN);
            }
            break;
            case R.id.usrlogin_sina: {
                doOauthVerify(SHARE_MEDIA.SINA);
            }
            break;
        }
    }


    /**
     * Asks Umeng for the user's profile on the chosen platform; the listener shows the progress
     * dialog on start and closes it on complete, error and cancel.
     */
    private void doOauthVerify(final SHARE_MEDIA platform) {
        UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                SocializeUtils.safeShowDialog(dialog);
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                SocializeUtils.safeCloseDialog(dialog);
                ToastUtils.showNormalMsg("授权成功");
                // Each platform returns its user id under a different key: "uid" for QQ and Sina,
                // "openid" for WeChat; all three send the id, token, name and "iconurl" avatar to
                // the same third-party login call.
                if (platform == SHARE_MEDIA.QQ) {
                    String uid = map.get("uid");
                    String accessToken = map.get("accessToken");
                    String uname = map.get("name");
                    String imgurl = map.get("iconurl");
                    // No server request is made when the id or the token is missing or empty, so
                    // the user just sees the success toast and stays on the login screen.
                    if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(accessToken)) {

                        // Because the password field is usually empty on this path, onSuccess
                        // stores the password that the server returns.
                        mHttpUtil.thirdPlatformLogin(uid, accessToken, uname, imgurl, NewUsrLoginFragment.this);

                    }
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    String openid = map.get("openid");
                    String accesstoken = map.get("accessToken");
                    String uname = map.get("name");
                    String imgurl = map.get("iconurl");
                    if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(accesstoken)) {
                        mHttpUtil.thirdPlatformLogin(openid, accesstoken, uname, imgurl, NewUsrLoginFragment.this);
                    }
                } else if (platform == SHARE_MEDIA.SINA) {
                    String token = map.get("accessToken");
                    String openid = map.get("uid");
                    String uname = map.get("name");
                    String imgurl = map.get("iconurl");
                    // Sina skips the request when the token or the uid equals an empty string.
                    if (token.equals("") || openid.equals("")) {
                        return;
                    } else {
                        mHttpUtil.thirdPlatformLogin(openid, token, uname, imgurl, NewUsrLoginFragment.this);
                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtils.showNormalMsg("授权失败");
                SocializeUtils.safeCloseDialog(dialog);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                SocializeUtils.safeCloseDialog(dialog);
            }
        };
        UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), platform, umAuthListener);
    }


    /**
     * Closes the dialog; called by the back button and after a successful login.
     */
    public void dismissDlg() {
        dismiss();
    }

    /**
     * Returns true only when both fields are non-empty, and shows a toast for the first empty one:
     * for example, an empty account reports the account message even when the password is also
     * empty.
     */
    private boolean checkData() {
        boolean ok = false;

        if (TextUtils.isEmpty(accEditText.getText())) {
            Toast.makeText(context, "手机号/用户名不能为空！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(pwdEditText.getText())) {
            Toast.makeText(context, "密码不能为空！", Toast.LENGTH_SHORT)
                    .show();
        } else {
            ok = true;
        }

        return ok;
    }

    /**
     * No loading state is shown for HTTP requests.
     */
    @Override
    public void onStartLoad() {

    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {

        try {
            JSONObject json = new JSONObject(response.getResult());

            // There are two reply shapes. For {"result":"ok","response":{...}} the user is logged
            // in; a top-level "result" with any other value does nothing at all. Without a
            // top-level "result", the nested "response" object's own "result" chooses the alert.
            if (json.has("result")) {
                if (json.getString("result").equals("ok")) {
                    JSONObject userJson = json.getJSONObject("response");

                    UsrInfoModel model = new UsrInfoModel();
                    // These required keys use getInt and getString, which throw if a key is
                    // absent, and the catch below then shows warning10; only "isjournalist" and
                    // "rank" are optional.
                    model.setMid(userJson.getInt("mid"));
                    model.setUserid(userJson.getString("userid").trim());
                    model.setUname(userJson.getString("uname").trim());
                    model.setSex(userJson.getString("sex").trim());
                    model.setScores(userJson.getInt("scores"));
                    model.setLevel(userJson.getString("honor"));
                    model.setFace(userJson.getString("face"));
                    model.setProvince(userJson.getString("province"));
                    model.setCity(userJson.getString("city"));
                    model.setSafeanswer(userJson.getString("safeanswer"));
                    if (userJson.has("isjournalist")) {
                        model.setJournalist(userJson.getBoolean("isjournalist"));
                    }
                    if (userJson.has("rank")) {
                        model.setRank(userJson.getInt("rank"));
                    }
                    // The user id is stored before UserUtils marks the session logged in, so
                    // onLogIn in onStop can read it.
                    UsrPreference
                            .setData(context, UsrPreference.userid,
                                    model.getUserid());

                    UserUtils.getInstanse().logIn(model);
                    // An empty password field marks a third-party login: the password then comes
                    // from the server's "pwd" key. Otherwise the typed password is stored.
                    if (pwdEditText.getText().toString().equals("")) {//第三方登录，没有密码
                        model.setPwd(userJson.getString("pwd"));
                        UsrPreference
                                .setData(context, UsrPreference.pwd, userJson.getString("pwd"));
                    } else {
                        UsrPreference
                                .setData(context, UsrPreference.pwd, pwdEditText.getText().toString());
                    }

                    UsrPreference.setData(context, UsrPreference.userName, model
                            .getUname().trim());
                    UsrPreference.setData(context, UsrPreference.level, model
                            .getLevel().trim());
                    UsrPreference.setData(context, UsrPreference.mid,
                            String.valueOf(model.getMid()));
                    UsrPreference.setData(context, UsrPreference.faceurl, model
                            .getFace());

                    UsrPreference.setData(context, UsrPreference.isjournalist, model.isJournalist());
                    UsrPreference.setData(context, UsrPreference.rank, model.getRank());

                    // The password is read back from UsrPreference so it matches whichever branch
                    // stored it, with "" as the fallback.
                    UserInfoUtils.setPassword(context,
                            UsrPreference.getData(context, UsrPreference.pwd, ""));
                    UserInfoUtils.setUserName(context, model.getUname().trim());
                    UserInfoUtils.setUserId(context, model.getUserid());

                    // The model written to SQLite holds the server password only on the
                    // third-party path; on a password login setPwd is never called.
                    mSqliteutils.inserUsr(model);

                    ToastUtils.showNormalMsg("登录成功");
                    dismissDlg();
                }
            } else {

                json = json.getJSONObject("response");

                // "error2" shows warning11, and any other nested result shows the generic
                // warning10 alert.
                if (json.getString("result").equals("error2")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(getText(R.string.warning11));
                    builder.setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(getText(R.string.warning10));
                    builder.setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }

            }

        } catch (Exception e) {
            System.out.println(e.getMessage());
            Toast.makeText(context, R.string.warning10, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailed(ResponseModel response) {
        // Shows the message carried by the failed response as a short toast.
        Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onDestroyView() {
        // Hides the soft keyboard for the account field while the views still exist, before super
        // tears them down.
        BanDaoUtils.hideInputMethod(context, accEditText);

        super.onDestroyView();
    }

}
