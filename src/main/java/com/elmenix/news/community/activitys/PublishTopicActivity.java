/*
 * Hosts the post-composing fragment and guards leaving it. The launching intent may carry an id
 * and title, which reach the new ContyReleaseFragment as arguments before it fills the container.
 * On back, a dialog asks whether to abandon: no saves through the fragment and stays, yes clears
 * the fragment's data and then leaves.
 */
package com.elmenix.news.community.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.elmenix.news.R;
import com.elmenix.news.community.fragments.ContyReleaseFragment;

/**
 * 发帖页面
 */
public class PublishTopicActivity extends CommunityBaseActivity {

    ContyReleaseFragment frm_publish;
    private String id, title;
    private AlertDialog.Builder builder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conity_release);
        getIntentParam();
        frm_publish = new ContyReleaseFragment();
        // Arguments are attached only when an id came in, so a title without an id is dropped.
        if (id != null) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putString("title", title);
            frm_publish.setArguments(bundle);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.continer, frm_publish).commit();

    }

    private void getIntentParam() {
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
            title = intent.getStringExtra("title");
        }
    }

    @Override
    public void onBackPressed() {
        if (frm_publish != null){
            builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("放弃保存？");
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Returns without calling super, so the activity stays open after saving.
                    frm_publish.saveData();
                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clears first, then runs the default back handling, which finishes the
                    // activity.
                    frm_publish.clearData();
                    PublishTopicActivity.super.onBackPressed();
                }
            });
            builder.show();
        }else{
            super.onBackPressed();
        }
    }
}
