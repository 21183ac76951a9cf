/*
 * Search screen: shows the aty_new_search layout inside the NewsBarActivity frame, titled 搜索.
 */
package com.elmenix.news.activity;

import android.os.Bundle;

import com.elmenix.news.R;

/*
 *  搜索
 * */
public class NewSearchActivity extends NewsBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_new_search);
        setTitle("搜索");
    }
}
