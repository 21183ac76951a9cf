/*
 * Shows a post-composing screen whose content is a fragment swapped inside one container. onCreate
 * injects the views, sets up the title bar and, when the back stack is empty, adds the release
 * fragment as the first entry. Adds and replaces push a back-stack entry unless the isLogin flag
 * is true, and onBackPressed closes the screen instead of popping when only that first entry is
 * left.
 */
package com.fenlalix.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;
import com.elmenix.news.community.fragments.ContyReleaseFragment;
import com.elmenix.news.fragments.BaseFragment;
import com.zhy.autolayout.AutoFrameLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_make_post)
public class MakePostActivity extends BaseNewActivity {
    @ViewInject(R.id.titlebar_right)
    TextView titlebar_right;
    @ViewInject(R.id.titlebar_title)
    TextView titlebar_title;
    @ViewInject(R.id.titlebar_back)
    ImageView titlebar_back;
    @ViewInject(R.id.afl_container)
    AutoFrameLayout afl_container;
    private FragmentManager mFManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        JerryUtils.setStatusBarColor(this);
        mFManager = getSupportFragmentManager();
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_title.setText("我要发帖");
        // After recreation the back stack is restored and not empty, so the first fragment is not
        // added a second time.
        if(mFManager.getBackStackEntryCount() == 0) {
            addFragment(R.id.afl_container, new ContyReleaseFragment());
        }
    }

    /**
     * Shortcut that always pushes the replacement onto the back stack.
     */
    public void changeFragment(BaseFragment fragment){
        changeFragment(fragment,false);
    }

    /**
     * When isLogin is true the replacement skips the back stack, so pressing back will not return
     * to the fragment it replaced.
     */
    private void changeFragment(BaseFragment fragment, boolean isLogin) {
        FragmentTransaction fTransaction = null;
        //mFManager 是Activity中的成员变量
        fTransaction = mFManager.beginTransaction();
        //   用于回退栈，参数为回退栈标签name
        if (!isLogin) {
            fTransaction.addToBackStack(null);
        }
        //replace（）是把整个容器的fragment替换掉，仅保留一个。
        fTransaction.replace(R.id.afl_container, fragment);
        // commitAllowingStateLoss lets the change go through even after state has been saved,
        // though it may then be lost when state is restored.
        fTransaction.commitAllowingStateLoss();

    }
    /**
     * 切换fragment
     *
     */
    @Override
    public void changeFragment(int container, Fragment fragment) {
        changeFragment(container, fragment, false);
    }

    /**
     * 切换fragment
     */
    @Override
    public void changeFragment(int container, Fragment fragment, boolean isLogin) {
        FragmentTransaction fTransaction = null;
        //mFManager 是Activity中的成员变量
        fTransaction = mFManager.beginTransaction();
        //   用于回退栈，参数为回退栈标签name
        if (!isLogin) {
            fTransaction.addToBackStack(null);
        }
        //replace（）是把整个容器的fragment替换掉，仅保留一个。
        fTransaction.replace(container, fragment);
        fTransaction.commitAllowingStateLoss();
    }

    /**
     * 添加fragment
     */
    @Override
    public void addFragment(int container, Fragment fragment) {
        FragmentTransaction fTransaction = null;
        //mFManager 是Activity中的成员变量
        fTransaction = mFManager.beginTransaction();
        //   用于回退栈，参数为回退栈标签name
        fTransaction.addToBackStack(null);
        // Adds over any fragments already in the container instead of replacing them.
        fTransaction.add(container, fragment);
        fTransaction.commitAllowingStateLoss();
    }

    //回退栈只剩一个fragment时关闭界面
    @Override
    public void onBackPressed() {
        // The first fragment was pushed in onCreate, so a count of 1 means only it remains;
        // popping it would leave an empty container.
        if(mFManager.getBackStackEntryCount() == 1){
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Event(R.id.titlebar_back)
    private void onClick(View view){
        // Hides the soft keyboard using the focused view's window token before closing the screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(getCurrentFocus()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        finish();
    }
}
