/*
 * Feedback screen shown inside MainActivity with two prebuilt sub-views in a ViewPager. The
 * fragment listens to its own tab clicks and page changes, and to radio-group changes through
 * onCheckedChanged. A tab click moves the pager, and page selection paints the active tab bg_red
 * and the other deep_gray. The last scroll state is kept in a field so that onPageScrolled can
 * treat dragging past the first page as back, which pops the fragment just as the title-bar back
 * button does.
 */
package com.elmenix.news.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.views.FeedBackSubFragment1;
import com.elmenix.news.views.FeedBackSubFragment2;

import java.util.ArrayList;
import java.util.List;

/*
 * 用户反馈
 * */
public class FeedBackFragment extends BaseFragment implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * The cast requires the host to be MainActivity.
     */
    private MainActivity mActivity;
    private FeedBackSubFragment1 item1;
    private FeedBackSubFragment2 item2;
    private ImageView backImageView;
    private TextView titleTextView;
    private ViewPager mPager;
    private FeedbackPageAdapter mAdapter;
    private List<View> views = new ArrayList<View>();
    private LinearLayout tabLayout1;
    private LinearLayout tabLayout2;
    /**
     * Last value from onPageScrollStateChanged; onPageScrolled reads it to tell a finger drag
     * apart from settling.
     */
    private int state;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both sub-views are built once in onCreate and reused whenever the view is recreated.
        item1 = new FeedBackSubFragment1(mActivity);
        item2 = new FeedBackSubFragment2(mActivity);
        views.add(item1);
        views.add(item2);
        mAdapter = new FeedbackPageAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the full-size layout params are set explicitly on the next
        // line.
        View mView = inflater.inflate(R.layout.feedback_fragment, null);
        mView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mActivity.updateFragState(MainActivity.TBStyle.DETAIL_FRAG, this);

        backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
        titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
        mPager = (ViewPager) mView.findViewById(R.id.feedback_pager);

        tabLayout1 = (LinearLayout) mView.findViewById(R.id.feedback_tab1);
        tabLayout2 = (LinearLayout) mView.findViewById(R.id.feedback_tab2);

        titleTextView.setTypeface(typeface);
        titleTextView.setText(BanDaoUtils.formatNewsFont(getString(R.string.feedback_title)));

        mPager.setAdapter(mAdapter);
        backImageView.setOnClickListener(this);
        tabLayout1.setOnClickListener(this);
        tabLayout2.setOnClickListener(this);
        mPager.setOnPageChangeListener(this);
        return mView;
    }

    private class FeedbackPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison, because instantiateItem returns the page view itself.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Detaches the view from any earlier container first, since adding a view that already
            // has a parent throws IllegalStateException.
            ViewGroup oldParent = (ViewGroup) views.get(position).getParent();
            if (oldParent != null) {
                oldParent.removeView(views.get(position));
            }
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back:
                mActivity.popFragment();
                break;

            case R.id.feedback_tab1:
                mPager.setCurrentItem(0);
                // The same colours are set again in onPageSelected when setCurrentItem changes the
                // page; setting them here also covers tapping the tab that is already showing.
                tabLayout1.setBackgroundColor(getResources().getColor(
                        R.color.bg_red));
                tabLayout2.setBackgroundColor(getResources().getColor(
                        R.color.deep_gray));
                break;

            case R.id.feedback_tab2:
                mPager.setCurrentItem(1);
                tabLayout1.setBackgroundColor(getResources().getColor(
                        R.color.deep_gray));
                tabLayout2.setBackgroundColor(getResources().getColor(
                        R.color.bg_red));
                break;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // A drag while the pager reports page 0 with zero offset pops the fragment, so pulling
        // right past the first page acts as back.
        if (state == ViewPager.SCROLL_STATE_DRAGGING && arg0 == 0 && arg1 == 0 && arg2 == 0) {
            // Example: on page 0, a drag to the right leaves position 0, offset 0 and pixel offset
            // 0 while the state is dragging, so the fragment is popped.
            mActivity.popFragment();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Stored so the next onPageScrolled call can see whether the user is still dragging.
        this.state = state;
    }

    @Override
    public void onPageSelected(int postion) {
        // Only positions 0 and 1 exist, matching the two entries in views; any other value leaves
        // the tab colours unchanged.
        switch (postion) {
            case 0:
                tabLayout1.setBackgroundColor(getResources().getColor(
                        R.color.bg_red));
                tabLayout2.setBackgroundColor(getResources().getColor(
                        R.color.deep_gray));
                break;
            case 1:
                tabLayout1.setBackgroundColor(getResources().getColor(
                        R.color.deep_gray));
                tabLayout2.setBackgroundColor(getResources().getColor(
                        R.color.bg_red));
                break;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // Maps the tab ids to pager pages as onClick does, but only moves the pager; the colours
        // then follow from onPageSelected.
        switch (checkId) {
            case R.id.feedback_tab1:
                mPager.setCurrentItem(0);
                break;
            case R.id.feedback_tab2:
                mPager.setCurrentItem(1);
                break;
        }
    }
}
