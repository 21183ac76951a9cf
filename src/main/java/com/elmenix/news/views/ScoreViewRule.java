/*
 * Shows the coin rules, that is, what each activity earns. The constructor inflates the layout,
 * finds a name view and a value view for each activity, and sends a rule request that takes no
 * credentials. The callback maps each JSON row onto IncomeModel. showData then routes each row by
 * its name to its pair of text views, writing the name and its memo after a plus sign.
 */
package com.elmenix.news.views;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenix.news.R;
import com.elmenix.news.http.HttpUtilsP;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.IncomeModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.UsrPreference;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的积分的兑换规则
 */
public class ScoreViewRule extends LinearLayout {

    private Context mContext;
    private BitmapUtils bitmapUtils;
    private BanDaoUtils banDaoUtils;
    private HttpUtilsP httpUtils;
    private int pageIndex = 1;
    private IResponseCallBack callBack;
    private TextView tv_fatie, tv_dingtie, tv_fenxiang, tv_yuedu, tv_baoliao, tv_tuijian, tv_yaoqing,
            tv_fatie_name, tv_dingtie_name, tv_fenxiang_name, tv_yuedu_name, tv_baoliao_name,
            tv_tuijian_name, tv_everydayload, tv_everyload, tv_yaoqing_name;
    /**
     * Nothing clears this list, and showData walks every held row, so for any one category the
     * last matching row sets the text.
     */
    private List<IncomeModel> listData = new ArrayList<>();
    String id, pwd;

    public ScoreViewRule(Context context) {
        super(context);
        mContext = context;
        bitmapUtils = new BitmapUtils(mContext);
        banDaoUtils = new BanDaoUtils();
        httpUtils = new HttpUtilsP(mContext);
        id = UsrPreference.getData(mContext, UsrPreference.userid, "mmmm");
        pwd = UsrPreference.getData(mContext, UsrPreference.pwd, "111111");
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.boyface_temp);
        bitmapUtils.configDefaultLoadingImage(R.drawable.boyface_temp);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout must be attached here before initView can look up the views, and initData
        // runs last because its callback writes to them.
        inflater.inflate(R.layout.view_score_rule, this);
        initView();
        initData();
    }

    private void initView() {
        tv_fatie = (TextView) findViewById(R.id.tv_fatie);
        tv_dingtie = (TextView) findViewById(R.id.tv_dingtie);
        tv_fenxiang = (TextView) findViewById(R.id.tv_fenxiang);
        tv_yuedu = (TextView) findViewById(R.id.tv_yuedu);
        tv_baoliao = (TextView) findViewById(R.id.tv_baoliao);
        tv_tuijian = (TextView) findViewById(R.id.tv_tuijian);
        tv_yaoqing = (TextView) findViewById(R.id.tv_yaoqing);
        tv_fatie_name = (TextView) findViewById(R.id.tv_fatie_name);
        tv_dingtie_name = (TextView) findViewById(R.id.tv_dingtie_name);
        tv_fenxiang_name = (TextView) findViewById(R.id.tv_fenxiang_name);
        tv_yuedu_name = (TextView) findViewById(R.id.tv_yuedu_name);
        tv_baoliao_name = (TextView) findViewById(R.id.tv_baoliao_name);
        tv_tuijian_name = (TextView) findViewById(R.id.tv_tuijian_name);
        tv_everydayload = (TextView) findViewById(R.id.tv_everydayload);
        tv_everyload = (TextView) findViewById(R.id.tv_everyload);
        tv_yaoqing_name = (TextView) findViewById(R.id.tv_yaoqing_name);
    }

    private void initData() {
        // The reply is read the same way as elsewhere: the "response" value is taken as text and
        // parsed as a JSON array of rows.
        callBack = new IResponseCallBack() {
            @Override
            public void onStartLoad() {
            }

            @Override
            public void onSuccess(ResponseModel response, int requestCode) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getResult());
                    String listStr = jsonObject.optString("response");
                    JSONArray listJson = new JSONArray(listStr);
                    int count = listJson.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject jo = listJson.getJSONObject(i);
                        // Gson fills each IncomeModel from the row's fields, and showData reads
                        // name and memo from there.
                        IncomeModel bean = new Gson().fromJson(jo.toString(), IncomeModel.class);
                        listData.add(bean);
                    }

                } catch (Exception e) {
                    Log.e("ScoreViewRule", "Failed to parse rule list", e);
                }
                // Parse errors are logged. Rows parsed before the failure are
                // still shown.
                if (listData != null) {
                    showData();
                }
            }

            @Override
            public void onFailed(ResponseModel response) {
            }
        };
        // The rule request is given only the callback. Neither the user id nor the password goes
        // with it.
        httpUtils.getMyIncomeGZ(callBack);
    }

    /**
     * 显示数据
     */
    private void showData() {
        // An empty list leaves every text view with its layout text.
        for (int i = 0; i < listData.size(); i++) {
            IncomeModel im = listData.get(i);
            String imn = im.getName();
            String memo = im.getMemo();
            // Matching is by substring and the first branch wins, so branch order decides ties.
            // For example, a name containing both "点赞" and "分享" lands on the like row. The sharing
            // check here uses "分享" alone, which matches more names than the income view's "分享新闻".
            if (imn.contains("评论新闻")) {
                tv_fatie_name.setText(imn);
                // The memo is shown as given after a plus sign, so memo "5" displays as "+5".
                tv_fatie.setText("+" + memo);
            } else if (imn.contains("点赞")) {
                tv_dingtie_name.setText(imn);
                tv_dingtie.setText("+" + memo);
            } else if (imn.contains("分享")) {
                tv_fenxiang_name.setText(imn);
                tv_fenxiang.setText("+" + memo);
            } else if (imn.contains("投票")) {
                tv_yuedu_name.setText(imn);
                tv_yuedu.setText("+" + memo);
            } else if (imn.contains("报料")) {
                tv_baoliao_name.setText(imn);
                tv_baoliao.setText("+" + memo);
            } else if (imn.contains("每日登录")) {
                // Daily login has its own pair of views, tv_everydayload for the name and
                // tv_everyload for the value.
                tv_everydayload.setText(imn);
                tv_everyload.setText("+" + memo);
            } else if (imn.contains("推荐客户端")) {
                tv_tuijian_name.setText(imn);
                tv_tuijian.setText("+" + memo);
            } else if (imn.contains("被邀请")) {
                tv_yaoqing_name.setText(imn);
                tv_yaoqing.setText("+" + memo);
            }
        }
    }
}
