package com.elmenix.news.activity;

import com.fenlalix.activity.CommonWebViewActivity;

/**
 * The web page opened from a link (e.g. the splash ad). With the "need_result" extra it answers
 * RESULT_OK when it closes, so the opener can go on.
 */
public class NewsH5Activity extends CommonWebViewActivity {
    @Override
    public void finish() {
        if (getIntent().getBooleanExtra("need_result", false)) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
