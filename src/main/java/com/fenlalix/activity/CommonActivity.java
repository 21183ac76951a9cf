/*
 * Hosts one fragment at a time in the afl_container frame. The first one is chosen in onCreate
 * from the string extra "fragment" and given arguments copied from other intent extras. Every
 * transaction goes through the support FragmentManager in mFManager, and all but the init variants
 * push onto the back stack. Back presses therefore pop screens until one entry is left, then close
 * the activity. HTTP, database and connectivity helpers are created once in onCreate and exposed
 * for hosted fragments, and one share popup is reused across calls.
 */
package com.fenlalix.activity;

import com.elmenix.news.NewsApplication;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.fenlalix.fragment.BaseNewFragment;
import com.fenlalix.httputils.HttpRequest;
import com.fenlalix.utils.BrightUtils;
import com.fenlalix.utils.JerryUtils;
import com.fenlalix.utils.SettingUtils;
import com.elmenix.news.R;
import com.elmenix.news.dialog.ShareDlgNew;
import com.elmenix.news.fragments.ENewsPaperListFragment;
import com.elmenix.news.fragments.MediaCircleFragment;
import com.elmenix.news.fragments.MediaPublicHomeFragment;
import com.elmenix.news.fragments.MyMediaDetailFragmentNoBottom;
import com.elmenix.news.fragments.MyMediaRegister;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.sUtils.ShareConfig;
import com.elmenix.news.utils.BanDaoSqliteUtils;
import com.umeng.socialize.UMShareAPI;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_common)
public class CommonActivity extends AppCompatActivity implements com.elmenix.news.FragmentHost {
    /**
     * Created once in onCreate; public, so hosted fragments can share the same instance instead of
     * building their own.
     */
    public HttpRequest mHttpRequest;
    public BanDaoHttpUtils mBanDaoHttpUtils;
    public BanDaoSqliteUtils mBanDaoSqliteUtils;
    /**
     * Set in onCreate; every transaction and back-stack query in this class reads it, so none of
     * them may run before onCreate.
     */
    protected FragmentManager mFManager;
    @ViewInject(R.id.afl_container)
    AutoFrameLayout afl_container;
    @ViewInject(R.id.all_root)
    AutoRelativeLayout all_root;
    /**
     * Created on the first showShareView call and kept, so later calls only swap its config.
     */
    private ShareDlgNew popupWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields; afl_container and all_root stay null until this runs.
        x.view().inject(this);
        JerryUtils.setStatusBarColor(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Night mode applies a fixed brightness value to this window; day mode passes -1 instead.
        if (SettingUtils.getInstance().isNightMode()) {
            //夜间模式
            BrightUtils.getInstance(this).setCurrentAppScreenBrightness(10.00f);
        } else {
            BrightUtils.getInstance(this).setCurrentAppScreenBrightness(-1);
        }
        mHttpRequest = new HttpRequest(this);
        mBanDaoHttpUtils = new BanDaoHttpUtils(this);
        mFManager = getSupportFragmentManager();
        mBanDaoSqliteUtils = new BanDaoSqliteUtils(this);
        // After recreation the fragment manager rebuilds the back stack itself, so the start
        // fragment is only built when the stack is empty and is not added twice.
        if (mFManager.getBackStackEntryCount() == 0) {
            Intent intent = getIntent();
            String fragment = intent.getStringExtra("fragment");
            // Each case copies its own extras into a fresh Bundle; a value matching no case leaves
            // the container empty.
            switch (fragment) {
                case "MyMediaRegister":
                    MyMediaRegister myMediaRegister = new MyMediaRegister();
                    changeFragment(myMediaRegister);
                    break;
                case "MediaCircleFragment":
                    String id = intent.getStringExtra("id");
                    String title = intent.getStringExtra("title");
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    bundle.putString("title", title);
                    MediaCircleFragment mediaCircleFragment = new MediaCircleFragment();
                    mediaCircleFragment.setArguments(bundle);
                    changeFragment(mediaCircleFragment);

                    break;
                case "MediaPublicHomeFragment":
                    String mid = intent.getStringExtra("mid");
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("mid", mid);
                    MediaPublicHomeFragment mediaPublicHomeFragment = new MediaPublicHomeFragment();
                    mediaPublicHomeFragment.setArguments(bundle1);
                    changeFragment(mediaPublicHomeFragment);
                    break;
                case "ENewsPaperListFragment":
                    String date = intent.getStringExtra("date");
                    Bundle paperBundle = new Bundle();
                    paperBundle.putString("date", date);
                    ENewsPaperListFragment eNewsPaperListFragment = new ENewsPaperListFragment();
                    eNewsPaperListFragment.setArguments(paperBundle);
                    changeFragment(eNewsPaperListFragment);
                    break;
                case "MyMediaDetailFragmentNoBottom":
                    // Reads the same "id" extra as the circle case but passes no title.
                    String detailId = intent.getStringExtra("id");
                    Bundle detailBundle = new Bundle();
                    MyMediaDetailFragmentNoBottom myMediaDetailFragmentNoBottom = new MyMediaDetailFragmentNoBottom();
                    detailBundle.putString("id", detailId);
                    myMediaDetailFragmentNoBottom.setArguments(detailBundle);
                    changeFragment(myMediaDetailFragmentNoBottom);
                    break;
            }
        }

    }

    /**
     * Goes through the back-stack variant, so even the start fragment from onCreate gets an entry;
     * onBackPressed counts that entry as the last screen.
     */
    public void changeFragment(BaseNewFragment fragment) {
        changeFragment(fragment, false);
    }


    /**
     * With inited true no back-stack entry is made, so the replace cannot be undone by a pop.
     * commitAllowingStateLoss lets the commit run after state was saved, with the risk that the
     * change is lost if the activity is then recreated.
     */
    private void changeFragment(BaseNewFragment fragment, boolean inited) {
        FragmentTransaction fTransaction = mFManager.beginTransaction();
        if (!inited) {
            fTransaction.addToBackStack(null);
        }
        FragmentTransaction fragmentTransaction = fTransaction.replace(R.id.afl_container, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void changeFragment(int viewId, Fragment fragment) {
        changeFragment(viewId, fragment, false);
    }

    /**
     * Same as the private variant, but for any container id, so nested layouts can swap their own
     * fragments.
     */
    public void changeFragment(int viewId, Fragment fragment, boolean init) {
        FragmentTransaction fTransaction = mFManager.beginTransaction();
        if (!init) {
            fTransaction.addToBackStack(null);
        }
        fTransaction.replace(viewId, fragment);
        fTransaction.commitAllowingStateLoss();
    }

    /**
     * Adds on top without removing the current fragment, so both stay in the container; a pop
     * removes only the added one.
     */
    public void addFragment(int viewId, Fragment fragment) {
        FragmentTransaction fTransaction = mFManager.beginTransaction();
        fTransaction.addToBackStack(null);
        fTransaction.add(viewId, fragment);
        fTransaction.commitAllowingStateLoss();
    }

    public void addFragment(Fragment fragment) {
        FragmentTransaction fTransaction = mFManager.beginTransaction();
        fTransaction.addToBackStack(null);
        fTransaction.add(R.id.afl_container, fragment);
        fTransaction.commitAllowingStateLoss();
    }

    public void addFragment(BaseNewFragment fragment) {
        // The cast selects the Fragment overload; without it this call would resolve to itself and
        // recurse.
        addFragment((Fragment) fragment);
    }

    public void popFragment() {
        mFManager.popBackStack();
    }

    /**
     * Counts back-stack entries, including the start fragment pushed in onCreate.
     */
    public int getFragmentNums() {
        return mFManager.getBackStackEntryCount();
    }

    @Override
    public void onBackPressed() {
        // With one entry or none left, popping would empty the container or do nothing, so the
        // activity finishes instead.
        if (mFManager.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            popFragment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK, which needs them to finish login or share flows
        // started from this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public AutoRelativeLayout getRootView() {
        return all_root;
    }

    public boolean isConnectInternet() {
        return NewsApplication.mInstance.isConnectInternet();
    }

    /**
     * A new ShareConfig is built on every call, so nothing from an earlier share carries over.
     */
    public void showShareView(String title, String desc, String shareLink, String litPic, int articleId, View parentView) {
        ShareConfig config = new ShareConfig();
        config.setTitle(title);
        config.setDesc(desc);
        config.setSharelink(shareLink);
        config.setLitpic(litPic);
        config.setArticalId(articleId);
        if (popupWindow == null) {
            popupWindow = new ShareDlgNew(this, config);
        } else {
            popupWindow.setConfig(config);
        }
        // Anchored to the bottom centre of the window holding parentView, with no offset.
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
