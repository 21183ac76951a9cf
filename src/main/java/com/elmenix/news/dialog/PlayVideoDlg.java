/*
 * Shows a title-less dialog with a single play view and reports a tap on it to the caller's
 * DialogManager.DialogOnClickListener as a cancel click.
 */
package com.elmenix.news.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.elmenix.news.R;
import com.elmenix.news.manager.DialogManager;

public class PlayVideoDlg extends Dialog {

    Context ctx;
    View view;

    public PlayVideoDlg(Context context) {
        super(context);
    }

    public PlayVideoDlg(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_play);
        view = findViewById(R.id.iv_play);
    }

    /**
     * show() must come first, because onCreate, and with it the lookup of view, only runs then.
     * Whether the dialog closes is left to the listener.
     */
    public void show(DialogManager.DialogOnClickListener listener) {
        show();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancelClick(PlayVideoDlg.this);
            }
        });
    }
}
