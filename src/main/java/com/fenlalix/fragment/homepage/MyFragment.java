/*
 * Drives the account page shown inside MyActivity. It reads the stored user id and password, asks
 * the server for two counts, and sends taps on its rows to login, registration, other activities,
 * or fragments swapped into the host's container. Views are bound by xUtils injection in
 * onCreateView and given listeners in onViewCreated. onResume redraws the name, avatar and logout
 * row from stored preferences each time the page shows. The counts arrive through onSuccess into
 * static fields, which the message row reads later and logout clears.
 */
package com.fenlalix.fragment.homepage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlalix.activity.LoginActivity;
import com.fenlalix.activity.MyActivity;
import com.fenlalix.activity.MyRecordsActivity;
import com.fenlalix.activity.SetActivity;
import com.fenlalix.fragment.BaseNewFragment;
import com.fenlalix.utils.CleanMessageUtil;
import com.fenlalix.utils.DBxUtils;
import com.fenlalix.utils.GlideCacheUtil;
import com.fenlalix.utils.GlideCircleTransform;
import com.fenlalix.utils.IntentUtils;
import com.fenlalix.utils.JerryDialog;
import com.fenlalix.view.MultipleImageView;
import com.elmenix.news.R;
import com.elmenix.news.fragments.MyMessageFragment;
import com.elmenix.news.fragments.MyScoreFragment;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.sUtils.Config;
import com.elmenix.news.sUtils.UserUtils;
import com.elmenix.news.utils.UsrPreference;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.BitmapUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_my_new)
public class MyFragment extends BaseNewFragment implements View.OnClickListener, IResponseCallBack {

    /**
     * Narrowed copy of the base class's host reference, set in onCreate; it hides the inherited
     * field of the same name so that MyActivity.changeFragment can be called.
     */
    private MyActivity mActivity;
    /**
     * Bitmap cache helper, read by the clear-cache row, which empties it on a worker thread.
     */
    private BitmapUtils mBitmaputils;
    /**
     * Both credentials are read once in onViewCreated and used only for the two count requests;
     * onClick reads the user id again into a local of the same name.
     */
    private String pwd;
    private String userId;

    @ViewInject(R.id.riv_my_face)
    MultipleImageView multipleImageView;
    @ViewInject(R.id.tv_my_reg)
    TextView tvMyReg;
    @ViewInject(R.id.tv_exit_app)
    TextView tvExitApp;
    @ViewInject(R.id.al_my_msg)
    AutoLinearLayout alMyMsg;
    @ViewInject(R.id.al_my_forum)
    AutoLinearLayout alMyForum;
    @ViewInject(R.id.tv_my_msg)
    TextView tvMyMsg;
    @ViewInject(R.id.tv_my_forum)
    TextView tvMyForum;
    @ViewInject(R.id.tv_my_integral)
    TextView tvMyIntegral;
    @ViewInject(R.id.al_my_integral)
    AutoLinearLayout alMyIntegral;
    @ViewInject(R.id.tv_my_collection)
    TextView tvMyCollection;
    @ViewInject(R.id.al_my_collection)
    AutoLinearLayout alMyCollection;
    @ViewInject(R.id.tv_my_clear_cache)
    TextView tvMyClearCache;
    @ViewInject(R.id.tv_my_setting)
    TextView tvMySetting;
    @ViewInject(R.id.tv_my_invitation)
    TextView tvMyInvitation;
    @ViewInject(R.id.tv_my_feedback)
    TextView tvMyFeedback;
    @ViewInject(R.id.arl_my_back)
    AutoRelativeLayout arlMyBack;
    @ViewInject(R.id.tv_my_records)
    TextView tvMyRecords;
    @ViewInject(R.id.tv_my_copyright)
    TextView tvMyCopyright;

    /**
     * The two counts are static, so they outlive this fragment instance. They stay null until a
     * count response parses, and keep their last value until logout.
     */
    private static Integer myComNum;

    /**
     * Set by onSuccess from a reply with request code 133, just as myComNum is set from code 134.
     */
    private static Integer priMsgNum;
    private static Integer totalNum;

    /**
     * Puts the three tab counts into the fragment's arguments under tab1Num, tab2Num and tab3Num.
     * The message row always passes 0 first, then the comment and private-message counts, for
     * example (0, 4, 2).
     */
    static MyMessageFragment newMyMsgFragment(int num1, int num2, int num3) {
        MyMessageFragment f = new MyMessageFragment();
        Bundle args = new Bundle();
        args.putInt("tab1Num", num1);
        args.putInt("tab2Num", num2);
        args.putInt("tab3Num", num3);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MyActivity, or this cast throws ClassCastException.
        this.mActivity = (MyActivity) super.mActivity;
        mBitmaputils = new BitmapUtils(mActivity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The injection inflates the layout, binds every @ViewInject field and returns the root
        // view, so views are usable from onViewCreated on.
        return x.view().inject(this, inflater, container);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both reads default to an empty string, so a missing key counts as not logged in and no
        // request is sent.
        userId = UsrPreference.getData(mActivity, UsrPreference.userid, "");
        pwd = UsrPreference.getData(mActivity, UsrPreference.pwd, "");
        if (!userId.equals("") && !pwd.equals("")) {
            // Both requests use this fragment as their callback, and onSuccess tells the replies
            // apart by request code. Each reply writes its own field, so the order in which they
            // arrive does not matter.
            BanDaoHttpUtils mHttpUtil = new BanDaoHttpUtils(mActivity);
            mHttpUtil.getPrivateMsgNum(userId, pwd, this);
            mHttpUtil.getMyCommentsNum(userId, pwd, this);
        }
        // tvExitApp gets no listener here; onResume attaches it only in the logged-in branch,
        // where the row is visible.
        arlMyBack.setOnClickListener(this);
        multipleImageView.setOnClickListener(this);
        tvMyReg.setOnClickListener(this);
        alMyMsg.setOnClickListener(this);
        alMyForum.setOnClickListener(this);
        alMyCollection.setOnClickListener(this);
        alMyIntegral.setOnClickListener(this);
        tvMyRecords.setOnClickListener(this);
        tvMyClearCache.setOnClickListener(this);
        tvMySetting.setOnClickListener(this);
        tvMyInvitation.setOnClickListener(this);
        tvMyFeedback.setOnClickListener(this);
        tvMyCopyright.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state here is judged by the stored mid, while onClick gates its rows on the stored
        // userid.
        if (!(UsrPreference.getData(mActivity, UsrPreference.mid, "").equals(""))) {
            tvMyReg.setText(UsrPreference.getData(mActivity, UsrPreference.userName, ""));
            // Glide loads the stored face URL, shows my_tx while loading or on error, and crops
            // the result to a circle.
            Glide.with(mActivity).load(UsrPreference.getData(mActivity, UsrPreference.faceurl, "")).error(R.drawable.my_tx).placeholder(R.drawable.my_tx)
                    .transform(new GlideCircleTransform(mActivity)).into(multipleImageView);

            tvExitApp.setVisibility(View.VISIBLE);
            tvExitApp.setOnClickListener(this);
            // Disabling the name label stops a tap on the logged-in name from opening
            // registration. The logged-out branch enables it again.
            tvMyReg.setEnabled(false);
        } else {
            tvExitApp.setVisibility(View.GONE);
            tvMyReg.setText("立即注册");
            tvMyReg.setEnabled(true);
            Glide.with(mActivity).load(R.drawable.my_tx).error(R.drawable.my_tx).placeholder(R.drawable.my_tx)
                    .transform(new GlideCircleTransform(mActivity)).into(multipleImageView);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap for which isFastClick returns true is dropped entirely.
        if (!ClickUtils.isFastClick()) {
            // Reading the id on every tap means a logout takes effect on the next tap without
            // recreating the fragment.
            String userId = UsrPreference.getData(mActivity, UsrPreference.userid, "");
            Intent intent;
            switch (v.getId()) {
                case R.id.arl_my_back:
                    mActivity.finish();
                    break;
                case R.id.riv_my_face:
                    // When logged out, the avatar opens LoginActivity directly, while the other
                    // gated rows show the login prompt first.
                    if (!userId.equals("")) { // 已登录
                        mActivity.changeFragment(R.id.afl_fragment, new MyUserInfoFragment());
                    } else {
                        intent = new Intent(mActivity, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_my_reg:
                    startActivity(IntentUtils.toRegistActivity(getActivity()));
                    break;
                case R.id.al_my_msg:
                    if (!userId.equals("")) { // 已登录
                        // Counts still null become 0 and are stored back, so if no count reply has
                        // parsed, the message tabs show 0.
                        if (myComNum == null) myComNum = 0;
                        if (priMsgNum == null) priMsgNum = 0;
                        mActivity.changeFragment(R.id.afl_fragment, newMyMsgFragment(0, myComNum, priMsgNum));
                    } else {
                        showLoginTip();
                    }
                    break;
                case R.id.al_my_forum:
                    if (!userId.equals("")) {
                        startActivity(IntentUtils.toUserCenterMineActivity(mActivity));
                    } else {
                        showLoginTip();
                    }
                    break;
                case R.id.al_my_collection:
                    if (!userId.equals("")) {
                        mActivity.changeFragment(R.id.afl_fragment, new MyFavFragment());
                    } else {
                        showLoginTip();
                    }
                    break;
                case R.id.al_my_integral:
                    if (!userId.equals("")) { // 已登录
                        BanDaoHttpUtils mHttpUtil = new BanDaoHttpUtils(mActivity);
                        // Reads the stored password again on each click. onSuccess acts only on
                        // request codes 133 and 134.
                        mHttpUtil.usrLogin(userId, UsrPreference.getData(mActivity, UsrPreference.pwd, ""), this);
                        // The score fragment is shown at once, without waiting for the login
                        // reply.
                        mActivity.changeFragment(R.id.afl_fragment, new MyScoreFragment());
                    } else {
                        showLoginTip();
                    }
                    break;
                case R.id.tv_my_records:
                    if (!userId.equals("")) { // 已登录
                        intent = new Intent(mActivity, MyRecordsActivity.class);
                        startActivity(intent);
                    } else {
                        showLoginTip();
                    }
                    break;
                case R.id.tv_my_clear_cache:
                    // Loading dialog that the delayed task below closes.
                    final Dialog dialog = JerryDialog.showLoading(mActivity, "清理中...", false);
                    //清除图片全部缓存
                    Glide.get(mActivity).clearMemory();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            GlideCacheUtil.getInstance().clearImageAllCache(mActivity);

                            Glide.get(mActivity).clearDiskCache();
                            mBitmaputils.clearCache();
                            CleanMessageUtil.clearAllCache(mActivity);
                            // Besides the image caches, the same tap deletes everything held
                            // through DBxUtils and the browsing records kept in preferences.
                            DBxUtils.deleteAll();
                            UsrPreference.clearBrowserRecord(mActivity);
                            // The dialog closes 3000 ms after the last clear returns, so the total
                            // wait is the clearing time plus 3 seconds.
                            x.task().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // If the host is finishing, no dialog is touched or shown.
                                    if (mActivity.isFinishing()) return;
                                    dialog.dismiss();
                                    JerryDialog.showCommonDialog(mActivity, "", "确定", "清理完成！", false, null);
                                }
                            }, 3000);
                        }
                    }).start();
                    break;
                case R.id.tv_my_setting:
                    intent = new Intent(mActivity, SetActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_my_invitation:
                    if (!userId.equals("")) { // 已登录
                        mActivity.changeFragment(R.id.afl_fragment, new MyShareFragment());
                    } else {
                        showLoginTip();
                    }
                    break;
                case R.id.tv_my_feedback:
                    mActivity.changeFragment(R.id.afl_fragment, new MyFeedBackFragment());
                    break;
                case R.id.tv_my_copyright:
                    mActivity.changeFragment(R.id.afl_fragment, new MyVersionFragment());
                    break;
                case R.id.tv_exit_app:
                    // The left button does nothing; only the right button logs out.
                    JerryDialog.showCommonDialog(mActivity, "取消", "确定", "确定退出？", true, new JerryDialog.onCommonDialogClickListener() {
                        @Override
                        public void onLeftClick() {
                        }

                        @Override
                        public void onRightClick() {
                            // onResume also resets the name and avatar when logged out; both are
                            // reset here as well so the change shows at once.
                            UserUtils.getInstanse().logOut();
                            // Clearing the static counts keeps the next user from seeing the
                            // previous user's numbers until new replies arrive.
                            myComNum = null;
                            priMsgNum = null;
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            startActivity(intent);
                            // The subscription flag is reset to false along with the other
                            // per-user state.
                            Config.hadSubscribe = false;
                            tvMyReg.setText("立即注册");
                            tvMyReg.setEnabled(true);
                            Glide.with(mActivity).load(R.drawable.my_tx).error(R.drawable.my_tx).placeholder(R.drawable.my_tx)
                                    .transform(new GlideCircleTransform(mActivity)).into(multipleImageView);
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        // Reads the reply as JSON, takes the first object of the "response" array and parses its
        // "result" string: {"response":[{"result":"5"}]} gives 5.
        if (requestCode == 134) {
            try {
                String num = new JSONObject(response.getResult())
                        .getJSONArray("response")
                        .getJSONObject(0)
                        .getString("result");
                myComNum = Integer.valueOf(num);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
        if (requestCode == 133) {
            try {
                String num = new JSONObject(response.getResult())
                        .getJSONArray("response")
                        .getJSONObject(0)
                        .getString("result");
                priMsgNum = Integer.valueOf(num);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    }

    /**
     * A failed request leaves both counts as they were.
     */
    @Override
    public void onFailed(ResponseModel response) {

    }

    @Override
    public void onStartLoad() {

    }

    /**
     * Shown by the rows that need an account; its only button opens LoginActivity through the
     * host.
     */
    private void showLoginTip() {
        JerryDialog.showCommonDialog(mActivity, "", "确定", "请先登录！", false, new JerryDialog.onCommonDialogClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }

}
