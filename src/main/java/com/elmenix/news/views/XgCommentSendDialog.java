/*
 * Shows a comment box for one article and posts its text with the stored user credentials. The
 * constructor displays the dialog and sets up its window. The send button's click checks the
 * length and calls the HTTP helper with this dialog as the callback. A success reply tells the
 * caller through XgCommentSendCallBack and closes the dialog; a failure leaves it open for another
 * try.
 */
package com.elmenix.news.views;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elmenix.news.DetailActivity;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.UsrPreference;

public class XgCommentSendDialog extends AlertDialog implements View.OnClickListener, IResponseCallBack {

    private EditText contentEditText;
    private TextView sendButton;
    private BanDaoHttpUtils mHttpUtils;
    private XgCommentSendCallBack mCallBack;
    private String mAid = "";
    private DetailActivity mContext;
    Typeface typeface;

    /**
     * show() runs first, so AlertDialog has built its own content before this layout replaces it
     * on the window; constructing the dialog also displays it.
     */
    public XgCommentSendDialog(DetailActivity context, String aid, XgCommentSendCallBack callBack) {
        super(context);
        mCallBack = callBack;
        show();
        mAid = aid;
        mContext = context;
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.half_translation)));
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the EditText inside this
        // AlertDialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.sendcomment_layout);
        contentEditText = (EditText) window.findViewById(R.id.sendcomment_content);
        // The length filter caps input at 140 characters, the same limit onClick checks.
        InputFilter[] filters = {new InputFilter.LengthFilter(140)};
        contentEditText.setFilters(filters);
        sendButton = (TextView) window.findViewById(R.id.sendcomment_send);
        sendButton.setOnClickListener(this);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ltyh.TTF");
        contentEditText.setTypeface(typeface);
        sendButton.setTypeface(typeface);
        mHttpUtils = new BanDaoHttpUtils(context);
    }

    @Override
    public void onClick(View v) {
        String text = contentEditText.getText().toString();
        // Accepts 1 to 140 characters. Empty text and over-long text each get their own toast, and
        // nothing is sent.
        if (text.length() <= 140 && text.length() > 0) {
            String userid = UsrPreference.getData(mContext, UsrPreference.userid, "");
            String pwd = UsrPreference.getData(mContext, UsrPreference.pwd, "");
            mHttpUtils.postComment(mAid, userid, pwd, text, this);
        } else {
            if(text.length() == 0)
                Toast.makeText(mContext, "内容不能为空!", Toast.LENGTH_LONG).show();
            else
                Toast.makeText(mContext, "评论内容太长!", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        // Any success reply counts as posted, whatever its content or request code.
        Toast.makeText(mContext, "评论成功！", Toast.LENGTH_LONG).show();
        mCallBack.onSendSuccess();
        dismiss();
    }

    @Override
    public void onFailed(ResponseModel response) {
        // The dialog stays open with the text kept, so the user can press send again.
        Toast.makeText(mContext, "评论失败，请重试!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStartLoad() {

    }

    public interface XgCommentSendCallBack {
        void onSendSuccess();
    }
}
