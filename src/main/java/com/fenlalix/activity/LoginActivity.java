/*
 * Hosts the login screens as fragments in one container: it starts with UsrLoginFragment and lets
 * fragments swap each other in through changeFragment or addFragment. Each change not marked as
 * init goes on the back stack, and addFragment always does. Back on the last remaining entry
 * closes the activity instead of leaving an empty container. Activity results are also passed on
 * to the UMShareAPI share SDK.
 */
package com.fenlalix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;
import com.elmenix.news.fragments.BaseFragment;
import com.elmenix.news.fragments.UsrLoginFragment;
import com.umeng.socialize.UMShareAPI;
import com.zhy.autolayout.AutoFrameLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseNewActivity {
    @ViewInject(R.id.afl_container)
    AutoFrameLayout afl_container;

    private FragmentManager mFManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        JerryUtils.setStatusBarColor(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mFManager = getSupportFragmentManager();
        // 默认加载用户登录的
        if (mFManager.getBackStackEntryCount() == 0) {
            // The first fragment is added through addFragment and so sits on the back stack,
            // making the count 1 when only it is shown.
            addFragment(R.id.afl_container, new UsrLoginFragment());
        }
    }

    public void changeFragment(BaseFragment fragment) {
        changeFragment(fragment, false);
    }

    /**
     * With init true the replacement is not put on the back stack, so back cannot return to the
     * previous fragment.
     */
    private void changeFragment(BaseFragment fragment, boolean init) {
        FragmentTransaction fTransaction = mFManager.beginTransaction();
        if (!init) {
            fTransaction.addToBackStack(null);
        }
        fTransaction.replace(R.id.afl_container, fragment);

        // Commits even after the state has been saved, at the cost of the change being lost if the
        // activity is restored.
        fTransaction.commitAllowingStateLoss();
    }

    @Override
    public void changeFragment(int view_id,Fragment fragment) {
        changeFragment(view_id,fragment,false);
    }

    @Override
    public void changeFragment(int view_id,Fragment fragment, boolean init) {
        FragmentTransaction fTransaction = mFManager.beginTransaction();
        if (!init) {
            fTransaction.addToBackStack(null);
        }
        fTransaction.replace(view_id, fragment);

        fTransaction.commitAllowingStateLoss();
    }

    @Override
    public void addFragment(int view_id, Fragment fragment) {
        FragmentTransaction fTransaction = mFManager.beginTransaction();
        fTransaction.addToBackStack(null);
        // Adds on top of what the container already holds instead of replacing it.
        fTransaction.add(view_id, fragment);
        fTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // A count of 1 means only the first login fragment is left; popping it would empty the
        // container, so the activity finishes instead.
        if (mFManager.getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share SDK receives results from the screens it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
