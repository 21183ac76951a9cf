/*
 * Static helpers that build or show dialogs for a given context. createNormalDlg returns an
 * unshown two-button dialog whose buttons dismiss it and then report to a DialogOnClickListener.
 * The login prompt is shown at once and opens LoginActivity on confirm. The other helpers
 * construct a custom dialog class, show it with the arguments and listener passed in, and return
 * that instance so the caller can keep or dismiss it.
 */
package com.elmenix.news.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.fenlalix.activity.LoginActivity;
import com.fenlalix.activity.MainNewActivity;
import com.elmenix.news.R;
import com.elmenix.news.community.fragments.CommunityFragment;
import com.elmenix.news.dialog.PlayVideoDlg;
import com.elmenix.news.dialog.SubscribeDlg;
import com.elmenix.news.dialog.UpdateDialog;
import com.elmenix.news.dialog.UseMobileDlg;

public class DialogManager {
    /**
     * Shorthand for the two-argument form with no fragment.
     */
    public static void showLogInDlg(final android.app.Activity ctx) {
        showLogInDlg(ctx, null);
    }

    /**
     * Callback for the two buttons; each method receives the dialog, which createNormalDlg has
     * already dismissed by the time it is called.
     */
    public interface DialogOnClickListener {
        void onConfirmClick(Dialog dlg);

        void onCancelClick(Dialog dlg);
    }

    public static AlertDialog createNormalDlg(final Context ctx, String title,
                                              String msg, final DialogOnClickListener listener) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                ctx);
        builder.setMessage(msg);

        builder.setTitle(title);

        builder.setPositiveButton(R.string.confirm,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        // Dismiss runs before the callback, so the listener sees a closed dialog;
                        // a null listener throws a NullPointerException only when a button is
                        // pressed, not when the dialog is built.
                        dlg.dismiss();
                        listener.onConfirmClick((Dialog) dlg);
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int whichButton) {
                        dlg.dismiss();
                        listener.onCancelClick((Dialog) dlg);
                    }
                });

        // buttons must be set before create() so they end up in the dialog
        final AlertDialog dialog = builder.create();
        // Returned unshown, so the caller has to call show() on it.
        return dialog;
    }

    /**
     * Builds with the platform AlertDialog rather than the support one used by createNormalDlg and
     * shows it right away; with no negative button, only confirm or a default back-press cancel
     * closes it.
     */
    public static void showLogInDlg(final android.app.Activity ctx, CommunityFragment login) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                ctx);
        builder.setTitle(ctx.getText(R.string.title));
        builder.setMessage(ctx.getText(R.string.warning1));
        builder.setPositiveButton(R.string.confirm,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Intent intent = new Intent(ctx, LoginActivity.class);
                        ctx.startActivity(intent);
                    }
                });
        builder.show();
    }

    /**
     * Each show helper passes the listener straight to the dialog class's own show method and
     * returns the same instance it created.
     */
    public static UseMobileDlg showWifiAleart(Context ctx, DialogOnClickListener listener) {
        UseMobileDlg mobileDlg = new UseMobileDlg(ctx);
        mobileDlg.show(listener);
        return mobileDlg;
    }

    public static SubscribeDlg showSubscribeDlg(Context ctx, String msg, String tips, DialogOnClickListener listener) {
        SubscribeDlg subscribeDlg = new SubscribeDlg(ctx);
        subscribeDlg.show(msg, tips, listener);
        return subscribeDlg;
    }

    public static UpdateDialog showUpdateDlg(Context ctx, String title, String msg, DialogOnClickListener listener) {
        UpdateDialog updateDlg = new UpdateDialog(ctx);
        updateDlg.show(title, msg, listener);
        return updateDlg;
    }

    public static PlayVideoDlg showPlayDlg(Context ctx, DialogOnClickListener listener) {
        PlayVideoDlg playVideoDlg = new PlayVideoDlg(ctx);
        playVideoDlg.show(listener);
        return playVideoDlg;
    }
}
