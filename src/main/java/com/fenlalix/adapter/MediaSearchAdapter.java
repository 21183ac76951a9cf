/*
 * Shows MediaSearchModel search results as item_media_search rows with a Glide-loaded avatar,
 * media name, title and publish date. The adapter is the click listener for every row: each bind
 * saves the position in the row tag, and onClick forwards it to the OnItemClickListener if one is
 * set. The Context that Glide and GlideCircleTransform use is taken from the parent when a holder
 * is created.
 */
package com.fenlalix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlalix.model.MediaSearchModel;
import com.fenlalix.utils.GlideCircleTransform;
import com.elmenix.news.R;
import com.bumptech.glide.Glide;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 媒体搜索列表Adapter
 */
public class MediaSearchAdapter extends RecyclerView.Adapter<MediaSearchAdapter.ViewHolder>
        implements View.OnClickListener {
    //查询数据源
    private List<MediaSearchModel> data = null;

    /**
     * The list is used as passed in, so a new search must update this list or the adapter.
     */
    public MediaSearchAdapter(List<MediaSearchModel> data) {
        this.data = data;
    }

    //创建ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_media_search, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        x.view().inject(holder, view);
        view.setOnClickListener(this);
        // Set before any bind, since RecyclerView creates a holder before it binds one.
        context = viewGroup.getContext();
        return holder;
    }

    //绑定
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        MediaSearchModel item = data.get(position);
        //加载媒体头像
        Glide.with(context).load(item.getFace()).placeholder(R.drawable.def_circle).error(R.drawable.def_circle).fitCenter().dontAnimate()
                .transform(new GlideCircleTransform(context)).into(viewHolder.iv_image);
        viewHolder.tv_title.setText(item.getMedianame());    //设置名称
        viewHolder.tv_subTitle.setText(item.getTitle());        //子标题
        // The publish date is shown as the model's string, without parsing or formatting.
        viewHolder.tv_date.setText(item.getPubdate());
        // Updated per bind because recycled rows change position.
        viewHolder.itemView.setTag(position);
    }

    //需要加载的个数
    @Override
    public int getItemCount() {
        return data.size();
    }

    //自定义ViewHolder
    static class ViewHolder extends RecyclerView.ViewHolder {
        //标题
        @ViewInject(R.id.tv_title)
        TextView tv_title;
        //子标题
        @ViewInject(R.id.tv_subTitle)
        TextView tv_subTitle;
        @ViewInject(R.id.tv_date)
        TextView tv_date;
        //加载媒体头像
        @ViewInject(R.id.iv_image)
        ImageView iv_image;

        ViewHolder(View view) {
            super(view);
            // AutoLayout scaling runs once per inflated row.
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
