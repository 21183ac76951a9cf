/*
 * Shows a paged, pull-to-refresh list of posts for one forum and type, and opens a post's detail
 * screen when a row is tapped. onViewCreated reads the forum id and type from the arguments and
 * sets up the adapter, both refresh directions and the click listener. loadList fetches the page
 * held in pageNo and either replaces or appends the adapter's data. The pull-down and load-more
 * callbacks change pageNo before each request, and the response handler rolls it back when a page
 * comes back empty. A failed request swaps the list for a retry panel that reloads the same page
 * when tapped.
 */
package com.elmenix.news.community.fragments.fragments.contyall;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.elmenix.news.R;
import com.elmenix.news.community.activitys.PostDetailActivity;
import com.elmenix.news.community.adapters.ForumtopicAdapter;
import com.elmenix.news.community.base.HeaderViewPagerFragment;
import com.elmenix.news.community.bean.GforumtopicListBean;
import com.elmenix.news.community.interfac.RequestResult;
import com.elmenix.news.community.utils.UserInfoUtils;
import com.elmenix.news.sUtils.ClickUtils;

import java.util.List;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.adapter.RefreshRecyclerViewAdapter;
import space.sye.z.library.listener.OnBothRefreshListener;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;
import space.sye.z.library.manager.RefreshRecyclerAdapterManager;

public class ContyNewFragment extends HeaderViewPagerFragment {

    RefreshRecyclerView rcv_list;
    RelativeLayout rl_faild;
    ForumtopicAdapter adapter;
    RefreshRecyclerAdapterManager rcv_manager;
    public static final String FORUMID="forumid";
    public static final String TYPE="type";
    private String forum_id;
    private String get_type;

    /**
     * Page to request next: starts at 1, is reset to 1 on pull-down and goes up by one on each
     * load-more, so after two load-mores it is 3.
     */
    private int pageNo=1;

    public ContyNewFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_forum_topiclist,null);
        rcv_list=(RefreshRecyclerView)view.findViewById(R.id.rcv_list);
        rl_faild=(RelativeLayout)view.findViewById(R.id.rl_faild);
        // Tapping the failure panel shows the list again and then re-requests the current pageNo.
        rl_faild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadView();
                loadList();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both values are read only here and go straight into the request URL, so whoever creates
        // the fragment must supply FORUMID and TYPE in its arguments.
        forum_id=getArguments().getString(FORUMID);
        get_type=getArguments().getString(TYPE);

        adapter=new ForumtopicAdapter(getActivity());
        rcv_list.setAdapter(adapter);
        rcv_manager= RecyclerViewManager.with(adapter,new LinearLayoutManager(getActivity()));
        // BOTH turns on pull-down refresh and load-more, and each one adjusts pageNo before
        // calling loadList.
        rcv_manager.setMode(RecyclerMode.BOTH).setOnBothRefreshListener(new OnBothRefreshListener() {
            @Override
            public void onPullDown() {
                pageNo=1;
                loadList();
            }

            @Override
            public void onLoadMore() {
                pageNo++;
                loadList();
            }
        }).setOnItemClickListener(new RefreshRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // The detail screen opens only when ClickUtils.isFastClick() returns false, and
                // the tapped post's id is passed under the "id" extra.
                if (!ClickUtils.isFastClick()){
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), PostDetailActivity.class);
                    intent.putExtra("id",adapter.getItem(position).getId());
                    startActivity(intent);
                }
            }
        })
                .into(rcv_list,getContext());

        rcv_list.showLoading();
    }

    public void loadList(){
        // The URL carries pageNo, type, forum id and the stored user id, which is an empty string
        // when none is saved, and the reply is parsed as a GforumtopicListBean.
        doGet("http://community.example/?s=Api/Post/postList&pageNo="+pageNo+"&type="+get_type+"&id="+forum_id+"&userId="+ UserInfoUtils.getUserId(getContext()), GforumtopicListBean.class, new RequestResult() {
            @Override
            public void OnResponse(Class clazz, Object obj) {
                GforumtopicListBean bean=(GforumtopicListBean)obj;
                List<GforumtopicListBean.DataBean> bean_lst=bean.getData();
                // An empty or missing page undoes the increment, so the next load-more asks for
                // the same page again. For example, a load-more that moves pageNo from 3 to 4 and
                // gets nothing leaves it at 3, and a "no more" toast is shown.
                if (bean_lst==null||bean_lst.size()==0){
                    pageNo--;
                    showTost("没有更多了");
                }else {
                    // Page 1 means a fresh load or pull-down, so it replaces the list; later pages
                    // are appended to it.
                    if (pageNo==1){
                        adapter.setData(bean_lst);
                    }else {
                        adapter.addData(bean_lst);
                    }
                    adapter.notifyDataSetChanged();
                }

                // Ends the refresh or load-more indicator whether or not the page had data.
                rcv_list.onRefreshCompleted();
            }

            @Override
            public void OnError(VolleyError error) {
                error.printStackTrace();
                // Hides the list and shows the retry panel. pageNo keeps its changed value, so the
                // retry asks for the same page.
                showFaildView();
            }
        });
    }

    public void showLoadView(){
        rcv_list.setVisibility(View.VISIBLE);
        rl_faild.setVisibility(View.GONE);
    }
    public void showFaildView(){
        rcv_list.setVisibility(View.GONE);
        rl_faild.setVisibility(View.VISIBLE);
    }

    /**
     * Exposes the inner view returned by real() as the scrollable view that
     * HeaderViewPagerFragment requires.
     */
    @Override
    public View getScrollableView() {
        return rcv_list.real();
    }
}
