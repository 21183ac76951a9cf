/*
 * Lists communities using the same row layout as the join list, but the join area is hidden and
 * rows take no clicks. Views are inflated once per row and reused through a tagged ViewHolder. The
 * row at selectItem is painted white and every other row transparent.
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
import com.elmenix.news.community.fragments.fragments.contyall.ContySelectFragment;
import com.elmenix.news.community.utils.widget.CircularImage;
import com.bumptech.glide.Glide;

import java.util.List;

public class ContySelectChildAdapter extends BaseAdapter {

    /**
     * Created once in the constructor so that getView does not fetch a new inflater for each row.
     */
    private LayoutInflater mInflater;
    private List<GContyBean.DataBean> mData;
    private Context mContext;
    private int pos;
    private ContySelectFragment hostFragment;

    public ContySelectChildAdapter(Context context, List<GContyBean.DataBean> mData, int pos, ContySelectFragment hostFragment) {
        this.mInflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ContySelectChildAdapter.ViewHolder holder = null;
        // Inflation and lookups happen only for new rows. The holder is then kept in the view's
        // tag.
        if (convertView == null) {
            holder = new ContySelectChildAdapter.ViewHolder();
            convertView = mInflater.inflate(R.layout.frm_conity_all_right_list_cell, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.conty_name);
            holder.fanText = (TextView) convertView.findViewById(R.id.is_fan_txt);
            holder.imageView = (CircularImage) convertView.findViewById(R.id.iv_1);
            holder.fanLayout = (RelativeLayout) convertView.findViewById(R.id.fan_layout);

            // The join area is hidden only at inflate time. This holds for all rows because only
            // views from this adapter are recycled here, and nothing shows the area again.
            holder.fanLayout.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ContySelectChildAdapter.ViewHolder) convertView.getTag();
        }

        // Title and logo are rebound on every call, because a recycled row still holds the
        // previous item's content.
        GContyBean.DataBean dataBean = mData.get(position);
        holder.titleText.setText(dataBean.getTitle());
        holder.titleText.setTag(dataBean.getTitle());
        Glide.with(mContext).load(dataBean.getLogo()).into(holder.imageView);

        // Both branches set a colour because a recycled view keeps its previous background.
        if (position == selectItem) {
            convertView.setBackgroundColor(Color.WHITE);
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }
    /**
     * Defaults to -1, which no position matches. setSelectItem does not notify, so the owner must
     * refresh the list.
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
