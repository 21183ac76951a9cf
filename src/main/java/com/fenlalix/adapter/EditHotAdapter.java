/*
 * Lists popular media (EditHotModel) with a subscribe button per row and sends subscribe requests
 * for it. A tap on iv_order reads the stored user id mid from UsrPreference: if it is empty the
 * user gets a login prompt, otherwise subscribeMedia is sent for the row's media id. A reply with
 * request code 152 and result "ok" shows a message and calls BanDaoHaoActivity.getData to reload
 * the list. Row clicks, apart from the button, go through the position tag to the
 * OnItemClickListener.
 */
package com.fenlalix.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlalix.activity.BanDaoHaoActivity;
import com.fenlalix.activity.LoginActivity;
import com.fenlalix.model.EditHotModel;
import com.fenlalix.utils.GlideCircleTransform;
import com.fenlalix.utils.JerryDialog;
import com.elmenix.news.R;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.http.MediaHttpUtils;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.UsrPreference;
import com.bumptech.glide.Glide;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 热门媒体列表Adapter
 */
public class EditHotAdapter extends RecyclerView.Adapter<EditHotAdapter.ViewHolder>
        implements View.OnClickListener {
    //查询数据源
    private List<EditHotModel> data = null;

    /**
     * The activity serves as Glide context, dialog host and HTTP context, and getData is called on
     * it after a successful subscribe.
     */
    public EditHotAdapter(BanDaoHaoActivity activity, List<EditHotModel> data) {
        this.data = data;
        mActivity = activity;
    }

    //创建ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_edit_hot, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        x.view().inject(holder, view);
        view.setOnClickListener(this);
        // A new MediaHttpUtils is created for every holder and replaces the last one; all button
        // handlers use whichever instance is current.
        mHttpUtils = new MediaHttpUtils(mActivity);
        return holder;
    }

    //绑定
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final EditHotModel item = data.get(position);
        viewHolder.tv_title.setText(item.getMedianame());    //设置媒体名称
        viewHolder.tv_subTitle.setText(item.getTitle());        //子标题
        //加载热门媒体头像
        Glide.with(mActivity).load(item.getFace()).placeholder(R.drawable.def_circle).error(R.drawable.def_circle).fitCenter().dontAnimate()
                .transform(new GlideCircleTransform(mActivity)).into(viewHolder.iv_image);
        //订阅
        if ("1".equals(item.getIsSubscribe())) {
            Glide.with(mActivity).load(R.drawable.cancel_circle).fitCenter().dontAnimate().into(viewHolder.iv_order);
        } else {
            Glide.with(mActivity).load(R.drawable.order_circle).fitCenter().dontAnimate().into(viewHolder.iv_order);
        }
        // A fresh listener is set on each bind so it captures the item now in this row; a recycled
        // row's old listener is replaced and cannot act on a previous item.
        viewHolder.iv_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mid = UsrPreference.getData(mActivity, UsrPreference.mid, "");
                // An empty mid, the default when nothing is stored, means no user is logged in.
                if (!mid.equals("")) {
                    mHttpUtils.subscribeMedia(mid, item.getMid(), new IResponseCallBack() {
                        @Override
                        public void onStartLoad() {

                        }

                        @Override
                        public void onSuccess(ResponseModel response, int requestCode) {
                            try {
                                // 订阅请求的返回码
                                if (requestCode == 152) {
                                    // The reply body is parsed as JSON; a missing "result" key or
                                    // invalid JSON throws JSONException, which is caught below, so
                                    // no message appears.
                                    String result = new JSONObject(response.getResult()).getString("result");
                                    if ("ok".equals(result)) {
                                        // The message follows the state before the request; item
                                        // is not changed here. getData() reloads the list to show
                                        // the new state.
                                        if ("1".equals(item.getIsSubscribe())) {
                                            showDialog("取消订阅成功！");
                                        } else {
                                            showDialog("订阅成功！");
                                        }
                                        mActivity.getData();
                                    } else {
                                        // Any result other than "ok" only shows a short toast and
                                        // does not reload.
                                        Toast.makeText(mActivity, "操作失败！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(ResponseModel response) {

                        }
                    });
                } else {
                    JerryDialog.showCommonDialog(mActivity, "", "确定", "请先登录！", false, new JerryDialog.onCommonDialogClickListener() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            mActivity.startActivity(intent);
                        }
                    });
                }
            }
        });
        // Reset on every bind so the row click reports the current position.
        viewHolder.itemView.setTag(position);
    }

    //需要加载的个数
    @Override
    public int getItemCount() {
        return data.size();
    }

    //自定义ViewHolder
    static class ViewHolder extends RecyclerView.ViewHolder {
        //标题
        @ViewInject(R.id.tv_title)
        TextView tv_title;
        //子标题
        @ViewInject(R.id.tv_subTitle)
        TextView tv_subTitle;
        //加载热门媒体头像
        @ViewInject(R.id.iv_image)
        ImageView iv_image;
        //订阅
        @ViewInject(R.id.iv_order)
        ImageView iv_order;

        ViewHolder(View view) {
            super(view);
            AutoUtils.auto(view);
        }
    }

    /**
     * Shows an info dialog with one "确定" button in colour #057EF7 and no click callback.
     */
    private void showDialog(String info) {
        JerryDialog.showCommonDialog(mActivity, "", 0,
                "确定", Color.parseColor("#057EF7"), info, false, null);
    }

    /**
     * Set in the constructor and used by every row's click and request callbacks.
     */
    private BanDaoHaoActivity mActivity;
    private MediaHttpUtils mHttpUtils;

    //监听
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // 注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    //点击接口
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private OnItemClickListener mOnItemClickListener = null;

    //点击方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
