package com.elmenix.news.community.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elmenix.news.R;
import com.elmenix.news.community.fragments.PostDetailFragment;

/**
 * 帖子详情：extra "id" 为帖子 id，页面由 PostDetailFragment 显示
 */
public class PostDetailActivity extends CommunityBaseActivity {
    PostDetailFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_post_detail);
        fragment = new PostDetailFragment(getIntent().getStringExtra("id"), this);
        getSupportFragmentManager().beginTransaction().replace(R.id.continer, fragment).commit();
    }
}
