/*
 * Lists one user's posts in a pull-to-refresh, load-more recycler that serves as a scrollable tab
 * inside a HeaderScrollHelper container. onViewCreated wires the adapter and starts the first
 * loadData; onPullDown resets pageNo to 1 and onLoadMore reuses the already advanced pageNo, so
 * both share one page counter. Taps open a post, and long presses, filtered through ClickUtils,
 * offer deletion when uid matches the logged-in user, with a successful delete reloading from page
 * 1.
 */
package com.elmenix.news.community.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.elmenix.news.NewsApplication;
import com.elmenix.news.R;
import com.elmenix.news.community.C;
import com.elmenix.news.community.activitys.PostDetailActivity;
import com.elmenix.news.community.adapters.PostNormalAdapter;
import com.elmenix.news.community.base.BaseFragment;
import com.elmenix.news.community.bean.GHotListItemBean;
import com.elmenix.news.community.bean.GStatusBean;
import com.elmenix.news.community.bean.GUserCenterBean;
import com.elmenix.news.community.interfac.RequestResult;
import com.elmenix.news.community.utils.UserInfoUtils;
import com.elmenix.news.sUtils.ClickUtils;
import com.lzy.widget.HeaderScrollHelper;

import java.util.HashMap;
import java.util.Map;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.listener.OnBothRefreshListener;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;
import space.sye.z.library.manager.RefreshRecyclerAdapterManager;

/**
 * Implements ScrollableContainer so the enclosing header scroll layout can ask this tab for its
 * scrolling view.
 */
@SuppressLint("ValidFragment")
public class UserCenter_MinePosts_Fragment extends BaseFragment implements OnBothRefreshListener,PostNormalAdapter.OnItemClickedListener,HeaderScrollHelper.ScrollableContainer {

    /**
     * Whose posts are listed; set by either constructor and compared with the logged-in id before
     * deletion is offered.
     */
    String uid;

    RefreshRecyclerView rcv_list;
    RefreshRecyclerAdapterManager rcv_manager;
    PostNormalAdapter adp_list;
    /**
     * Next page to fetch: 1 replaces the adapter data, higher values append, and every response
     * increments it.
     */
    int pageNo = 1;

    // A restored instance is made without the id; the tab only ever shows the logged-in user's posts.
    public UserCenter_MinePosts_Fragment() {
        this(UserInfoUtils.getUserId(NewsApplication.mInstance));
    }

    public UserCenter_MinePosts_Fragment(String uid) {
        this.uid = uid;
    }

    /**
     * Builds the fragment through the one-argument constructor; no arguments bundle is set, so uid
     * is held only in the field.
     */
    public static UserCenter_MinePosts_Fragment newInstance(String uid){

        UserCenter_MinePosts_Fragment fragment = new UserCenter_MinePosts_Fragment(uid);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null root, so the container does not supply layout parameters for the
        // root view.
        View view = inflater.inflate(R.layout.frm_ucent_mineposts,null);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rcv_list = (RefreshRecyclerView) view.findViewById(R.id.rcv_list);

        adp_list = new PostNormalAdapter(getActivity());
        adp_list.setUserCenter(true);
        adp_list.setOnItemClickedListener(this);
        rcv_manager = RecyclerViewManager
                .with(adp_list, new LinearLayoutManager(getActivity()));
        // BOTH mode lets the recycler call onPullDown and onLoadMore on this fragment.
        rcv_manager.setMode(RecyclerMode.BOTH)
                .setOnBothRefreshListener(this)
                .into(rcv_list, getActivity());

        loadData();

    }


    /**
     * GETs page pageNo for uid. For instance, pageNo 1 replaces the list and moves to 2, then a
     * load-more appends page 2 and moves to 3.
     */
    private void loadData(){

        String api = "http://community.example/?s=Api/Post/userPostList&userId="+uid+"&pageNo="+pageNo;
        doGet(api, GUserCenterBean.class, new RequestResult() {
            @Override
            public void OnResponse (Class clazz, Object t) {

                GUserCenterBean bean = (GUserCenterBean)t;
                // A missing or empty page shows the loaded-all toast and stops load-more; the
                // paging branch below still runs.
                if(bean.getData() == null || bean.getData().size() <= 0){
                    Toast.makeText(mContext,getText(R.string.loaded_all),Toast.LENGTH_SHORT).show();
                    rcv_list.onLoadedAll();
                }
                if(pageNo == 1){
                    adp_list.setData(bean.getData());
                    adp_list.notifyDataSetChanged();
                    rcv_list.onRefreshCompleted();
                    pageNo++;
                }else{
                    adp_list.addData(bean.getData());
                    adp_list.notifyDataSetChanged();
                    rcv_list.onRefreshCompleted();
                    pageNo++;
                }
            }

            @Override
            public void OnError (VolleyError error) {
                // Errors leave pageNo as it was, so the next attempt repeats the same page.
                rcv_list.onRefreshCompleted();
                Toast.makeText(mContext, getText(R.string.load_error), Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public void onPullDown () {
        rcv_list.resetLoadedAll();
        pageNo = 1;
        loadData();
    }

    @Override
    public void onLoadMore () {
        loadData();
    }

    @Override
    public void OnItemClicked (GHotListItemBean bean, int postion) {
        // The detail screen opens only when ClickUtils.isFastClick reports false for this tap.
        if (!ClickUtils.isFastClick()) {
            Intent i = new Intent();
            i.setClass(getActivity(), PostDetailActivity.class);
            i.putExtra("id", bean.getId());
            startActivity(i);
        }
    }

    @Override
    public void OnItemLongClicked (final GHotListItemBean bean, final int postion) {
        if(!ClickUtils.isFastClick()){
            // Only the owner of the listed posts gets the delete dialog.
            if(uid.equals(UserInfoUtils.getUserId(getActivity()))){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("删除此帖子?");
                builder.setTitle("删除");
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface dialog, int which) {
                        doDeletePost(bean.getId(),postion);

                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                builder.create().show();
            }
        }


    }

    /**
     * Posts the post id for deletion; success reloads from the first page, while a server
     * rejection shows its message and a network failure a fixed text, both leaving the list as it
     * is.
     */
    public void doDeletePost(String postId, final int position){
        Map<String,String> params = new HashMap<>();
        params.put("id",postId);
        doPost("http://community.example/?s=Api/Post/deletePost", params, GStatusBean.class, new RequestResult() {
            @Override
            public void OnResponse (Class clazz, Object t) {
                GStatusBean bean = (GStatusBean)t;
                if(bean.getStatus().equals(C.SUCCESS)){
                    Toast.makeText(mContext,"删除成功",Toast.LENGTH_SHORT).show();
                    // reload the list from the first page after a deletion
                    rcv_list.resetLoadedAll();
                    pageNo = 1;
                    loadData();
                }else{
                    Toast.makeText(mContext,"删除失败："+bean.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnError (VolleyError error) {
                Toast.makeText(mContext,"删除失败:网络错误",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public View getScrollableView () {
        return rcv_list;
    }
}
