/*
 * Shows a blocking notice with a message and one button, and the button reports onCancelClick to
 * the caller's listener. Back and outside touches are disabled, so what happens next is up to that
 * listener.
 */
package com.elmenix.news.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elmenix.news.R;
import com.elmenix.news.manager.DialogManager;

public class SubscribeDlg extends Dialog{

    private TextView tv_btn;
    private TextView tv_tips;

    Context ctx;

    public SubscribeDlg(Context context) {
        super(context);
        ctx = context;
    }

    public SubscribeDlg(Context context, int themeResId) {
        super(context, themeResId);
        ctx = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_subscribe);
        tv_btn = (TextView) findViewById(R.id.tv_btn);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * show() runs first so that onCreate has found tv_tips and tv_btn before their text is set.
     */
    public void show(String msg,String strBtn,final DialogManager.DialogOnClickListener listener) {
        show();
        tv_tips.setText(msg);
        tv_btn.setText(strBtn);
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancelClick(SubscribeDlg.this);
            }
        });
    }
    /**
     * Works only after the first show, when tv_btn has been looked up.
     */
    public void changeCancelText(String str) {
        tv_btn.setText(str);
    }

}
