package com.elmenix.news.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 支付成功界面, shown after a paid e-paper subscription. Back closes it.
 */
public class PaySuccessActivity extends NewsBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tips = new TextView(this);
        tips.setGravity(Gravity.CENTER);
        tips.setText("支付成功，您已订阅数字报");
        setContentView(tips);
        setTitle("支付成功");
    }
}
