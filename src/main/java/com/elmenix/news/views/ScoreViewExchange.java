/*
 * Shows the user's accumulated coin total inside a fixed rules message. The constructor inflates
 * the layout, finds the single text view and sends one score request with the stored id and
 * password. The callback parses the reply and formats the total into the message.
 */
package com.elmenix.news.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenix.news.R;
import com.elmenix.news.http.HttpUtilsP;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.UsrPreference;
import com.lidroid.xutils.BitmapUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的积分总分和兑换规则
 */
public class ScoreViewExchange extends LinearLayout {

    private Context mContext;
    private BitmapUtils bitmapUtils;
    private BanDaoUtils banDaoUtils;
    private HttpUtilsP httpUtils;
    private int pageIndex = 1;
    private IResponseCallBack callBack;
    private TextView tv_score;
    String id, pwd;

    public ScoreViewExchange(Context context) {
        super(context);
        mContext = context;
        bitmapUtils = new BitmapUtils(mContext);
        banDaoUtils = new BanDaoUtils();
        httpUtils = new HttpUtilsP(mContext);
        id = UsrPreference.getData(mContext, UsrPreference.userid, "");
        // Stored credentials, with empty fallbacks when nothing is stored.
        pwd = UsrPreference.getData(mContext, UsrPreference.pwd, "");
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.boyface_temp);
        bitmapUtils.configDefaultLoadingImage(R.drawable.boyface_temp);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The children must be attached before initView looks up tv_score. initData runs after
        // that lookup because its callback writes to that field.
        inflater.inflate(R.layout.fra_score_exchange, this);
        initView();
        initData();
    }

    private void initView() {
        tv_score = (TextView) findViewById(R.id.tv_score);
    }

    private void initData() {
        // The "response" value is parsed as a JSON array. A missing key or malformed text throws
        // into the catch, and the text view keeps its layout text.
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
                    String score = "";
                    // Only the last row's "scores" value survives the loop. With an empty array,
                    // score stays empty and the message shows no number.
                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObject1 = listJson.getJSONObject(i);
                        score = jsonObject1.getString("scores");
                    }
                    // %s inserts the score as text, so a value such as "320" appears unchanged,
                    // without any number parsing.
                    tv_score.setText(String.format("您已累计拥有%s个示例币，只要您邀请亲友下载注册示例+，就可以随机获取大奖。" +
                            "当示例币个数达到50000时，可前往示例区示例路1号示例报社领取奖品大礼包！领奖热线：000-00000000", score));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(ResponseModel response) {
            }
        };
        httpUtils.getMyJF(id, pwd, callBack);
    }
}
