/*
 * Shows the coins a user earned today per activity, a day total and the accumulated balance. The
 * constructor inflates view_score and binds the TextViews in initView, and only then calls
 * initData, because the callbacks write to those fields. initData sends getMyIncome with the id
 * and pwd read from UsrPreference. Its reply is parsed into listData and drawn by showData, and
 * after that getMyJF is sent and its reply appends the balance to tv_renwu. onStartLoad and
 * onFailed are empty, so a failed request leaves the layout's own texts in place.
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

public class ScoreView extends BaseSubView {

	private Context mContext;
	private BitmapUtils bitmapUtils;
	private BanDaoUtils banDaoUtils;
	private HttpUtilsP httpUtils;
	private IResponseCallBack incomeCallBack, scoreCallBack;
	private int pageIndex = 1;
	/**
	 * Filled by incomeCallBack and read by showData; it is only ever appended to, never cleared.
	 */
	private List<IncomeModel> listData = new ArrayList<IncomeModel>();
	private TextView tv_renwu, tv_fatie, tv_dingtie, tv_fenxiang, tv_yuedu,
			tv_baoliao, tv_tuijian, tv_fatie_name, tv_dingtie_name,
			tv_fenxiang_name, tv_yuedu_name, tv_baoliao_name, tv_tuijian_name,
			tv_load, tv_load_everyday;
	String id;
	String pwd;

	public ScoreView(Context context) {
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
		inflater.inflate(R.layout.view_score, this);
		initView();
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

		tv_fatie_name = (TextView) findViewById(R.id.tv_fatie_name);
		tv_dingtie_name = (TextView) findViewById(R.id.tv_dingtie_name);
		tv_fenxiang_name = (TextView) findViewById(R.id.tv_fenxiang_name);
		tv_yuedu_name = (TextView) findViewById(R.id.tv_yuedu_name);
		tv_baoliao_name = (TextView) findViewById(R.id.tv_baoliao_name);
		tv_tuijian_name = (TextView) findViewById(R.id.tv_tuijian_name);
		tv_load_everyday = (TextView) findViewById(R.id.tv_load_everyday);
		tv_load = (TextView) findViewById(R.id.tv_load);

		tv_renwu.setTypeface(tf);
		tv_fatie.setTypeface(tf);
		tv_dingtie.setTypeface(tf);
		tv_fenxiang.setTypeface(tf);
		tv_yuedu.setTypeface(tf);
		tv_baoliao.setTypeface(tf);
		tv_tuijian.setTypeface(tf);
		tv_load.setTypeface(tf);

		tv_fatie_name.setTypeface(tf);
		tv_dingtie_name.setTypeface(tf);
		tv_fenxiang_name.setTypeface(tf);
		tv_yuedu_name.setTypeface(tf);
		tv_baoliao_name.setTypeface(tf);
		tv_tuijian_name.setTypeface(tf);
		tv_load_everyday.setTypeface(tf);

	}

	private void initData() {
		// incomeCallBack handles the income list and then starts the balance request with
		// scoreCallBack, so both callbacks are assigned before the first request is sent below.
		incomeCallBack = new IResponseCallBack() {
			@Override
			public void onSuccess(ResponseModel response, int requestCode) {
				try {
					// The body must be a JSON object whose "response" field holds a JSON array as
					// text. If that field is missing, optString gives "" and new JSONArray("")
					// throws, so control goes to the catch with nothing added.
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
					// An error stops parsing at that element, but items added before it stay in
					// listData and are still drawn below, because the rendering step sits outside
					// the try.
					e.printStackTrace();
				}
				// listData is never reassigned, so this test always passes and the steps below run
				// after every successful reply.
				if (listData != null) {
					// showData rewrites tv_renwu with the day total, so it has to run before
					// scoreCallBack appends the accumulated balance to that same text.
					showData();
					// getMyJF is issued only here, so the balance is never requested if the income
					// request fails.
					httpUtils.getMyJF(id, pwd, scoreCallBack);

				}

			}

			@Override
			public void onStartLoad() {

			}

			@Override
			public void onFailed(ResponseModel response) {

			}

		};
		scoreCallBack = new IResponseCallBack() {
			@Override
			public void onSuccess(ResponseModel response, int requestCode) {
				try {
					JSONObject obj = new JSONObject(response.getResult());

					String listStr = obj.optString("response");
					JSONArray listJson = new JSONArray(listStr);
					int count = listJson.length();
					String score = "";
					for (int i = 0; i < count; i++) {
						JSONObject jo = listJson.getJSONObject(i);
						// Each element overwrites score, so the last element's value is used, and
						// an empty array leaves "" so no number is shown. A missing scores key
						// throws, and tv_renwu keeps what showData wrote.
						score = jo.getString("scores");
					}
					// Example: with "当日：15币" already shown and a balance of 120, the text becomes
					// "当日：15币\t累计：120币".
					tv_renwu.setText(tv_renwu.getText() + "\t累计：" + score+"币");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onStartLoad() {

			}

			@Override
			public void onFailed(ResponseModel response) {

			}

		};

		httpUtils.getMyIncome(id, pwd, incomeCallBack);

	}

	/**
	 * Sends each item to the row of the first keyword its name contains, writing the name plus the
	 * tj count as the label and "+num" as the value, and adds num to todaySum. Names that match no
	 * keyword draw nothing and add nothing. num must parse as an int after trimming, otherwise
	 * parseInt throws out of showData and out of onSuccess. Example: items with num "5" and " 10"
	 * give 15.
	 */
	private void showData() {
		// With no items nothing is written here, so tv_renwu keeps its layout text until the
		// balance is appended.
		if (listData.size() > 0) {

			int todaySum = 0;
			for (int i = 0; i < listData.size(); i++) {

				IncomeModel im = listData.get(i);
				String imn = im.getName();
				String tj = im.getTj();
				String num = im.getNum();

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
				} else if (imn.contains("每日登陆")) {
					tv_load_everyday.setText(imn + tj + "次");
					tv_load.setText("+" + num + "币");
					todaySum += Integer.parseInt(num.trim());
				} else if (imn.contains("推荐APP")) {
					tv_tuijian_name.setText(imn + tj + "次");
					tv_tuijian.setText("+" + num + "币");
					todaySum += Integer.parseInt(num.trim());
				}
				// Rewritten on every pass, so after the loop it holds the full total, e.g.
				// "当日：15币".
				tv_renwu.setText("当日：" + todaySum + "币");

			}
		}
	}

}
