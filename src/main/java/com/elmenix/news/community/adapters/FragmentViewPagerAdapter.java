/*
 * Shows a fixed list of fragments as the pages of a pager. Each fragment is added to the fragment
 * manager with no container, and its view is then moved into the pager's container by hand. The
 * constructor makes this object both the pager's adapter and a page-change listener, so creating
 * it is all the wiring needed. The optional extra listener hears only about page selections. When
 * a page is destroyed only its view is detached, and the fragment stays added to the manager.
 */
package com.elmenix.news.community.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elmenix.news.community.utils.widget.ViewPager;

import java.util.List;

/**
 * 把一组 Fragment 的视图放进 ViewPager：构造时即设为 viewPager 的适配器并监听翻页，
 * 翻到某页时回调 OnExtraPageChangeListener.onExtraPageSelected。
 */
public class FragmentViewPagerAdapter extends PagerAdapter implements android.support.v4.view.ViewPager.OnPageChangeListener {
    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments;
    private OnExtraPageChangeListener onExtraPageChangeListener;

    public interface OnExtraPageChangeListener {
        void onExtraPageSelected(int position);
    }

    /**
     * The list is kept by reference, not copied, so getCount always reads its current size.
     */
    public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(this);
    }

    public void setOnExtraPageChangeListener(OnExtraPageChangeListener listener) {
        this.onExtraPageChangeListener = listener;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fragment that is already added is reused, so its view is created only once and no
        // second transaction runs for it.
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            // The add has no container id, so the fragment's view is placed nowhere by the
            // manager; the tag is "page" plus the index, for example "page2".
            fragmentManager.beginTransaction().add(fragment, "page" + position).commitAllowingStateLoss();
            // Runs the commit at once, so getView() below already returns the view built in
            // onCreateView.
            fragmentManager.executePendingTransactions();
        }
        View view = fragment.getView();
        // A view can have only one parent, so a view still attached is not added again; a fragment
        // whose getView() is null shows an empty page.
        if (view != null && view.getParent() == null) {
            container.addView(view);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed, so a later instantiateItem for the same position skips the
        // transaction and attaches the same view again.
        container.removeView(((Fragment) object).getView());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pairs a page view with the fragment that instantiateItem returned as its key.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Null until setOnExtraPageChangeListener is called, in which case selections are simply
        // not reported.
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
