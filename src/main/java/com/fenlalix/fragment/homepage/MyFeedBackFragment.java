/*
 * Shows a feedback screen made of two tab strips above a ViewPager that pages between two views,
 * FeedBackSubFragmentOne and FeedBackSubFragmentTwo. Tab taps and page changes both move the pager
 * and recolor the tabs, with the selected tab in bg_red and the other in deep_gray. The pager's
 * last scroll state is stored so that dragging right on the first page closes the fragment; the
 * back icon closes it too.
 */
package com.fenlalix.fragment.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenlalix.activity.MyActivity;
import com.fenlalix.fragment.BaseNewFragment;
import com.fenlalix.view.FeedBackSubFragmentOne;
import com.fenlalix.view.FeedBackSubFragmentTwo;
import com.elmenix.news.R;
import com.elmenix.news.sUtils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class MyFeedBackFragment extends BaseNewFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
	ViewPager.OnPageChangeListener {

    private MyActivity mActivity;
    private ImageView backImageView;
    private TextView titleTextView;
    private ViewPager mPager;
    private LinearLayout tabLayout1, tabLayout2;
    private FeedBackSubFragmentOne item1;
    private FeedBackSubFragmentTwo item2;
    private List<View> views = new ArrayList<View>();
    private FeedbackPageAdapter mAdapter;

    /**
     * Last scroll state reported by the pager; onPageScrolled reads it to tell a drag from
     * settling.
     */
    private int state;

    @Override
    public void onAttach(Activity activity) {
	super.onAttach(activity);
	mActivity = (MyActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The two page views are built once per fragment and reused by every view onCreateView
	// creates.
	item1 = new FeedBackSubFragmentOne(mActivity);
	item2 = new FeedBackSubFragmentTwo(mActivity);

	views.add(item1);
	views.add(item2);

	mAdapter = new FeedbackPageAdapter();
    }

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View mView = inflater.inflate(R.layout.feedback_fragment, null);
	mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

	backImageView = mView.findViewById(R.id.titlebar_back);
	titleTextView = mView.findViewById(R.id.titlebar_title);
	mPager = mView.findViewById(R.id.feedback_pager);
	tabLayout1 = mView.findViewById(R.id.feedback_tab1);
	tabLayout2 = mView.findViewById(R.id.feedback_tab2);

	titleTextView.setText(getString(R.string.feedback_title));

	mPager.setAdapter(mAdapter);

	backImageView.setOnClickListener(this);
	tabLayout1.setOnClickListener(this);
	tabLayout2.setOnClickListener(this);
	mPager.setOnPageChangeListener(this);

	return mView;
    }

    @Override
    public void onClick(View v) {
    	if(ClickUtils.isFastClick()) {
    	    return;
    	}
	// Tab clicks set the colors directly because onPageSelected fires only when the page actually
	// changes.
	switch (v.getId()) {
	    case R.id.titlebar_back:
	    	mActivity.popFragment();
	    	break;
	    case R.id.feedback_tab1:
	    	mPager.setCurrentItem(0);
	    	tabLayout1.setBackgroundColor(getResources().getColor(R.color.bg_red));
	    	tabLayout2.setBackgroundColor(getResources().getColor(R.color.deep_gray));
	    	break;
	    case R.id.feedback_tab2:
	    	mPager.setCurrentItem(1);
	    	tabLayout1.setBackgroundColor(getResources().getColor(R.color.deep_gray));
	    	tabLayout2.setBackgroundColor(getResources().getColor(R.color.bg_red));
	    	break;
	}
    }

    private class FeedbackPageAdapter extends PagerAdapter {

	@Override
	public int getCount() {
	    return views.size();
	}

	@Override
	public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
	    // Pages are the views themselves, so an identity check matches them.
	    return arg0 == arg1;
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
	    View page = views.get(position);
	    // A page view that is still attached to a previous container is detached first, because a
	    // view can have only one parent.
	    if (page.getParent() instanceof ViewGroup) {
		((ViewGroup) page.getParent()).removeView(page);
	    }
	    container.addView(page);
	    return page;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
	    // This only detaches the page; it stays in views for reuse.
	    container.removeView(views.get(position));
	}
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
	// While dragging, offset 0 at position 0 means the user is pulling right
	// on the first page, which cannot move further, so the screen is closed.
	if (state == ViewPager.SCROLL_STATE_DRAGGING && arg0 == 0 && arg1 == 0 && arg2 == 0) {
	    mActivity.popFragment();
	}
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
	// Kept for onPageScrolled.
	state = arg0;
    }

    @Override
    public void onPageSelected(int arg0) {

	// Positions 0 and 1 match the two entries in views.
	switch (arg0) {
	    case 0:
		tabLayout1.setBackgroundColor(getResources().getColor(R.color.bg_red));
		tabLayout2.setBackgroundColor(getResources().getColor(R.color.deep_gray));
		break;
	    case 1:
		tabLayout1.setBackgroundColor(getResources().getColor(R.color.deep_gray));
		tabLayout2.setBackgroundColor(getResources().getColor(R.color.bg_red));
		break;
	}
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
	// Maps the tab ids to the two pager positions; other ids are ignored.
	switch (checkedId) {
	    case R.id.feedback_tab1:
	    	mPager.setCurrentItem(0);
	    	break;
	    case R.id.feedback_tab2:
	    	mPager.setCurrentItem(1);
	    	break;
	}
    }
}
