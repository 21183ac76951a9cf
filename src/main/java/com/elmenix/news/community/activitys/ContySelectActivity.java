/*
 * Shows a ContySelectFragment in the continer view after setting the status bar color through
 * JerryUtils. It uses replace on every onCreate, so after recreation any restored fragment in that
 * container is swapped for a new one.
 */
package com.elmenix.news.community.activitys;

import android.os.Bundle;

import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;
import com.elmenix.news.community.fragments.fragments.contyall.ContySelectFragment;

public class ContySelectActivity extends CommunityBaseActivity {
    ContySelectFragment frm_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conity_select);
        JerryUtils.setStatusBarColor(this);
        frm_select = new ContySelectFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.continer,frm_select).commit();


    }
}
