/*
 * Lets the user pick a forum board from a two-level category list and hands the choice back to the
 * calling activity. Once the view is created it requests the category tree, and on a successful
 * status bindListView fills the left category list and builds one page model per category for the
 * PullToNextLayout. Tapping a row in the left list moves the pager, and paging the pager
 * highlights the matching left row, so the two stay in step. When a child board is chosen through
 * the ChildListSelectModel.FanManager callback, setFan puts its id, title and logo into a "bbs"
 * bundle, sets RESULT_OK with the activity's intent and finishes the activity.
 */
package com.elmenix.news.community.fragments.fragments.contyall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.elmenix.news.R;
import com.elmenix.news.community.C;
import com.elmenix.news.community.adapters.ContyAllListAdapter;
import com.elmenix.news.community.adapters.ContySelectChildAdapter;
import com.elmenix.news.community.base.BaseFragment;
import com.elmenix.news.community.bean.GContyBean;
import com.elmenix.news.community.interfac.RequestResult;
import com.elmenix.news.community.utils.FragmentFactory;
import com.mingle.pulltonextlayout.OnItemSelectListener;
import com.mingle.pulltonextlayout.PullToNextLayout;
import com.mingle.pulltonextlayout.adapter.PullToNextModelAdapter;
import com.mingle.pulltonextlayout.model.PullToNextModel;

import java.util.ArrayList;
import java.util.List;

public class ContySelectFragment extends BaseFragment implements ChildListSelectModel.FanManager
{
    private ListView tabList;
    private PullToNextLayout mNextLayout;
    private ContyAllListAdapter mAdapter;
    private GContyBean fragmentData;

    /**
     * Page models that line up by index with the categories in fragmentData. The list is cleared
     * and rebuilt on each bindListView.
     */
    public List<PullToNextModel> models = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frm_conity_all_next, null);
        tabList = (ListView) view.findViewById(R.id.tabList);
        mNextLayout = (PullToNextLayout) view.findViewById(R.id.pullToNextLayout);
        return view;
    }


    /**
     * Delegates to FragmentFactory and passes this fragment as the host. It reads mAdapter, so it
     * may run only after bindListView has created the adapter.
     */
    public PullToNextModel buildModel(int position)
    {
        return FragmentFactory.buildModel(mAdapter.getItem(position), position, this,mContext);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        // The category request starts each time the view is created.
        toHttp();
        super.onViewCreated(view, savedInstanceState);
    }

    private void toHttp(){
        // Any non-null response whose status equals C.SUCCESS is bound. Anything else, including a
        // request error, only shows a load-failed toast and leaves the lists empty.
        doGet("http://community.example/?s=Api/Bbs/getCategory&userId=1",GContyBean.class, new RequestResult() {
            @Override
            public void OnResponse(Class clazz, Object obj) {
                fragmentData = (GContyBean) obj;
                if (fragmentData != null && C.SUCCESS.equals(fragmentData.getStatus())) {
                    bindListView();
                } else {
                    showTost("加载失败！");
                }
            }
            @Override
            public void OnError(VolleyError error){
                showTost("加载失败！");
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * A tap in the left list moves the pager to the same index; the reverse sync is set up in
     * bindListView.
     */
    AdapterView.OnItemClickListener mLeftListOnItemClick = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            mNextLayout.setCurrentItem(position);
        }
    };

    private void bindListView()
    {
        mAdapter = new ContyAllListAdapter(getActivity(),fragmentData.getData());

        // Row 0 is marked selected up front so the first category is highlighted before any paging
        // happens.
        mAdapter.setSelectItem(0);
        tabList.setAdapter(mAdapter);
        tabList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        tabList.setOnItemClickListener(mLeftListOnItemClick);
        mAdapter.notifyDataSetChanged();

        // Clearing first keeps models lined up by index with the categories if binding runs again.
        // With three categories, models ends holding entries 0, 1 and 2.
        models.clear();
        for (int i = 0; i < fragmentData.getData().size(); i++) models.add(
                buildModel(i));
        mNextLayout.setAdapter(new PullToNextModelAdapter(getActivity(), models));
        mNextLayout.setOnItemSelectListener(new OnItemSelectListener()
        {
            @Override
            public void onSelectItem(int position, View view)
            {
                // Keeps the left list's highlight in step with the page the pager has moved to.
                mAdapter.setSelectItem(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void setFan(int pos, int parentPos,ContySelectChildAdapter adapter) {
        // Does nothing until a successful load has stored fragmentData. pos indexes the child list
        // of the category at parentPos, so parentPos 1 and pos 2 picks the third board of the
        // second category.
        if (fragmentData!=null&&C.SUCCESS.equals(fragmentData.getStatus())){
            Bundle bundle=new Bundle();
            bundle.putString("id",fragmentData.getData().get(parentPos).getChild().get(pos).getId());
            bundle.putString("title",fragmentData.getData().get(parentPos).getChild().get(pos).getTitle());
            bundle.putString("logo",fragmentData.getData().get(parentPos).getChild().get(pos).getLogo());
            // Reuses the hosting activity's own intent as the result data and stores the bundle
            // under the "bbs" key.
            Intent intent=getActivity().getIntent();
            intent.putExtra("bbs",bundle);
            getActivity().setResult(Activity.RESULT_OK,intent);
            getActivity().finish();
        }
    }
}
