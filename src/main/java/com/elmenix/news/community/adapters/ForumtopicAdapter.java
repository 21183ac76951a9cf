package com.elmenix.news.community.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmenix.news.R;
import com.elmenix.news.community.bean.GforumtopicListBean;
import com.elmenix.news.community.extend.TagAndTitleLayout;
import com.elmenix.news.community.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛页的帖子列表：标签（置顶/追踪/精）+ 标题、摘要、作者、发帖时间、跟帖数。点击由 RecyclerViewManager 处理。
 */
public class ForumtopicAdapter extends RecyclerView.Adapter<ForumtopicAdapter.TopicViewHolder> {
    private Context context;
    private List<GforumtopicListBean.DataBean> data = new ArrayList<>();

    public ForumtopicAdapter(Context context) {
        this.context = context;
    }

    /**
     * 不刷新，调用方需 notifyDataSetChanged
     */
    public void setData(List<GforumtopicListBean.DataBean> data) {
        this.data = data;
    }

    public void addData(List<GforumtopicListBean.DataBean> data) {
        this.data.addAll(data);
    }

    public GforumtopicListBean.DataBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(LayoutInflater.from(context).inflate(R.layout.adp_hot_no_img, parent, false));
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
        GforumtopicListBean.DataBean bean = data.get(position);
        List<String> tagList = new ArrayList<>();
        if ("1".equals(bean.getIs_top())) {
            tagList.add("置顶");
        }
        if ("1".equals(bean.getIs_trace())) {
            tagList.add("追踪");
        }
        if ("1".equals(bean.getIs_elite())) {
            tagList.add("精");
        }
        holder.tv_title.setContentAndTag(bean.getTitle(), tagList);
        holder.tv_info.setText(StringUtils.nullToEmpty(bean.getInfo()));
        holder.tv_time.setText(StringUtils.nullToEmpty(bean.getNickname()));
        holder.tv_bbs_name.setText(StringUtils.nullToEmpty(bean.getAdd_time()));
        holder.tv_commentcount.setText(StringUtils.nullToEmpty(bean.getComment_count()));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {
        TagAndTitleLayout tv_title;
        TextView tv_info;
        TextView tv_time;
        TextView tv_bbs_name;
        TextView tv_commentcount;

        public TopicViewHolder(View itemView) {
            super(itemView);
            tv_title = (TagAndTitleLayout) itemView.findViewById(R.id.tv_title);
            tv_info = (TextView) itemView.findViewById(R.id.tv_info);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_bbs_name = (TextView) itemView.findViewById(R.id.tv_bbs_name);
            tv_commentcount = (TextView) itemView.findViewById(R.id.tv_commentcount);
        }
    }
}
