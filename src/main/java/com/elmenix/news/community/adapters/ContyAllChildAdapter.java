/*
 * Lists communities in a ListView, one row each with title, logo and join label. A tap on the join
 * area either goes to the host fragment's setFan, with the row position and the pos given at
 * construction, or posts a CLogInEvent when no user is stored. Rows are recycled through a tagged
 * ViewHolder. The one row whose index equals selectItem gets a white background.
 */
package com.elmenix.news.community.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmenix.news.R;
import com.elmenix.news.community.bean.GContyBean;
import com.elmenix.news.community.fragments.CLogInEvent;
import com.elmenix.news.community.fragments.ContyAllNextFragment;
import com.elmenix.news.community.utils.UserInfoUtils;
import com.elmenix.news.community.utils.widget.CircularImage;
import com.bumptech.glide.Glide;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ContyAllChildAdapter extends BaseAdapter {

    /**
     * Kept by reference. setmData swaps it without notifying, so the owner must call
     * notifyDataSetChanged.
     */
    private List<GContyBean.DataBean> mData;
    private Context mContext;
    /**
     * Fixed at construction and passed back unchanged to hostFragment.setFan on every join tap.
     */
    private int pos;
    private ContyAllNextFragment hostFragment;

    public void setmData(List<GContyBean.DataBean> mData) {
        this.mData = mData;
    }

    public ContyAllChildAdapter(Context context, List<GContyBean.DataBean> mData, int pos, ContyAllNextFragment hostFragment) {
        this.mData = mData;
        this.mContext = context;
        this.pos = pos;
        this.hostFragment = hostFragment;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public GContyBean.DataBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and looks up views only for new rows, then stores the holder in the view's tag
        // for reuse. Inflating with a null root means the layout's root LayoutParams are not
        // applied.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.frm_conity_all_right_list_cell, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.conty_name);
            holder.fanText = (TextView) convertView.findViewById(R.id.is_fan_txt);
            holder.imageView = (CircularImage) convertView.findViewById(R.id.iv_1);
            holder.fanLayout = (RelativeLayout) convertView.findViewById(R.id.fan_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set again on every getView call so that a recycled row's click refers to the position it
        // now shows.
        holder.fanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a stored user the host fragment handles the join. Otherwise a CLogInEvent
                // goes out on the default EventBus and the list is left as it is.
                if (UserInfoUtils.hasUser(view.getContext())) {
                    hostFragment.setFan(position, pos, ContyAllChildAdapter.this);
                } else {
                    EventBus.getDefault().post(new CLogInEvent());
                }
            }
        });

        GContyBean.DataBean dataBean = mData.get(position);
        holder.titleText.setText(dataBean.getTitle());
        // The title is also stored as the TextView's tag, so other code can read it back from the
        // view.
        holder.titleText.setTag(dataBean.getTitle());
        Glide.with(mContext).load(dataBean.getLogo()).into(holder.imageView);

        // Calling equals on the literal handles a null is_fan. Any value other than "1", null
        // included, shows the 加入 label.
        if ("1".equals(dataBean.getIs_fan())) {
            holder.fanText.setText("已加入");
        } else {
            holder.fanText.setText("加入");
        }

        // Both branches set a colour because recycled views keep their last background, and -1
        // highlights nothing.
        if (position == selectItem) {
            convertView.setBackgroundColor(Color.WHITE);
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    /**
     * setSelectItem only stores the index. The owner must call notifyDataSetChanged for the
     * highlight to move.
     */
    private int selectItem = -1;

    public final class ViewHolder {
        public CircularImage imageView;
        public TextView titleText, fanText;
        public RelativeLayout fanLayout;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}
