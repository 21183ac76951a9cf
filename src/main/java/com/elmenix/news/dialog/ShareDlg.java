/*
 * Shows a bottom share sheet as a PopupWindow: a four-column grid of platforms, each bound to a
 * SHARE_MEDIA value. Tapping a cell writes that platform into the ShareConfig and fills in a
 * default description and a fallback image when needed. It then hands the config to a lazily
 * created NewsShareUtils, starts the share and dismisses the popup. While the popup is shown, the
 * host activity's window is dimmed through its layout attributes, and the dismiss listener undoes
 * this.
 */
package com.elmenix.news.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elmenix.news.R;
import com.elmenix.news.sUtils.ShareConfig;
import com.elmenix.news.utils.NewsShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享弹框
 */
public class ShareDlg extends PopupWindow {

    View popView;
    Activity context;
    RecyclerView rvShare;
    NewsShareUtils shareUtils;

    /**
     * Holds the activity window's attributes object. showAtLocation sets alpha to 0.6 and
     * onDismiss sets it back to 1, and each re-applies it with setAttributes.
     */
    WindowManager.LayoutParams lp;
    ShareConfig config;

    public ShareDlg(Context context, ShareConfig config) {
        super(context);
        this.context = (Activity) context;
        lp = this.context.getWindow().getAttributes();

        this.config = config;

        initView();
    }

    /**
     * Replaces the config that item clicks read, then asks the adapter to rebind. rvShare exists
     * because the constructor has already run initView.
     */
    public void setConfig(ShareConfig config) {
        this.config = config;
        rvShare.getAdapter().notifyDataSetChanged();
    }

    private void initView() {
        popView = LayoutInflater.from(context).inflate(R.layout.dlg_share, null);
        setContentView(popView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable so the popup receives the Back key. The background drawable is set because
        // older platform versions need one before a PopupWindow closes on an outside touch or
        // Back.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);

        rvShare = (RecyclerView) popView.findViewById(R.id.rv_share);
        rvShare.setLayoutManager(new GridLayoutManager(context, 4));
        rvShare.setAdapter(new CommonShareAdapter());

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                ShareDlg.this.context.getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Dims the window before calling super, so the activity fades as the popup appears. Only
        // this show path applies the dimming.
        lp.alpha = 0.6f;
        context.getWindow().setAttributes(lp);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Only meaningful after a grid cell has been tapped, because that is where shareUtils is
     * created.
     */
    public void handleShare() {
        shareUtils.handleShare();
    }

    class CommonShareAdapter extends RecyclerView.Adapter<CommonShareVH> {

        /**
         * names, icons and medias are parallel arrays indexed by adapter position. getItemCount
         * uses names.length, so the other two need at least as many entries.
         */
        private String[] names = new String[]{"微信", "朋友圈", "新浪", "QQ", "空间"};
        private int[] icons = new int[]{R.drawable.umeng_socialize_wechat,
                R.drawable.umeng_socialize_wxcircle,
                R.drawable.umeng_socialize_sina,
                R.drawable.umeng_socialize_qq,
                R.drawable.umeng_socialize_qzone};
        SHARE_MEDIA[] medias = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
        @Override
        public CommonShareVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.vh_share_item, null);
            return new CommonShareVH(view);
        }

        @Override
        public void onBindViewHolder(CommonShareVH holder, final int position) {
            holder.tv_platform.setText(names[position]);
            holder.iv_platform.setImageResource(icons[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    config.setPlatform(medias[position]);

                    if (TextUtils.isEmpty(config.getDesc())) {
                        config.setDesc("新闻+");
                    }

                    if (shareUtils == null) {
                        shareUtils = new NewsShareUtils(context, config);
                    } else {
                        shareUtils.setConfig(config);
                    }
                    // The image check is a substring test. "photo.jpeg" or "a.jpg?w=200" keeps its
                    // path, while "pic.webp" is swapped for the fixed logo image. This runs after
                    // the config is handed over and before share().
                    String path = config.getLitpic();
                    if (!path.contains("jpg") && !path.contains("png") && !path.contains("jpeg")) {
                        config.setLitpic("http://www.newsapp.example/images/logo.png");
                    }

                    shareUtils.share();
                    // Dismissing also fires the dismiss listener, which restores the window alpha.
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return names.length;
        }
    }

    class CommonShareVH extends RecyclerView.ViewHolder {

        TextView tv_platform;
        ImageView iv_platform;

        public CommonShareVH(View itemView) {
            super(itemView);

            tv_platform = (TextView) itemView.findViewById(R.id.tv_platform);
            iv_platform = (ImageView) itemView.findViewById(R.id.iv_platform);
        }
    }

}
