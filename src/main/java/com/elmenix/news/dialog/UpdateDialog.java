/*
 * Asks the user to update now or later, with a title and description that can scroll. Callers use
 * show(title, desc, listener), and all clicks go through one onClick that drops rapid repeats and
 * maps the two buttons to onConfirmClick and onCancelClick. The dialog cannot be cancelled, and it
 * never dismisses itself; that is left to the listener.
 */
package com.elmenix.news.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elmenix.news.R;
import com.elmenix.news.manager.DialogManager;
import com.elmenix.news.sUtils.ClickUtils;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_desc;
    private View btn_update_not_now;
    private View btn_update_now;

    DialogManager.DialogOnClickListener listener;

    Context ctx;

    public UpdateDialog(Context context) {
        // Without an explicit theme, the dialog uses CustomDialogStyle.
        this(context, R.style.CustomDialogStyle);
    }

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        ctx = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        ScrollingMovementMethod method = new ScrollingMovementMethod();//文本可滚动
        tv_title.setMovementMethod(method);
        tv_desc.setMovementMethod(method);
        btn_update_not_now = findViewById(R.id.btn_update_not_now);
        btn_update_now = findViewById(R.id.btn_update_now);
        btn_update_not_now.setOnClickListener(this);
        btn_update_now.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void show(String title, String desc, DialogManager.DialogOnClickListener listener) {
        show();
        // The listener is stored after show(). Clicks that arrive while it is still null are
        // ignored by the check in onClick.
        this.listener = listener;
        tv_desc.setText(desc);
        tv_title.setText(title);
    }

    @Override
    public void onClick(View view) {
        // A click that ClickUtils.isFastClick reports as too soon after the previous one is
        // dropped, so a double tap does not fire the listener twice.
        if(ClickUtils.isFastClick()){
            return;
        }
        if (listener != null) {
            if (view == btn_update_not_now) {
                listener.onCancelClick(this);
            } else if (view == btn_update_now) {
                listener.onConfirmClick(this);
            }
        }
    }
}
