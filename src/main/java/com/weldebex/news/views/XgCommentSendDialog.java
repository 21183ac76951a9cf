/*
 * Shows a dialog as soon as it is constructed, where the user types a comment of up to 140
 * characters for the article id given by the caller. Tapping send posts the text with the stored
 * user id and password through BanDaoHttpUtils, with the dialog itself as the response callback.
 * On success it shows a toast, notifies the caller's XgCommentSendCallBack and closes, so the
 * callBack passed in must be non-null.
 */
package com.weldebex.news.views;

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

import com.weldebex.news.DetailActivity;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.utils.UsrPreference;
import com.elmenix.news.R;

public class XgCommentSendDialog extends AlertDialog implements View.OnClickListener,IResponseCallBack {
    private EditText contentEditText;
    private TextView sendButton;
    private DetailActivity mContext;
    private String mAid = "";
    private BanDaoHttpUtils mHttpUtils;
    private XgCommentSendCallBack mCallBack;
    Typeface typeface;

    public XgCommentSendDialog(DetailActivity context, String aid,XgCommentSendCallBack callBack) {
        super(context);
        mCallBack = callBack;
        // show() comes before the window setup because AlertDialog installs its own content when
        // shown, which would otherwise replace the layout set below.
        show();
        mAid = aid;
        mContext = context;
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.half_translation)));
        // allow the soft keyboard to show for the EditText inside the dialog
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.sendcomment_layout);
        contentEditText = (EditText) window.findViewById(R.id.sendcomment_content);
        // The filter caps typed text at 140 characters, the same limit onClick checks.
        InputFilter[] filters = {new InputFilter.LengthFilter(140)};
        contentEditText.setFilters(filters);
        sendButton = (TextView) window.findViewById(R.id.sendcomment_send);
        sendButton.setOnClickListener(this);
        // The font is loaded from assets each time a dialog is created, and createFromAsset throws
        // if the file is absent.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ltyh.TTF");
        contentEditText.setTypeface(typeface);
        sendButton.setTypeface(typeface);
        mHttpUtils = new BanDaoHttpUtils(context);
    }

    @Override
    public void onClick(View v) {
        String content = contentEditText.getText().toString();
        // Example: 50 characters post the comment, an empty field gives the empty-content toast,
        // and only text over 140 characters, which the filter normally blocks, reaches the
        // too-long toast.
        if(content.length()<=140&&content.length()>0){
            // Empty strings are the defaults when nothing is stored, and they are still sent with
            // the post.
            String userid = UsrPreference.getData(mContext, UsrPreference.userid, "");
            String pwd = UsrPreference.getData(mContext, UsrPreference.pwd, "");
            mHttpUtils.postComment(mAid,userid,pwd,content,this);
            return;
        }
        if(content.length()==0){
            Toast.makeText(mContext,"内容不能为空!",Toast.LENGTH_SHORT).show();
            return;
        }

        Toast.makeText(mContext,"评论内容太长!",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStartLoad() {

    }

    @Override
    public void onSuccess(ResponseModel responseModel, int method) {
        Toast.makeText(mContext,"评论成功！",Toast.LENGTH_SHORT).show();
        mCallBack.onSendSuccess();
        dismiss();
    }

    @Override
    public void onFailed(ResponseModel responseModel) {

    }

    public interface XgCommentSendCallBack{
        public void onSendSuccess();
    }
}
