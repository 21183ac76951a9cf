/*
 * Shows a ContyAllFragment inside the container of the post-detail layout. On a fresh start it
 * adds a new fragment. After recreation the system has already restored the fragment, so the
 * activity looks it up by container id instead of stacking a second copy.
 */
package com.elmenix.news.community.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.elmenix.news.R;
import com.elmenix.news.community.fragments.ContyAllFragment;

public class BBSSelectActivity extends AppCompatActivity {
    ContyAllFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        if (savedInstanceState == null) {
            fragment = new ContyAllFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.continer, fragment).commit();
        } else {
            // The cast assumes the restored fragment in this container is a ContyAllFragment.
            fragment = (ContyAllFragment) getSupportFragmentManager().findFragmentById(R.id.continer);
        }
    }
}
