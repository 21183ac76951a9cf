package com.elmenix.news.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elmenix.news.R;
import com.elmenix.news.model.ChatModel;
import com.fenlalix.utils.GlideCircleTransform;

import java.util.List;

/**
 * 私信列表：自己发出的（type "0"）靠右，对方发来的靠左，各带头像
 */
public class ChatMsgViewAdapter extends BaseAdapter {
    private static final int TYPE_COME = 0;
    private static final int TYPE_SEND = 1;

    private Context context;
    private List<ChatModel> list;

    public ChatMsgViewAdapter(Context context, List<ChatModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return "0".equals(list.get(position).getType()) ? TYPE_SEND : TYPE_COME;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            int layout = getItemViewType(position) == TYPE_SEND ? R.layout.chat_item_right : R.layout.chat_item_left;
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
            holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChatModel model = list.get(position);
        holder.tv_chatcontent.setText(model.getMsg());
        Glide.with(context).load(model.getFace()).placeholder(R.drawable.my_facetemp).error(R.drawable.my_facetemp)
                .transform(new GlideCircleTransform(context)).into(holder.iv_userhead);
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_userhead;
        TextView tv_chatcontent;
    }
}
