/*
 * Lists, page by page, the comments one user has posted. loadData fetches page pageNo for the
 * "uid" argument and either replaces or extends the adapter's list. Pull-down restarts from page
 * 1, and load-more fetches the next page. Each response sets the refresh view's completed and
 * loaded-all states. Taps on a comment or its child reply open the post, and the more button opens
 * the comment page with the comment and post ids.
 */
package com.elmenix.news.community.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;

import com.android.volley.VolleyError;
import com.elmenix.news.R;
import com.elmenix.news.community.activitys.CommentActivity;
import com.elmenix.news.community.activitys.PostDetailActivity;
import com.elmenix.news.community.adapters.DetailNormalAdapter;
import com.elmenix.news.community.base.BaseFragment;
import com.elmenix.news.community.bean.CommentItemBean;
import com.elmenix.news.community.bean.GCommentBean;
import com.elmenix.news.community.interfac.RequestResult;
import com.elmenix.news.sUtils.ClickUtils;
import com.lzy.widget.HeaderScrollHelper;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.listener.OnBothRefreshListener;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;
import space.sye.z.library.manager.RefreshRecyclerAdapterManager;

/**
 * 个人中心"我的回复"：分页列出该用户发表的评论；点击打开所在帖子，"更多回复"打开评论详情
 */
public class UserCenter_MineReplay_Fragment extends BaseFragment implements OnBothRefreshListener,
        DetailNormalAdapter.OnAdpClickedListener, HeaderScrollHelper.ScrollableContainer {

    RefreshRecyclerView rcv_list;
    RefreshRecyclerAdapterManager rcv_manager;
    DetailNormalAdapter adp_list;
    /**
     * The next page to fetch. It grows by one only after a page with data, so a failed request
     * retries the same page.
     */
    int pageNo = 1;

    /**
     * The uid is stored in the arguments and read again on every loadData.
     */
    public static UserCenter_MineReplay_Fragment newInstance(String uid) {
        UserCenter_MineReplay_Fragment fragment = new UserCenter_MineReplay_Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frm_ucent_mineposts, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rcv_list = (RefreshRecyclerView) view.findViewById(R.id.rcv_list);
        adp_list = new DetailNormalAdapter(getActivity());
        adp_list.setOnAdpClickedListener(this);
        rcv_manager = RecyclerViewManager.with(adp_list, new LinearLayoutManager(getActivity()));
        // BOTH enables pull-down and load-more, which call onPullDown and onLoadMore.
        rcv_manager.setMode(RecyclerMode.BOTH)
                .setOnBothRefreshListener(this)
                .into(rcv_list, getActivity());
        // The first page loads as soon as the view exists.
        loadData();
    }

    private void loadData() {
        String api = "http://community.example/?s=Api/Comment/userCommentList&userId="
                + getArguments().getString("uid") + "&pageNo=" + pageNo;
        doGet(api, GCommentBean.class, new RequestResult() {
            @Override
            public void OnResponse(Class clazz, Object t) {
                GCommentBean bean = (GCommentBean) t;
                // Null data and empty data both mean there are no more comments.
                if (bean.getData() == null || bean.getData().size() <= 0) {
                    // Past page 1 the shown list stays and a toast says everything is loaded; on
                    // page 1 the list is emptied.
                    if (pageNo > 1) {
                        Toast.makeText(mContext, getText(R.string.loaded_all), Toast.LENGTH_SHORT).show();
                    } else {
                        adp_list.setData(new ArrayList<CommentItemBean>());
                        adp_list.notifyDataSetChanged();
                    }
                    rcv_list.onRefreshCompleted();
                    // In either case load-more stays off until onPullDown resets it.
                    rcv_list.onLoadedAll();
                    return;
                }
                // Page 1 replaces the list, so a pull-down refresh drops any older pages; later
                // pages are appended.
                if (pageNo == 1) {
                    adp_list.setData(bean.getData());
                } else {
                    adp_list.addData(bean.getData());
                }
                adp_list.notifyDataSetChanged();
                rcv_list.onRefreshCompleted();
                pageNo++;
            }

            @Override
            public void OnError(VolleyError error) {
                // pageNo is unchanged, so the next load asks for the same page again.
                rcv_list.onRefreshCompleted();
            }
        });
    }

    @Override
    public void onPullDown() {
        // The loaded-all state must be cleared before restarting, or load-more would stay off.
        rcv_list.resetLoadedAll();
        pageNo = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    private void openPost(CommentItemBean bean) {
        // Nothing happens when ClickUtils.isFastClick reports true.
        if (!ClickUtils.isFastClick()) {
            Intent intent = new Intent(getActivity(), PostDetailActivity.class);
            intent.putExtra("id", bean.getPost_id());
            startActivity(intent);
        }
    }

    @Override
    public void OnCommentItemClicked(int pos, View view, CommentItemBean data) {
        openPost(data);
    }

    @Override
    public void OnCommentChildClicked(int pos, View view, String nickname, String uid, String commentid) {
        // A tap on a child reply also opens the post of the comment at that position.
        openPost(adp_list.getItem(pos));
    }

    @Override
    public void OnMoreClicked(int pos, View view, CommentItemBean data) {
        if (!ClickUtils.isFastClick()) {
            Intent intent = new Intent(getActivity(), CommentActivity.class);
            // CommentActivity receives both the comment id and its post id.
            intent.putExtra("id", data.getId());
            intent.putExtra("postid", data.getPost_id());
            startActivity(intent);
        }
    }

    @Override
    public void OnFavClicked(int pos, View view, CommentItemBean data) {
        // 自己的回复不点赞
    }

    @Override
    public View getScrollableView() {
        // The list that HeaderScrollHelper treats as this page's scrolling view.
        return rcv_list;
    }
}
