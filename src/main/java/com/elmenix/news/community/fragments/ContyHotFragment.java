/*
 * Shows a hot-posts list with an image banner as its header, refreshed by pulling down. A
 * pull-down calls loadBanner and loadList, and a tap on the failure layout calls loadBanner. The
 * banner reply configures the banner, re-attaches it as the list header and then calls loadList,
 * which fills the adapter with the first page of posts and ends the refresh. A failed request in
 * either call swaps the list for the failure layout. Tapping a post or a banner image opens
 * PostDetailActivity with that post's id.
 */
package com.elmenix.news.community.fragments;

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
import com.elmenix.news.community.adapters.PostNormalAdapter;
import com.elmenix.news.community.base.BaseFragment;
import com.elmenix.news.community.bean.GBannerBean;
import com.elmenix.news.community.bean.GHotListBean;
import com.elmenix.news.community.bean.GHotListItemBean;
import com.elmenix.news.community.extend.GlideImageLoader;
import com.elmenix.news.community.interfac.RequestResult;
import com.elmenix.news.community.utils.UserInfoUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.adapter.RefreshRecyclerViewAdapter;
import space.sye.z.library.listener.OnPullDownListener;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;
import space.sye.z.library.manager.RefreshRecyclerAdapterManager;

public class ContyHotFragment extends BaseFragment{

    // 页面加载相关变量
    RelativeLayout rl_faild;
    RefreshRecyclerView rcv_list;

    // 页面刷新相关变量
    RefreshRecyclerAdapterManager rcv_manager;

    // banner
    View v_banner_root;

    //数据
    PostNormalAdapter adp_hot;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frm_conity_hot, null);
        // 控件
        rcv_list = view.findViewById(R.id.rcv_list);
        rl_faild = view.findViewById(R.id.rl_faild);
        rl_faild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the list again before retrying so the new result can be seen.
                showLoadView();
                loadBanner();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // recycler-view
        adp_hot = new PostNormalAdapter(getActivity());
        rcv_list.setAdapter(adp_hot);

        // recycler-view-manger
        rcv_manager = RecyclerViewManager.with(adp_hot, new LinearLayoutManager(getActivity()));

        // header-view
        v_banner_root = LayoutInflater.from(getActivity()).inflate(R.layout.v_banner, null);

        // click-listener
        rcv_manager
                //刷新
                .setMode(RecyclerMode.TOP)
                .setOnPullDownListener(new OnPullDownListener() {
                    @Override
                    public void onPullDown() {
                        // loadBanner also calls loadList when it succeeds, so a successful pull
                        // sends the list request twice.
                        loadBanner();
                        loadList();
                    }
                })
                .setOnItemClickListener(new RefreshRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder vh, int i) {
                        //标记已读
                        adp_hot.setReaded(i);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), PostDetailActivity.class);
                        intent.putExtra("id",adp_hot.getItem(i).getId());
                        startActivity(intent);
                    }
                })
                .into(rcv_list, getActivity());

        // 显示加载框
        rcv_list.showLoading();
    }

    public void loadBanner() {
        String bannerList = "http://community.example/?s=Api/Hot/getBanner";
        doGet(bannerList, GBannerBean.class, new RequestResult() {
            @Override
            public void OnResponse(Class clazz, Object obj) {
                final GBannerBean bean = (GBannerBean) obj;

                Banner banner = (Banner) v_banner_root.findViewById(R.id.banner);
                //设置banner样式
                banner.setBannerStyle(5);
                //设置图片加载器
                banner.setImageLoader(new GlideImageLoader());
                //图片集合
                List<String> mbanner_images = new ArrayList<>();
                List<String> mbanner_titles = new ArrayList<>();
                banner.setBannerAnimation(Transformer.Default);
                //是否自动轮播
                banner.isAutoPlay(true);
                //设置轮播时间
                banner.setDelayTime(2000);
                //设置指示器位置(当banner未标题模式有效)
                banner.setIndicatorGravity(7);
                //轮播文字
                for (int i = 0; i < bean.getData().size(); i++) {
                    mbanner_images.add(bean.getData().get(i).getImage());
                    mbanner_titles.add(bean.getData().get(i).getTitle());
                }
                //设置图片集合
                banner.setImages(mbanner_images);
                //设置标题集合(当banner未标题模式时有效)
                banner.setBannerTitles(mbanner_titles);
                //banner设置方法全部调用完毕时最后调用
                banner.start();

                //点击事件
                banner.setOnBannerClickListener(new OnBannerClickListener() {
                    @Override
                    public void OnBannerClick(int position) {

                        Intent  intent=new Intent();
                        intent.setClass(getActivity(),PostDetailActivity.class);
                        // The code subtracts 1 from the callback position: a click reported as
                        // position 1 opens the post of data entry 0.
                        intent.putExtra("id",""+bean.getData().get(position-1).getPost_id());
                        getActivity().startActivity(intent);
                    }
                });
                try {
                    // Removing before adding keeps repeated loads from stacking headers; any
                    // exception from the manager is printed and the load continues.
                    rcv_manager.removeHeaderView(v_banner_root);
                    rcv_manager.addHeaderView(v_banner_root);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On this path the post list loads only after the banner succeeds.
                loadList();
            }

            @Override
            public void OnError(VolleyError error) {
                error.printStackTrace();
                showFaildView();
            }
        });
    }

    //加载列表
    public  void loadList(){
        // Always requests page 1, so each load replaces the list and never appends to it.
        String postList = "http://community.example/?s=Api/Hot/getPost&pageNo=1&userId=" +
                UserInfoUtils.getUserId(getActivity());
        doGet(postList, GHotListBean.class, new RequestResult() {
            @Override
            public void OnResponse(Class clazz, Object obj) {
                GHotListBean bean = (GHotListBean) obj;
                List<GHotListItemBean> bean_lst = bean.getData();
                adp_hot.setData(bean_lst);
                adp_hot.notifyDataSetChanged();
                // Ends the pull-down refresh indicator once the new items are set.
                rcv_list.onRefreshCompleted();
            }

            @Override
            public void OnError(VolleyError error) {
                error.printStackTrace();
                // The list stays hidden until a tap on rl_faild calls showLoadView.
                showFaildView();
            }
        });
    }


    /**
     * Exactly one of the list and the failure layout is visible after this or showLoadView.
     */
    public void showFaildView() {
        rcv_list.setVisibility(View.GONE);
        rl_faild.setVisibility(View.VISIBLE);
    }

    public void showLoadView() {
        rcv_list.setVisibility(View.VISIBLE);
        rl_faild.setVisibility(View.GONE);
    }
}
