/*
 * Live detail screen shown inside MainActivity for a news item passed in the arguments under
 * "model". The item's picture fills the header, and two prebuilt sub-views sit in a ViewPager
 * behind two tabs. A tab click and a user swipe both end up in onClick, which swaps the tab icons,
 * moves the pager and asks that sub-view to fetch data for the item's id. The back button pops the
 * fragment from MainActivity.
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
import android.widget.TextView;

import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.model.ShortNewsModel;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.views.DetailLiveSubView1;
import com.elmenix.news.views.DetailLiveSubView2;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 直播
 * */
public class DetailLiveFragment extends BaseFragment implements View.OnClickListener {
    private MainActivity mainActivity;
    private ViewPager mPager;
    private List<View> views = new ArrayList<View>();
    private DetailLiveAdapter mAdapter;
    private TextView tab1;
    private TextView tab2;
    private ImageView preImageView;
    private ImageView backImageView;
    private TextView titleTextView;
    private BitmapUtils mBitmapUtils;
    private ShortNewsModel mNewsModel;
    private BanDaoHttpUtils mHttpUtils;
    private LinearLayout tabLayout1;
    private LinearLayout tabLayout2;
    private DetailLiveSubView1 subView1;
    private DetailLiveSubView2 subView2;
    private boolean mDragging;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be MainActivity; any other activity throws
        // ClassCastException here.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mBitmapUtils = new BitmapUtils(mainActivity);
        this.mHttpUtils = new BanDaoHttpUtils(mainActivity);
        if (getArguments() != null) {
            // Callers must pass a serializable ShortNewsModel under "model", because onCreateView
            // reads its picture and id without a null check.
            this.mNewsModel = (ShortNewsModel) getArguments().getSerializable("model");
        }

        // Both sub-views are created once per fragment instance and kept in the views list; the
        // adapter reattaches them whenever the pager rebuilds pages.
        subView1 = new DetailLiveSubView1(mainActivity);
        subView2 = new DetailLiveSubView2(mainActivity);

        views.add(subView1);
        views.add(subView2);
        mAdapter = new DetailLiveAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the match-parent layout params are applied by hand on the
        // next line.
        View rootView = inflater.inflate(R.layout.detaillive_fragment, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Tells the activity to switch its title bar to the detail style for this fragment.
        mainActivity.updateFragState(MainActivity.TBStyle.DETAIL_FRAG, this);
        mPager = (ViewPager) rootView.findViewById(R.id.detaillive_pager);
        tabLayout1 = (LinearLayout) rootView.findViewById(R.id.detaillive_tab1layout);
        tabLayout2 = (LinearLayout) rootView.findViewById(R.id.detaillive_tab2layout);

        tab1 = (TextView) rootView.findViewById(R.id.detaillive_tab1);
        tab2 = (TextView) rootView.findViewById(R.id.detaillive_tab2);

        preImageView = (ImageView) rootView.findViewById(R.id.detaillive_pre);
        backImageView = (ImageView) rootView.findViewById(R.id.titlebar_back);
        titleTextView = (TextView) rootView.findViewById(R.id.titlebar_title);
        titleTextView.setText(BanDaoUtils.formatNewsFont("直播"));
        titleTextView.setTypeface(typeface);
        tab1.setTypeface(typeface);
        tab2.setTypeface(typeface);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // mDragging is set when a drag starts and cleared only at idle, so it is still
                    // true while the pager settles and reports the newly selected page.
                    mDragging = true;
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mDragging = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mDragging) {
                    // Only user swipes reach onClick from here: tab clicks call setCurrentItem
                    // without setting mDragging, so they don't loop back into onClick. A swipe to
                    // page 0 acts like tapping tab 1, and any other page acts like tapping tab 2.
                    onClick(position == 0 ? tabLayout1 : tabLayout2);
                }
            }
        });
        backImageView.setOnClickListener(this);
        tabLayout1.setOnClickListener(this);
        tabLayout2.setOnClickListener(this);
        // Loads the item's litpic into the header image through xUtils BitmapUtils.
        mBitmapUtils.display(preImageView, mNewsModel.getLitpic());

        // Only the first tab loads at creation. The second loads when its tab is clicked or its page is swiped to.
        subView1.getData(String.valueOf(mNewsModel.getId()), mNewsModel);

        return rootView;
    }


    /**
     * Pages are the two fixed views in views, and each view is itself the page key.
     */
    private class DetailLiveAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity check, which works because instantiateItem returns the view itself.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = views.get(position);
            // A view that a previous pass attached elsewhere must be detached first; addView on a
            // view that already has a parent throws IllegalStateException.
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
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
            case R.id.detaillive_tab1layout:
                tab1.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.live_ol_on, 0, 0, 0);
                tab2.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.live_discs_off, 0, 0, 0);

                mPager.setCurrentItem(0);

                // Each tap or swipe to a tab requests its data again, even when that page was
                // loaded before.
                subView1.getData(String.valueOf(mNewsModel.getId()), mNewsModel);
                break;

            case R.id.detaillive_tab2layout:
                tab1.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.live_ol_off, 0, 0, 0);
                tab2.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.live_discs_on, 0, 0, 0);
                mPager.setCurrentItem(1);

                subView2.getData(String.valueOf(mNewsModel.getId()), mNewsModel);
                break;

            case R.id.titlebar_back:
                // Closing goes through the activity's fragment stack rather than finishing an
                // activity.
                mainActivity.popFragment();
                break;
        }
    }

}
