/*
 * Lists search results (IdTitleModel), highlighting the search keyword in red in each title and
 * showing an icon chosen by the model's show type. onCreateViewHolder has xUtils inject the row
 * views and registers the adapter as each row's click listener. onBindViewHolder stores the row
 * index in the view tag, and onClick reads that tag back and passes it to OnItemClickListener.
 * setKeyWord has to be called before rows bind, because binding passes keyWord to String.replace.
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

import com.fenlalix.model.IdTitleModel;
import com.elmenix.news.R;
import com.bumptech.glide.Glide;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchFollowAdapter extends RecyclerView.Adapter<SearchFollowAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Held by reference from the constructor; getItemCount and every bind read it directly.
     */
    private List<IdTitleModel> data = null;
    private OnItemClickListener mOnItemClickListener = null;
    private String keyWord;
    private Context context;

    public SearchFollowAdapter(List<IdTitleModel> data) {
        this.data = data;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_follow, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        x.view().inject(holder, view);
        view.setOnClickListener(this);
        // Taken from the parent on each create and used by Glide in binds; a holder is always
        // created before it is bound, so it is set by then.
        context = viewGroup.getContext();
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        IdTitleModel model = data.get(i);
        // Wraps every occurrence of keyWord in a red font tag, case-sensitively, for Html.fromHtml
        // to render. For example, the title "abcab" with keyword "ab" gets both occurrences
        // coloured.
        String replaceString = model.getTitle().replace(keyWord, "<font color='#FF0000'>" + keyWord + "</font>");
        viewHolder.tv_title.setText(Html.fromHtml(replaceString));
        // showtype picks the icon: "service" and "bdhao" have their own drawables, and any other
        // value, null included, gets the follow icon.
        if ("service".equals(model.getShowtype())) {
            Glide.with(context).load(R.drawable.search_service).dontAnimate().skipMemoryCache(true).fitCenter().into(viewHolder.iv_image);
        } else if ("bdhao".equals(model.getShowtype())) {
            Glide.with(context).load(R.drawable.search_bandaohao).dontAnimate().skipMemoryCache(true).fitCenter().into(viewHolder.iv_image);
        } else {
            Glide.with(context).load(R.drawable.search_follow).dontAnimate().skipMemoryCache(true).fitCenter().into(viewHolder.iv_image);
        }
        // The tag holds this bind's index for onClick; the next rebind of the row overwrites it.
        viewHolder.itemView.setTag(i);
    }

    @Override
    public int getItemCount() {

        return data.size();
    }


    /**
     * The cast unboxes the Integer tag set in onBindViewHolder; a row is bound before it is shown,
     * so the tag is present when it is clicked.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_title)
        TextView tv_title;
        @ViewInject(R.id.iv_image)
        ImageView iv_image;

        ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
        }
    }
}
