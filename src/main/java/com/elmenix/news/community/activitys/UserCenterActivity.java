/*
 * Shows the user centre for the id passed as the "uid" extra, with the action bar hidden. On first
 * creation a UserCenterFragment built from that id is added to the container. After recreation,
 * the instance the fragment manager restored is looked up instead.
 */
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
        user_id = getIntent().getStringExtra("uid");
        if (savedInstanceState == null) {
            fragment = new UserCenterFragment(user_id);
            // Added into the container on first creation only; the manager restores it afterwards.
            getSupportFragmentManager().beginTransaction().add(R.id.continer, fragment).commit();
        } else {
            // The cast assumes the container still holds the fragment added on first creation.
            fragment = (UserCenterFragment) getSupportFragmentManager().findFragmentById(R.id.continer);
        }
    }
}
