/*
 * Builds the current user's own profile screen: a header with avatar, badge, name and counts, a
 * horizontal strip of followed forums, and a two-tab pager of the user's posts and replies.
 * onCreate makes both tab fragments, binds the header views, starts the profile and followed-forum
 * requests, and then sets up the pager. The request callbacks arrive later and write into the
 * header views and the follow adapter, so binding has to come before the requests.
 */
package com.elmenix.news.community.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.fenlalix.utils.GlideCircleTransform;
import com.elmenix.news.R;
import com.elmenix.news.community.adapters.UserCenterFollowAdapter;
import com.elmenix.news.community.base.BaseActivity;
import com.elmenix.news.community.bean.GFaveBbs;
import com.elmenix.news.community.bean.GLoginBean;
import com.elmenix.news.community.customerview.TabPageIndicator;
import com.elmenix.news.community.extend.HorizontalListView;
import com.elmenix.news.community.fragments.UserCenter_MinePosts_Fragment;
import com.elmenix.news.community.fragments.UserCenter_MineReplay_Fragment;
import com.elmenix.news.community.interfac.RequestResult;
import com.elmenix.news.community.utils.StringUtils;
import com.elmenix.news.community.utils.UserInfoUtils;
import com.elmenix.news.utils.UsrPreference;
import com.bumptech.glide.Glide;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.widget.NormalDialog;

import java.util.HashMap;
import java.util.Map;

/**
 *  用户中心
 */
public class UserCenterMineActivity extends BaseActivity {

    /**
     * tab
     */
    private ViewPager mViewPager;
    private InnerPagerAdapter adapter;
    private TabPageIndicator sliding_tabs;
    /**
     * Built once in onCreate and returned by InnerPagerAdapter.getItem for tab 0, as fm_minereplay
     * is for tab 1.
     */
    UserCenter_MinePosts_Fragment fm_minepost;

    /**
     * Created in onCreate and stopped in onDestroy; the requests below are sent through doPost and
     * doGet, not through this queue directly.
     */
    RequestQueue requestQueue;

    View v_header = null;

    HorizontalListView lv_follow;
    UserCenterFollowAdapter adp_follow;

    ImageView iv_head;
    ImageView iv_mark;
    UserCenter_MineReplay_Fragment fm_minereplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        requestQueue = Volley.newRequestQueue(this);
        setContentView(R.layout.activity_ucent_mine);
        // The fragments take the id from UserInfoUtils, while both header requests read it from
        // UsrPreference.
        fm_minereplay = UserCenter_MineReplay_Fragment.newInstance(UserInfoUtils.getUserId(this));
        fm_minepost = UserCenter_MinePosts_Fragment.newInstance(UserInfoUtils.getUserId(this));
        // Must run before the requests, since their callbacks write into iv_head, the text views
        // and adp_follow.
        initHeaderView();
        loadUserInfoData();
        loadFollowList();
        initView();
    }

    /**
     * 初始化header
     */
    ImageView iv_head_back;
    TextView tv_name;
    TextView tv_already;
    TextView tv_count_tips;

    private void initHeaderView() {
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_mark = (ImageView) findViewById(R.id.iv_mark);
        iv_head_back = (ImageView) findViewById(R.id.iv_head_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_already = (TextView) findViewById(R.id.tv_already);
        tv_count_tips = (TextView) findViewById(R.id.tv_count_tips);
        lv_follow = (HorizontalListView) findViewById(R.id.lv_follow);

        adp_follow = new UserCenterFollowAdapter(this);
        // Unread markers are turned off for this strip; its data arrives later from
        // loadFollowList.
        adp_follow.setShowUnRead(false);
        lv_follow.setAdapter(adp_follow);
        lv_follow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the tapped forum in ContyDetailActivity, passing its id and title as the
                // "id" and "title" extras.
                GFaveBbs.DataBean bean = adp_follow.getItem(position);
                Intent intent = new Intent();
                intent.setClass(UserCenterMineActivity.this, ContyDetailActivity.class);
                intent.putExtra("id", bean.getId());
                intent.putExtra("title", bean.getTitle());
                startActivity(intent);
            }
        });
    }

    //加载用户个人信息数据
    private void loadUserInfoData() {
        Map<String, String> params = new HashMap<>();
        // The stored user id defaults to an empty value, so the request is still sent when none is
        // stored.
        params.put("id", UsrPreference.getData(this, UsrPreference.userid, ""));
        doPost("http://community.example/?s=Api/User/getUser", params, GLoginBean.class, new RequestResult() {
            @Override
            public void OnResponse(Class xclass, Object response) {
                // Any exception while reading the response or binding, such as a null data object,
                // is printed and stops binding at that point, leaving the remaining fields
                // unchanged.
                try {
                    GLoginBean bean = (GLoginBean) response;
                    String img = bean.getData().getCover();
                    // Relative cover paths get the site root prefixed, so "/a.jpg" becomes the
                    // root followed by "/a.jpg"; values already starting with "http" pass through
                    // unchanged.
                    if (img != null && !img.startsWith("http")) {
                        img = "http://community.example" + img;
                    }
                    // Glide shows def_circle while loading and when loading fails, and crops the
                    // loaded avatar to a circle.
                    Glide.with(UserCenterMineActivity.this).load(StringUtils.nullToEmpty(img))

                            .error(R.drawable.def_circle)
                            .placeholder(R.drawable.def_circle)
                            .transform(new GlideCircleTransform(UserCenterMineActivity.this))
                            .into(iv_head);

                    // The remark field is loaded as the badge image, without the circle crop or
                    // the root prefix.
                    Glide.with(UserCenterMineActivity.this).load(StringUtils.nullToEmpty(bean.getData().getRemark()))

                            .error(R.drawable.def_circle)
                            .placeholder(R.drawable.def_circle)
                            .into(iv_mark);

                    tv_name.setText(bean.getData().getNickname());

                    tv_already.setText("已关注的论坛    " + bean.getData().getFavor_count());

                    tv_count_tips.setText("发表帖子    " + bean.getData().getPost_count());


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnError(VolleyError Error) {
                // A failure only shows a short toast, and the header views keep whatever the
                // layout gave them.
                Toast.makeText(UserCenterMineActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //获取关注论坛列表
    private void loadFollowList() {
        // The user id is appended to the query string as is, without URL encoding.
        doGet("http://community.example/?s=Api/Bbs/getFavorBbs&userId=" + UsrPreference.getData(this, UsrPreference.userid, ""), GFaveBbs.class, new RequestResult() {
            @Override
            public void OnResponse(Class xclass, Object response) {
                GFaveBbs bean = (GFaveBbs) response;
                // The strip is shown only for a non-null, non-empty list. Otherwise it is hidden,
                // so a user with no followed forums sees no empty strip.
                if (bean.getData() != null && bean.getData().size() > 0) {
                    lv_follow.setVisibility(View.VISIBLE);
                    adp_follow.setData(bean.getData());
                    lv_follow.setAdapter(adp_follow);
                    adp_follow.notifyDataSetChanged();
                } else {
                    lv_follow.setVisibility(View.GONE);
                }
            }


            // Errors are ignored, so the strip keeps its current visibility and contents.
            @Override
            public void OnError(VolleyError Error) {

            }
        });
    }


    private TextView mIsFanTxt;
    private boolean isFaved;

    ImageView iv_back;

    private void initView() {
        mIsFanTxt = (TextView) findViewById(R.id.fanTxt);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(clickListener);
        sliding_tabs = (TabPageIndicator) findViewById(R.id.tabs);
        // Opaque white in ARGB.
        sliding_tabs.setBackgroundColor(0XFFFFFFFF);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // With only two tabs, a limit of 2 keeps both fragments alive, so switching tabs never
        // tears either down.
        mViewPager.setOffscreenPageLimit(2);
        adapter = new InnerPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        sliding_tabs.setViewPager(mViewPager);

        titleBar = findViewById(R.id.titleBar);
        mViewPager.setCurrentItem(0);
    }

    private View titleBar;

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The back icon is the only view using this listener; tapping it closes the screen.
            if (v.getId() == R.id.iv_back) {
                finish();
            }
        }
    };


    /**
     * Serves the two tabs from the fragments built in onCreate. FragmentPagerAdapter asks getItem
     * only for a position whose fragment is not already in the manager, so each instance is added
     * once.
     */
    public class InnerPagerAdapter extends FragmentPagerAdapter {

        public InnerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must match the positions handled in getPageTitle and getItem; any position beyond 1
            // would get an empty title and a null fragment.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String str = "";
            switch (position) {
                case 0:
                    str = "我的发表";
                    break;
                case 1:
                    str = "我的回复";
                    break;
                default:
                    break;
            }
            return str;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return fm_minepost;
            } else if (position == 1) {
                return fm_minereplay;
            }
            return null;
        }
    }

    /**
     * this is context
     */
    protected Context context;


    private NormalDialog dialog;
    private ZoomInEnter mBasIn;
    private ZoomOutExit mBasOut;
}
