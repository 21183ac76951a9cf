/*
 * Shows a two-choice dialog whose close and confirm views report onCancelClick and onConfirmClick
 * to the caller's listener. The dialog does not dismiss itself on either.
 */
package com.elmenix.news.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.elmenix.news.R;
import com.elmenix.news.manager.DialogManager;

public class UseMobileDlg extends Dialog {

    private View close;
    private View confirm;

    Context ctx;

    public UseMobileDlg(Context context) {
        super(context);
        ctx = context;
    }

    public UseMobileDlg(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_use_mobile);
        close = findViewById(R.id.close);
        confirm = findViewById(R.id.confirm);
    }

    /**
     * show() runs first so that onCreate has looked up close and confirm. Each call replaces both
     * click listeners, so the latest listener gets the clicks. Back or an outside touch can still
     * close the dialog with no callback, because cancelable is left at its default.
     */
    public void show(final DialogManager.DialogOnClickListener listener) {
        show();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancelClick(UseMobileDlg.this);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirmClick(UseMobileDlg.this);
            }
        });
    }
}
