package com.elmenix.news.community.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elmenix.news.R;
import com.elmenix.news.community.base.BaseActivity;
import com.elmenix.news.community.fragments.UserCenterFragment;

/**
 * 用户中心
 */
public class UserCenterActivity extends BaseActivity {

    UserCenterFragment fragment;
    String user_id = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercenter);
        getSupportActionBar().hide();
        // Null when the "uid" extra is absent, overwriting the "" default before it reaches the
        // fragment.
        user_id = getIntent().getStringExtra("uid");
        fragment = new UserCenterFragment(user_id);
        // Added, not replaced, into the container on each onCreate.
        getSupportFragmentManager().beginTransaction().add(R.id.continer, fragment).commit();
    }
}
