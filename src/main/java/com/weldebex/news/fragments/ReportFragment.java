/*
 * Lets a signed-in user submit a report text with a contact, or open the dialer by tapping the
 * face image. onCreateView fills in hints and labels and colours the reward phrase in the
 * description. Submit opens the login page when no user id is stored; otherwise checkData
 * validates both fields before postReport sends the user id, the password and the content. The
 * reply arrives in onSuccess, which clears the form on an ok result.
 */
package com.weldebex.news.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.weldebex.news.MainActivity;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.utils.UsrPreference;
import com.elmenix.news.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报参与
 */
public class ReportFragment extends BaseFragment implements OnClickListener, IResponseCallBack {

    private ImageView faceImageView;
    private EditText contentEditText;
    private EditText emailEditText;
    private TextView submitTextView;

    private TextView tagTextView;
    private TextView descTextView;

    private MainActivity mainActivity;

    private BanDaoHttpUtils mHttpUtils;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, after onAttach has set mainActivity, which the helper is built
        // from.
        mHttpUtils = new BanDaoHttpUtils(mainActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.myreport_fragment, null);
        mView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mainActivity.updateFragState(MainActivity.TBStyle.MAIN_FRAG, this);

        faceImageView = (ImageView) mView.findViewById(R.id.myreport_face);

        contentEditText = (EditText) mView.findViewById(R.id.myreport_content);
        emailEditText = (EditText) mView.findViewById(R.id.myreport_email);
        submitTextView = (TextView) mView.findViewById(R.id.myreport_submit);

        descTextView = (TextView) mView.findViewById(R.id.myreport_desc);
        tagTextView = (TextView) mView.findViewById(R.id.myreport_tag1);

        contentEditText.setTypeface(typeface);
        emailEditText.setTypeface(typeface);
        submitTextView.setTypeface(typeface);
        descTextView.setTypeface(typeface);
        tagTextView.setTypeface(typeface);

        contentEditText.setHint(BanDaoUtils.formatNewsFont(getString(R.string.myreport_hint1)));
        emailEditText.setHint(BanDaoUtils.formatNewsFont(getString(R.string.myreport_hint2)));
        submitTextView.setText(BanDaoUtils.formatNewsFont(getString(R.string.submit)));

        tagTextView.setText(BanDaoUtils.formatNewsFont(getString(R.string.myreport_phone)));
        descTextView.setText(BanDaoUtils.formatNewsFont(getString(R.string.myreport_desc)));

        // The cast requires getText to return a SpannableString, so the text set just above must
        // come back in that form. Every occurrence of the fixed reward phrase is coloured yellow;
        // if the phrase is absent, nothing changes.
        SpannableString s = (SpannableString) descTextView.getText();
        Pattern p = Pattern.compile("50-500元现金奖励");
        Matcher m = p.matcher(s);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            s.setSpan(new ForegroundColorSpan(Color.YELLOW), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        faceImageView.setOnClickListener(this);
        submitTextView.setOnClickListener(this);

        return mView;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; only the face image and the submit button register this
        // listener.
        switch (v.getId()) {
        case R.id.myreport_face:
            // 用intent启动拨打电话
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                    + "5550100"));
                    mainActivity.startActivity(phoneIntent);
            break;

        case R.id.myreport_submit:
            String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
            String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
            // An empty stored user id means no one is signed in, so the login page opens and
            // nothing is sent.
            if (userid.equals("")) {
                mainActivity.changeFragment(new UsrLoginFragment());
            } else {
                if (checkData()) {
                    // Only the content text is sent, together with the stored user id and
                    // password.
                    mHttpUtils.postReport(userid, pwd, contentEditText.getText().toString(), this);
                }
            }

            break;

        default:
            break;
        }
    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        try {
            // The reply must be a JSON object whose response array has a first element with result
            // ok; only then are both fields cleared. Any other result, or an empty array, shows no
            // message.
            JSONObject jsonobj = new JSONObject(response.getResult());
            JSONArray jsar = jsonobj.getJSONArray("response");
            if (jsar.length() != 0) {
                if (jsar.getJSONObject(0).getString("result").equals("ok")) {
                    Toast.makeText(mainActivity, "提交成功！", Toast.LENGTH_SHORT).show();
                    contentEditText.setText("");
                    emailEditText.setText("");
                }
            }
        } catch (JSONException e) {
            // A parse error or a missing response or result key ends up here and shows the failure
            // toast.
            Toast.makeText(mainActivity, "提交失败！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(ResponseModel response) {

    }

    @Override
    public void onStartLoad() {

    }

    /**
     * Checks the content first and then the contact field. It shows a toast for the first empty
     * field and returns false, and returns true only when both fields hold text.
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(contentEditText.getText())) {
            Toast.makeText(mainActivity, "报料内容不能为空！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(emailEditText.getText())) {
            Toast.makeText(mainActivity, "邮箱或者手机不能为空", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

}
