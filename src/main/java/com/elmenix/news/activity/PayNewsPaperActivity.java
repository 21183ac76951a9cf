package com.elmenix.news.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 电子报支付界面. No payment service is part of this build, so no purchase is made: the pay button
 * is answered as unpaid and the subscription stays as it was.
 */
public class PayNewsPaperActivity extends NewsBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView tips = new TextView(this);
        tips.setText("订阅数字报");
        layout.addView(tips);
        Button payButton = new Button(this);
        payButton.setText("立即支付");
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(PayNewsPaperActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
            }
        });
        layout.addView(payButton);
        setContentView(layout);
        setTitle("数字报订阅");
    }
}
