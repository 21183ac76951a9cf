/*
 * Shows a user's profile: a header with avatar, nickname, badge image, counts and a horizontal
 * strip of followed forums sits above a paged, pull-to-refresh list of that user's posts.
 * onViewCreated builds the header and the list, then starts three independent requests (profile,
 * followed forums, first page of posts) whose callbacks fill the header fields and adapters.
 * pageNo is shared by loadList, onPullDown and onLoadMore to track the next page, and headerAdded
 * keeps the header from being attached more than once. Tapping a forum or a post opens its detail
 * screen, and long-pressing a post offers deletion only when uid is the logged-in user.
 */
package com.elmenix.news.community.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.elmenix.news.R;
import com.elmenix.news.community.C;
import com.elmenix.news.community.activitys.ContyDetailActivity;
import com.elmenix.news.community.activitys.PostDetailActivity;
import com.elmenix.news.community.adapters.PostNormalAdapter;
import com.elmenix.news.community.adapters.UserCenterFollowAdapter;
import com.elmenix.news.community.base.BaseFragment;
import com.elmenix.news.community.bean.GFaveBbs;
import com.elmenix.news.community.bean.GHotListItemBean;
import com.elmenix.news.community.bean.GLoginBean;
import com.elmenix.news.community.bean.GStatusBean;
import com.elmenix.news.community.bean.GUserCenterBean;
import com.elmenix.news.community.extend.HorizontalListView;
import com.elmenix.news.community.interfac.RequestResult;
import com.elmenix.news.community.utils.StringUtils;
import com.elmenix.news.community.utils.UserInfoUtils;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.listener.OnBothRefreshListener;
import space.sye.z.library.listener.OnLoadMoreListener;
import space.sye.z.library.listener.OnPullDownListener;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;
import space.sye.z.library.manager.RefreshRecyclerAdapterManager;

/**
 * The one-argument constructor takes the user id directly, while the empty one leaves uid as the
 * empty string until onCreate reads it from the host intent.
 */
@SuppressLint ("ValidFragment")
public class UserCenterFragment extends BaseFragment implements OnPullDownListener, OnLoadMoreListener, OnBothRefreshListener, View.OnClickListener
                                                                    , PostNormalAdapter.OnItemClickedListener{

    RefreshRecyclerView rcv_list;
    RefreshRecyclerAdapterManager rcv_manager;
    PostNormalAdapter adp_usercenter;
    HorizontalListView lv_follow;
    UserCenterFollowAdapter adp_follow;
    ImageView iv_back,iv_head,iv_head_back;
    private ImageView iv_mark;
    TextView tv_name,tv_already,tv_count_tips;
    // Id of the profile being shown; it goes into every request URL or form and is compared with
    // the logged-in id to decide whether deletion is offered.
    String uid = "";
    // Inflated in onViewCreated without a parent and given to the list manager as a header only
    // when the first posts response arrives; headerAdded records that so later pages and refreshes
    // do not add it again.
    View v_header = null;
    boolean headerAdded = false;

    // Next page to request: 1 means the response replaces the adapter data, any higher value
    // appends, and every posts response, including an empty one, increments it.
    int pageNo = 1;
    public UserCenterFragment(){
    }

    @SuppressLint("ValidFragment")
    public UserCenterFragment(String userid){
        uid = userid;
    }

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance is made without the id; UserCenterActivity passes its "uid" extra.
        if (savedInstanceState != null) uid = getActivity().getIntent().getStringExtra("uid");
    }

    @Nullable
    @Override
    public View onCreateView (@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frm_usercenter,container,false);
    }

    @Override
    public void onViewCreated (@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header is inflated with a null root because it enters the recycler through the
        // manager rather than being part of the fragment layout.
        v_header = LayoutInflater.from(getActivity()).inflate(R.layout.v_usercenter_header,null);
        iv_head = v_header.findViewById(R.id.iv_head);
        iv_head_back = v_header.findViewById(R.id.iv_head_back);
        iv_mark = v_header.findViewById(R.id.iv_mark);
        tv_name = v_header.findViewById(R.id.tv_name);
        tv_already = v_header.findViewById(R.id.tv_already);
        tv_count_tips = v_header.findViewById(R.id.tv_count_tips);
        lv_follow = v_header.findViewById(R.id.lv_follow);
        // Followed-forum cells on this screen are drawn without unread markers.
        adp_follow = new UserCenterFollowAdapter(getActivity());
        adp_follow.setShowUnRead(false);
        lv_follow.setAdapter(adp_follow);

        rcv_list = view.findViewById(R.id.rcv_list);
        iv_back = view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        adp_usercenter = new PostNormalAdapter(getActivity());
        adp_usercenter.setUserCenter(true);
        adp_usercenter.setOnItemClickedListener(this);
        // BOTH mode enables pull-down and load-more, and the manager reports both back to this
        // fragment as the OnBothRefreshListener.
        rcv_manager = RecyclerViewManager
                .with(adp_usercenter, new LinearLayoutManager(getActivity()));
        rcv_manager.setMode(RecyclerMode.BOTH)
                .setOnBothRefreshListener(this)
                .into(rcv_list, getActivity());

        // The three requests run independently, so header fields may fill in any order, and the
        // header itself only shows once loadList has had a response.
        loadUserInfo();

        loadFollowList();
        loadList();
        // Positions index directly into adp_follow; the forum detail screen receives the forum's
        // id and title as extras.
        lv_follow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                GFaveBbs.DataBean bean = adp_follow.getItem(position);
                Intent i = new Intent();
                i.setClass(getActivity(), ContyDetailActivity.class);
                i.putExtra("id", bean.getId());
                i.putExtra("title", bean.getTitle());
                startActivity(i);
            }
        });
    }

    private void loadFollowList(){
        // Clears the list's loaded-all state before the requests start, so load-more is available
        // on a fresh screen.
        rcv_list.resetLoadedAll();
        doGet("http://community.example/?s=Api/Bbs/getFavorBbs&userId="+uid, GFaveBbs.class, new RequestResult() {
            @Override
            public void OnResponse (Class clazz, Object t) {
                GFaveBbs bean = (GFaveBbs)t;
                // A missing or empty forum list hides the strip entirely instead of showing an
                // empty row.
                if(bean.getData() == null || bean.getData().size() <= 0){
                    lv_follow.setVisibility(View.GONE);
                }else{

                    lv_follow.setVisibility(View.VISIBLE);
                    adp_follow.setData(bean.getData());

                    // Reassigning the adapter together with notifyDataSetChanged makes the
                    // horizontal list redraw with the new items.
                    lv_follow.setAdapter(adp_follow);
                    adp_follow.notifyDataSetChanged();
                }
            }

            @Override
            public void OnError (VolleyError error) {

            }
        });
    }

    // Posts uid as the form field id and fills the header from the returned profile; any exception
    // while reading the response, such as missing data, is caught and printed, leaving the header
    // as it was.
    private void loadUserInfo(){
        Map<String,String> params = new HashMap<>();
        params.put("id",uid);
        doPost("http://community.example/?s=Api/User/getUser", params, GLoginBean.class, new RequestResult() {
            @Override
            public void OnResponse (Class clazz, Object t) {

                try{
                    GLoginBean bean = (GLoginBean)t;
                    String img = bean.getData().getCover();
                    // relative cover paths are resolved against the site root
                    if(!img.startsWith("http")){
                        img = "http://community.example"+img;
                    }

                    // Placeholder and error image are both the default circle drawable, so a slow
                    // or failed load still shows an avatar shape.
                    Glide.with(getActivity()).load(img)
                            .error(mContext.getResources().getDrawable(R.drawable.def_circle))
                            .placeholder(mContext.getResources().getDrawable(R.drawable.def_circle))
                            .fitCenter().into(iv_head);

                    tv_name.setText(StringUtils.nullToEmpty(bean.getData().getNickname()));

                    // The remark field is loaded as an image address into the badge view, with
                    // null turned into an empty string first.
                    Glide.with(context).load(StringUtils.nullToEmpty(bean.getData().getRemark())).into(iv_mark);

                    // Both counters show the favor and post counts exactly as returned, after
                    // fixed labels.
                    tv_already.setText("已关注的论坛    "+bean.getData().getFavor_count());
                    tv_count_tips.setText("发表帖子    "+bean.getData().getPost_count());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void OnError (VolleyError error) {
                Toast.makeText(mContext,"获取信息失败",Toast.LENGTH_SHORT).show();
            }
        });
    }
    // GETs page pageNo of the user's posts. For example, the first call asks for page 1, replaces
    // the adapter data and moves pageNo to 2; onLoadMore then requests page 2, appends it and
    // moves to 3; onPullDown goes back to 1.
    private void loadList(){
        String url = "http://community.example/?s=Api/Post/userPostList&userId="+uid+"&pageNo="+pageNo;
        doGet(url, GUserCenterBean.class, new RequestResult() {
            @Override
            public void OnResponse (Class clazz, Object t) {
                // Adding the header here instead of in onViewCreated means it appears only after a
                // posts response, and the flag stops later pages and refreshes from adding a
                // second copy.
                if (!headerAdded) {
                    rcv_manager.addHeaderView(v_header);
                    headerAdded = true;
                }
                GUserCenterBean bean = (GUserCenterBean)t;

                // A missing or empty page marks the list as fully loaded so load-more stops
                // triggering; the paging branch below still runs afterwards.
                if(bean.getData() == null || bean.getData().size() <= 0){
                    Toast.makeText(mContext,getText(R.string.loaded_all),Toast.LENGTH_SHORT).show();
                    rcv_list.onLoadedAll();
                }


                if(pageNo == 1){
                    adp_usercenter.setData(bean.getData());
                    adp_usercenter.notifyDataSetChanged();
                    rcv_list.onRefreshCompleted();
                    pageNo++;
                }else{
                    adp_usercenter.addData(bean.getData());
                    adp_usercenter.notifyDataSetChanged();
                    rcv_list.onRefreshCompleted();
                    pageNo++;
                }

            }

            @Override
            public void OnError (VolleyError error) {
                // On failure pageNo is left unchanged, so the next pull or load-more asks for the
                // same page again.
                rcv_list.onRefreshCompleted();
                Toast.makeText(mContext, getText(R.string.load_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPullDown () {
        // Pull-down clears the loaded-all state and restarts at page 1 so the response replaces
        // the list rather than appending to it.
        rcv_list.resetLoadedAll();
        pageNo = 1;
        loadList();
    }

    @Override
    public void onLoadMore () {
        // Load-more requests the current pageNo, which the previous response has already advanced.
        loadList();
    }

    @Override
    public void onClick (View v) {
        if(v.getId() == R.id.iv_back){
            getActivity().finish();
        }
    }

    @Override
    public void OnItemClicked (GHotListItemBean bean, int postion) {
        Intent i = new Intent();
        i.setClass(getActivity(), PostDetailActivity.class);
        i.putExtra("id", bean.getId());
        startActivity(i);
    }

    @Override
    public void OnItemLongClicked (final GHotListItemBean bean, final int postion) {
        // Only when the viewed profile belongs to the logged-in user does a long press open the
        // delete confirmation; otherwise it does nothing.
        if(uid.equals(UserInfoUtils.getUserId(getActivity()))){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("删除此帖子?");
            builder.setTitle("删除");
            builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick (DialogInterface dialog, int which) {
                    // The captured position lets a successful delete remove that row locally.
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
    // Posts the post id to the delete endpoint; a status equal to C.SUCCESS removes the row at
    // position from the adapter without reloading, while a server rejection shows its message and
    // a network error a fixed text, both leaving the list unchanged.
    public void doDeletePost(String postId, final int position){
        Map<String,String> params = new HashMap<>();
        params.put("id",postId);
        doPost("http://community.example/?s=Api/Post/deletePost", params, GStatusBean.class, new RequestResult() {
            @Override
            public void OnResponse (Class clazz, Object t) {
                GStatusBean bean = (GStatusBean)t;
                if(bean.getStatus().equals(C.SUCCESS)){
                    Toast.makeText(mContext,"删除成功",Toast.LENGTH_SHORT).show();
                    adp_usercenter.notifyRemove(position);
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
}
