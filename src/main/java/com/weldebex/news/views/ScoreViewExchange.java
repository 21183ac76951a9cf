/*
 * Shows the user's accumulated coin balance in a single TextView. The constructor inflates
 * fra_score_exchange, binds tv_score with the inherited typeface tf, and then sends getMyJF with
 * the userid and pwd read from UsrPreference. callBack parses the reply and formats it into a
 * fixed message. onStartLoad and onFailed do nothing, so on failure tv_score keeps its layout
 * text.
 */
package com.weldebex.news.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.weldebex.news.http.HttpUtilsP;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.utils.UsrPreference;
import com.elmenix.news.R;
import com.lidroid.xutils.BitmapUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreViewExchange extends BaseSubView {

	private Context mContext;
	private BitmapUtils bitmapUtils;
	private BanDaoUtils banDaoUtils;
	private HttpUtilsP httpUtils;
	private IResponseCallBack callBack;
	private int pageIndex = 1;
	private TextView tv_score;
	String id;
	String pwd;

	public ScoreViewExchange(Context context) {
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
		inflater.inflate(R.layout.fra_score_exchange, this);
		initView();
		initData();

	}

	private void initView() {

		tv_score = (TextView) findViewById(R.id.tv_score);

		tv_score.setTypeface(tf);

	}

	private void initData() {
		callBack = new IResponseCallBack() {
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
						// Keeps the scores value of the last array element; an empty array leaves
						// "", so the message shows no number.
						score = jo.getString("scores");
					}

					// %s receives score as text, so whatever the server sends is inserted
					// unchanged. A parse error earlier in the try skips this call and leaves
					// tv_score as it was.
					tv_score.setText(String.format(
							"恭喜！您已累计拥有%s个示例币，当示例币个数达到50000时，可前往示例区示例路1号示例报社领取奖品大礼包！领奖热线：00000",
							score));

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
		// Sends the stored userid and pwd; the result arrives in callBack.
		httpUtils.getMyJF(id, pwd, callBack);

	}
}
