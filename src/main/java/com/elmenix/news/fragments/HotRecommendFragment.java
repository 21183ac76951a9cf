/*
 * Shows a pull-to-refresh list of hot news items that are fetched from the server one page at a
 * time. A pull-down (including the automatic one at startup and the reload button) resets `pageno`
 * to 1, clears `list` and requests the first page. Each later load increments `pageno` and
 * requests the next page. `onSuccess` appends every parsed page to `list`, which `LvAdapter`
 * renders. Tapping a row opens a detail fragment for that item's id. `list` and `pageno` are the
 * state shared between the refresh callbacks, the response callback and the adapter.
 */
package com.elmenix.news.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.NewsApplication;
import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.R;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.http.MediaHttpUtils;
import com.elmenix.news.model.HotModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.DateUtils;
import com.elmenix.news.utils.JsonUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.PullToRefreshBase;
import com.elmenix.news.views.PullToRefreshListView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotRecommendFragment extends BaseNewFragment implements
        PullToRefreshBase.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener,IResponseCallBack {
    /**
     * Bound in onCreateView and unbound in onDestroyView, after which ButterKnife leaves it null;
     * onSuccess checks for that null before touching it.
     */
    @BindView(R.id.listView_hot)
    PullToRefreshListView mRefreshListview;
    private Unbinder unbinder;
    private MainActivity mActivity;
    private ListView mListview;
    private LvAdapter lvAdapter;
    /**
     * Backing data for LvAdapter and onItemClick, so a row position is used directly as an index
     * here; it is cleared only on pull-down and only grows in onSuccess.
     */
    private List<HotModel> list = new ArrayList<>();
    /**
     * Reset to 1 on pull-down and incremented before each next-page request, so the first
     * load-more after a refresh asks for page 2 of `pagesize` items.
     */
    private int pageno = 1;
    private int pagesize = 20;
    private MediaHttpUtils mHttpUtils;
    @BindView(R.id.neterr)
    LinearLayout neterr;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be MainActivity, whose addFragment is used to
        // open item details.
        mActivity = (MainActivity) getActivity();
        mHttpUtils=new MediaHttpUtils(mActivity);


    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotconmend, null);
        unbinder = ButterKnife.bind(this, view);
        neterr.setVisibility(View.GONE);
        // Next pages arrive through onPullUpToRefresh; the list is set for scroll loading rather
        // than pull loading.
        mRefreshListview.setPullLoadEnabled(false);
        mRefreshListview.setScrollLoadEnabled(true);
        mRefreshListview.setOnRefreshListener(this);
        mListview = mRefreshListview.getRefreshableView();
        mListview.setOnItemClickListener(this);
        lvAdapter = new LvAdapter();
        mListview.setAdapter(lvAdapter);
        // Nothing else in this class requests the first page, so this refresh serves as the
        // initial load, the same path the reload button uses.
        mRefreshListview.doPullRefreshing(true, 500);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // While the fragment is hidden the pull-down fetches nothing.
        if(isVisible()){
            if(NewsApplication.mInstance.isConnectInternet()){
                pageno = 1;
                if(neterr!=null){
                    neterr.setVisibility(View.GONE);
                }
                // Shows the time stored by the previous refresh, then stores now, so the label
                // reports when the list was last refreshed before this one; the literal is the
                // label used when no refresh has been stored yet.
                String time = UsrPreference.getData(mActivity, "hot", "暂未更新");
                mRefreshListview.getHeaderLoadingLayout().setLastUpdatedLabel(time);
                UsrPreference.setData(mActivity, "hot", DateUtils.getCurrentDate());
                // Clearing and notifying before the request removes stale rows, so the new first
                // page is not appended after old pages.
                list.clear();
                lvAdapter.notifyDataSetChanged();
                mHttpUtils.getHotList(pageno,pagesize,this);
            }else {
                // When offline, both refresh indicators are ended so the list is not left
                // spinning, and the error overlay with the reload button is raised above the list.
                mRefreshListview.onPullUpRefreshComplete();
                mRefreshListview.onPullDownRefreshComplete();
                neterr.setVisibility(View.VISIBLE);
                neterr.bringToFront();
            }
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request; onFailed does nothing, so pageno keeps the new value
        // whatever the outcome.
        pageno++;
        mHttpUtils.getHotList(pageno,pagesize,this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        MyMediaDetailFragmentNews fragment = new MyMediaDetailFragmentNews();
        bundle.putString("id",list.get(position).getId());
        fragment.setArguments(bundle);
        mActivity.addFragment(fragment);
    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        // A response arriving after onDestroyView finds the bound view null and is dropped.
        if (mRefreshListview == null) {
            return;
        }
        // Both indicators are ended because the same callback serves pull-down and load-more
        // requests.
        mRefreshListview.onPullUpRefreshComplete();
        mRefreshListview.onPullDownRefreshComplete();
        switch (requestCode){

            case 111:
                try {
                    // The result is a JSON object whose "response" field holds the array text that
                    // JsonUtils turns into HotModel items.
                    List<HotModel> list_hot = JsonUtils.json2list(new JSONObject (response.getResult()).getString("response"), HotModel.class);
                    list.addAll(list_hot);
                    lvAdapter.notifyDataSetChanged();
                    // Only an empty page stops further loading; a page shorter than `pagesize`,
                    // for example 7 items, still leaves load-more enabled.
                    if(list_hot.size()==0) {
                        mRefreshListview.setHasMoreData(false);
                    } else {
                        mRefreshListview.setHasMoreData(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }
    @Override
    public void onFailed(ResponseModel response) {

    }

    @Override
    public void onStartLoad() {

    }

    /**
     * One row per entry in `list`; getView builds a fresh LvItemView for every call and ignores
     * convertView.
     */
    private class LvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return new LvItemView(position);
        }
    }


    private class LvItemView extends LinearLayout {


        public LvItemView(final int i) {
            super(mActivity);
            LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mInflater.inflate(R.layout.item_hotnews, this);
            TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
            TextView tv_name = (TextView) this.findViewById(R.id.tv_name);
            TextView tv_readNum = (TextView) this.findViewById(R.id.tv_readNum);
            ImageView iv_head = (ImageView) this.findViewById(R.id.iv_head);
            tv_title.setText(list.get(i).getTitle());
            tv_name.setText(list.get(i).getMedianame());
            // parseInt throws NumberFormatException if the click count is not an integer string;
            // counts above 100000 are capped in the text, so 250000 shows as "100000+" while
            // exactly 100000 shows as is.
            int readNum=Integer.parseInt(list.get(i).getNewclick());
            if(readNum>100000){
                tv_readNum.setText("阅读数：100000+");
            }else{
                tv_readNum.setText("阅读数："+readNum);
            }

            // The image is center-cropped, and the same default drawable fills in while loading
            // and on error.
            Glide.with(mActivity)
                    .load(list.get(i).getLitpic())
                    .centerCrop()
                    .error(R.drawable.defslt)
                    .crossFade()
                    .placeholder(R.drawable.defslt)
                    .into(iv_head);

        }
    }

    /**
     * Reload button inside the network-error overlay; it reruns the pull-down refresh.
     */
    @OnClick(R.id.btn_reload)
    public void onClick() {
        mRefreshListview.doPullRefreshing(true, 500);
    }
}
