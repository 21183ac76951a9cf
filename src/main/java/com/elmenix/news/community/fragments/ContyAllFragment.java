/*
 * Shows forum categories as a list and moves a pager to the matching page when a category is
 * tapped. Once the view exists, it requests the category list for the stored user id. On success
 * the list adapter is filled with the first item selected, and one entry per category is added to
 * fragments from buildFragment. A pager adapter then moves the list's highlight as pages change. A
 * failed status or a failed request shows a toast.
 */
package com.elmenix.news.community.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.elmenix.news.R;
import com.elmenix.news.community.C;
import com.elmenix.news.community.adapters.ContyAllListAdapter;
import com.elmenix.news.community.adapters.FragmentViewPagerAdapter;
import com.elmenix.news.community.base.BaseFragment;
import com.elmenix.news.community.bean.GContyBean;
import com.elmenix.news.community.interfac.RequestResult;
import com.elmenix.news.community.utils.UserInfoUtils;
import com.elmenix.news.community.utils.widget.DepthPageTransformer;
import com.elmenix.news.community.utils.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ContyAllFragment extends BaseFragment {
    private ContyAllListAdapter mAdapter;

    private ListView tabList;
    private ViewPager viewPager;
    /**
     * Filled in category order, so list position i and pager page i refer to the same category.
     */
    public List<Fragment> fragments = new ArrayList<>();
    private GContyBean fragmentData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frm_conity_all, null);

        return view;
    }

    public Fragment buildFragment(int position) {
        return null;
    }

    /**
     * The list position is used directly as the page index, with smooth scrolling.
     */
    AdapterView.OnItemClickListener mLeftListOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            viewPager.setCurrentItem(position, true);
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabList = (ListView) view.findViewById(R.id.tabList);
        tabList.setOnItemClickListener(mLeftListOnItemClick);
        // The pager is looked up through mContext rather than this fragment's view, so it must be
        // in the host's layout when this runs.
        viewPager = (ViewPager) mContext.findViewById(R.id.viewPager);
        viewPager.setPageTransformer(true, new DepthPageTransformer());//设置页面切换

        doGet("http://community.example/?s=Api/Bbs/getCategory&userId=" + UserInfoUtils.getUserId(getContext()), GContyBean.class, new RequestResult() {
            @Override
            public void OnResponse(Class clazz, Object obj) {
                fragmentData = (GContyBean) obj;
                // A null body or any status other than C.SUCCESS counts as failure and leaves the
                // list without an adapter.
                if (fragmentData == null || !C.SUCCESS.equals(fragmentData.getStatus())) {
                    showTost("加载失败！");
                    return;
                }
                mAdapter = new ContyAllListAdapter(mContext, fragmentData.getData());
                mAdapter.setSelectItem(0);
                tabList.setAdapter(mAdapter);
                tabList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                mAdapter.notifyDataSetChanged();
                for (int i = 0; i < fragmentData.getData().size(); i++) {
                    fragments.add(buildFragment(i));
                }
                // The pager adapter gets the host's fragment manager, the pager and the pages. Its
                // callback highlights list item i when page i is selected, so swiping and tapping
                // stay in step.
                FragmentViewPagerAdapter fragmentViewPagerAdapter = new FragmentViewPagerAdapter(mContext.getSupportFragmentManager(), viewPager, fragments);//使用 FragmentViewPagerAdapater
                fragmentViewPagerAdapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {
                    @Override
                    public void onExtraPageSelected(int i) {
                        mAdapter.setSelectItem(i);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void OnError(VolleyError error) {
                showTost("加载失败！");

            }
        });

    }


}
