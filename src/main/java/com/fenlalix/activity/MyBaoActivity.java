/*
 * Hosts ENewsPaperFragment in the afl_ele_news container and lets fragments push more fragments
 * onto the same back stack. onCreate pops any restored entries before adding the root fragment,
 * and back finishes the activity once only that root entry is left.
 */
package com.fenlalix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenlalix.fragment.BaseNewFragment;
import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;
import com.elmenix.news.fragments.ENewsPaperFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_my_bao)
public class MyBaoActivity extends BaseNewActivity {
    private FragmentManager mFManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        JerryUtils.setStatusBarColor(this);
        mFManager = getSupportFragmentManager();
        clearStack();
        // Runs the queued pops now, so the count check below sees the emptied stack and the root
        // fragment is added fresh.
        mFManager.executePendingTransactions();
        if (mFManager.getBackStackEntryCount() == 0)
            addFragment(R.id.afl_ele_news, new ENewsPaperFragment());
    }

    /**
     * popBackStack is asynchronous, so the count does not change inside the loop and one pop is
     * queued per entry, e.g. three restored entries queue three pops.
     */
    private void clearStack() {
        if (mFManager.getBackStackEntryCount() > 0) {
            for (int i = 0; i < mFManager.getBackStackEntryCount(); i++) {
                mFManager.popBackStack();
            }
        }
    }

    public void addFragment(int viewId, Fragment fragment) {
        FragmentTransaction fTransaction = mFManager.beginTransaction();
        fTransaction.addToBackStack(null);
        fTransaction.add(viewId, fragment);
        fTransaction.commitAllowingStateLoss();
    }

    public void changeFragment(BaseNewFragment fragment) {
        this.changeFragment(fragment, false);
    }

    /**
     * With inited true the fragment is added without a back-stack entry; the public one-argument
     * form always passes false and records the entry.
     */
    private void changeFragment(BaseNewFragment fragment, boolean inited) {
        FragmentTransaction fTransaction = mFManager.beginTransaction();
        if (!inited) {
            fTransaction.addToBackStack(null);
        }
        fTransaction.add(R.id.afl_ele_news, fragment);
        fTransaction.commitAllowingStateLoss();
    }

    public void popFragment() {
        mFManager.popBackStack();
    }

    @Override
    public void onBackPressed() {
        // One entry means only the root fragment remains, so back closes the activity; otherwise
        // the top fragment is popped.
        if (mFManager.getBackStackEntryCount() == 1) {
            finish();
        } else {
            popFragment();
        }
    }

    @Override
    public int getFragmentNums() {
        return mFManager.getBackStackEntryCount();
    }

}
