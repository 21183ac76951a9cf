/*
 * Shows CommentModel comments as item_comment rows with HTML-rendered text, avatar, user name and
 * time. Clicks follow the same route as the other list adapters: the adapter listens on every row,
 * each bind writes the position into the row tag, and onClick forwards that tag to the
 * OnItemClickListener if one is set. The Context for Glide and for GlideCircleTransform is
 * captured when a holder is created and reused in each bind.
 */
package com.fenlalix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlalix.utils.GlideCircleTransform;
import com.elmenix.news.R;
import com.elmenix.news.model.CommentModel;
import com.bumptech.glide.Glide;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 文章评论列表Adapter
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder>
        implements View.OnClickListener {
    //查询数据源
    private List<CommentModel> data = null;

    /**
     * The list is held as given; getItemCount reads its size live, so the caller must notify after
     * changing it.
     */
    public CommentAdapter(List<CommentModel> data) {
        this.data = data;
    }

    //创建ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_comment, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        x.view().inject(holder, view);
        view.setOnClickListener(this);
        context = viewGroup.getContext();
        return holder;
    }

    //绑定
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        CommentModel comment = data.get(position);
        // Html.fromHtml turns the markup in msg into styled text, so tags in a comment show as
        // formatting rather than raw text.
        viewHolder.comitem_content.setText(Html.fromHtml(comment.getMsg()));    //内容
        // Each avatar passes through GlideCircleTransform; skipMemoryCache(true) forces a reload
        // on rebind, and comment_head covers loading and errors.
        Glide.with(context).load(comment.getFace())
                .error(R.drawable.comment_head)
                .placeholder(R.drawable.comment_head)
                .crossFade()
                .transform(new GlideCircleTransform(context))
                .skipMemoryCache(true)
                .into(viewHolder.comitem_usrface);    //头像
        viewHolder.comitem_usrname.setText(comment.getUsername());    //用户名
        viewHolder.comitem_datetime.setText(comment.getDtime());    //时间
        // Refreshed per bind so a recycled row reports its current position.
        viewHolder.itemView.setTag(position);
    }

    //需要加载的个数
    @Override
    public int getItemCount() {
        return data.size();
    }

    //自定义ViewHolder
    static class ViewHolder extends RecyclerView.ViewHolder {
        //用户头像
        @ViewInject(R.id.comitem_usrface)
        ImageView comitem_usrface;
        //用户昵称
        @ViewInject(R.id.comitem_usrname)
        TextView comitem_usrname;
        //评论内容
        @ViewInject(R.id.comitem_content)
        TextView comitem_content;
        //评论时间
        @ViewInject(R.id.comitem_datetime)
        TextView comitem_datetime;

        /**
         * AutoLayout scaling is applied once per inflated row.
         */
        ViewHolder(View view) {
            super(view);
            AutoUtils.auto(view);
        }
    }

    private Context context;

    //监听
    @Override
    public void onClick(View v) {
        // Rows are clickable even without a listener; the click is then dropped.
        if (mOnItemClickListener != null) {
            // 注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    //点击接口
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private OnItemClickListener mOnItemClickListener = null;

    //点击方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
