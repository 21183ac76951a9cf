/*
 * Shows community categories as a left list paired with a pull-to-next pager that holds one page
 * per category, and lets the user follow or unfollow a child entry of a category. toHttp fetches
 * the category tree whenever the fragment becomes visible or an AllNextRefreshEvent arrives, and a
 * successful reply replaces fragmentData before bindListView rebuilds the list adapter and one
 * PullToNextModel per category. leftClickPos is the selected category index, kept in step by list
 * clicks and page swipes. setFan and onActivityResult locate a child bean through that index or a
 * given parent position, change its is_fan flag and tell the adapters to redraw.
 */
package com.elmenix.news.community.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.elmenix.news.R;
import com.elmenix.news.community.C;
import com.elmenix.news.community.adapters.ContyAllChildAdapter;
import com.elmenix.news.community.adapters.ContyAllListAdapter;
import com.elmenix.news.community.base.BaseFragment;
import com.elmenix.news.community.bean.GContyBean;
import com.elmenix.news.community.bean.MessageBean;
import com.elmenix.news.community.fragments.fragments.contyall.ChildListNextModel;
import com.elmenix.news.community.interfac.RequestResult;
import com.elmenix.news.community.utils.FragmentFactory;
import com.elmenix.news.community.utils.UserInfoUtils;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.mingle.pulltonextlayout.OnItemSelectListener;
import com.mingle.pulltonextlayout.PullToNextLayout;
import com.mingle.pulltonextlayout.adapter.PullToNextModelAdapter;
import com.mingle.pulltonextlayout.model.PullToNextModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContyAllNextFragment extends BaseFragment implements ChildListNextModel.FanManager {
    private ListView tabList;
    public List<PullToNextModel> models = new ArrayList<>();
    private PullToNextModelAdapter nextModelAdapter;
    private PullToNextLayout mNextLayout;
    private GContyBean fragmentData;
    private ContyAllListAdapter mAdapter;
    private ContyAllChildAdapter rightClickedAdapter;
    /**
     * Index of the selected category. It is reset to 0 on every rebind and updated by list clicks
     * and page swipes; onActivityResult reads it to know which category the returned childpos
     * belongs to.
     */
    private int leftClickPos;

    //从子界面传递回来的选项
    public void setChildClickedAdapter(ContyAllChildAdapter adapter) {
        // onActivityResult calls this adapter directly, so it must be set before a
        // REQUEST_SELECTED_FRAGMENT result comes back.
        rightClickedAdapter = adapter;
    }


    /**
     * Request code that onActivityResult matches before reading the follow result.
     */
    public static final int REQUEST_SELECTED_FRAGMENT = 0X4e;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SELECTED_FRAGMENT) {
            // A missing isFaved extra counts as not followed, and a missing childpos falls back to
            // the first child.
            boolean isfaved = data.getBooleanExtra("isFaved", false);
            int chiladPos = data.getIntExtra("childpos", 0);
            // Example: with leftClickPos 2 and childpos 3, the bean changed is the fourth child of
            // the third category.
            GContyBean.DataBean childBean = fragmentData.getData().get(leftClickPos).getChild().get(chiladPos);
            if (isfaved) {
                childBean.setIs_fan("1");
            } else {
                childBean.setIs_fan("0");
            }

            // Hands the same child list back to the adapter so both the child list and the pager
            // page redraw with the new flag.
            rightClickedAdapter.setmData(fragmentData.getData().get(leftClickPos).getChild());
            rightClickedAdapter.notifyDataSetChanged();
            nextModelAdapter.notifyDataSetChanged();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frm_conity_all_next, null);
        tabList = view.findViewById(R.id.tabList);
        mNextLayout = view.findViewById(R.id.pullToNextLayout);
        // EventBus throws if the same subscriber registers twice, and onCreateView can run again
        // for this instance when its view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * Any posted AllNextRefreshEvent reloads the categories on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AllNextRefreshEvent nextRefreshEvent) {
        toHttp();
    }


    /**
     * Passes this fragment as the FanManager, so follow buttons on the built page route back to
     * setFan with their parent position.
     */
    public PullToNextModel buildModel(int position) {
        return FragmentFactory.buildModel(mAdapter.getItem(position), position, getContext(), this);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads each time the fragment becomes visible, not just once.
        if (isVisibleToUser) {
            toHttp();
        }
    }

    public void toHttp() {
        // The current user id is appended to the query; the reply is parsed as GContyBean.
        doGet("http://community.example/?s=Api/Bbs/getCategory&userId=" + UserInfoUtils.getUserId(getActivity()), GContyBean.class, new RequestResult() {
            @Override
            public void OnResponse(Class clazz, Object obj) {
                // On a null reply or a non-success status the previous fragmentData and views are
                // kept and only a toast is shown.
                if (obj != null && C.SUCCESS.equals(((GContyBean) obj).getStatus())) {
                    fragmentData = (GContyBean) obj;
                    bindListView();
                } else {
                    showTost("加载失败！");
                }
                // mAdapter stays null until the first successful bind.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void OnError(VolleyError error) {

            }
        });
    }

    private void bindListView() {
        // The list adapter is created once and reused; later loads only swap its data.
        if (mAdapter == null) {
            mAdapter = new ContyAllListAdapter(getActivity(), fragmentData.getData());
        } else {
            mAdapter.setmData(fragmentData.getData());
        }

        // Every reload resets the selection to the first category, both the highlighted row and
        // leftClickPos.
        mAdapter.setSelectItem(0);
        leftClickPos = 0;
        tabList.setAdapter(mAdapter);
        tabList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        tabList.setOnItemClickListener(mLeftListOnItemClick);
        mAdapter.notifyDataSetChanged();
        // Models are rebuilt from scratch, one per category, so page i always matches list row i;
        // a new pager adapter is set each time.
        models.clear();
        for (int i = 0; i < fragmentData.getData().size(); i++) {
            PullToNextModel model = buildModel(i);
            models.add(model);
        }
        nextModelAdapter = new PullToNextModelAdapter(getActivity(), models);
        mNextLayout.setAdapter(nextModelAdapter);
        nextModelAdapter.notifyDataSetChanged();
        // A swipe to another page moves the list highlight and leftClickPos to match.
        mNextLayout.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onSelectItem(int position, View childView) {
                leftClickPos = position;
                mAdapter.setSelectItem(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    //左边listView的点击事件
    AdapterView.OnItemClickListener mLeftListOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> arg0, View arg1, final int position, long arg3) {
            // A click moves the pager, and the pager's select callback then updates the highlight.
            leftClickPos = position;
            mNextLayout.setCurrentItem(position);
        }
    };


    /**
     * Toggles the follow state of child pos in category parentPos. Both branches send the same
     * param map of userId and id; on a success status the bean flag flips and the given adapter
     * redraws, while a failure only shows a toast and leaves the flag as it was.
     */
    @Override
    public void setFan(int pos, int parentPos, final ContyAllChildAdapter adapter) {

        final GContyBean.DataBean bean = fragmentData.getData().get(parentPos).getChild().get(pos);

        String id = bean.getId();
        final String isFav = bean.getIs_fan();

        final Map<String, String> param = new HashMap<>();
        param.put("userId", UserInfoUtils.getUserId(getContext()));

        param.put("id", id);

        // Example: is_fan null or "0" follows at once through addFavor; "1" or any other value
        // first asks for confirmation and then unfollows.
        if (isFav==null||"0".equals(isFav)) {
            doPost("http://community.example/?s=Api/Bbs/addFavor", param, MessageBean.class, new RequestResult() {
                @Override
                public void OnResponse(Class clazz, Object obj) {
                    MessageBean reply = (MessageBean) obj;
                    if (reply != null && C.SUCCESS.equals(reply.getStatus())) {
                        bean.setIs_fan("1");
                        adapter.notifyDataSetChanged();
                        showTost("关注成功");
                    } else {
                        showTost("添加关注失败！");
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    showTost("添加关注错误！");

                }
            });
        } else {

            ZoomInEnter mBasIn = new ZoomInEnter();
            ZoomOutExit mBasOut = new ZoomOutExit();

            final NormalDialog dialog = new NormalDialog(mContext);
            dialog.isTitleShow(false)
                    .bgColor(Color.parseColor("#383838"))
                    .cornerRadius(5)
                    .content("是否确定取消关注?")
                    .contentGravity(Gravity.CENTER)
                    .contentTextColor(Color.parseColor("#ffffff"))
                    .dividerColor(Color.parseColor("#222222"))
                    .btnTextSize(15.5f, 15.5f)
                    .btnTextColor(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"))
                    .btnPressColor(Color.parseColor("#2B2B2B"))
                    .widthScale(0.85f)
                    .showAnim(mBasIn)
                    .dismissAnim(mBasOut)
                    .show();
            // The first listener only closes the dialog; the second sends removeFavor.
            dialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {

                            dialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            doPost("http://community.example/?s=Api/Bbs/removeFavor", param, MessageBean.class, new RequestResult() {
                                @Override
                                public void OnResponse(Class clazz, Object obj) {
                                    MessageBean reply = (MessageBean) obj;
                                    if (reply != null && C.SUCCESS.equals(reply.getStatus())) {
                                        // A successful unfollow shows no toast, unlike a
                                        // successful follow.
                                        bean.setIs_fan("0");
                                        adapter.notifyDataSetChanged();

                                    } else {
                                        showTost("取消关注失败！");
                                    }
                                }

                                @Override
                                public void OnError(VolleyError error) {
                                    showTost("取消关注报错！");

                                }
                            });
                            // The dialog closes as soon as the request is sent; the reply updates
                            // the bean later.
                            dialog.dismiss();
                        }
                    });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
