/*
 * Presents a share sheet in a PopupWindow with four fixed platform buttons and a cancel button,
 * dimming the host activity's window while it is shown and restoring it on dismiss. The popup
 * itself is the click listener: onClick maps each button id to a SHARE_MEDIA value on the
 * ShareConfig. startShare then fills in a default description and a fallback image, reuses or
 * creates NewsShareUtils, and shares.
 */
package com.elmenix.news.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elmenix.news.R;
import com.elmenix.news.sUtils.ShareConfig;
import com.elmenix.news.utils.NewsShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * 分享弹框
 */
public class ShareDlgNew extends PopupWindow implements View.OnClickListener {

    private View popView;
    private Activity context;
    NewsShareUtils shareUtils;
    private AutoLinearLayout all_sina, all_qq, all_circle, all_weixin;
    private TextView tv_cancel;

    private WindowManager.LayoutParams lp;
    private ShareConfig config;

    public ShareDlgNew(Context context, ShareConfig config) {
        super(context);
        // The Context must be an Activity, because its window attributes are read here and changed
        // on show and dismiss.
        this.context = (Activity) context;
        lp = this.context.getWindow().getAttributes();

        this.config = config;

        initView();
    }

    /**
     * Nothing needs rebinding here, because onClick reads config at tap time.
     */
    public void setConfig(ShareConfig config) {
        this.config = config;
    }

    private void initView() {
        popView = LayoutInflater.from(context).inflate(R.layout.dlg_share_new, null);
        setContentView(popView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable for the Back key. The background drawable is what older platform versions
        // require before a PopupWindow dismisses on an outside touch.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);

        all_sina = (AutoLinearLayout) popView.findViewById(R.id.all_sina);
        all_qq = (AutoLinearLayout) popView.findViewById(R.id.all_qq);
        all_circle = (AutoLinearLayout) popView.findViewById(R.id.all_circle);
        all_weixin = (AutoLinearLayout) popView.findViewById(R.id.all_weixin);
        tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);


        all_sina.setOnClickListener(this);
        all_qq.setOnClickListener(this);
        all_circle.setOnClickListener(this);
        all_weixin.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);


        // Restores full opacity whenever the popup closes, whether through cancel, after a share,
        // or otherwise.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                ShareDlgNew.this.context.getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The dim is applied only through this override, before the popup is shown.
        lp.alpha = 0.6f;
        context.getWindow().setAttributes(lp);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View view) {
        // Ids not listed fall through with no action. Each share case sets the platform before
        // startShare and dismisses right after starting it.
        switch (view.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.all_sina:
                config.setPlatform(SHARE_MEDIA.SINA);
                startShare();
                dismiss();
                break;
            case R.id.all_weixin:
                config.setPlatform(SHARE_MEDIA.WEIXIN);
                startShare();
                dismiss();
                break;
            case R.id.all_circle:
                config.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                startShare();
                dismiss();
                break;
            case R.id.all_qq:
                config.setPlatform(SHARE_MEDIA.QQ);
                startShare();
                dismiss();
                break;
        }
    }

    /**
     * Changes the config in place. A null or empty desc becomes the fixed default text, since
     * TextUtils.isEmpty covers both cases. A litpic with no "jpg", "png" or "jpeg" in it, such as
     * "cover.gif", is replaced by the fixed logo image.
     */
    private void startShare() {
        if (TextUtils.isEmpty(config.getDesc())) {
            config.setDesc("新闻+");
        }

        // One NewsShareUtils is kept per popup and reused across taps, receiving the current
        // config each time.
        if (shareUtils == null) {
            shareUtils = new NewsShareUtils(context, config);
        } else {
            shareUtils.setConfig(config);
        }
        String path = config.getLitpic();
        if (!path.contains("jpg") && !path.contains("png") && !path.contains("jpeg")) {
            config.setLitpic("http://www.newsapp.example/images/logo.png");
        }

        shareUtils.share();
    }


}
