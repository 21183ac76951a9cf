/*
 * Shows the score screen as three pages in a ViewPager, kept in step with three radio tabs and
 * three indicator bars. Tab clicks and page changes both go through initClick, which moves the
 * pager and swaps the checked tab and the visible indicator, tracked in tvLast and viewLast. A
 * rightward fling over the layout or the tab bar, or a drag at the first page, pops the fragment.
 */
package com.weldebex.news.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldebex.news.MainActivity;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.views.ScoreView;
import com.weldebex.news.views.ScoreViewExchange;
import com.weldebex.news.views.ScoreViewRule;
import com.elmenix.news.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分
 */
public class MyScoreFragment extends BaseFragment implements OnClickListener, OnTouchListener, OnGestureListener,
        OnPageChangeListener {
    private LinearLayout mLayout;
    private ImageView backImageView;
    private TextView titleTextView;

    // 我的积分
    private RadioButton myscore_tab1;
    // 积分规则
    private RadioButton myscore_tab2;
    // 我要兑换
    private RadioButton myscore_tab3;

    private RadioGroup mradiogroup;

    private ViewPager mPager;
    // ViewPager适配器
    private PagerAdapter mAdapter;
    // 手势处理
    private GestureDetector mGestureDetector;
    // Activity
    private MainActivity mActivity;

    // 滑动的时候使用
    private int state;

    /**
     * Page views built in onCreateView; the adapter hands out these same instances and never
     * inflates new ones.
     */
    List<View> views = new ArrayList<>();

    /**
     * Indexed 0 to 2 in the same order as views, so initClick can use one index into all three.
     */
    private View[] indicators = new View[3];
    private RadioButton[] rbs = new RadioButton[3];

    /**
     * The tab and indicator currently marked; initClick clears them before it marks the new pair.
     */
    private View viewLast;
    private RadioButton tvLast;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.myscore_fragment, null);
        mView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mActivity.updateFragState(MainActivity.TBStyle.DETAIL_FRAG, this);
        backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
        titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
        titleTextView.setText(BanDaoUtils.formatNewsFont(getString(R.string.my_score)));

        mLayout = (LinearLayout) mView.findViewById(R.id.myscore_layout);
        mradiogroup = (RadioGroup) mView.findViewById(R.id.myscore_tabs);

        titleTextView.setTypeface(typeface);
        backImageView.setOnClickListener(this);

        // Page order must match rbs and indicators: index 0 to 2 selects the same page, tab and
        // indicator.
        views.clear();
        // The list was emptied just above because the field outlives the view; without that, a
        // second onCreateView would append three more pages.
        views.add(new ScoreView(mActivity));
        views.add(new ScoreViewRule(mActivity));
        views.add(new ScoreViewExchange(mActivity));
        mPager = (ViewPager) mView.findViewById(R.id.myscore_pageer);
        mAdapter = new MsgAdapter();
        // 设置ViewPager的adapter
        mPager.setAdapter(mAdapter);

        backImageView.setOnClickListener(this);
        rbs[0] = (RadioButton) mView.findViewById(R.id.myscore_tab1);
        rbs[0].setOnClickListener(this);
        rbs[1] = (RadioButton) mView.findViewById(R.id.myscore_tab2);
        rbs[1].setOnClickListener(this);
        rbs[2] = (RadioButton) mView.findViewById(R.id.myscore_tab3);
        rbs[2].setOnClickListener(this);

        indicators[0] = mView.findViewById(R.id.v_1);
        indicators[1] = mView.findViewById(R.id.v_2);
        indicators[2] = mView.findViewById(R.id.v_3);

        // The first tab and indicator are taken as current, which matches the pager's starting
        // page 0.
        tvLast = rbs[0];
        viewLast = indicators[0];

        mLayout.setOnTouchListener(this);
        mLayout.setLongClickable(true);
        // Page changes report back to this fragment, so swiping between pages also updates the
        // tabs.
        mPager.setOnPageChangeListener(this);
        mradiogroup.setOnTouchListener(this);
        mradiogroup.setLongClickable(true);
        mGestureDetector = new GestureDetector(getActivity(), this);

        return mView;
    }

    @Override
    public void onClick(View v) {
        if (v == backImageView) {
            mActivity.popFragment();
        }
        else if (v == rbs[0]) {
            initClick(0);
        }
        else if (v == rbs[1]) {
            initClick(1);
        }
        else if (v == rbs[2]) {
            initClick(2);
        }
    }

    /**
     * Moves the pager to page i, unchecks the previous tab and hides its indicator, then checks
     * tab i and shows indicator i. When the page actually changes, onPageSelected calls initClick
     * again with the same index, and repeating the same updates leaves the same state. i must be
     * 0, 1 or 2.
     */
    private void initClick(int i) {
       
        mPager.setCurrentItem(i);
        
        if (tvLast != null){
            tvLast.setChecked(false);
        }
        if (viewLast != null){
            viewLast.setVisibility(View.GONE);
        }
        
        tvLast = rbs[i];
        tvLast.setChecked(true);

        viewLast = indicators[i];
        viewLast.setVisibility(View.VISIBLE);

    }

    // PagerAdapter
    private class MsgAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view for this position instead of creating one and returns that view
            // as the page key, which is why isViewFromObject compares by identity.
            container.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in views and is added again when the page is
            // needed.
            container.removeView(views.get(position));
        }
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Goes back on a rightward fling longer than 100 pixels and faster than 200 pixels per
        // second. Example: from x 20 to x 180 at a speed of 800 gives a distance of 160, so the
        // fragment pops. Every fling is reported as consumed.
        if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200) {
            mActivity.popFragment();
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

        // Keeps the latest scroll state for onPageScrolled, which acts only during a drag.
        state = arg0;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Position 0 with zero offset and zero pixels during a drag means the first page is still
        // fully in place while the finger moves; this case is taken as going back.
        if (state == ViewPager.SCROLL_STATE_DRAGGING && arg0 == 0 && arg1 == 0 && arg2 == 0) {
            // 第一页往右边滑时
            mActivity.popFragment();
        }

    }

    @Override
    public void onPageSelected(int arg0) {
        // Any index other than 0 or 1 maps to the third tab; with three pages that index can only
        // be 2.
        switch (arg0) {
        case 0:
            initClick(0);
            break;
        case 1:
            initClick(1);
            break;
        default:
            initClick(2);
            break;
        }
    }

}
