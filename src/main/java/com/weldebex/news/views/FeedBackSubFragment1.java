/*
 * Feedback form with a text field and a submit button that posts the text along with the stored
 * user id and password. Without a stored user id, the submit button opens the login fragment
 * instead, and an empty field only shows a toast. The reply's first result entry decides between a
 * success toast, which also clears the field, and a failure toast.
 */
package com.weldebex.news.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.weldebex.news.MainActivity;
import com.weldebex.news.fragments.UsrLoginFragment;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.utils.UsrPreference;
import com.elmenix.news.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 */
public class FeedBackSubFragment1  extends BaseSubView implements OnClickListener,IResponseCallBack{

    private MainActivity mainActivity;

    private Button submitBtn;

    private EditText contentEditText;
    
    private BanDaoHttpUtils mHttputils;

    public FeedBackSubFragment1(MainActivity activity) {
        super(activity);
        mainActivity = activity;
        ((LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.feedback_subfragment1, this);

        contentEditText = (EditText) findViewById(R.id.feedback_sub1_content);
        submitBtn = (Button) findViewById(R.id.feedback_sub1_submit);
        
        //set font
        contentEditText.setTypeface(tf);
        submitBtn.setTypeface(tf);
        
        mHttputils = new BanDaoHttpUtils(mainActivity);
        
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    	String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
		String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
		// An empty stored user id is treated as not logged in; no request is sent.
		if(userid.equals("")){
			mainActivity.changeFragment(new UsrLoginFragment());
		}else{
			// TextUtils.isEmpty is true for both null and zero-length text, so whitespace-only
			// input is still sent.
			if(TextUtils.isEmpty(contentEditText.getText())){
				Toast.makeText(mainActivity, "请填写建议！", Toast.LENGTH_SHORT).show();
			}else{
				mHttputils.postUsrOpinion(userid, pwd, contentEditText.getText().toString(), this);
			}
		}
    }

	@Override
	public void onStartLoad() {
		
	}

	@Override
	public void onSuccess(ResponseModel response,int requestCode) {
		try {
			JSONObject jo = new JSONObject(response.getResult());
			JSONArray jsar = jo.getJSONArray("response");
			// An empty response array produces no toast and leaves the text in place.
			if(jsar.length() != 0){
				if(jsar.getJSONObject(0).getString("result").equals("ok")){
					Toast.makeText(mainActivity, "提交成功!", Toast.LENGTH_SHORT).show();
					// The field is cleared only on an ok result, so a failed submission keeps the
					// text for another try.
					contentEditText.setText("");
				}else{
					Toast.makeText(mainActivity, "提交失败！", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A transport failure shows nothing and keeps the text.
	 */
	@Override
	public void onFailed(ResponseModel response) {
		
	}
}
