/*
 * Shows the replies under one comment as a RecyclerView list. Each row is a single text line built
 * from HTML: the reply's nickname, a reply marker and the target user in grey, then the content in
 * black. setData makes the bean's child list the backing list, and addDataAndNotify inserts into
 * that same list. Row clicks go to OnItemClickedListener, which must be set before rows are bound.
 */
package com.elmenix.news.community.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmenix.news.R;
import com.elmenix.news.community.bean.CommentChildBean;
import com.elmenix.news.community.bean.GCommentDetailBean;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    OnItemClickedListener onitemclickedListener;
    Context context;
    public CommentAdapter(Context context) {
        this.context = context;
    }

    public interface OnItemClickedListener {
        void OnItemClicked(CommentAdapter adapter, CommentChildBean data, int pos);
    }

    public void setOnItemclickedListener(OnItemClickedListener onitemclickedListener) {
        this.onitemclickedListener = onitemclickedListener;
    }

    /**
     * Starts empty, so getItemCount is 0 until setData runs. After that it is the list that
     * getChild returned.
     */
    List<CommentChildBean> datas = new ArrayList<>();

    /**
     * pos must lie in 0..size. Inserting at 0 pushes every existing reply down one row, and
     * notifyItemInserted animates only the new row. The null check skips the insert when setData
     * stored a null list.
     */
    public void addDataAndNotify(int pos, CommentChildBean data) {
        if (datas != null) {
            datas.add(pos, data);
            notifyItemInserted(pos);
        }
    }

    /**
     * Does not notify the RecyclerView, so the caller must refresh the list after swapping data.
     */
    public void setData(GCommentDetailBean.DataBean dataBean) {
        this.datas = dataBean.getChild();
    }

    public CommentChildBean getItem(int pos) {
        return datas.get(pos);
    }

    @Override
    public int getItemViewType(int position) {
        // There is one view type, so onCreateViewHolder always takes case 0.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_comment_detail, parent, false);
                holder = new CommentDetailViewHolder(inflate);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CommentDetailViewHolder) {

            // The click handler is attached only if a listener was set before binding. The
            // row's reply is kept and its index looked up when the row is clicked (the list sits
            // behind a header wrapper, so the holder's adapter position is not an index here).
            if(onitemclickedListener!=null){
                final CommentChildBean item = datas.get(position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = datas.indexOf(item);
                        if (pos < 0) {
                            return;
                        }
                        onitemclickedListener.OnItemClicked(CommentAdapter.this,item,pos);
                    }
                });
            }

            // Field values are joined into the markup as they are, and Html.fromHtml turns the
            // string into styled text for the single TextView.
            String html = "<font size='12px' color='#adb4c7'>" + datas.get(position).getNickname() + "&nbsp;&nbsp;回复&nbsp;&nbsp;" + datas.get(position).getReply_user() + ":</font>" +
                    "<font size='12px' color='#000000'>" + datas.get(position).getContent() + "</font>";

            ((CommentDetailViewHolder) holder).tv_content.setText(Html.fromHtml(html));
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Caches the tv_content lookup so that binding a row avoids findViewById.
     */
    public class CommentDetailViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;

        public CommentDetailViewHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
