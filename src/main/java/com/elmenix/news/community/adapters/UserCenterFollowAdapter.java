package com.elmenix.news.community.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elmenix.news.R;
import com.elmenix.news.community.C;
import com.elmenix.news.community.bean.GFaveBbs;
import com.elmenix.news.community.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的论坛横条：图标 + 名称；showUnRead 时未打开过的论坛带红点
 */
public class UserCenterFollowAdapter extends BaseAdapter {
    protected Context context;
    protected List<GFaveBbs.DataBean> data = new ArrayList<>();
    /** 与 data 同序：已打开过 */
    protected List<Boolean> readed = new ArrayList<>();
    private boolean showUnRead = true;

    public UserCenterFollowAdapter(Context context) {
        this.context = context;
    }

    public void setShowUnRead(boolean showUnRead) {
        this.showUnRead = showUnRead;
    }

    /**
     * 不刷新，调用方需 notifyDataSetChanged
     */
    public void setData(List<GFaveBbs.DataBean> d) {
        data = d == null ? new ArrayList<GFaveBbs.DataBean>() : d;
        readed.clear();
        for (int i = 0; i < data.size(); i++) {
            readed.add(false);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public GFaveBbs.DataBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(convertView, parent, getItem(position), showUnRead && !readed.get(position));
    }

    protected View bindView(View convertView, ViewGroup parent, GFaveBbs.DataBean bean, boolean unread) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_follow, parent, false);
        }
        ImageView iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        View iv_unread = convertView.findViewById(R.id.iv_unread);
        if (bean == null) {
            // 首项：去发现更多论坛
            iv_logo.setImageResource(android.R.drawable.ic_input_add);
            tv_title.setText("添加");
        } else {
            String logo = StringUtils.nullToEmpty(bean.getLogo());
            if (logo.length() > 0 && !logo.startsWith("http")) {
                logo = C.HOST + logo;
            }
            Glide.with(context).load(logo).placeholder(R.drawable.def_circle).error(R.drawable.def_circle).into(iv_logo);
            tv_title.setText(bean.getTitle());
        }
        iv_unread.setVisibility(unread ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
