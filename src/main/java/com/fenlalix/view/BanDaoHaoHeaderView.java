/*
 * Builds the header for BanDaoHaoActivity: a four-column grid of hot types, each of which opens
 * CommonActivity showing MediaCircleFragment for that type when tapped. getHeaderData requests the
 * type list through HttpRequest with this view as the callback. onSuccess then refills
 * hotTypeList, the same list object given to HotTypeAdapter, and notifies the adapter.
 */
package com.fenlalix.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenlalix.activity.BanDaoHaoActivity;
import com.fenlalix.activity.CommonActivity;
import com.fenlalix.adapter.HotTypeAdapter;
import com.fenlalix.httputils.HttpRequest;
import com.fenlalix.model.IdTitleModel;
import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BanDaoHaoHeaderView extends AutoLinearLayout implements IResponseCallBack,HotTypeAdapter.OnItemClickListener {

    /**
     * Set by the xUtils injection in the constructor and null until x.view().inject runs.
     */
    @ViewInject(R.id.mRecyclerViewHotType)
    XRecyclerView mRecyclerViewHotType;
    private HotTypeAdapter mAdapterHotType;
    /**
     * Shared with mAdapterHotType, so it is changed in place rather than replaced.
     */
    private List<IdTitleModel> hotTypeList = new ArrayList<>();
    private final HttpRequest mHttpRequest;
    private BanDaoHaoActivity mActivity;

    public BanDaoHaoHeaderView(Context context) {
        super(context);
        // The context must be a BanDaoHaoActivity; any other context fails the cast.
        mActivity = (BanDaoHaoActivity)context;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_bandaohao_header, this);
        AutoUtils.auto(view);
        // Must run before the grid setup below, which uses the injected mRecyclerViewHotType.
        x.view().inject(view);
        mHttpRequest = new HttpRequest(mActivity);
        JerryUtils.initGridRecyclerView(mRecyclerViewHotType, false, 4, mActivity);
        mAdapterHotType = new HotTypeAdapter(hotTypeList);
        mRecyclerViewHotType.setAdapter(mAdapterHotType);
        mAdapterHotType.setOnItemClickListener(this);
    }
    public HotTypeAdapter getmAdapterHotType() {
        return mAdapterHotType;
    }
    /**
     * Returns the live list that the adapter shows, so a caller that changes it must notify
     * getmAdapterHotType itself.
     */
    public List<IdTitleModel> getHotTypeList() {
        return hotTypeList;
    }

    public void getHeaderData() {
        mHttpRequest.getHotTypeList(this);
    }

    //回调
    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        switch (requestCode) {
            // hot type list request
            case 409:
                // Reads the type list from the result's response field; the old entries are
                // cleared only after parsing succeeds.
                List<IdTitleModel> idTitleModels = JSONArray.parseArray(JSONObject.parseObject(response.getResult()).getString("response"),
                        IdTitleModel.class);
                hotTypeList.clear();
                hotTypeList.addAll(idTitleModels);
                mAdapterHotType.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(ResponseModel response) {
    }

    @Override
    public void onStartLoad() {
    }

    @Override
    public void onItemClick(View view, int position) {
        if(!ClickUtils.isFastClick()) {
            Intent intent = new Intent(mActivity, CommonActivity.class);
            intent.putExtra("fragment", "MediaCircleFragment");
            // The position indexes hotTypeList directly, which matches the adapter built over the
            // same list.
            intent.putExtra("id",hotTypeList.get(position).getId());
            intent.putExtra("title",hotTypeList.get(position).getTitle());
            mActivity.startActivity(intent);
        }
    }
}
