/*
 * One page of the forum chooser for a new post. onBindView lists the forums of one category
 * through a ContySelectChildAdapter. A tap passes the row index, the category position and that
 * adapter to the host's setFan. Every setter must run before binding, because onBindView reads
 * each field.
 */
package com.elmenix.news.community.fragments.fragments.contyall;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elmenix.news.R;
import com.elmenix.news.community.adapters.ContySelectChildAdapter;
import com.elmenix.news.community.bean.GContyBean;
import com.mingle.pulltonextlayout.model.PullToNextModel;

/**
 * 选择发帖论坛页右侧的一页：一个分类下的论坛列表，点击即选中该论坛（ContySelectFragment.setFan）
 */
public class ChildListSelectModel extends PullToNextModel {
    private GContyBean.DataBean mData;
    /**
     * Position of this category, passed on to setFan as the parent position.
     */
    private int pos;
    private Context mContext;
    private ContySelectFragment hostFragment;

    public interface FanManager {
        void setFan(int pos, int parentPos, ContySelectChildAdapter adapter);
    }

    public void setmData(GContyBean.DataBean mData) {
        this.mData = mData;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setHostFragment(ContySelectFragment hostFragment) {
        this.hostFragment = hostFragment;
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.frm_conity_all_right_list;
    }

    @Override
    public void onBindView(View view) {
        ListView listView = (ListView) view.findViewById(R.id.lv_child);
        final ContySelectChildAdapter adapter = new ContySelectChildAdapter(mContext, mData.getChild(), pos, hostFragment);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position is the row within this category's list, and pos is the category itself.
                hostFragment.setFan(position, pos, adapter);
            }
        });
    }
}
