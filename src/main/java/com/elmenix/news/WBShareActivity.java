package com.elmenix.news;

import com.umeng.socialize.media.WBShareCallBackActivity;

/*
 *  该类专门接受微博的回调
 * */

public class WBShareActivity extends WBShareCallBackActivity {
}
