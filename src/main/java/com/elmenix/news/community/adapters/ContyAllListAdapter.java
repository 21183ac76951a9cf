package com.elmenix.news.community.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmenix.news.community.bean.GContyBean;

import java.util.List;

/**
 * 论坛分类左侧列表：每行一个分类名，选中的一行白底红字
 */
public class ContyAllListAdapter extends BaseAdapter {
    private List<GContyBean.DataBean> mData;
    private Context mContext;
    private int selectItem = -1;

    public ContyAllListAdapter(Context context, List<GContyBean.DataBean> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    public void setmData(List<GContyBean.DataBean> mData) {
        this.mData = mData;
    }

    /**
     * 不刷新，调用方需 notifyDataSetChanged
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(android.R.id.text1);
        title.setText(mData.get(position).getTitle());
        if (position == selectItem) {
            convertView.setBackgroundColor(Color.WHITE);
            title.setTextColor(Color.parseColor("#d81e06"));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
            title.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }
}
