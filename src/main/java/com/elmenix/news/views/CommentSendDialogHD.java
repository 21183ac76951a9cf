/*
 * Dialog that posts a comment to the HD comment endpoint for one id. Its flow matches the other
 * send dialog: layout in onCreate, HTTP helper in show(), checks and duplicate blocking in
 * onClick, and the dialog as its own callback. Any reply with request code 0 closes the dialog,
 * even one that fails to parse. Only a network failure clears preText, so after a non-ok reply the
 * identical text is still refused if this instance is shown again.
 */
package com.elmenix.news.views;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.UsrPreference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论发布dialog
 */
public class CommentSendDialogHD extends AlertDialog implements View.OnClickListener, IResponseCallBack {

	private EditText contentEditText;
	private TextView sendButton;

	private String mAid = "";
	private CommentSendCallBack mCallBack;
	private BanDaoHttpUtils mHttpUtils;
	private Context mContext;
    /**
     * Last submitted text. Only onFailed resets it, so non-ok replies keep blocking the same text.
     */
    private String preText;

	/**
	 * 用户评论成功后刷新评论列表的回调
	 *
	 */
	public interface CommentSendCallBack {
		void onSendSuccess();
	}

	public CommentSendDialogHD(Context context, String aid, CommentSendCallBack callBack) {
		super(context);
		mCallBack = callBack;
		mAid = aid;
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(mContext).inflate(R.layout.sendcomment_layout, null);
		setContentView(view);

		setCancelable(true);
		setCanceledOnTouchOutside(true);

		contentEditText = (EditText) findViewById(R.id.sendcomment_content);
		// Limits input to 140 characters, the same bound onClick checks.
		InputFilter[] filters = { new InputFilter.LengthFilter(140) };
		contentEditText.setFilters(filters);
		sendButton = (TextView) findViewById(R.id.sendcomment_send);
		sendButton.setOnClickListener(this);

		// 允许弹出软键盘
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

	}

	@Override
	public void show() {
		super.show();
		// Built on the first show() and reused on later shows of the same instance.
		if (mHttpUtils == null) {
			mHttpUtils = new BanDaoHttpUtils(mContext);
		}
	}

	@Override
	public void onClick(View v) {
		// 发送评论
		String text = contentEditText.getText().toString();

		// 判断是否满足发送条件
		if (TextUtils.isEmpty(text.trim())) {
			Toast.makeText(mContext, "内容不能为空!", Toast.LENGTH_SHORT).show();
		} else if (text.length() > 140) {
			Toast.makeText(mContext, "评论内容太长!", Toast.LENGTH_SHORT).show();
		} else {
			// Stored credentials, which default to empty strings if the user never logged in.
			String userid = UsrPreference.getData(mContext, UsrPreference.userid, "");
			String pwd = UsrPreference.getData(mContext, UsrPreference.pwd, "");
			// Identical text is refused here. Note that this toast is LENGTH_LONG.
			if (!text.equals(preText)) {
				mHttpUtils.postHDComment(mAid, userid, pwd, text, this);
				preText = text;
			} else {
				Toast.makeText(mContext, "不要重复提交评论！", Toast.LENGTH_LONG).show();
				return;
			}

		}
	}

	@Override
	public void onStartLoad() {

	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		// Responses with other request codes are ignored and leave the dialog open.
		if (requestCode == 0) {
			try {
				// An empty "response" array or a missing key throws JSONException, which is only
				// logged.
				JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
				JSONObject jsobj = jsa.getJSONObject(0);
				String result = jsobj.getString("result");
				String msg = jsobj.getString("msg");
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
				if ("ok".equals(result)) {
					// 发送成功
					mCallBack.onSendSuccess();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Placed outside the try, so the dialog closes whether parsing succeeded or not.
			dismiss();
		}
	}

	@Override
	public void onFailed(ResponseModel response) {
		// Clears the duplicate guard so the user can retry the same comment.
		preText = null;
		Toast.makeText(mContext, "评论发送失败!", Toast.LENGTH_SHORT).show();
	}

}
