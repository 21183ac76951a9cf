/*
 * Shows a user's posts in a RecyclerView with one row layout, filling title, info, add time and
 * board name from a list of posts. Taps on a row and on its board label go to one
 * OnItemClickedListener along with the adapter, the row view, the position and the post. The
 * listener has to be set before rows bind, because binding attaches tap handlers only when one is
 * present.
 */
package com.elmenix.news.community.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmenix.news.R;
import com.elmenix.news.community.bean.GHotListItemBean;

import java.util.ArrayList;
import java.util.List;

public class UserCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final int TYPE_NORMAL = 2;
    /**
     * Replaced by setData and appended to by addData; neither one notifies, so callers must.
     */
    List<GHotListItemBean> data = new ArrayList<>();

    OnItemClickedListener onItemClickedListener;

    public UserCenterAdapter() {
    }

    /**
     * Gives the listener the adapter, the row view, the position and the post, for either a row
     * tap or a board label tap.
     */
    public interface OnItemClickedListener {
        void OnRecyItemClicked(RecyclerView.Adapter adapter, View view, int position, GHotListItemBean bean);
        void OnRecyBBSItemClicked(RecyclerView.Adapter adapter, View view, int position, GHotListItemBean bean);
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }


    public void setData(List<GHotListItemBean> data) {
        this.data = data;
    }

    public void addData(List<GHotListItemBean> data) {
        this.data.addAll(data);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the one layout, so the type is the same for every position.
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v = null;
        // Only TYPE_NORMAL builds a holder; any other type would return null, but getItemViewType
        // never gives one.
        switch (viewType) {
            case TYPE_NORMAL:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_usercenter, parent, false);
                viewHolder = new UserCneterViewHolder(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof UserCneterViewHolder) {
            final UserCneterViewHolder holder = (UserCneterViewHolder) viewHolder;
            // The handlers keep the position from bind time and read the post at that index when
            // tapped; rows bound while no listener is set get no handlers.
            if (onItemClickedListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickedListener.OnRecyItemClicked(UserCenterAdapter.this,holder.itemView,position,data.get(position));
                    }
                });
                holder.tv_bbs_names.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The board label tap passes the whole row view, not the label, as the
                        // view argument.
                        onItemClickedListener.OnRecyBBSItemClicked(UserCenterAdapter.this,holder.itemView,position,data.get(position));
                    }
                });
            }
            holder.tv_title.setText(getDataAt(position).getTitle());
            holder.tv_info.setText(getDataAt(position).getInfo());
            holder.tv_time.setText(getDataAt(position).getAdd_time());
            holder.tv_bbs_names.setText(getDataAt(position).getBbs_title());
        }
    }

    /**
     * Returns the post at the given index of the current list, which the bind code uses to fill
     * each row.
     */
    public GHotListItemBean getDataAt(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class UserCneterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_bbs_names;
        TextView tv_info;
        TextView tv_time;

        public UserCneterViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_info = (TextView) itemView.findViewById(R.id.tv_info);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_bbs_names = (TextView) itemView.findViewById(R.id.tv_bbs_names);

        }
    }
}
