/*
 * Lists the VR items of one channel. The channel id and its display name arrive as intent extras.
 * onCreate builds a bare ListView as the whole content view and then calls receiveData once.
 * receiveData fetches the category list and replaces the contents of datas. The inner adapter
 * reads datas directly, so data and views stay in step only because every change to datas is
 * followed by notifyDataSetChanged. Tapping a row opens the VR detail screen for that item's id.
 */
package com.elmenix.news.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elmenix.news.R;
import com.elmenix.news.dto.BaseResponse;
import com.elmenix.news.dto.NewsTypeRef;
import com.elmenix.news.dto.VRGroupValues;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.DisplayUtils;
import com.elmenix.news.sUtils.ListUtils;
import com.elmenix.news.sUtils.ToastUtils;
import com.elmenix.news.utils.IntentUtils;

import java.util.ArrayList;

public class CategoryListActivity extends NewsBarActivity {
    ListView listView;
    VRCategoryListAdapter adapter;
    ArrayList<VRGroupValues> datas = new ArrayList<>();
    /**
     * Stays 0 when the intent carries no "channel_id" extra, and 0 is then sent as the category
     * id.
     */
    int typeId = 0;
    BanDaoHttpUtils httpUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(listView);
        httpUtils = new BanDaoHttpUtils(this);
        adapter = new VRCategoryListAdapter();
        listView.setAdapter(adapter);
        setTitle(getIntent().getStringExtra("channel_id_name"));
        typeId = getIntent().getIntExtra("channel_id", 0);
        // Runs once per creation; nothing in this class reloads the list afterwards.
        receiveData();
    }

    private void receiveData() {
        httpUtils.getCategoryList(this, typeId, new IResponseCallBack() {
            @Override
            public void onStartLoad() {

            }

            @Override
            public void onSuccess(ResponseModel response, int requestCode) {
                // Parses the raw result string through the shared type reference into a response
                // whose result is a list of VRGroupValues.
                BaseResponse<ArrayList<VRGroupValues>> baseReponse = JSON.parseObject(response.getResult(), NewsTypeRef.vrGroupValues);
                if (baseReponse.getMsg().equals("success") && ListUtils.isNotEmpty(baseReponse.getResult())) {
                    // Clearing before adding replaces the list rather than appending to it, so a
                    // repeated load shows no duplicates.
                    datas.clear();
                    datas.addAll(baseReponse.getResult());
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-"success" message or an empty result only shows a toast; rows already
                    // shown stay on screen.
                    ToastUtils.showNormalMsg("内容为空！");
                }
            }

            @Override
            public void onFailed(ResponseModel response) {

            }
        });
    }

    private class VRCategoryListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListVH vh;
            // Inflates a row and caches its three child views in a ListVH tag only for a new row;
            // recycled rows reuse the cached holder and skip the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(CategoryListActivity.this).inflate(R.layout.item_vr_category_list, null);
                vh = new ListVH();
                vh.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
                vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                vh.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                convertView.setTag(vh);
            } else {
                vh = (ListVH) convertView.getTag();
            }
            DisplayUtils.showImage(CategoryListActivity.this, datas.get(position).getLitpic(), vh.iv_cover);
            vh.tv_desc.setText(datas.get(position).getDescription());
            vh.tv_title.setText(datas.get(position).getTitle());
            // The listener is set again on every bind, so a recycled row opens the item at its
            // current position, not the one it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(IntentUtils.toVRDetailActivity(CategoryListActivity.this,datas.get(position).getId()));
                }
            });
            return convertView;
        }
        class ListVH {
            ImageView iv_cover;
            TextView tv_title, tv_desc;
        }
    }
}
