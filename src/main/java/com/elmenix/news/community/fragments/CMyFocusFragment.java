/*
 * Shows the user's followed forums as a horizontal header strip above a paged list of posts from
 * those forums, with pull-down refresh, load-more, a tap-to-retry failure panel, and adding a
 * followed forum. A pull-down resets pageNo to 1 and calls loadTopList, which fetches the followed
 * forums and rebuilds the header, then calls loadMainList(1) if any forums exist. Load-more
 * advances pageNo and calls loadMainList with it. The list, both adapters and the header view are
 * built in onViewCreated, so the other methods rely on it having run. Registration with the
 * default EventBus spans onViewCreated to onDestroyView.
 */
package com.elmenix.news.community.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.elmenix.news.R;
import com.elmenix.news.community.C;
import com.elmenix.news.community.activitys.ContyDetailActivity;
import com.elmenix.news.community.activitys.PostDetailActivity;
import com.elmenix.news.community.adapters.FollowAdapter;
import com.elmenix.news.community.adapters.PostNormalAdapter;
import com.elmenix.news.community.base.BaseFragment;
import com.elmenix.news.community.bean.GFaveBbs;
import com.elmenix.news.community.bean.GHotListBean;
import com.elmenix.news.community.bean.GStatusBean;
import com.elmenix.news.community.extend.HorizontalListView;
import com.elmenix.news.community.interfac.RequestResult;
import com.elmenix.news.community.utils.UserInfoUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.adapter.RefreshRecyclerViewAdapter;
import space.sye.z.library.listener.OnBothRefreshListener;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;
import space.sye.z.library.manager.RefreshRecyclerAdapterManager;

public class CMyFocusFragment extends BaseFragment {


    /**
     * Failure panel that showFaildView shows in place of the list; tapping it brings the list back
     * and restarts loading.
     */
    RelativeLayout rl_faild;
    RefreshRecyclerView rcv_list;

    /**
     * Manager that joins adp_post, the layout manager and the refresh listeners to rcv_list; the
     * header view is added through it.
     */
    RefreshRecyclerAdapterManager rcv_manager;

    FollowAdapter adp_follow;
    PostNormalAdapter adp_post;

    /**
     * Horizontal strip of followed forums inside the header view rl_follow_root, backed by
     * adp_follow.
     */
    HorizontalListView lv_follow;
    TextView tv_follow_title;
    View rl_follow_root;
    RelativeLayout rl_latest_posts;
    TextView tv_latest_posts;

    /**
     * Request code matched in onActivityResult to pick up a forum chosen to follow.
     */
    public static final int REQUEST_CHOOSE_BBS = 1;

    /**
     * Page of posts most recently requested: reset to 1 on pull-down and incremented before each
     * load-more, so the first load-more after a refresh asks for page 2.
     */
    int pageNo = 1;

    /**
     * Spinner shown while the add-follow request is in flight.
     */
    private KProgressHUD hud;

    private CommunityFragment communityFragment;

    /**
     * Prevents rl_follow_root from being added as a header more than once, since loadTopList runs
     * on every pull-down.
     */
    private boolean followHeaderAdded;

    public CMyFocusFragment() {
    }

    public CMyFocusFragment(CommunityFragment communityFragment) {
        this.communityFragment = communityFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frm_conity_forum, null);
        rl_faild = (RelativeLayout) view.findViewById(R.id.rl_faild);
        // Retrying shows the list again before asking it to load, because showFaildView hid it.
        rl_faild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadView();
                rcv_list.showLoading();
            }
        });
        return view;
    }

    /**
     * EventBus delivers this on the main thread because the handler touches the list view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(final MyFocusRefreshEvent e) {
        rcv_list.showLoading();
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);

        rcv_list = (RefreshRecyclerView) view.findViewById(R.id.rcv_list);
        // Paired with the unregister call in onDestroyView, so registration follows the view's
        // lifetime and a recreated view registers again after the old one has unregistered.
        EventBus.getDefault().register(this);
        adp_post = new PostNormalAdapter(getActivity());
        adp_follow = new FollowAdapter(getActivity());
        rcv_list.setAdapter(adp_post);

        // The header is inflated once per view, but it is attached to the list only when the first
        // followed-forums response arrives in loadTopList.
        rl_follow_root = LayoutInflater.from(getActivity()).inflate(R.layout.v_followed, null);
        lv_follow = (HorizontalListView) rl_follow_root.findViewById(R.id.lv_follow);
        rl_latest_posts = (RelativeLayout) rl_follow_root.findViewById(R.id.rl_2);
        tv_latest_posts = (TextView) rl_follow_root.findViewById(R.id.tv_2);
        tv_follow_title = (TextView) rl_follow_root.findViewById(R.id.tv_follow_title);
        lv_follow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a forum: it switches the parent CommunityFragment to page
                // index 2. Other positions mark entry position - 1 as read in adp_follow, pass the
                // raw position to getItem, and open ContyDetailActivity with the forum's id and
                // title as the "id" and "title" extras. For example, a tap on position 3 marks
                // index 2 and asks for item 3.
                if (position == 0) {
                    ((CommunityFragment) getParentFragment()).setCurrentFragment(2);
                } else {
                    adp_follow.setFollowReaded((position - 1));
                    GFaveBbs.DataBean bean = adp_follow.getItem(position);
                    String bbs_id = bean.getId();
                    String bbs_title = bean.getTitle();
                    Intent intent = new Intent();
                    intent.setClass(getActivity (), ContyDetailActivity.class);
                    intent.putExtra("id", bbs_id);
                    intent.putExtra("title", bbs_title);
                    startActivity(intent);
                }


            }
        });

        // A one-column vertical staggered grid lays the posts out as a plain vertical list.
        rcv_manager = RecyclerViewManager.with(adp_post, new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // A new manager has no header yet, so the flag is cleared to let loadTopList attach
        // rl_follow_root to it.
        followHeaderAdded = false;

        // BOTH mode enables both pull-down refresh and load-more.
        rcv_manager.setMode(RecyclerMode.BOTH).setOnBothRefreshListener(new OnBothRefreshListener() {
            @Override
            public void onPullDown() {
                // Pull-down always restarts from the first page; loadTopList then requests page 1
                // of posts itself.
                pageNo = 1;
                loadTopList();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request, and loadMainList receives the new value; for
                // example pageNo 1 becomes 2, and page 2 is appended.
                pageNo++;
                loadMainList(pageNo);
            }
        }).setOnItemClickListener(new RefreshRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int i) {
                // Marks post i as read in adp_post before opening its detail screen with the post
                // id as the "id" extra.
                adp_post.setReaded(i);
                Intent intent = new Intent();
                intent.setClass(getActivity(), PostDetailActivity.class);
                intent.putExtra("id", adp_post.getItem(i).getId());
                startActivity(intent);
            }
        }).into(rcv_list, getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, the list is asked to refresh, so returning to
        // this page reloads its data.
        if (isVisibleToUser) {
            rcv_list.performRefresh();
        }
    }



    private void loadTopList() {

        // Clears any earlier onLoadedAll mark so that load-more works again after this refresh.
        rcv_list.resetLoadedAll();
        doGet("http://api.news.example/?s=Api/Bbs/getFavorBbs&userId=" + UserInfoUtils.getUserId(getActivity())
                , GFaveBbs.class, new RequestResult() {

                    @Override
                    public void OnResponse(Class clazz, Object obj) {
                        GFaveBbs bean_fav = (GFaveBbs) obj;


                        // With no followed forums, the header shows a follow prompt, the
                        // latest-posts heading is hidden and no posts are requested; the refresh
                        // ends and load-more is turned off.
                        if (bean_fav.getData() == null || bean_fav.getData().size() <= 0) {//没有关注
                            rl_latest_posts.setVisibility(View.GONE);
                            tv_latest_posts.setVisibility(View.GONE);
                            tv_follow_title.setText("还未关注论坛，点击下方关注论坛");
                            adp_follow.setData(bean_fav.getData());
                            lv_follow.setAdapter(adp_follow);
                            adp_follow.notifyDataSetChanged();

                            rcv_list.onRefreshCompleted();
                            rcv_list.onLoadedAll();
                        } else {
                            if(bean_fav.getData()!=null) {
                                tv_follow_title.setText("已关注的论坛 "+bean_fav.getData().size());
                            }
                            rl_latest_posts.setVisibility(View.VISIBLE);
                            tv_latest_posts.setVisibility(View.VISIBLE);
                            adp_follow.setData(bean_fav.getData());
                            lv_follow.setAdapter(adp_follow);
                            adp_follow.notifyDataSetChanged();
                            loadMainList(1);
                        }

                        // Runs after either branch, so the header is attached on the first
                        // response whether or not any forums are followed.
                        if (!followHeaderAdded) {
                            rcv_manager.addHeaderView(rl_follow_root);
                            followHeaderAdded = true;
                        }

                    }

                    @Override
                    public void OnError(VolleyError error) {
                        // A failed forum request hides the list behind rl_faild.
                        showFaildView();
                    }
                });

    }


    /**
     * The parameter shadows the pageNo field, so the callbacks use the page this request was made
     * for even if the field changes before the response arrives.
     */
    private void loadMainList(final int pageNo) {
        String userId = UserInfoUtils.getUserId(getActivity());

        doGet("http://api.news.example/?s=Api/Post/favorPostList&userId=" + userId + "&pageNo=" + pageNo,
                GHotListBean.class, new RequestResult() {

                    @Override
                    public void OnResponse(Class clazz, Object obj) {
                        GHotListBean bean_follow = (GHotListBean) obj;

                        // Missing or empty data ends the refresh and turns off load-more; the
                        // end-of-list toast appears only for pages after the first.
                        if (obj == null || bean_follow == null || bean_follow.getData() == null || bean_follow.getData().size() <= 0) {
                            rcv_list.onRefreshCompleted();
                            rcv_list.onLoadedAll();
                            if (pageNo != 1) {
                                Toast.makeText(getActivity(), getText(R.string.loaded_all), Toast.LENGTH_SHORT).show();
                            }
                            // An empty first page still goes on to clear the list below.
                            if (bean_follow == null || bean_follow.getData() == null) return;
                        }

                        // Page 1 replaces the adapter's posts, and later pages append to them.
                        if (pageNo == 1) {
                            adp_post.setData(bean_follow.getData());
                        } else {
                            adp_post.addData(bean_follow.getData());
                        }
                        adp_post.notifyDataSetChanged();
                        rcv_list.onRefreshCompleted();
                    }

                    @Override
                    public void OnError(VolleyError error) {
                        // The refresh is ended before the failure panel replaces the list; tapping
                        // rl_faild later undoes the swap.
                        rcv_list.onRefreshCompleted();
                        showFaildView();
                    }
                });

    }

    /**
     * Hides the list and shows the tap-to-retry panel; showLoadView reverses this.
     */
    public void showFaildView() {
        rcv_list.setVisibility(View.GONE);
        rl_faild.setVisibility(View.VISIBLE);
    }

    public void showLoadView() {
        rcv_list.setVisibility(View.VISIBLE);
        rl_faild.setVisibility(View.GONE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the follow-forum request is handled here. The chosen forum arrives as a "bbs"
        // bundle with id, title and logo, and only the id is sent, together with the user id.
        if (requestCode == REQUEST_CHOOSE_BBS) {
            if (data != null) {
                Bundle bundle = data.getBundleExtra("bbs");
                if (bundle != null) {
                    hud.show();
                    String id = bundle.getString("id");
                    String title = bundle.getString("title");
                    String logo = bundle.getString("logo");

                    Map<String, String> params = new HashMap<>();
                    params.put("userId", UserInfoUtils.getUserId(getActivity()));
                    params.put("id", id);

                    doPost("http://api.news.example/?s=Api/Bbs/addFavor", params,
                            GStatusBean.class, new RequestResult() {

                                @Override
                                public void OnResponse(Class clazz, Object obj) {
                                    // The try block turns any failure in reading the response,
                                    // such as a null bean or a null status, into a load_error
                                    // toast.
                                    try {
                                        GStatusBean bean = (GStatusBean) obj;
                                        // On a status equal to C.SUCCESS, the list shows its
                                        // loading state and loadTopList reloads the forums and
                                        // posts; any other status shows the server's message.
                                        if (bean.getStatus().equals(C.SUCCESS)) {
                                            Toast.makeText(mContext, "添加成功,请稍候", Toast.LENGTH_SHORT).show();
                                            rcv_list.showLoading();
                                            loadTopList();
                                        } else {
                                            Toast.makeText(mContext, "添加失败：" + bean.getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        Toast.makeText(mContext, getText(R.string.load_error), Toast.LENGTH_SHORT).show();
                                    }
                                    // The spinner is dismissed after every outcome, both here and
                                    // in OnError.
                                    hud.dismiss();
                                }

                                @Override
                                public void OnError(VolleyError error) {
                                    Toast.makeText(mContext, getText(R.string.load_error), Toast.LENGTH_SHORT).show();
                                    hud.dismiss();
                                }
                            });
                }
            }
        }
    }

}
