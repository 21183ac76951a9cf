package com.elmenix.news.community.activitys;

import android.support.v7.app.AppCompatActivity;

/**
 * 社区各页面（论坛详情、选择论坛、发帖、帖子详情、回复）的共同基类
 */
public class CommunityBaseActivity extends AppCompatActivity {
}
