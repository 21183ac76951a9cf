/*
 * Renders one short-video item as a card with a cover image, title, view count, comment count and
 * formatted date, all read once from the ShortNewsModel given at construction. Clicking the card
 * opens the VR detail screen for channel 19, otherwise the video player with the model's
 * description as the link.
 */
package com.elmenix.news.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmenix.news.R;
import com.elmenix.news.model.ShortNewsModel;
import com.elmenix.news.sUtils.StringUtils;
import com.elmenix.news.sUtils.ToastUtils;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.IntentUtils;
import com.bumptech.glide.Glide;

public class NewsVideoView extends RelativeLayout {

    ShortNewsModel model;
    Context ctx;

    /**
     * This constructor inflates nothing and sets no model, so the card is built only through the
     * model-taking constructor.
     */
    public NewsVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsVideoView(Context ctx, ShortNewsModel model) {
        super(ctx);
        this.model = model;
        this.ctx = ctx;
        LayoutInflater.from(ctx).inflate(R.layout.item_video_bottom_title, this);
        initView();
    }

    private void initView() {
        ImageView iv_cover = (ImageView) findViewById(R.id.iv_cover);
        // Glide shows the default thumbnail while loading and again if the cover fails to load.
        Glide.with(ctx)
                .load(model.getLitpic())
                .centerCrop()
                .error(R.drawable.defslt)
                .crossFade()
                .placeholder(R.drawable.defslt)
                .into(iv_cover);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(StringUtils.nullToEmpty(model.getTitle()));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For non-VR items the description field is passed as the video link; an empty one
                // shows a toast and opens nothing.
                if (model.getChannel() == 19) {
                    ctx.startActivity(IntentUtils.toVRDetailActivity(ctx, model.getId()));
                } else {
                    if (TextUtils.isEmpty(model.getDescription())) {
                        ToastUtils.showNormalMsg("视频链接有误");
                        return;
                    }
                    ctx.startActivity(IntentUtils.toVideoPlayActivity(ctx, model.getDescription()));
                }

            }
        });

        TextView tv_page_view = (TextView) findViewById(R.id.tv_page_view);
        TextView newsitem_commentnum = (TextView) findViewById(R.id.newsitem_commentnum); //评论数
        TextView newsitem_date = (TextView) findViewById(R.id.newsitem_date); //日期
        // A zero view count makes the field invisible, so it still keeps its space in the layout.
        if (model.getNewclick() != 0) {
            tv_page_view.setVisibility(VISIBLE);
            tv_page_view.setText("" + model.getNewclick());
        } else {
            tv_page_view.setVisibility(INVISIBLE);
        }

        // Unlike the view count, a zero or negative comment count removes the field from the
        // layout entirely.
        if (model.getComments_num() > 0) {
            newsitem_commentnum.setVisibility(VISIBLE);
            newsitem_commentnum.setText(String.valueOf(model.getComments_num()));
        } else {
            newsitem_commentnum.setVisibility(GONE);
        }
        newsitem_date.setText(BanDaoUtils.formatDate(model.getSenddate()));
    }

}
