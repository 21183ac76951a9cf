/*
 * Runs a phone-verification form that requests an SMS code, checks the typed code against the one
 * the server returned, and then submits a registration request. Clicks go through onClick to
 * BanDaoHttpUtils calls, whose replies come back to onSuccess; that method either starts a
 * 60-second resend countdown or shows a success overlay. Fields such as msgTime, msgPhone, smscode
 * and mUseRegisterPhone belong to the fragment instance and outlive its view, so onCreateView
 * rebuilds the form from them. The user can instead bind the number stored in UsrPreference, which
 * skips the code step.
 */
package com.elmenix.news.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.app.FragmentActivity;

import com.fenlalix.activity.CommonActivity;
import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.FragmentHost;
import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.UsrPreference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMediaRegister extends BaseNewFragment implements View.OnClickListener, IResponseCallBack {
    private EditText mymediaregister_et_phone;
    private EditText mymediaregister_et_code;
    private Button mymediaregister_bt_getcode;
    private CheckBox mymediaregister_cb_agreement;
    private FragmentActivity mainActivity;
    private BanDaoHttpUtils mHttpUtil;
    /**
     * Check code from the last SMS reply; the register button compares the typed code with it.
     */
    private String smscode;
    /**
     * Mobile number echoed in the last SMS reply; the typed phone must equal it for a code-based
     * registration.
     */
    private String phoneNum;
    /**
     * Seconds left on the resend countdown, updated on each tick; -1 means no countdown is
     * running. It starts at 0, not -1.
     */
    private long msgTime;
    /**
     * cdt resumes a countdown after the view is rebuilt, and cdt1 is started by a successful SMS
     * reply; both write to the current get-code button.
     */
    private CountDownTimer cdt,cdt1;
    /**
     * Phone text at the moment a code was sent, put back into the field when the view is
     * recreated.
     */
    private String msgPhone;
    /**
     * True once the stored account number has been bound; register then needs no SMS code.
     */
    private boolean mUseRegisterPhone = false;
    private final String TAG="MyMediaRegister";
    /**
     * Resend wait in seconds; times 1000 gives the 60,000 ms passed to the countdown.
     */
    private long sendTimeInterval=60;

    public MyMediaRegister() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast only runs for Activity contexts, so mainActivity stays null for any other
        // context.
        if(context instanceof Activity){
            mainActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs mainActivity, which onAttach sets; the lifecycle calls onAttach before onCreate.
        mHttpUtil=new BanDaoHttpUtils(mainActivity);
    }
    @Override
    public void onDestroyView() {
        // The timers hold the old button, so they are stopped before that view goes away.
        if (cdt!=null) cdt.cancel();
        if (cdt1!=null) cdt1.cancel();
        super.onDestroyView();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated from mainActivity with no parent, and its layout params are then
        // set by hand on the next line.
        View view= LayoutInflater.from(mainActivity).inflate(R.layout.mymediaregister_fragment,null,false);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mymediaregister_et_phone=(EditText)view.findViewById(R.id.mymediaregister_et_phone);
        // Restores the number a code was last sent for, but only if it is non-null and non-empty.
        if (msgPhone!=null && !("".equals(msgPhone))){
            mymediaregister_et_phone.setText(msgPhone);
        }
        mymediaregister_bt_getcode=(Button)view.findViewById(R.id.mymediaregister_bt_getcode);
        mymediaregister_et_code=(EditText)view.findViewById(R.id.mymediaregister_et_code);
        Button mymediaregister_bt_usephonenum=(Button)view.findViewById(R.id.mymediaregister_bt_usephonenum);
        mymediaregister_cb_agreement=(CheckBox)view.findViewById(R.id.mymediaregister_cb_agreement);
        Button mymediaregister_bt_register=(Button)view.findViewById(R.id.mymediaregister_bt_register);
        TextView mymediaregister_tv_agreement=(TextView)view.findViewById(R.id.mymediaregister_tv_agreement);
        // The three branches look at the new view's default visibilities. If the number is bound
        // and the code views are shown, the bound state is reapplied. If both are gone, they are
        // shown. Otherwise the countdown is resumed.
        if ( mUseRegisterPhone && mymediaregister_bt_getcode.getVisibility()==View.VISIBLE
                &&  mymediaregister_et_code.getVisibility()==View.VISIBLE ){
            mymediaregister_et_phone.setEnabled(false);
            mymediaregister_bt_getcode.setText("已绑定");
            mymediaregister_bt_getcode.setEnabled(false);
            mymediaregister_et_code.setVisibility(View.GONE);
        }else if(mymediaregister_bt_getcode.getVisibility()==View.GONE
                &&  mymediaregister_et_code.getVisibility()==View.GONE ){
            mymediaregister_bt_getcode.setVisibility(View.VISIBLE);
            mymediaregister_et_code.setVisibility(View.VISIBLE);

        }else {
            // Any value other than -1 restarts a timer for the remaining seconds. At 0 the timer
            // has no length, so CountDownTimer.start calls onFinish at once and the button is
            // re-enabled.
            if (msgTime==-1){
                mymediaregister_bt_getcode.setText("获取");
            }else {
                mymediaregister_bt_getcode.setEnabled(false);
                cdt = new CountDownTimer(msgTime * 1000, 1000) {
                    @Override
                    public void onFinish() {
                        msgTime = -1;
                        mymediaregister_bt_getcode.setEnabled(true);
                        mymediaregister_bt_getcode.setText("获取");
                    }
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Whole seconds are truncated, so 59,400 ms left shows "59s" and stores
                        // 59. A view rebuilt then resumes from 59.
                        long second = millisUntilFinished / 1000;
                        mymediaregister_bt_getcode.setText(second + "s");
                        msgTime = second;
                    }
                };
                cdt.start();
            }
        }
        ImageView titlebar_back=(ImageView)view.findViewById(R.id.titlebar_back);
        titlebar_back.setOnClickListener(this);
        mymediaregister_tv_agreement.setOnClickListener(this);
        mymediaregister_bt_register.setOnClickListener(this);
        mymediaregister_bt_usephonenum.setOnClickListener(this);
        mymediaregister_bt_getcode.setOnClickListener(this);
        return view;
    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        try {
            // Request code 153 takes the SMS branch, which reads the reply as
            // {"response":[{"result","checkcode","mobile"}]}. Any other code is handled as the
            // registration reply.
            if (requestCode==153){
                JSONArray array=new JSONObject(response.getResult()).getJSONArray("response");
                JSONObject j= array.getJSONObject(0);
                if ("ok".equals(j.getString("result"))){
                    // The returned code and mobile are kept so that register can check both the
                    // typed code and that the phone was not changed afterwards.
                    smscode=j.getString("checkcode");
                    phoneNum=j.getString("mobile");
                    Log.i(TAG,"phone:"+phoneNum);
                    Toast.makeText(mainActivity,"验证码已发送",Toast.LENGTH_SHORT).show();
                    msgPhone=mymediaregister_et_phone.getText().toString();
                    // The button stays disabled for sendTimeInterval seconds to block resends;
                    // onFinish re-enables it and sets msgTime back to -1.
                    mymediaregister_bt_getcode.setEnabled(false);
                    cdt1=new CountDownTimer(sendTimeInterval*1000,1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            long second = millisUntilFinished / 1000;
                            mymediaregister_bt_getcode.setText(second + "s");
                            msgTime = second;
                        }
                        @Override
                        public void onFinish() {
                            msgTime = -1;
                            mymediaregister_bt_getcode.setEnabled(true);
                            mymediaregister_bt_getcode.setText("获取");

                        }
                    };
                    cdt1.start();
                }else {
                    Toast.makeText(mainActivity,"验证码发送失败",Toast.LENGTH_SHORT).show();
                }
            }else{
                // The registration reply carries "result" at the top level, unlike the SMS reply's
                // array.
                JSONObject o = new JSONObject(response.getResult());
                if ("ok".equals(o.getString("result"))) {
                    mymediaregister_et_phone.setText("");
                    mymediaregister_et_code.setText("");
                    // On success the form is cleared, rank 120 is stored in preferences, and the
                    // overlay whose close button leaves the screen is shown.
                    UsrPreference.setData(mainActivity, UsrPreference.rank, 120);
                    createTipView();
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the form keeps its current state.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(ResponseModel response) {

    }

    @Override
    public void onStartLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebar_back:
                // Leaves the screen in a way that fits the host: a CommonActivity is finished, and
                // any other host pops this fragment through FragmentHost.
                if (mainActivity instanceof CommonActivity) mainActivity.finish(); else ((FragmentHost) mainActivity).popFragment();
                break;
            case R.id.mymediaregister_bt_getcode:
                // An empty field and a badly formed number both show the warning20 dialog. Only a
                // valid number reaches sendVerifySMS, whose reply arrives in onSuccess.
                if (mymediaregister_et_phone.getText().length()==0){
                    AlertDialog.Builder builder=new AlertDialog.Builder(mainActivity);
                    builder.setTitle("提示");
                    builder.setMessage(getText(R.string.warning20));
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }else {
                    String phone=mymediaregister_et_phone.getText().toString();
                    if (phoneMatcher(phone)){
                        mHttpUtil.sendVerifySMS(phone,this);
                    }else {
                        AlertDialog.Builder builder=new AlertDialog.Builder(mainActivity);
                        builder.setTitle("提示");
                        builder.setMessage(getText(R.string.warning20));
                        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
                break;
            case R.id.mymediaregister_bt_usephonenum:
                // The userid preference is read as the phone number to bind. Its default "" fails
                // phoneMatcher and leads to the warning21 dialog.
                String  phone = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
                if (phoneMatcher(phone)){
                    mymediaregister_et_phone.setText(phone);
                    mymediaregister_et_phone.setEnabled(false);
                    // The countdowns are cancelled because the get-code button is reused as a
                    // bound label; a later tick would overwrite that text.
                    if (cdt!=null) cdt.cancel();
                    if (cdt1!=null) cdt1.cancel();
                    mymediaregister_bt_getcode.setText("已绑定");
                    mymediaregister_bt_getcode.setEnabled(false);
                    // The code field is hidden because register skips the code check while
                    // mUseRegisterPhone is true.
                    mymediaregister_et_code.setVisibility(View.GONE);
                    mUseRegisterPhone = true;

                }else {
                    AlertDialog.Builder builder=new AlertDialog.Builder(mainActivity);
                    builder.setTitle("提示");
                    builder.setMessage(getText(R.string.warning21));
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    mUseRegisterPhone = false;
                }
                break;
            // Opens the agreement screen through the host, so this fragment is expected to live in
            // a FragmentHost.
            case R.id.mymediaregister_tv_agreement:
                ((FragmentHost) mainActivity).changeFragment(new MyMediaAgreementFragment());
                break;
            case R.id.mymediaregister_bt_register:
                // && binds tighter than ||, so this reads: agreement checked, phone non-empty, and
                // either the number is bound, or the code is non-empty, equals smscode and the
                // phone equals phoneNum.
                if (mymediaregister_cb_agreement.isChecked() && mymediaregister_et_phone.getText().length() != 0 &&
                        (mUseRegisterPhone ||
                        (!mUseRegisterPhone  && mymediaregister_et_code.getText().length() != 0) &&
                                mymediaregister_et_code.getText().toString().equals(smscode) &&
                                mymediaregister_et_phone.getText().toString().equals(phoneNum))) {
                    // Sends mid, userid and the phone; the reply goes to onSuccess under a code
                    // other than 153.
                    mHttpUtil.sendPrivateMessage(getUserId(),getUserName(),mymediaregister_et_phone.getText().toString(),this);
                }else if (mymediaregister_et_phone.getText().length()==0 ||  (mymediaregister_et_phone.getText().length() > 0 &&
                        !phoneMatcher(mymediaregister_et_phone.getText().toString()))){
                    AlertDialog.Builder builder=new AlertDialog.Builder(mainActivity);
                    builder.setTitle("提示");
                    builder.setMessage(getText(R.string.warning23));
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }else if (!mUseRegisterPhone && mymediaregister_et_code.getText().length()==0){
                    AlertDialog.Builder builder=new AlertDialog.Builder(mainActivity);
                    builder.setTitle("提示");
                    builder.setMessage(getText(R.string.warning24));
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();

                }else if (!mUseRegisterPhone && (!mymediaregister_et_code.getText().toString().equals(smscode) ||
                        !mymediaregister_et_phone.getText().toString().equals(phoneNum))){
                    AlertDialog.Builder builder=new AlertDialog.Builder(mainActivity);
                    builder.setTitle("提示");
                    builder.setMessage(getText(R.string.warning24));
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }else if (!mymediaregister_cb_agreement.isChecked()){
                    AlertDialog.Builder builder=new AlertDialog.Builder(mainActivity);
                    builder.setTitle("提示");
                    builder.setMessage(getText(R.string.warning22));
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    mUseRegisterPhone = false;
                    Log.i("MyMediaRegister phone",mymediaregister_et_phone.getText().toString());
                }
                break;
        }
    }

    /**
     * String.matches needs the whole string to match: "13800000000" passes, but a ten-digit
     * "1380000000" or one starting with 2 fails. A null argument would throw.
     */
    private boolean phoneMatcher(String number){
        return number.matches("1\\d{10}");
    }

    @NonNull
    private String getUserId() {
        // The mid preference is sent as the user id, with "" when it is unset.
        String mid = UsrPreference.getData(mainActivity, UsrPreference.mid, "");
        return mid;
    }
    private String getUserName(){
        return UsrPreference.getData(mainActivity, UsrPreference.userid, "");
    }
    /**
     * Builds a full-screen, semi-transparent success overlay in code and adds it to the host's
     * root RelativeLayout.
     */
    private void createTipView() {
        // Sizes are in dp times density: at density 2.0 the image box is 600×540 px and the close
        // margin is 40 px.
        float density  = mainActivity.getResources().getDisplayMetrics().density;
        final RelativeLayout root = mainActivity instanceof CommonActivity ? ((CommonActivity) mainActivity).getRootView() : ((MainActivity) mainActivity).getRootView();
        final RelativeLayout rl=new RelativeLayout(mainActivity);
        RelativeLayout rl1=new RelativeLayout(mainActivity);
        rl1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        rl.setBackgroundColor(mainActivity.getResources().getColor(R.color.half_translation));
        rl.setGravity(Gravity.CENTER);
        rl1.setGravity(Gravity.CENTER);
        final ImageView image = new ImageView(mainActivity);
        // The image needs an id so the close label's ALIGN_BOTTOM rule can refer to it.
        image.setId(R.id.media_name);
        final TextView close = new TextView(mainActivity);
        image.setImageResource(R.drawable.msg_success);
        close.setBackgroundResource(R.drawable.mymediaagreementclose_bt_bg);
        close.setPadding((int)(10*density), (int) (5*density), (int)(10*density), (int) (5*density));
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int)(300*density),(int)(270*density));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL, image.getId());
        // The close label sits centred over the bottom edge of the image, raised by 20dp.
        params1.addRule(RelativeLayout.ALIGN_BOTTOM, image.getId());
        params1.setMargins(0, 0, 0, (int)(20*density));
        image.setLayoutParams(params);
        image.setAdjustViewBounds(true);
        close.setLayoutParams(params1);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is removed only while it is still attached, and the screen is then
                // left in the same way as the back arrow.
                if (v==close && close!=null){
                    if (rl!=null && rl.getParent()!=null) {
                        root.removeView(rl);
                        if (mainActivity instanceof CommonActivity) mainActivity.finish(); else ((FragmentHost) mainActivity).popFragment();
                    }
                }
            }
        });
        rl1.addView(image);
        rl1.addView(close);
        // Swallow clicks so the overlay blocks the views underneath
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rl.addView(rl1);
        root.addView(rl);
    }
}
