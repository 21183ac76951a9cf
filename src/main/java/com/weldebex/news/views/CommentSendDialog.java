/*
 * Modal dialog for writing a comment on the item identified by the given aid. It shows itself on
 * construction, caps the text at 140 characters and posts it with the stored user id and password.
 * On a successful reply it shows a toast, notifies the caller through CommentSendCallBack and
 * closes. On failure it stays open with the text intact.
 */
package com.weldebex.news.views;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weldebex.news.MainActivity;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.utils.UsrPreference;
import com.elmenix.news.R;

/**
 * Function: comment send dialog
 */
public class CommentSendDialog extends AlertDialog implements OnClickListener,IResponseCallBack{

	private MainActivity mContext;
	
	private BanDaoHttpUtils mHttpUtils;
	
	private TextView sendButton;
	
	private EditText contentEditText;
	
	private String mAid = "";
	
	private CommentSendCallBack mCallBack;
	
	Typeface typeface;
	
	public CommentSendDialog(MainActivity context,String aid,CommentSendCallBack callBack) {
		super(context);
		
		mCallBack = callBack;
        // show() runs before the window is configured because AlertDialog installs its own content
        // when it is first shown; setting the custom layout afterwards makes it replace that
        // default content.
        show();
        
        mAid = aid;
        
        mContext = context;
        this.setCanceledOnTouchOutside(false);

        Window window = getWindow();

        //***set bg color here
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.half_translation)));

        // Clearing this flag lets the EditText inside an AlertDialog take focus and raise the soft
        // keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        window.setContentView(R.layout.sendcomment_layout);

        contentEditText = (EditText)window.findViewById(R.id.sendcomment_content);
        //control edittext input num.
        InputFilter[] filters = new InputFilter[] {new InputFilter.LengthFilter(140)};
    	// The filter stops typing past 140 characters; onClick checks the same bound again before
    	// sending.
    	contentEditText.setFilters(filters);
    	
        sendButton = (TextView)window.findViewById(R.id.sendcomment_send);
        sendButton.setOnClickListener(this);
        
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ltyh.TTF");
    	contentEditText.setTypeface(typeface);
    	sendButton.setTypeface(typeface);

        mHttpUtils = new BanDaoHttpUtils(context);
	}

	@Override
	public void onClick(View v) {
		String commentString = contentEditText.getText().toString();
		// Only lengths 1 to 140 are sent; an empty field and an over-long one each get their own
		// toast.
		if(commentString.length() <= 140 && commentString.length() > 0){
			String userid = UsrPreference.getData(mContext, UsrPreference.userid, "");
			String pwd = UsrPreference.getData(mContext, UsrPreference.pwd, "");
			mHttpUtils.postComment(mAid, userid, pwd, commentString, this);
		}else if(commentString.length() == 0){
			Toast.makeText(mContext, "内容不能为空!", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(mContext, "评论内容太长!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onStartLoad() {
		
	}

	@Override
	public void onSuccess(ResponseModel response,int requestCode) {
		Toast.makeText(mContext, "评论成功！", Toast.LENGTH_SHORT).show();
		mCallBack.onSendSuccess();
		dismiss();
	}

	/**
	 * A failed post leaves the dialog open with the typed text, so the user can press send again.
	 */
	@Override
	public void onFailed(ResponseModel response) {
		
	}

	/**
	 * comment send success callBack.
	 */
	public interface CommentSendCallBack{
		public void onSendSuccess();
	}
}
