/*
 * Shows the app's yes/no dialogs plus two library-backed dialogs. The four showCommonDialog
 * variants share one flow: inflate dialog_yes_no, scale it with AutoUtils, fill texts and button
 * colors, build a Dialog with myDialogStyle at 70% of the window width, show it, then wire both
 * buttons to dismiss and call onCommonDialogClickListener. Variants differ only in whether colors
 * come from the caller or from resources, and whether the title view is hidden. showSelectDialog
 * and showLoading delegate to AlertDialog and DialogUIUtils.
 */
package com.fenlalix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmenix.news.R;
import com.dou361.dialogui.DialogUIUtils;
import com.zhy.autolayout.utils.AutoUtils;

public class JerryDialog {

    /**
     * 自定义对话框
     *
     * @param context
     * @param left          左侧按钮文字
     * @param left_color    左侧按钮文字颜色
     * @param right         右侧按钮文字
     * @param right_color   右侧按钮文字颜色
     * @param content       提示内容文字
     * @param leftShow      是否显示左侧按钮
     * @param clickListener 对话框按钮点击监听器
     */
    public static void showCommonDialog(Context context, String left, int left_color, String right, int right_color, String content, boolean leftShow, final onCommonDialogClickListener clickListener) {
        // Inflated with a null parent, so the layout params come from addContentView below rather
        // than from a parent container.
        View contentView = View.inflate(context, R.layout.dialog_yes_no, null);
        // Rescales the view's dimensions for the current screen through AutoLayout before texts
        // are set; without it sizes stay at their unscaled layout values.
        AutoUtils.auto(contentView);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
        // Content and button texts are applied as given; null texts are not replaced by defaults,
        // and the title view keeps whatever the layout holds.
        tv_content.setText(content);
        btn_cancel.setText(left);
        btn_ok.setText(right);
        // These are color ints, not resource ids; passing an R.color id here would show a wrong
        // color.
        btn_cancel.setTextColor(left_color);
        btn_ok.setTextColor(right_color);
        // GONE rather than INVISIBLE removes the left button from layout, so with leftShow false
        // only the right button remains.
        if (!leftShow) {
            btn_cancel.setVisibility(View.GONE);
        }
        // Each call creates a new Dialog and keeps no reference, so calling twice shows two
        // stacked dialogs.
        final Dialog dialog = new Dialog(context, R.style.myDialogStyle);
        // Width is 70% of the window, truncated: a 1080-pixel window gives 756; height is
        // MATCH_PARENT inside the dialog window.
        dialog.addContentView(contentView, new RelativeLayout.LayoutParams((int) (JerryUtils.getWindowWidth(context) * 0.7), RelativeLayout.LayoutParams.MATCH_PARENT));
        // Touching outside or pressing back closes the dialog without calling either listener
        // method.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so the listener runs with the dialog already
                // closed.
                dialog.dismiss();
                // A null listener is allowed; the button then only closes the dialog.
                if (clickListener != null) {
                    clickListener.onLeftClick();
                }
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onRightClick();
                }
            }
        });
    }

    /**
     * 自定义对话框
     *
     * @param context
     * @param left          左侧按钮文字
     * @param right         右侧按钮文字
     * @param content       提示内容文字
     * @param leftShow      是否显示左侧按钮
     * @param clickListener 对话框按钮点击监听器
     */
    public static void showCommonDialog(Context context, String left, String right, String content, boolean leftShow, final onCommonDialogClickListener clickListener) {
        View contentView = View.inflate(context, R.layout.dialog_yes_no, null);
        AutoUtils.auto(contentView);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
        tv_content.setText(content);
        btn_cancel.setText(left);
        btn_ok.setText(right);
        // getColor with a Theme argument exists only from API 23 (M); older releases go through
        // ContextCompat, which resolves the same color resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A null theme resolves the color without theme attributes.
            btn_cancel.setTextColor(context.getResources().getColor(R.color.btn_cancel, null));
            btn_ok.setTextColor(context.getResources().getColor(R.color.btn_ok, null));
        } else {
            btn_cancel.setTextColor(ContextCompat.getColor(context, R.color.btn_cancel));
            btn_ok.setTextColor(ContextCompat.getColor(context, R.color.btn_ok));
        }
        if (!leftShow) {
            btn_cancel.setVisibility(View.GONE);
        }
        final Dialog dialog = new Dialog(context, R.style.myDialogStyle);
        dialog.addContentView(contentView, new RelativeLayout.LayoutParams((int) (JerryUtils.getWindowWidth(context) * 0.7), RelativeLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onLeftClick();
                }
            }
        });
        // The right button mirrors the left one: dismiss first, then onRightClick.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onRightClick();
                }
            }
        });
    }

    /**
     * 无标题自定义对话框
     *
     * @param context
     * @param left          左侧按钮文字
     * @param left_color    左侧按钮文字颜色
     * @param right         右侧按钮文字
     * @param right_color   右侧按钮文字颜色
     * @param content       提示内容文字
     * @param leftShow      是否显示左侧按钮
     * @param clickListener 对话框按钮点击监听器
     */
    public static void showCommonDialogNoTitle(Context context, String left, int left_color, String right, int right_color, String content, boolean leftShow, final onCommonDialogClickListener clickListener) {
        View contentView = View.inflate(context, R.layout.dialog_yes_no, null);
        AutoUtils.auto(contentView);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
        // The no-title variants hide tv_title with GONE, so it takes no space in the layout.
        tv_title.setVisibility(View.GONE);
        tv_content.setText(content);
        btn_cancel.setText(left);
        btn_ok.setText(right);
        btn_cancel.setTextColor(left_color);
        btn_ok.setTextColor(right_color);
        if (!leftShow) {
            btn_cancel.setVisibility(View.GONE);
        }
        // Built and sized exactly as in showCommonDialog; only the hidden title differs.
        final Dialog dialog = new Dialog(context, R.style.myDialogStyle);
        dialog.addContentView(contentView, new RelativeLayout.LayoutParams((int) (JerryUtils.getWindowWidth(context) * 0.7), RelativeLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onLeftClick();
                }
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onRightClick();
                }
            }
        });
    }

    /**
     * 无标题自定义对话框
     *
     * @param context
     * @param left          左侧按钮文字
     * @param right         右侧按钮文字
     * @param content       提示内容文字
     * @param leftShow      是否显示左侧按钮
     * @param clickListener 对话框按钮点击监听器
     */
    public static void showCommonDialogNoTitle(Context context, String left, String right, String content, boolean leftShow, final onCommonDialogClickListener clickListener) {
        View contentView = View.inflate(context, R.layout.dialog_yes_no, null);
        AutoUtils.auto(contentView);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
        tv_title.setVisibility(View.GONE);
        tv_content.setText(content);
        btn_cancel.setText(left);
        btn_ok.setText(right);
        // Same API-level split as the resource-colored showCommonDialog: themed getColor on M and
        // later, ContextCompat before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            btn_cancel.setTextColor(context.getResources().getColor(R.color.btn_cancel, null));
            btn_ok.setTextColor(context.getResources().getColor(R.color.btn_ok, null));
        } else {
            btn_cancel.setTextColor(ContextCompat.getColor(context, R.color.btn_cancel));
            btn_ok.setTextColor(ContextCompat.getColor(context, R.color.btn_ok));
        }
        if (!leftShow) {
            btn_cancel.setVisibility(View.GONE);
        }
        final Dialog dialog = new Dialog(context, R.style.myDialogStyle);
        dialog.addContentView(contentView, new RelativeLayout.LayoutParams((int) (JerryUtils.getWindowWidth(context) * 0.7), RelativeLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onLeftClick();
                }
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onRightClick();
                }
            }
        });
    }

    /**
     * Uses AlertDialog's item list; the listener receives the tapped item's index, and the dialog
     * closes after a choice.
     */
    public static void showSelectDialog(Activity context, String[] items, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(context).setItems(items, onClickListener).create().show();
    }

    public static Dialog showLoading(Activity context, String message, boolean isDismiss) {
        // Returns the dialog already shown so the caller can dismiss it when loading ends;
        // isDismiss fills both middle flags of the library call, while the first is always true
        // and the last always false.
        return DialogUIUtils.showLoading(context, message, true, isDismiss, isDismiss, false).show();
    }

    /**
     * Callback for the two buttons: onLeftClick for btn_cancel, onRightClick for btn_ok, each
     * called after the dialog is dismissed.
     */
    public interface onCommonDialogClickListener {
        void onLeftClick();

        void onRightClick();
    }
}
