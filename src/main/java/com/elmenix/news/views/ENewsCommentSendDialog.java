/*
 * Comment dialog for a news item that shows itself and builds its content inside the constructor,
 * so creating an instance is enough to display it. It requires a CommonActivity, checks network
 * status before sending, and posts with stored credentials through postENewsComment, handling the
 * reply itself. preText blocks resending identical text, and only a network failure clears it. An
 * ok reply notifies the caller, and any parseable reply closes the dialog.
 */
package com.elmenix.news.views;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlalix.activity.CommonActivity;
import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.UsrPreference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起评论对话框
 */
public class ENewsCommentSendDialog extends AlertDialog implements View.OnClickListener, IResponseCallBack {

	private EditText contentEditText;
	private TextView sendButton;
	private CommonActivity mContext;
	private String mAid = "";
	private CommentSendCallBack mCallBack;
	private BanDaoHttpUtils mHttpUtils;
	private String preText;

	/**
	 * 用户评论成功后刷新评论列表的回调
	 *
	 */
	public interface CommentSendCallBack {
		void onSendSuccess();
	}

	public ENewsCommentSendDialog(CommonActivity context, String aid, CommentSendCallBack callBack) {
		super(context);
		mCallBack = callBack;
		// show() comes before window.setContentView below. Showing runs AlertDialog's own
		// onCreate, which would otherwise install its layout over the custom one.
		show();
		mAid = aid;
        mContext = context;
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.half_translation)));
		// 允许弹出软键盘
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.sendcomment_layout);
		contentEditText = (EditText) window.findViewById(R.id.sendcomment_content);
		InputFilter[] filters = { new InputFilter.LengthFilter(140) };
		contentEditText.setFilters(filters);
		sendButton = (TextView) window.findViewById(R.id.sendcomment_send);
		sendButton.setOnClickListener(this);

		mHttpUtils = new BanDaoHttpUtils(context);
	}

	@Override
	public void onClick(View v) {
		// 发送评论
		if (JerryUtils.isNetWorkOk(mContext)) {
			String text = contentEditText.getText().toString();

			// 判断是否满足发送条件
			if (text.length() <= 140 && text.length() > 0) {
				String userid = UsrPreference.getData(mContext, UsrPreference.userid, "");
				String pwd = UsrPreference.getData(mContext, UsrPreference.pwd, "");
				// Identical text is refused until onFailed clears preText.
				if (!text.equals(preText)) {
					mHttpUtils.postENewsComment(mAid, userid, pwd, text, this);
					preText = text;
				} else {
					Toast.makeText(mContext, "不要重复提交评论！", Toast.LENGTH_SHORT).show();
				}
			} else if (text.length() == 0) {
				Toast.makeText(mContext, "内容不能为空!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "评论内容太长!", Toast.LENGTH_SHORT).show();
			}
			
		} else {
			Toast.makeText(mContext, "评论失败", Toast.LENGTH_SHORT).show();
			contentEditText.setText("");
		}

	}
	
	@Override
	public void onStartLoad() {
		
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		if (requestCode == 0) {
			try {
				JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
				JSONObject jsobj = jsa.getJSONObject(0);
				String result = jsobj.getString("result");
				String msg = jsobj.getString("msg");
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
				// Non-ok replies show the server message and close the dialog, but preText stays
				// set.
				if ("ok".equals(result)) {
					// 发送成功
					mCallBack.onSendSuccess();
				}
				dismiss();
			} catch (JSONException e) {
				// A malformed reply is only logged. The dialog stays open and preText stays set.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailed(ResponseModel response) {
		// Clears the duplicate guard but shows the user no message.
		preText = null;
	}

}
