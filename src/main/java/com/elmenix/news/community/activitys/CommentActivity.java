package com.elmenix.news.community.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elmenix.news.R;
import com.elmenix.news.community.fragments.CommentFragment;

/**
 * 一条评论的全部回复：extra "id" 为评论 id，"postid" 为帖子 id，页面由 CommentFragment 显示
 */
public class CommentActivity extends CommunityBaseActivity {
    CommentFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_post_detail);
        fragment = new CommentFragment(getIntent().getStringExtra("id"), getIntent().getStringExtra("postid"), this);
        getSupportFragmentManager().beginTransaction().replace(R.id.continer, fragment).commit();
    }
}
