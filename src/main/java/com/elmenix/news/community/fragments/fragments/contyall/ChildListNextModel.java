/*
 * One page of the forum browser. onBindView fills a ListView with the forums under one category,
 * through an adapter that also receives the category position and the host fragment. Every setter
 * must be called before the page is bound, because onBindView reads each field. Tapping a forum
 * tells the host which adapter was used, then opens the forum page for a result that goes back to
 * the host fragment.
 */
package com.elmenix.news.community.fragments.fragments.contyall;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elmenix.news.R;
import com.elmenix.news.community.activitys.ContyDetailActivity;
import com.elmenix.news.community.adapters.ContyAllChildAdapter;
import com.elmenix.news.community.bean.GContyBean;
import com.elmenix.news.community.fragments.ContyAllNextFragment;
import com.mingle.pulltonextlayout.model.PullToNextModel;

/**
 * "发现"页右侧的一页：一个分类下的论坛列表（可加入/退出）。点击论坛打开论坛页，
 * 返回结果（是否已加入）交给 ContyAllNextFragment.onActivityResult。
 */
public class ChildListNextModel extends PullToNextModel {
    private GContyBean.DataBean mData;
    private int pos;
    private Context mContext;
    private ContyAllNextFragment hostFragment;

    /**
     * Callback shape for marking forum pos in category parentPos on the given adapter.
     */
    public interface FanManager {
        void setFan(int pos, int parentPos, ContyAllChildAdapter adapter);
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

    public void setHostFragment(ContyAllNextFragment hostFragment) {
        this.hostFragment = hostFragment;
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.frm_conity_all_right_list;
    }

    @Override
    public void onBindView(View view) {
        ListView listView = (ListView) view.findViewById(R.id.lv_child);
        final ContyAllChildAdapter adapter = new ContyAllChildAdapter(mContext, mData.getChild(), pos, hostFragment);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // This is recorded first, so that when the result arrives the host knows which
                // list to update.
                hostFragment.setChildClickedAdapter(adapter);
                GContyBean.DataBean bean = adapter.getItem(position);
                Intent intent = new Intent(mContext, ContyDetailActivity.class);
                intent.putExtra("id", bean.getId());
                intent.putExtra("title", bean.getTitle());
                // The tapped row's index is sent along so the result can be tied back to that row.
                intent.putExtra("childpos", position);
                // Starting from the host fragment sends the result to its onActivityResult rather
                // than the activity's.
                hostFragment.startActivityForResult(intent, ContyAllNextFragment.REQUEST_SELECTED_FRAGMENT);
            }
        });
    }
}
