// Stand-in for FlycoDialog's NormalDialog: a rounded message dialog with 取消/确定 buttons, styled through
// its chained setters; the enter animation is played, and the dialog closes at once on dismiss.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {
    private boolean titleShow = true;
    private int bgColor = Color.WHITE;
    private float cornerRadius = 3;
    private String content = "";
    private int contentGravity = Gravity.CENTER_VERTICAL;
    private int contentTextColor = Color.parseColor("#383838");
    private int dividerColor = Color.parseColor("#DCDCDC");
    private float leftTextSize = 15, rightTextSize = 15;
    private int leftTextColor = Color.parseColor("#8A000000"), rightTextColor = Color.parseColor("#8A000000");
    private int pressColor = Color.parseColor("#E3E3E3");
    private float widthScale = 0.88f;
    private BaseAnimatorSet showAnim;
    private OnBtnClickL leftListener, rightListener;
    private LinearLayout root;

    public NormalDialog(Context context) {
        super(context);
    }

    public NormalDialog isTitleShow(boolean show) {
        titleShow = show;
        return this;
    }

    public NormalDialog bgColor(int color) {
        bgColor = color;
        return this;
    }

    /** In dp. */
    public NormalDialog cornerRadius(float radius) {
        cornerRadius = radius;
        return this;
    }

    public NormalDialog content(String text) {
        content = text;
        return this;
    }

    public NormalDialog contentGravity(int gravity) {
        contentGravity = gravity;
        return this;
    }

    public NormalDialog contentTextColor(int color) {
        contentTextColor = color;
        return this;
    }

    public NormalDialog dividerColor(int color) {
        dividerColor = color;
        return this;
    }

    /** In sp, left then right button. */
    public NormalDialog btnTextSize(float left, float right) {
        leftTextSize = left;
        rightTextSize = right;
        return this;
    }

    public NormalDialog btnTextColor(int left, int right) {
        leftTextColor = left;
        rightTextColor = right;
        return this;
    }

    public NormalDialog btnPressColor(int color) {
        pressColor = color;
        return this;
    }

    /** The dialog's width as a share of the screen width. */
    public NormalDialog widthScale(float scale) {
        widthScale = scale;
        return this;
    }

    public NormalDialog showAnim(BaseAnimatorSet anim) {
        showAnim = anim;
        return this;
    }

    public NormalDialog dismissAnim(BaseAnimatorSet anim) {
        return this;
    }

    /** Left (取消) then right (确定); a button without a listener just closes the dialog. */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        leftListener = listeners.length > 0 ? listeners[0] : null;
        rightListener = listeners.length > 1 ? listeners[1] : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = getContext();
        int pad = dp(15);
        root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        bg.setCornerRadius(dp(cornerRadius));
        root.setBackground(bg);
        if (titleShow) {
            TextView title = new TextView(c);
            title.setText("温馨提示");
            title.setTextColor(contentTextColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            title.setPadding(pad, pad, pad, 0);
            root.addView(title);
        }
        TextView text = new TextView(c);
        text.setText(content);
        text.setGravity(contentGravity);
        text.setTextColor(contentTextColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setPadding(pad, pad, pad, pad);
        root.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(line(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout buttons = new LinearLayout(c);
        buttons.addView(button("取消", leftTextSize, leftTextColor, true), new LinearLayout.LayoutParams(0, dp(45), 1));
        buttons.addView(line(), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(button("确定", rightTextSize, rightTextColor, false), new LinearLayout.LayoutParams(0, dp(45), 1));
        root.addView(buttons);
        setContentView(root, new ViewGroup.LayoutParams(
                (int) (c.getResources().getDisplayMetrics().widthPixels * widthScale), ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (showAnim != null && root != null) {
            showAnim.playOn(root);
        }
    }

    private View line() {
        View v = new View(getContext());
        v.setBackgroundColor(dividerColor);
        return v;
    }

    private TextView button(String label, float size, int color, final boolean left) {
        TextView b = new TextView(getContext());
        b.setText(label);
        b.setGravity(Gravity.CENTER);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        b.setTextColor(color);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressColor));
        states.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        b.setBackground(states);
        b.setOnClickListener(v -> {
            OnBtnClickL l = left ? leftListener : rightListener;
            if (l != null) {
                l.onBtnClick();
            } else {
                dismiss();
            }
        });
        return b;
    }

    private int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }
}
