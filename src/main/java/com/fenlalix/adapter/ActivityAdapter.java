/*
 * Shows ActivityModel items as item_activity rows with a title, a Glide-loaded picture and a
 * status badge. The adapter itself is the click listener for every row: onBindViewHolder stores
 * the row position in the row view's tag, and onClick reads it back and passes it to the
 * registered OnItemClickListener. The Context used by Glide is taken from the parent in
 * onCreateViewHolder, so binding depends on a holder having been created first, which RecyclerView
 * does.
 */
package com.fenlalix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlalix.model.ActivityModel;
import com.elmenix.news.R;
import com.bumptech.glide.Glide;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 活动——列表
 */

public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ViewHolder>
        implements View.OnClickListener {
    //查询数据源
    private List<ActivityModel> data = null;

    /**
     * The list is kept by reference, so the caller's later changes to it show up once the adapter
     * is notified.
     */
    public ActivityAdapter(List<ActivityModel> data) {
        this.data = data;
    }

    //创建ViewHolder
    @Override
    @android.support.annotation.NonNull
    public ViewHolder onCreateViewHolder(@android.support.annotation.NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_activity, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        x.view().inject(holder, view);
        view.setOnClickListener(this);
        // Overwritten on each holder creation; all holders share the same parent, so the value
        // stays the same.
        context = viewGroup.getContext();
        return holder;
    }

    //绑定
    @Override
    public void onBindViewHolder(@android.support.annotation.NonNull ViewHolder viewHolder, int position) {
        ActivityModel item = data.get(position);
        viewHolder.tv_title.setText(item.getTitle());    //设置标题
        // skipMemoryCache(true) makes Glide skip its memory cache, so a rebound row fetches the
        // picture again; defhdp is shown while loading and on error.
        Glide.with(context).load(item.getLitpic())
                .error(R.drawable.defhdp)
                .placeholder(R.drawable.defhdp)
                .crossFade()
                .skipMemoryCache(true)
                .into(viewHolder.iv_image);    //设置图片
        // Only these two status strings set a badge. Any other status clears the badge.
        if ("进行中".equals(item.getStatus())) {
            viewHolder.iv_state.setImageResource(R.drawable.jxz);
        } else if ("回顾".equals(item.getStatus())) {
            viewHolder.iv_state.setImageResource(R.drawable.hg);
        } else {
            viewHolder.iv_state.setImageDrawable(null);
        }
        // Reset on every bind because recycled views move to new positions; onClick would
        // otherwise report a stale index.
        viewHolder.itemView.setTag(position);
    }

    //需要加载的个数
    @Override
    public int getItemCount() {
        return data.size();
    }

    //自定义ViewHolder
    static class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_title)
        TextView tv_title;

        @ViewInject(R.id.iv_image)
        ImageView iv_image;

        @ViewInject(R.id.iv_state)
        ImageView iv_state;

        ViewHolder(View view) {
            super(view);
            // Applies AutoLayout's size scaling to the inflated row once, when the holder is
            // built.
            AutoUtils.auto(view);
        }
    }

    private Context context;

    //监听
    @Override
    public void onClick(View v) {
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
