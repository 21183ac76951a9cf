/*
 * Builds the help screen in code: a white ViewPager whose adapter serves three page views, created
 * once each time onCreateView runs.
 */
package com.elmenix.news.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmenix.news.views.HelpSubView1;
import com.elmenix.news.views.HelpSubView2;
import com.elmenix.news.views.HelpSubView3;

/**
 * 帮助: the three static help pages (HelpSubView1-3) shown one after another in a ViewPager. Back
 * is left to the host, which pops this fragment off its back stack.
 */
public class HelpFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each page is one fixed view instance, reused whenever the pager shows that page again.
        final View[] pages = {new HelpSubView1(getActivity()), new HelpSubView2(getActivity()),
                new HelpSubView3(getActivity())};
        ViewPager pager = new ViewPager(getActivity());
        pager.setBackgroundColor(Color.WHITE);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own key, so an identity check is enough to match a view to its
                // item.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same instance is added back, so destroyItem must already have removed it.
                // With the default limit the pager drops pages more than one away, for example the
                // first page while the third is shown.
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return pager;
    }
}
