/*
 * Logs the simple class name of each activity that extends it, at error level under the tag
 * "currentPage", when that activity is created.
 */
package com.elmenix.news.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elmenix.news.sUtils.LogUtils;

public class NewsBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("currentPage", getClass().getSimpleName());
    }
}
