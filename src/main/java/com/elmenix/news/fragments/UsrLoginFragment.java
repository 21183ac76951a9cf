/*
 * Handles sign-in for a LoginActivity host: account and password login, registration, forgotten
 * password, and QQ, WEIXIN or SINA authorization through UMShareAPI. Both login routes send a
 * request through BanDaoHttpUtils with this fragment as the callback, so every reply lands in
 * onSuccess or onFailed. The thirdLogin flag, set by whichever route started, decides there which
 * password gets saved. A successful reply is turned into a UsrInfoModel, handed to UserUtils,
 * written to UsrPreference and the local database, and then a dialog closes the activity. A
 * rightward fling on the scroll area also closes it.
 */
package com.elmenix.news.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

import com.fenlalix.activity.LoginActivity;
import com.fenlalix.fragment.BaseNewFragment;
import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;
import com.elmenix.news.activity.RegistActivity;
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

/**
 * 用户登录模块
 */
public class UsrLoginFragment extends BaseNewFragment implements View.OnClickListener, IResponseCallBack, View.OnTouchListener, GestureDetector.OnGestureListener {
    /**
     * Holds this fragment's arguments, read again each time the view is created.
     */
    private Bundle bundle;
    /**
     * Comes from the "registermymedia" argument, and stays false when there are no arguments or
     * the key is absent.
     */
    private boolean registermymedia = false;
    /**
     * When set, its resetDates() runs after a successful login and before the confirmation dialog.
     */
    private MediaPublicHomeFragment passFrg;

    public void setPassFrg(MediaPublicHomeFragment passFrg) {
        this.passFrg = passFrg;
    }

    private ImageView backImageView;
    // qq 微信 微博登陆
    private TextView titleTextView, qqTextView, wxTextView, sinaTextView;
    private EditText accEditText, pwdEditText;
    private TextView fpwdTextView;
    private Button loginBtn;
    private Button registerBtn;
    private LoginActivity mainActivity;
    private LinearLayout qqLayout, wxLayout, sinaLayout;
    private ProgressDialog dialog;
    /**
     * True after a platform authorization starts and false after a password login starts;
     * onSuccess reads it to choose between the server password and the typed one.
     */
    private boolean thirdLogin = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host is a LoginActivity; onClick, onSuccess and
        // onFling all rely on this cast.
        mainActivity = (LoginActivity) activity;
    }

    private GestureDetector mGestureDetector;
    private BanDaoHttpUtils mHttpUtil;
    private BanDaoSqliteUtils mSqliteutils;
    private ScrollView mScrollView;
    private LinearLayout mLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both helpers are built from mainActivity, which is already set because onAttach runs
        // before onCreate.
        mHttpUtil = new BanDaoHttpUtils(mainActivity);
        // The same progress dialog is opened when an authorization starts and closed when it
        // completes, fails or is cancelled.
        dialog = new ProgressDialog(getActivity());

        mSqliteutils = new BanDaoSqliteUtils(mainActivity);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        bundle = this.getArguments();
        if (bundle != null) {
            registermymedia = bundle.getBoolean("registermymedia", false);
        }

        View rootView = inflater.inflate(R.layout.fragment_login, null);
        // Inflated without a parent, so the layout is told explicitly to fill the available width
        // and height.
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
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

        titleTextView.setText(getString(R.string.login));
        backImageView.setOnClickListener(this);
        fpwdTextView.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);

        mScrollView.setOnTouchListener(this);
        // onDown returns false, so onTouch does not claim the down event; making the view
        // long-clickable lets its own touch handling claim it, and the later move and up events
        // that fling detection needs still arrive.
        mScrollView.setLongClickable(true);

        mLayout.setOnTouchListener(this);
        mLayout.setLongClickable(true);

        mGestureDetector = new GestureDetector(getActivity(), this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before every click, including clicks that close the activity.
        JerryUtils.hideKeyBoard(mainActivity);
        switch (v.getId()) {
            case R.id.titlebar_back:
                mainActivity.finish();
                break;
            case R.id.usrlogin_fpwd:
                startActivity(IntentUtils.toForgetPwdActivity(getActivity()));
                break;
            case R.id.usrlogin_login:
                // The account is checked before the password, so when both are empty only the
                // account warning (warning8) appears.
                if (TextUtils.isEmpty(accEditText.getText())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setMessage(getText(R.string.warning8));
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
                    builder.show();

                } else if (TextUtils.isEmpty(pwdEditText.getText())) {

                    // The account is filled but the password is empty: show warning9 and send no
                    // request.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setMessage(getText(R.string.warning9));
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
                    builder.show();

                } else {
                    // Cleared before sending so onSuccess keeps the typed password rather than one
                    // from the server.
                    thirdLogin = false;
                    mHttpUtil.usrLogin(accEditText.getText().toString(),
                            pwdEditText.getText().toString(), this);
                }
                break;
            case R.id.usrlogin_register:
                Intent intent = new Intent(mainActivity, RegistActivity.class);
                // Request code 100 is paired with the check in onActivityResult.
                startActivityForResult(intent, 100);
                break;
            case R.id.usrlogin_qq:
                doOauthVerify(SHARE_MEDIA.QQ);
                break;
            case R.id.usrlogin_wx:
                doOauthVerify(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.usrlogin_sina:
                doOauthVerify(SHARE_MEDIA.SINA);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with result 200 closes the login activity. RESULT_OK is -1, so a
        // registration screen that returns it does not match here.
        if (requestCode == 100 && resultCode == 200) { // 注册成功
            mainActivity.finish();
        }
    }


    /* ===============================================第三方登陆================================================= */
    private void doOauthVerify(final SHARE_MEDIA platform) {
        // Set before the asynchronous call so the flag is already true when the login reply
        // arrives.
        thirdLogin = true;
        UMShareAPI.get(mainActivity).getPlatformInfo(getActivity(), platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                SocializeUtils.safeShowDialog(dialog);
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                SocializeUtils.safeCloseDialog(dialog);


                ToastUtils.showNormalMsg("授权成功");

                // Each platform reports its id under its own key: QQ and SINA use "uid", WEIXIN
                // uses "openid". If either the id or the token is empty, no login request is sent
                // and only the success toast shows.
                if (platform == SHARE_MEDIA.QQ) {  // QQ 登陆需要用uid和 accessToken
                    String uid = map.get("uid");
                    String accessToken = map.get("accessToken");
                    String uname = map.get("name");
                    String imgurl = map.get("iconurl");

                    if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(accessToken)) mHttpUtil.thirdPlatformLogin(uid, accessToken, uname, imgurl, UsrLoginFragment.this);
                } else if (platform == SHARE_MEDIA.WEIXIN) { // 微信登陆需要openid 和 accessToken
                    String openid = map.get("openid");
                    String accesstoken = map.get("accessToken");
                    String uname = map.get("name");
                    String imgurl = map.get("iconurl");
                    if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(accesstoken)) mHttpUtil.thirdPlatformLogin(openid, accesstoken, uname, imgurl, UsrLoginFragment.this);
                } else if (platform == SHARE_MEDIA.SINA) { // 微博登陆需要uid 和 accessToken
                    String token = map.get("accessToken");
                    String openid = map.get("uid");
                    String uname = map.get("name");
                    String imgurl = map.get("iconurl");
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openid)) mHttpUtil.thirdPlatformLogin(openid, token, uname, imgurl, UsrLoginFragment.this);
                }

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // After an authorization error the dialog closes, and no request is sent.
                ToastUtils.showNormalMsg("授权失败");
                SocializeUtils.safeCloseDialog(dialog);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                // A cancelled authorization closes the dialog without any message.
                SocializeUtils.safeCloseDialog(dialog);
            }
        });
    }

    @Override
    public void onStartLoad() {

    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        try {
            // A top-level "result" key marks a normal reply; without it, the error code is read
            // from inside "response".
            JSONObject ob = new JSONObject(response.getResult());

            if (ob.has("result")) {
                // Any "result" value other than "ok" leaves the screen as it is, with no message.
                if (ob.getString("result").equals("ok")) {
                    JSONObject userJson = ob.getJSONObject("response");
                    UsrInfoModel model = new UsrInfoModel();
                    // The getInt and getString calls throw when a field is missing or has the
                    // wrong type, which ends in the "登录失败" toast; only "isjournalist" and "rank"
                    // are optional.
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

                    UsrPreference.setData(mainActivity, UsrPreference.userid, model.getUserid());

                    //保存登录用户信息
                    UserUtils.getInstanse().logIn(model);
                    // An empty typed password can only occur on a path other than the login
                    // button, which refuses empty input. In that case, and after a platform login,
                    // the server's "pwd" is stored; otherwise the text in the password field is
                    // stored.
                    if (thirdLogin || pwdEditText.getText().toString().equals("")) {
                        model.setPwd(userJson.getString("pwd"));
                        UsrPreference.setData(mainActivity, UsrPreference.pwd, userJson.getString("pwd"));
                    } else {
                        UsrPreference.setData(mainActivity, UsrPreference.pwd, pwdEditText.getText().toString());
                    }

                    // getUname() was already trimmed when the model was built; the level text is
                    // trimmed only here.
                    UsrPreference.setData(mainActivity, UsrPreference.userName, model.getUname().trim());
                    UsrPreference.setData(mainActivity, UsrPreference.level, model.getLevel().trim());
                    UsrPreference.setData(mainActivity, UsrPreference.mid, String.valueOf(model.getMid()));
                    UsrPreference.setData(mainActivity, UsrPreference.faceurl, model.getFace());
                    UsrPreference.setData(mainActivity, UsrPreference.isjournalist, model.isJournalist());
                    UsrPreference.setData(mainActivity, UsrPreference.rank, model.getRank());

                    // The user is also written to the local SQLite database after the preferences
                    // are saved.
                    mSqliteutils.inserUsr(model);
                    if (passFrg != null) {
                        passFrg.resetDates();
                    }
                    // The activity is not finished until the user confirms this dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setTitle("提示");
                    builder.setMessage(getText(R.string.warning19));
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mainActivity.finish();
                        }
                    });
                    builder.show();
                }
            } else {
                // The nested "result" equal to "error2" selects warning11; any other value selects
                // warning10.
                JSONObject ob_1 = ob.getJSONObject("response");
                if (ob_1.getString("result").equals("error2")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setMessage(getText(R.string.warning11));
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setMessage(getText(R.string.warning10));
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }

        } catch (Exception e) {
            // Any failure, including a reply that is not valid JSON, is printed and reported with
            // a single generic toast.
            System.out.println(e.getMessage());
            ToastUtils.showNormalMsg("登录失败");
        }
    }



    @Override
    public void onFailed(ResponseModel response) {

        // Network or server failures show the response's own message.
        Toast.makeText(mainActivity, response.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden while the account field still exists, before the parent class
        // tears the view down.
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
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling closes the activity when it moves more than 100 px to the right and drifts less
        // than 100 px vertically. For example, going from (50, 300) to (200, 340) gives 150 and
        // 40, so it closes; going from 50 to 120 gives only 70, so it does not.
        if (e2.getX() - e1.getX() > 100 && Math.abs(e1.getY() - e2.getY()) < 100) {
            mainActivity.finish();
        }
        // Returns true whether or not the activity is finished.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The scroll view and its inner layout both send their touches here, so a swipe on either
        // one can close the screen.
        return mGestureDetector.onTouchEvent(event);
    }

}
