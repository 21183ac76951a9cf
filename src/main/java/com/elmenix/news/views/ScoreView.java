/*
 * Builds the points panel that shows what the user earned today per activity and their running
 * coin total. The constructor inflates the layout, looks up its text views and requests the user's
 * income rows with the stored id and password. The income callback turns each JSON row into an
 * IncomeModel, and showData fills the matching label and amount pair for each activity type and
 * totals today's coins. Only then does the income callback request the cumulative score with the
 * same credentials. The score callback appends that total to the text view that already holds the
 * daily sum, so the two requests are chained rather than sent together.
 */
package com.elmenix.news.views;

import android.content.Context;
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
 * 我的积分的view
 */
public class ScoreView extends LinearLayout {

    private Context mContext;
    private BitmapUtils bitmapUtils;
    private BanDaoUtils banDaoUtils;
    private HttpUtilsP httpUtils;
    private int pageIndex = 1;
    private IResponseCallBack incomeCallBack, scoreCallBack;
    private TextView tv_renwu, tv_fatie, tv_dingtie, tv_fenxiang, tv_yuedu, tv_baoliao, tv_tuijian, tv_yaoqing,
            tv_fatie_name, tv_dingtie_name, tv_fenxiang_name, tv_yuedu_name, tv_baoliao_name, tv_tuijian_name, tv_load,
            tv_load_everyday, tv_yaoqing_name;
    /**
     * Holds the parsed income rows. Nothing clears it, so each successful income response adds its
     * rows to any already held.
     */
    private List<IncomeModel> listData = new ArrayList<>();
    String id, pwd;

    public ScoreView(Context context) {
        super(context);
        mContext = context;
        bitmapUtils = new BitmapUtils(mContext);
        banDaoUtils = new BanDaoUtils();
        httpUtils = new HttpUtilsP(mContext);
        // Stored credentials, with empty fallbacks when nothing is stored. Both requests send
        // them.
        id = UsrPreference.getData(mContext, UsrPreference.userid, "");
        pwd = UsrPreference.getData(mContext, UsrPreference.pwd, "");
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.boyface_temp);
        bitmapUtils.configDefaultLoadingImage(R.drawable.boyface_temp);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children here, so initView must
        // come after this call for findViewById to find them.
        inflater.inflate(R.layout.view_score, this);
        initView();
        // initData starts the network chain, so it runs last, once every text view field is set.
        initData();
    }

    private void initView() {
        tv_renwu = (TextView) findViewById(R.id.tv_renwu);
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
        tv_load_everyday = (TextView) findViewById(R.id.tv_load_everyday);
        tv_load = (TextView) findViewById(R.id.tv_load);
        tv_yaoqing_name = (TextView) findViewById(R.id.tv_yaoqing_name);
    }

    private void initData() {
        // Handles the income reply. This callback is the first link of the chain and the only
        // place the score request is sent from.
        incomeCallBack = new IResponseCallBack() {
            @Override
            public void onStartLoad() {
            }

            @Override
            public void onSuccess(ResponseModel response, int requestCode) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getResult());
                    // optString returns the "response" value as text, which is then parsed again
                    // as a JSON array. A missing key yields an empty string, which fails to parse
                    // and lands in the catch.
                    String listStr = jsonObject.optString("response");
                    JSONArray listJson = new JSONArray(listStr);
                    int count = listJson.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject jo = listJson.getJSONObject(i);
                        // Each row is re-serialised and mapped by Gson onto IncomeModel. A failing
                        // row ends the loop, but rows added before it stay in listData.
                        IncomeModel bean = new Gson().fromJson(jo.toString(), IncomeModel.class);
                        listData.add(bean);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listData != null) {
                    // showData runs before the score request so that tv_renwu already holds the
                    // daily text when the score callback appends to it.
                    showData();
                    httpUtils.getMyJF(id, pwd, scoreCallBack);
                }
            }

            @Override
            public void onFailed(ResponseModel response) {
            }
        };
        scoreCallBack = new IResponseCallBack() {
            @Override
            public void onStartLoad() {
            }

            @Override
            public void onSuccess(ResponseModel response, int requestCode) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getResult());
                    // The reply has the same layout as the income reply: a "response" value
                    // holding a JSON array.
                    String listStr = jsonObject.optString("response");
                    JSONArray listJson = new JSONArray(listStr);
                    int count = listJson.length();
                    String score = "";
                    // Only the last element's "scores" value survives the loop. An empty array
                    // leaves score empty, so the text ends with "累计：币".
                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObject1 = listJson.getJSONObject(i);
                        score = jsonObject1.getString("scores");
                    }
                    // Appends to the current text rather than replacing it, so "当日：15币" becomes
                    // "当日：15币\t累计：320币" for a score of "320".
                    tv_renwu.setText(tv_renwu.getText() + "\t累计：" + score + "币");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(ResponseModel response) {
            }
        };
        // Starts the chain. The score request follows only from a successful income reply.
        httpUtils.getMyIncome(id, pwd, incomeCallBack);
    }

    /**
     * 显示数据
     */
    private void showData() {
        // Counts only rows whose name matches one of the branches below.
        int todaySum = 0;
        if (listData.size() > 0) {
            for (int i = 0; i < listData.size(); i++) {
                IncomeModel im = listData.get(i);
                String imn = im.getName();
                String tj = im.getTj();
                String num = im.getNum();
                // Names are matched by substring, and the first matching branch wins. A row that
                // matches none is skipped and adds nothing to the total. num must parse as an
                // integer once trimmed, because each parseInt here sits outside any try.
                if (imn.contains("评论新闻")) {
                    tv_fatie_name.setText(imn + tj + "次");
                    tv_fatie.setText("+" + num + "币");
                    todaySum += Integer.parseInt(num.trim());
                } else if (imn.contains("点赞")) {
                    tv_dingtie_name.setText(imn + tj + "次");
                    tv_dingtie.setText("+" + num + "币");
                    todaySum += Integer.parseInt(num.trim());
                } else if (imn.contains("分享新闻")) {
                    tv_fenxiang_name.setText(imn + tj + "次");
                    tv_fenxiang.setText("+" + num + "币");
                    todaySum += Integer.parseInt(num.trim());
                } else if (imn.contains("投票")) {
                    tv_yuedu_name.setText(imn + tj + "次");
                    tv_yuedu.setText("+" + num + "币");
                    todaySum += Integer.parseInt(num.trim());
                } else if (imn.contains("报料")) {
                    tv_baoliao_name.setText(imn + tj + "次");
                    tv_baoliao.setText("+" + num + "币");
                    todaySum += Integer.parseInt(num.trim());
                } else if (imn.contains("每日登录")) {
                    tv_load_everyday.setText(imn + tj + "次");
                    tv_load.setText("+" + num + "币");
                    todaySum += Integer.parseInt(num.trim());
                } else if (imn.contains("推荐客户端")) {
                    tv_tuijian_name.setText(imn + tj + "次");
                    tv_tuijian.setText("+" + num + "币");
                    todaySum += Integer.parseInt(num.trim());
                } else if (imn.contains("被邀请")) {
                    tv_yaoqing_name.setText(imn + tj + "次");
                    tv_yaoqing.setText("+" + num + "币");
                    todaySum += Integer.parseInt(num.trim());
                }
                // Rewritten after every row, so the final text holds the whole sum. For example,
                // rows with num "5" and " 10" give 5, then 15, ending as "当日：15币". With an empty
                // list this line never runs and the layout's text stays.
                tv_renwu.setText("当日：" + todaySum + "币");
            }
        }
    }
}
