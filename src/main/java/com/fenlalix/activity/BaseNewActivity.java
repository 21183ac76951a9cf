/*
 * Base activity that sets up the window and status bar, records the screen size, creates shared
 * request and database helpers and applies a brightness from the night-mode setting. It also
 * offers fragment helpers that add, replace or hide fragments in a container, plus a share popup.
 * Every fragment transaction here uses commitAllowingStateLoss, and the back stack is used unless
 * a caller passes the init flag.
 */
package com.fenlalix.activity;

import com.elmenix.news.NewsApplication;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenlalix.fragment.BaseNewFragment;
import com.fenlalix.httputils.HttpRequest;
import com.fenlalix.utils.BrightUtils;
import com.fenlalix.utils.SettingUtils;
import com.elmenix.news.R;
import com.elmenix.news.dialog.ShareDlgNew;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.sUtils.ShareConfig;
import com.elmenix.news.utils.BanDaoSqliteUtils;
import com.elmenix.news.utils.BanDaoUtils;

public class BaseNewActivity extends AppCompatActivity implements com.elmenix.news.FragmentHost {

    /**
     * These helpers are created in onCreate, so subclasses can use them only after calling
     * super.onCreate.
     */
    public HttpRequest mHttpRequest;
    public BanDaoHttpUtils mBanDaoHttpUtils;
    public BanDaoSqliteUtils mBanDaoSqliteUtils;
    protected FragmentManager mFManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 21 and up the layout extends under a transparent status bar. Older versions fall
        // back to the translucent-status window flag.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }else{
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
        }

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        // The screen size is stored in static fields and updated each time any subclass is
        // created.
        BanDaoUtils.deviceWidth = mDisplayMetrics.widthPixels;
        BanDaoUtils.deviceHeight = mDisplayMetrics.heightPixels;

        mHttpRequest = new HttpRequest(this);
        mBanDaoHttpUtils = new BanDaoHttpUtils(this);
        mFManager = getSupportFragmentManager();
        mBanDaoSqliteUtils = new BanDaoSqliteUtils(this);

        // Night mode sets a fixed app brightness, while -1 lets the app follow the system
        // brightness.
        if(SettingUtils.getInstance().isNightMode()){
            BrightUtils.getInstance(this).setCurrentAppScreenBrightness(10.0f);  //设置屏幕亮度值
        }else{
            BrightUtils.getInstance(this).setCurrentAppScreenBrightness(-1);  //跟随系统亮度
        }
    }

    /**
     * 添加BaseNewFragment到主容器
     * @param fragment
     */
    public void changeFragment(BaseNewFragment fragment) {
        changeFragment(fragment, false);
    }

    /**
     * When inited is true the add is kept off the back stack, so Back will not undo it.
     */
    private void changeFragment(BaseNewFragment fragment, boolean inited) {
        FragmentTransaction fTransaction = mFManager.beginTransaction();
        if (!inited) {
            fTransaction.addToBackStack(null);
        }
        fTransaction.add(R.id.main_container, fragment);
        // commitAllowingStateLoss lets the commit run even after the activity's state has been
        // saved, and that change can then be lost when the state is restored.
        fTransaction.commitAllowingStateLoss();
    }

    /**
     * 切换Fragment
     *
     * @param viewId
     * @param fragment
     */
    public void changeFragment(int viewId, Fragment fragment) {
        changeFragment(viewId, fragment, false);
    }

    /**
     * @param viewId
     * @param fragment
     * @param init
     */
    public void changeFragment(int viewId, Fragment fragment, boolean init) {
        FragmentTransaction fTransaction = mFManager.beginTransaction();
        if (!init) {
            fTransaction.addToBackStack(null);
        }
        // replace removes the fragments already in viewId before adding the new one.
        fTransaction.replace(viewId, fragment);
        fTransaction.commitAllowingStateLoss();
    }


    /**
     * 添加fragment
     *
     * @param viewId
     * @param fragment
     */
    public void addFragment(int viewId, Fragment fragment) {
        FragmentTransaction fTransaction = mFManager.beginTransaction();
        fTransaction.addToBackStack(null);
        fTransaction.add(viewId, fragment);
        fTransaction.commitAllowingStateLoss();
    }

    public void addFragment(BaseNewFragment fragment) {
        FragmentTransaction fTransaction = mFManager.beginTransaction();
        fTransaction.addToBackStack(null);
        fTransaction.add(R.id.main_container, fragment);
        fTransaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏fragment
     *
     * @param viewId
     * @param fragment0
     * @param fragment
     */
    public void hideFragment(int viewId, Fragment fragment0, Fragment fragment) {
        FragmentTransaction fTransaction = mFManager.beginTransaction();
        // The old fragment is hidden rather than removed, so popping the back stack shows it again
        // with its state kept.
        fTransaction.hide(fragment0);
        fTransaction.add(viewId, fragment);
        fTransaction.addToBackStack(null);
        fTransaction.commitAllowingStateLoss();
    }

    public void hideFragment(BaseNewFragment fragment0, BaseNewFragment fragment) {
        FragmentTransaction fTransaction = mFManager.beginTransaction();
        fTransaction.hide(fragment0);
        fTransaction.add(R.id.main_container, fragment);
        fTransaction.addToBackStack(null);
        fTransaction.commitAllowingStateLoss();
    }

    /**
     * 退出Fragment
     */
    public void popFragment() {
        mFManager.popBackStack();
    }

    /**
     * 判断当前网络状态
     *
     * @return
     */
    public boolean isConnectInternet() {
        return NewsApplication.mInstance.isConnectInternet();
    }

    /**
     * 获取当前Activity下的Fragment数量
     *
     * @return
     */
    public int getFragmentNums() {
        // This counts back-stack entries, not fragments, so adds made with the init flag set are
        // not counted.
        return mFManager.getBackStackEntryCount();
    }

    /**
     * One popup is created lazily and reused; later calls only swap in a new config.
     */
    private ShareDlgNew popupWindow;//分享弹窗
    /**
     * 分享功能
     */
    public void showShareView(String title, String desc, String shareLink,
                              String litPic,int articleId ,View parentView) {
        ShareConfig config = new ShareConfig();
        config.setTitle(title);
        config.setDesc(desc);
        config.setSharelink(shareLink);
        config.setLitpic(litPic);
        config.setArticalId(articleId);
        if(popupWindow==null){
            popupWindow = new ShareDlgNew(BaseNewActivity.this, config);
        }else{
            popupWindow.setConfig(config);
        }

        popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void showShareView(ShareConfig config ,View parentView) {
        if(popupWindow==null){
            popupWindow = new ShareDlgNew(this, config);
        }else{
            popupWindow.setConfig(config);
        }
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
