/*
 * Hosts the community section: a tab indicator over a four-page pager with hot posts, followed
 * items, discovery and a compose page. The login constructor calls clearUser and saves the given
 * credentials when both are present. It then subscribes to the event bus and keeps the login
 * listener, and a CLogInEvent from the bus is forwarded to that listener. onCreateView builds the
 * child pages and the adapter, and selecting the followed page or the compose page runs a login
 * check.
 */
package com.elmenix.news.community.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.elmenix.news.R;
import com.elmenix.news.community.activitys.UserCenterMineActivity;
import com.elmenix.news.community.base.BaseFragment;
import com.elmenix.news.community.customerview.TabPageIndicator;
import com.elmenix.news.community.extend.CustomViewPager;
import com.elmenix.news.community.interfac.OnLoginListener;
import com.elmenix.news.community.utils.UserInfoUtils;
import com.elmenix.news.utils.UsrPreference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class CommunityFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private TabPageIndicator mTabIndicator;
    CustomViewPager viewpager;

    /**
     * Created in doGetUserInfo. getItem hands out these same instances, so they must exist before
     * the adapter is set.
     */
    ContyHotFragment frm_hot;
    CMyFocusFragment frm_forum;
    ContyAllNextFragment frm_all;
    ContyReleaseFragment frm_release;
    Context context;
    private Integer jumpTo;

    public CommunityFragment() {
    }

    /**
     * Does nothing unless mContext is non-null. clearUser always runs first, and the id and
     * password are saved only if both are non-empty. Bus registration happens only here, so an
     * instance made with the no-argument constructor never receives CLogInEvent.
     */
    @SuppressLint("ValidFragment")
    public CommunityFragment(Context mContext, String userId, String password,OnLoginListener onLoginListener) {
        context = mContext;
        if (this.context != null) {
            //清除状态
            UserInfoUtils.clearUser(mContext);
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
                UserInfoUtils.setUserId(this.context, userId);
                UserInfoUtils.setPassword(this.context, password);
            }
            EventBus.getDefault().register(this);
            setOnLoginListener(onLoginListener);
        }
    }


    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        if (context == null) {
            context = ctx;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //跳转到个人中心
    public void setJumpToMyCenter(Boolean jumpToMyCenter) {
        // Null or false does nothing; only true opens the user center.
        if(jumpToMyCenter!=null&&jumpToMyCenter) {
            Intent i=new Intent(context, UserCenterMineActivity.class);
            context.startActivity(i);
        }
    }

    public void jumpToPosition(Integer index) {
        this.jumpTo = index;
    }

    /**
     * Requires onCreateView to have run, because viewpager is null before that.
     */
    public void setCurrentFragment(int position) {
        viewpager.setCurrentItem(position);
    }

    /**
     * Returns the compose page only while it is the visible page, index 3. Otherwise, and before
     * the view exists, it returns null.
     */
    public ContyReleaseFragment getReleaseFragment() {
        if (viewpager != null && viewpager.getCurrentItem() == 3) {
            return frm_release;
        }
        return null;
    }

    /**
     * Delivered on the main thread, so the listener may touch the UI directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CLogInEvent cLogInEvent) {
        if (onLoginListener != null) {
            onLoginListener.toLogIn();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frm_community, null);
        mTabIndicator = (TabPageIndicator) view.findViewById(R.id.main_indicator);
        viewpager = (CustomViewPager) view.findViewById(R.id.viewpager);
        // With four pages, a limit of 4 keeps every page alive once it has been created.
        viewpager.setOffscreenPageLimit(4);
        doGetUserInfo();
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pages 1 and 3 trigger a login check. Selecting any page other than 3 hides the keyboard,
     * using the decor view's token so it works whichever field holds focus.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 1) {
            //我的关注
            checkLogin(false);
        }
        if (position == 3) {
            checkLogin(false);
        }

        if (position != 3) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }

    private class InnerPagerAdapter extends FragmentPagerAdapter {
        public InnerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            // Must stay in step with the cases in getPageTitle and getItem, which cover positions
            // 0 to 3.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position) {
                case 0:
                    title = "热帖";
                    break;
                case 1:
                    title = "我的关注";
                    break;
                case 2:
                    title = "发现";
                    break;
                case 3:
                    title = "我要发帖";
                    break;
            }
            return title;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances rather than creating new ones, so the pages share
            // state with the fields above.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = frm_hot;
                    break;
                case 1:
                    fragment = frm_forum;
                    break;
                case 2:
                    fragment = frm_all;
                    break;
                case 3:
                    fragment = frm_release;
                    break;
            }
            return fragment;
        }
    }

    @Override
    protected void afterGetUserInfo() {
        viewpager.setCurrentItem(0);
    }

    /**
     * Makes no request here. It builds the four pages, passing this fragment to the followed page,
     * and sets the adapter. The indicator is then hooked to the pager, and this class receives
     * page changes through the indicator.
     */
    private void doGetUserInfo() {

        frm_hot = new ContyHotFragment();
        frm_forum = new CMyFocusFragment(this);
        frm_all = new ContyAllNextFragment();
        frm_release = new ContyReleaseFragment();
        viewpager.setAdapter(new InnerPagerAdapter(getChildFragmentManager()));
        mTabIndicator.setViewPager(viewpager);
        mTabIndicator.setOnPageChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming with no stored user id puts the pager back on the first tab. The viewpager
        // check keeps this from running before the view exists.
        if (UsrPreference.getData(getActivity(), UsrPreference.userid, "").equals("") && viewpager != null) {
            setCurrentFragment(0);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs a login check with true once the view exists, while later page selections use
        // false.
        checkLogin(true);
    }


}
