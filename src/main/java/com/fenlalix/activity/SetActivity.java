/*
 * Shows the settings screen by placing a MySetFragment in the afl_container view and running its
 * own fragment back stack. Every fragment goes through addFragment, which always adds the
 * transaction to the back stack, so the first settings fragment is entry one. onBackPressed relies
 * on that: when only one entry is left it closes the activity instead of popping to an empty
 * container.
 */
package com.fenlalix.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenlalix.fragment.homepage.MySetFragment;
import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 封装的设置画面
 */

@ContentView(R.layout.activity_set)
public class SetActivity extends BaseNewActivity {
    protected FragmentManager mFManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        JerryUtils.setStatusBarColor(this);
        mFManager = getSupportFragmentManager();
        // After a recreation the manager may already hold restored entries, so the root fragment
        // is added only when the stack is empty; otherwise a second copy would stack on top.
        if (mFManager.getBackStackEntryCount() == 0) {
            addFragment(R.id.afl_container, new MySetFragment());
        }
    }

    @Override
    public void onBackPressed() {
        if (mFManager.getBackStackEntryCount() == 1) {
            finish();
        } else {
            popFragment();
        }
    }

    @Override
    public void addFragment(int viewId, Fragment fragment) {
        FragmentTransaction fTransaction = mFManager.beginTransaction();
        fTransaction.addToBackStack(null);
        fTransaction.add(viewId, fragment);
        // Allowing state loss lets this run after the activity state is saved; in that case the
        // transaction can be lost on restore instead of throwing.
        fTransaction.commitAllowingStateLoss();
    }
}
