package com.elmenix.news.community.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elmenix.news.community.bean.GFaveBbs;

/**
 * "我的关注"顶部的论坛横条：第 0 项为"添加"（去发现页），其后为关注的论坛，
 * 未打开过的带红点。getItem 的 position 含首项，setFollowReaded 的下标不含首项。
 */
public class FollowAdapter extends UserCenterFollowAdapter {

    public FollowAdapter(Context context) {
        super(context);
    }

    /**
     * 标记第 index 个论坛（不含首项）已打开
     */
    public void setFollowReaded(int index) {
        if (index >= 0 && index < readed.size()) {
            readed.set(index, true);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data.size() + 1;
    }

    /**
     * position 0 为"添加"，返回 null
     */
    @Override
    public GFaveBbs.DataBean getItem(int position) {
        return position == 0 ? null : data.get(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(convertView, parent, getItem(position), position > 0 && !readed.get(position - 1));
    }
}
