/*
 * Shows the coin rule for each activity. After inflating view_score_rule and binding its TextViews
 * with the typeface tf, the constructor sends getMyIncomeGZ, which is called without the id and
 * pwd. Each item of the reply fills a label and value row. Parsing follows ScoreView's income
 * handling, but the value shown is each item's memo and no total is computed. Parse errors are
 * swallowed without logging and onFailed does nothing, so on any failure the rows keep their
 * layout text.
 */
package com.weldebex.news.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.weldebex.news.http.HttpUtilsP;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.IncomeModel;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.utils.UsrPreference;
import com.elmenix.news.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreViewRule extends BaseSubView {

	private Context mContext;
	private BitmapUtils bitmapUtils;
	private BanDaoUtils banDaoUtils;
	private HttpUtilsP httpUtils;
	private IResponseCallBack callBack;
	private int pageIndex = 1;
	private List<IncomeModel> listData = new ArrayList<IncomeModel>();
	private TextView tv_fatie, tv_dingtie, tv_fenxiang, tv_yuedu, tv_baoliao,
			tv_tuijian, tv_fatie_name, tv_dingtie_name, tv_fenxiang_name,
			tv_yuedu_name, tv_baoliao_name, tv_tuijian_name, tv_everydayload,
			tv_everyload;
	String id;
	String pwd;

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

		tv_fatie_name = (TextView) findViewById(R.id.tv_fatie_name);
		tv_dingtie_name = (TextView) findViewById(R.id.tv_dingtie_name);
		tv_fenxiang_name = (TextView) findViewById(R.id.tv_fenxiang_name);
		tv_yuedu_name = (TextView) findViewById(R.id.tv_yuedu_name);
		tv_baoliao_name = (TextView) findViewById(R.id.tv_baoliao_name);
		tv_tuijian_name = (TextView) findViewById(R.id.tv_tuijian_name);
		tv_everydayload = (TextView) findViewById(R.id.tv_everydayload);
		tv_everyload = (TextView) findViewById(R.id.tv_everyload);

		tv_fatie.setTypeface(tf);
		tv_dingtie.setTypeface(tf);
		tv_fenxiang.setTypeface(tf);
		tv_yuedu.setTypeface(tf);
		tv_baoliao.setTypeface(tf);
		tv_tuijian.setTypeface(tf);

		tv_fatie_name.setTypeface(tf);
		tv_dingtie_name.setTypeface(tf);
		tv_fenxiang_name.setTypeface(tf);
		tv_yuedu_name.setTypeface(tf);
		tv_baoliao_name.setTypeface(tf);
		tv_tuijian_name.setTypeface(tf);
		tv_everydayload.setTypeface(tf);
		tv_everyload.setTypeface(tf);

	}

	private void initData() {
		callBack = new IResponseCallBack() {
			@Override
			public void onSuccess(ResponseModel response, int requestCode) {
				try {
					// Expects a JSON object whose "response" field is a JSON array in string form;
					// Gson maps each element onto IncomeModel.
					JSONObject obj = new JSONObject(response.getResult());

					String listStr = obj.optString("response");
					JSONArray listJson = new JSONArray(listStr);
					int count = listJson.length();
					for (int i = 0; i < count; i++) {
						JSONObject jo = listJson.getJSONObject(i);
						IncomeModel bean = new Gson().fromJson(jo.toString(),
								IncomeModel.class);
						listData.add(bean);
					}

				} catch (Exception e) {
				}
				// listData is never null, so showData runs even when parsing failed partway,
				// drawing whichever items were added before the error.
				if (listData != null) {
					showData();

				}

			}

			@Override
			public void onStartLoad() {

			}

			@Override
			public void onFailed(ResponseModel response) {

			}

		};
		httpUtils.getMyIncomeGZ(callBack);

	}

	/**
	 * Picks the row by the first keyword the name contains, writing the name as the label and "+"
	 * plus memo as the value. Names matching no keyword are skipped. The sharing keyword here is
	 * the shorter substring, so it matches more names than in ScoreView. When two items reach the
	 * same row, the later one overwrites it.
	 */
	private void showData() {
		for (int i = 0; i < listData.size(); i++) {

			IncomeModel im = listData.get(i);
			String imn = im.getName();
			// memo is shown as given and never parsed, unlike num in ScoreView, so non-numeric
			// text cannot throw here. Example: memo "5" displays "+5".
			String num = im.getMemo();
			if (imn.contains("评论新闻")) {
				tv_fatie_name.setText(imn);
				tv_fatie.setText("+" + num);
			} else if (imn.contains("点赞")) {
				tv_dingtie_name.setText(imn);
				tv_dingtie.setText("+" + num);
			} else if (imn.contains("分享")) {
				tv_fenxiang_name.setText(imn);
				tv_fenxiang.setText("+" + num);
			} else if (imn.contains("投票")) {
				tv_yuedu_name.setText(imn);
				tv_yuedu.setText("+" + num);
			} else if (imn.contains("报料")) {
				tv_baoliao_name.setText(imn);
				tv_baoliao.setText("+" + num);
			} else if (imn.contains("每日登陆")) {
				tv_everydayload.setText(imn);
				tv_everyload.setText("+" + num);
			} else if (imn.contains("推荐APP")) {
				tv_tuijian_name.setText(imn);
				tv_tuijian.setText("+" + num);
			}

		}
	}

}
