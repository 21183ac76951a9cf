/*
 * Shows one forum's page: a header with logo, background, name, fan and post counts and a
 * join/leave label, above a ViewPager of three ContyNewFragment tabs. onCreate reads the forum id
 * and title from the launching intent before building the tabs, because each tab's arguments carry
 * that id. It then loads the header through initforum, which retries quietly and falls back to an
 * error panel whose refresh button calls getforum. Joining and leaving go through addFav and
 * removeFav, which keep isFaved and the label in step. Leaving the screen returns isFaved and
 * childpos in the result intent and posts an AllNextRefreshEvent.
 */
package com.elmenix.news.community.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.GsonRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.fenlalix.activity.LoginActivity;
import com.elmenix.news.R;
import com.elmenix.news.community.C;
import com.elmenix.news.community.base.HeaderViewPagerFragment;
import com.elmenix.news.community.bean.GBbsDetailBean;
import com.elmenix.news.community.bean.MessageBean;
import com.elmenix.news.community.customerview.TabPageIndicator;
import com.elmenix.news.community.fragments.AllNextRefreshEvent;
import com.elmenix.news.community.fragments.fragments.contyall.ContyNewFragment;
import com.elmenix.news.community.interfac.OnLoginListener;
import com.elmenix.news.community.interfac.RequestResult;
import com.elmenix.news.community.utils.UserInfoUtils;
import com.elmenix.news.community.utils.widget.CircularImage;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.utils.UsrPreference;
import com.bumptech.glide.Glide;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

public class ContyDetailActivity extends CommunityBaseActivity implements Observer {

    /**
     * Shared click handler for the back arrow, the add button and the error panel's refresh
     * button. A fast repeated click is dropped before any branch runs.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtils.isFastClick())
                return;
            if (v.getId() == R.id.iv_back)
                goback();
            else if (v.getId() == R.id.addBtn) {
                if (isLoading)
                    return;
                // An empty stored user id sends the user to LoginActivity. Otherwise the publish
                // screen opens with this forum's id and title.
                if (UsrPreference.getData(ContyDetailActivity.this, UsrPreference.userid, "").equals("")) {
                    Intent mIntent = new Intent(ContyDetailActivity.this, LoginActivity.class);
                    startActivity(mIntent);
                }
                else {
                    Intent intent = new Intent(ContyDetailActivity.this, PublishTopicActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }

            } else if (v.getId() == R.id.btnfresh) {
                getforum();
            }
        }
    };
    private View titleBar;
    private View titleBar_Bg;
    private String id;
    private String title;
    private ImageView addBtn;
    private ViewPager mViewPager;
    private InnerPagerAdapter adapter;
    private TabPageIndicator sliding_tabs;
    private TextView mIsFanTxt;
    private TextView mFancountTxt;
    private TextView mPostCountTxt;
    private TextView mBbsName;
    private CircularImage mBbsImg;
    private ImageView bbsBackImg;
    /**
     * Whether the current user has joined this forum. It is set from the getBbs reply and by
     * addFav and removeFav. It decides whether a tap on the label joins at once or asks first, and
     * it is returned to the caller on exit.
     */
    private boolean isFaved;
    private ImageView iv_back;
    private boolean isLoading;
    /**
     * The three tab pages, filled in initView and served by InnerPagerAdapter.
     */
    public List<HeaderViewPagerFragment> fragments;
    private Toolbar toolbar;
    private ZoomInEnter mBasIn;
    private ZoomOutExit mBasOut;
    private NormalDialog dialog;
    private OnLoginListener onLoginListener;

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }

    public OnLoginListener getOnLoginListener() {
        return onLoginListener;
    }


    /**
     * The last parsed getBbs reply, replaced by every initforum or getforum response.
     */
    private GBbsDetailBean fragmentData;
    /**
     * Copied from the launching intent (0 when absent) and sent back in goback.
     */
    private int childpos;
    private Button btnfresh;
    private RelativeLayout rl_content;
    private LinearLayout ll_error;
    private TextView tv_tips;
    /**
     * One Volley queue per activity: created in onCreate before any request is sent, and stopped
     * in onDestroy.
     */
    RequestQueue requestQueue;
    /**
     * Counts initforum replies and errors. It is never reset, and getforum does not touch it.
     */
    private int reqestCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        requestQueue = Volley.newRequestQueue(this);
        setContentView(R.layout.activity_conity_detail);
        // Must run before initView, since each tab's arguments take the forum id read here.
        getIntentParam();
        initView();
        // Runs after initView because its callbacks write into the views found there.
        initforum();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }


    /**
     * 加载论坛信息，超过尝试次数后显示错误页
     */
    private void initforum() {
        // The count rises by one per reply, so requests go out at counts 0, 1, 2 and 3. The fifth
        // call sees 4 > 3 and hides the content instead of sending.
        if (reqestCount > 3) {
            ll_error.setVisibility(View.VISIBLE);
            rl_content.setVisibility(View.GONE);
            return;
        }

        // The getBbs URL is built from the intent's forum id and the stored user id.
        String url = C.HOST + "/?s=Api/Bbs/getBbs&id=" + id + "&userId=" + UserInfoUtils.getUserId(this);
        doGet(url, GBbsDetailBean.class, new RequestResult() {
            @Override
            public void OnResponse(Class clazz, Object obj) {
                // This is counted on every reply, success or not. Only a reply whose status is not
                // success, or whose data list is empty, triggers another attempt.
                reqestCount += 1;
                fragmentData = (GBbsDetailBean) obj;
                if (fragmentData != null && C.SUCCESS.equals(fragmentData.getStatus())
                        && fragmentData.getData() != null && !fragmentData.getData().isEmpty()) {
                    if (fragmentData.getData() != null) {
                        // Only the first entry is used.
                        GBbsDetailBean.DataBean bean = fragmentData.getData().get(0);
                        Glide.with(ContyDetailActivity.this).load(bean.getLogo()).into(mBbsImg);
                        Glide.with(ContyDetailActivity.this).load(bean.getBackground()).centerCrop().into(bbsBackImg);
                        mBbsName.setText(bean.getTitle());
                        mFancountTxt.setText(bean.getFans_count());
                        mPostCountTxt.setText(bean.getPost_count());
                        // A null or "0" is_fan means not joined; any other value counts as joined.
                        if ("0".equals(bean.getIs_fan()) || bean.getIs_fan() == null) {
                            mIsFanTxt.setText("加入论坛");
                            isFaved = false;
                        } else {
                            mIsFanTxt.setText("已加入");
                            isFaved = true;
                        }
                    }
                } else {
                    // The retry is sent immediately, with no delay between attempts.
                    initforum();
                }
            }

            @Override
            public void OnError(VolleyError error) {
                // A network error counts the attempt and tries again, so the error page shows
                // after the fourth failure.
                reqestCount += 1;
                initforum();
            }
        });
    }
    /**
     * 网络数据加载失败  刷新
     */
    private void getforum(){
        // Unlike initforum, this makes a single attempt and reports failure in the tips text. The
        // button is disabled while the request is out, so repeated taps cannot stack requests, and
        // it is re-enabled on either outcome.
        tv_tips.setText("正在请求网络，请稍候...");
        btnfresh.setEnabled(false);
        String url = C.HOST + "/?s=Api/Bbs/getBbs&id=" + id + "&userId=" + UserInfoUtils.getUserId(this);
        doGet(url, GBbsDetailBean.class, new RequestResult() {
            @Override
            public void OnResponse(Class clazz, Object obj) {
                btnfresh.setEnabled(true);
                fragmentData = (GBbsDetailBean) obj;
                if (fragmentData != null && C.SUCCESS.equals(fragmentData.getStatus())
                        && fragmentData.getData() != null && !fragmentData.getData().isEmpty()) {
                    if (fragmentData.getData() != null) {
                        // Only a successful reply swaps the error panel back for the content.
                        ll_error.setVisibility(View.GONE);
                        rl_content.setVisibility(View.VISIBLE);
                        GBbsDetailBean.DataBean bean = fragmentData.getData().get(0);
                        Glide.with(ContyDetailActivity.this).load(bean.getLogo()).into(mBbsImg);
                        Glide.with(ContyDetailActivity.this).load(bean.getBackground()).centerCrop().into(bbsBackImg);
                        mBbsName.setText(bean.getTitle());
                        mFancountTxt.setText(bean.getFans_count());
                        mPostCountTxt.setText(bean.getPost_count());
                        if ("0".equals(bean.getIs_fan()) || bean.getIs_fan() == null) {
                            mIsFanTxt.setText("加入论坛");
                            isFaved = false;
                        } else {
                            mIsFanTxt.setText("已加入");
                            isFaved = true;
                        }
                    }
                } else {
                    tv_tips.setText("数据加载失败，请确认网络连接后再次刷新");
                }
            }

            @Override
            public void OnError(VolleyError error) {
                tv_tips.setText("数据加载失败");
                btnfresh.setEnabled(true);
            }
        });
    }

    private void addFav() {
        // The label is disabled while the request is in flight, so a second join cannot be sent.
        // It is re-enabled on both reply and error.
        mIsFanTxt.setEnabled(false);
        Map<String, String> param = new HashMap<>();
        param.put("userId", UserInfoUtils.getUserId(this));
        param.put("id", id);
        String url = C.HOST + "/?s=Api/Bbs/addFavor";
        doPost(url, param, MessageBean.class, new RequestResult() {
            @Override
            public void OnResponse(Class clazz, Object obj) {
                mIsFanTxt.setEnabled(true);
                MessageBean bean = (MessageBean) obj;
                // isFaved and the label change only after the server reports success. A failed
                // call leaves the previous state in place.
                if (bean != null && C.SUCCESS.equals(bean.getStatus())) {
                    Toast.makeText(ContyDetailActivity.this, "关注成功", Toast.LENGTH_LONG).show();
                    mIsFanTxt.setText("已加入");
                    isFaved = true;

                } else {
                    Toast.makeText(ContyDetailActivity.this, "添加关注失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnError(VolleyError error) {
                mIsFanTxt.setEnabled(true);
                Toast.makeText(ContyDetailActivity.this, "添加关注错误！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void removeFav() {
        // Same in-flight guard as addFav. The state flips back to "not joined" only on a success
        // reply.
        mIsFanTxt.setEnabled(false);
        Map<String, String> param = new HashMap<>();
        param.put("userId", UserInfoUtils.getUserId(this));
        param.put("id", id);
        String url = C.HOST + "/?s=Api/Bbs/removeFavor";
        doPost(url, param, MessageBean.class, new RequestResult() {
            @Override
            public void OnResponse(Class clazz, Object obj) {
                mIsFanTxt.setEnabled(true);
                MessageBean bean = (MessageBean) obj;
                if (bean != null && C.SUCCESS.equals(bean.getStatus())) {
                    mIsFanTxt.setText("加入论坛");
                    isFaved = false;
                } else {
                    Toast.makeText(ContyDetailActivity.this, "已加入失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnError(VolleyError error) {
                mIsFanTxt.setEnabled(true);
                Toast.makeText(ContyDetailActivity.this, "已加入错误！", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 界面跳转带来的参数
     */
    private void getIntentParam() {
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
            title = intent.getStringExtra("title");
            // Defaults to 0 when the launcher passed no childpos.
            childpos = intent.getIntExtra("childpos", 0);
        }
    }

    private void initView() {
        fragments = new ArrayList<>();
        // Tab types "1", "2" and "3" go to pages 0, 1 and 2, whose titles InnerPagerAdapter
        // supplies in the same order.
        for (int ii = 1; ii <= 3; ii++) {
            HeaderViewPagerFragment f = new ContyNewFragment();
            Bundle bundle = new Bundle();
            bundle.putString(ContyNewFragment.FORUMID, id);
            bundle.putString(ContyNewFragment.TYPE, ii + "");
            f.setArguments(bundle);
            fragments.add(f);
        }

        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        btnfresh = (Button) findViewById(R.id.btnfresh);
        mIsFanTxt = (TextView) findViewById(R.id.fanTxt);
        mBbsImg = (CircularImage) findViewById(R.id.bbsImg);
        mBbsName = (TextView) findViewById(R.id.bbsName);
        bbsBackImg = (ImageView) findViewById(R.id.bbsBackImg);
        mFancountTxt = (TextView) findViewById(R.id.fanCountTxt);
        mPostCountTxt = (TextView) findViewById(R.id.postCountTxt);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        addBtn = (ImageView) findViewById(R.id.addBtn);
        iv_back.setOnClickListener(clickListener);
        addBtn.setOnClickListener(clickListener);
        btnfresh.setOnClickListener(clickListener);
        sliding_tabs = (TabPageIndicator) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 2 with three pages keeps all three fragments alive whichever page is shown.
        mViewPager.setOffscreenPageLimit(2);
        adapter = new InnerPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        sliding_tabs.setViewPager(mViewPager);
        titleBar = findViewById(R.id.titleBar);
        titleBar_Bg = titleBar.findViewById(R.id.bg);
        sliding_tabs.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        // A tap on the label sends a logged-out user to login. If joined, it asks for confirmation
        // in a dialog before calling removeFav. If not joined, it calls addFav at once.
        mIsFanTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick())
                    return;
                if (isLoading)
                    return;
                if (UsrPreference.getData(ContyDetailActivity.this, UsrPreference.userid, "").equals("")) {
                    Intent mIntent = new Intent(ContyDetailActivity.this, LoginActivity.class);
                    startActivity(mIntent);
                }
                else {
                    if (isFaved) {
                        if (mBasIn == null) {
                            mBasIn = new ZoomInEnter();
                        }
                        if (mBasOut == null)
                            mBasOut = new ZoomOutExit();
                        // The dialog and its animations are built once, on the first leave
                        // attempt, and reused on later taps.
                        if (dialog == null) {
                            dialog = new NormalDialog(ContyDetailActivity.this);
                            dialog.isTitleShow(false)
                                    .bgColor(Color.parseColor("#383838"))
                                    .cornerRadius(5)
                                    .content("您真的要取消关注该论坛吗?")
                                    .contentGravity(Gravity.CENTER)
                                    .contentTextColor(Color.parseColor("#ffffff"))
                                    .dividerColor(Color.parseColor("#222222"))
                                    .btnTextSize(15.5f, 15.5f)
                                    .btnTextColor(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"))
                                    .btnPressColor(Color.parseColor("#2B2B2B"))
                                    .widthScale(0.85f)
                                    .showAnim(mBasIn)
                                    .dismissAnim(mBasOut);
                            // The first listener only closes the dialog. The second calls
                            // removeFav and then closes it.
                            dialog.setOnBtnClickL(new OnBtnClickL() {
                                                      @Override
                                                      public void onBtnClick() {
                                                          dialog.dismiss();
                                                      }
                                                  },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            removeFav();
                                            dialog.dismiss();
                                        }
                                    }
                            );
                        }
                        dialog.show();
                    } else {
                        addFav();
                    }
                }
            }
        });
    }

    @Override
    public void update(Observable observable, Object o) {
        Toast.makeText(this, "收到消息", Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up the internal status_bar_height resource id by reflection and converts it to pixels.
     * Returns -1 if any reflective step or the lookup throws.
     */
    public int getStatusHeight() {
        int result = -1;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id, read back through its string form.
            int x = Integer.parseInt(field.get(o).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Get请求
     */
    private void doGet(String url, final Class clazz, final RequestResult result) {
        // Wraps a GsonRequest that parses the body into clazz. Any exception thrown by the
        // caller's OnResponse is caught and printed rather than thrown out of the listener. Errors
        // are passed to OnError unchanged.
        GsonRequest<Object> request = new GsonRequest(Request.Method.GET, url, clazz, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                try {
                    result.OnResponse(clazz, response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                result.OnError(volleyError);
            }
        });
        // Volley's default delivery runs these listeners on the main thread, which is why the
        // callbacks can update views directly.
        requestQueue.add(request);
    }

    /**
     * Post请求
     */
    private void doPost(String url, Map<String, String> params, final Class clazz, final RequestResult result) {
        // Same as doGet, except that params are handed to the GsonRequest for the POST body.
        GsonRequest<Object> request = new GsonRequest(Request.Method.POST, url, clazz, params, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                try {
                    result.OnResponse(clazz, response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                result.OnError(volleyError);
            }
        });
        requestQueue.add(request);
    }


    /**
     * Serves the pre-built fragments from the list instead of creating them in getItem.
     * FragmentPagerAdapter calls getItem only when it has no fragment for a position. The page
     * count follows the list size.
     */
    public class InnerPagerAdapter extends FragmentPagerAdapter {

        public InnerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 to 2 get an empty title.
            String str = "";
            switch (position) {
                case 0:
                    str = "最新回复";
                    break;
                case 1:
                    str = "最新发表";
                    break;
                case 2:
                    str = "精华帖子";
                    break;
                default:
                    break;
            }
            return str;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }


    private void goback() {
        Intent mIntent = getIntent();
        // If the launching intent lacks childpos, the stored default of 0 is written in. If the
        // extra is present, it already equals childpos.
        if (mIntent.getIntExtra("childpos", -1) == -1) {
            mIntent.putExtra("childpos", childpos);
        }
        // The launching intent itself is reused as the result data.
        mIntent.putExtra("isFaved", isFaved);
        // The caller reads isFaved and childpos from this intent.
        setResult(RESULT_OK, mIntent);
        // The refresh event is posted on every exit, whether or not isFaved changed.
        EventBus.getDefault().post(new AllNextRefreshEvent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same path as the back arrow, so the result is always set. finish
        // happens inside goback.
        goback();
    }
}
