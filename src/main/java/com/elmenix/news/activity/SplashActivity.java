/*
 * Runs the launch screen: after the permissions step it reports device info and then either shows
 * a first-run guide, fetches a splash ad, or, with no network, shows a toast and closes after
 * three seconds. The ad fetch always ends in secHandler's three-second countdown on the skip
 * button, which opens MainNewActivity; the skip button and onDestroy both clear pending countdown
 * messages. When the ad carries a web link, tapping the image opens it with request code 100, and
 * a RESULT_OK return opens the main screen. Closing the guide also opens the main screen and
 * clears the first-run flag.
 */
package com.elmenix.news.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenlalix.activity.MainNewActivity;
import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;
import com.elmenix.news.dto.NewsResult;
import com.elmenix.news.dto.NewsTypeRef;
import com.elmenix.news.dto.SplashResponse;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.DeviceUtils;
import com.elmenix.news.sUtils.ListUtils;
import com.elmenix.news.utils.IntentUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.SplashGuideView;
import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;

import java.util.ArrayList;

import org.xutils.x;

/**
 * 启动页面
 */
public class SplashActivity extends Activity implements View.OnClickListener {
    ImageView iv_splash;
    BanDaoHttpUtils httpUtils;
    TextView btn_sec;
    /**
     * Requested with code 100, which onActivityResult also uses for the ad page; the two arrive
     * through different callbacks, so they do not clash.
     */
    final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    private SplashGuideView mSplashGuideView;
    private RelativeLayout viewSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so needAddGuideView can add the guide view on top of the splash layout.
        viewSplash = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.aty_splash, null);
        setContentView(viewSplash);
        initView();
        httpUtils = new BanDaoHttpUtils(this);
        if (DeviceUtils.hasAppPermissions(permissions)) {
            afterGetPermission();
        } else {
            getPermission(permissions);
        }
    }

    private void getPermission(String... permissions) {
        DeviceUtils.getPermissions(this, 100, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 100) {
            // The loop body is empty, so afterGetPermission runs whether or not the permissions
            // were granted.
            for (int grantResult : grantResults) {

            }
            afterGetPermission();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void afterGetPermission() {
        getDeviceInfo();
        // Defaults to true, so a fresh install shows the guide; the flag becomes false only when
        // the guide is removed.
        boolean isFirstOpen = UsrPreference.getData(this, UsrPreference.IS_FIRST_OPEN_APP, true);
        if (isFirstOpen) {
            needAddGuideView();
        } else if (JerryUtils.isNetWorkOk(this)) {
            getData();
        } else {
            DialogUIUtils.showToast("网络连接失败，请稍候重试");
            // Closes the splash after 3000 ms without opening the main screen.
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3000);
        }
    }

    private void needAddGuideView() {
        mSplashGuideView = new SplashGuideView(this, new SplashGuideView.SplashRemoveCallBack() {
            @Override
            public void removeSplash() {
                // The flag is cleared only here, so leaving the guide any other way shows it again
                // on the next launch.
                jumpToMain();
                UsrPreference.setData(SplashActivity.this, UsrPreference.IS_FIRST_OPEN_APP, false);
            }
        });
        viewSplash.addView(mSplashGuideView);
    }

    private void initView() {
        btn_sec = (TextView) findViewById(R.id.btn_sec);
        iv_splash = (ImageView) findViewById(R.id.iv_splash);
        btn_sec.setOnClickListener(this);
        iv_splash.setOnClickListener(this);
        // The ad image stays unclickable unless handleSplashData finds a usable redirect URL.
        iv_splash.setClickable(false);
    }

    private void getData() {
        IResponseCallBack callBack = new IResponseCallBack() {

            @Override
            public void onSuccess(ResponseModel response, int requestCode) {
                // Only a reply with request code 0x81 is parsed as ad data; any other code starts
                // the countdown directly.
                if (requestCode == 0x81) {
                    NewsResult<ArrayList<SplashResponse>> newsResult = JSON.parseObject(response.getResult(),
                            NewsTypeRef.splashListRef);
                    handleSplashData(newsResult);
                } else {
                    secHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onStartLoad() {

            }

            @Override
            public void onFailed(ResponseModel response) {
                secHandler.sendEmptyMessage(0);
            }
        };
        httpUtils.getMyad(callBack);
    }

    private void handleSplashData(NewsResult<ArrayList<SplashResponse>> newsResult) {
        ArrayList<SplashResponse> splashResponses = newsResult.getResponse();
        // Both an empty list and a present ad start the countdown, so the main screen opens three
        // seconds later either way unless the user acts.
        if (ListUtils.isEmpty(splashResponses)) {
            secHandler.sendEmptyMessage(0);
        } else {
            SplashResponse splashResponse = splashResponses.get(0);
            String strImg = splashResponse.getImgurl();
            // The countdown starts before the image loads, so the ad shows within the same three
            // seconds; Glide falls back to first_show on a load error.
            secHandler.sendEmptyMessage(0);
            if (!TextUtils.isEmpty(strImg)) {
                Glide.with(this).load(strImg).error(R.drawable.first_show).centerCrop()
                        .into(iv_splash);
                // The image becomes clickable only when Isweblink is non-null and non-zero and the
                // URL is non-empty; for example, Isweblink 1 with an empty URL stays unclickable.
                // The URL is stored in the view's tag.
                if (splashResponse.getIsweblink() != null && splashResponse.getIsweblink() != 0 && !TextUtils.isEmpty(splashResponse.getRedirecturl())) {
                    iv_splash.setClickable(true);
                    iv_splash.setTag(splashResponse.getRedirecturl());
                }
            }
        }
    }


    public void getDeviceInfo() {
        httpUtils.getDeviceInfo(this, new IResponseCallBack() {
            @Override
            public void onSuccess(ResponseModel response, int requestCode) {

            }

            @Override
            public void onStartLoad() {

            }

            @Override
            public void onFailed(ResponseModel response) {

            }
        });
    }


    private void jumpToMain() {
        Intent intent = new Intent(this, MainNewActivity.class);
        // The splash calls finish right after starting the main screen, so Back does not return to
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with code 100 opens the main screen; every other result goes to the
        // superclass.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                jumpToMain();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Counts down three seconds on the skip button, then opens the main screen
    @SuppressLint("HandlerLeak")
    private Handler secHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cases 0 to 2 show 3, 2 and 1 next to the skip label and reschedule with what + 1
            // after one second; case 3 arrives three seconds after the first message and opens the
            // main screen.
            switch (msg.what) {
                case 0:
                case 1:
                case 2:
                    btn_sec.setText(String.valueOf("跳过" + (3 - msg.what)));
                    sendEmptyMessageDelayed(++msg.what, 1000);
                    break;
                case 3:
                    jumpToMain();
                    break;

                default:
                    break;
            }

        }

    };

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onDestroy() {
        // Removes pending countdown messages so jumpToMain cannot run after the activity is
        // destroyed.
        secHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == btn_sec) {
            // Clears the countdown first so the main screen is not opened a second time when case
            // 3 arrives.
            secHandler.removeCallbacksAndMessages(null);
            jumpToMain();
        } else if (v == iv_splash) {
            secHandler.removeCallbacksAndMessages(null);
            // The tag holds the redirect URL set in handleSplashData, and the image is clickable
            // only when that URL was set.
            Intent intent = IntentUtils.toH5Activity(this, (String) iv_splash.getTag(), true);
            startActivityForResult(intent, 100);
        }
    }
}
