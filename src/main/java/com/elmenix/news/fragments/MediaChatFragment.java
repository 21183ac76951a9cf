/*
 * Shows a chat thread with one media account, whose id, display name and user id come from the
 * fragment arguments. onCreate reads those arguments and builds the HTTP helper. onCreateView
 * binds the views and calls initData, and a reply with request code 111 replaces the message list
 * and its adapter. Tapping the bottom bar opens a dialog with an input box. Its send button calls
 * send, which posts the text; once a reply with code 222 reports "ok", the pending ChatModel is
 * appended, the box is cleared and the list scrolls to the end. Both replies share the fragment's
 * list, adapter and pending chatModel.
 */
package com.elmenix.news.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.FragmentHost;
import com.elmenix.news.R;
import com.elmenix.news.adapters.ChatMsgViewAdapter;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.http.MediaHttpUtils;
import com.elmenix.news.model.ChatModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.JsonUtils;
import com.elmenix.news.utils.UsrPreference;
import com.lidroid.xutils.BitmapUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaChatFragment extends BaseNewFragment implements IResponseCallBack{
    @BindView(R.id.titlebar_back)
    ImageView titlebarBack;
    @BindView(R.id.titlebar_title)
    TextView titlebarTitle;
    @BindView(R.id.titlebar_right)
    TextView titlebarRight;
    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.rl)
    AutoRelativeLayout rl;
    @BindView(R.id.tv_space)
    TextView tv_space;
    private FragmentActivity mActivity;
    /**
     * Replaced as a whole by each list reply and appended to on each confirmed send; the adapter
     * holds this same list object.
     */
    private List<ChatModel> list = new ArrayList<>();
    private ChatMsgViewAdapter mAdapter ;
    private MediaHttpUtils mHttpUtils;
    private BitmapUtils mBitmapUtils;
    private String  medianame,mid,userid;
    /**
     * The message waiting for confirmation: built by send and put back by that send's callback
     * just before the shared handler appends it.
     */
    private ChatModel chatModel;
    /**
     * Null until the first input dialog is shown, and replaced by the new box each time a dialog
     * opens.
     */
    private EditText etContent;
    private TextView tv_send;
    private Unbinder bind;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mHttpUtils =new MediaHttpUtils(mActivity);
        mBitmapUtils = new BitmapUtils(mActivity);
        Bundle bundle = getArguments();
        // Arguments are required here, since getArguments() is used without a null check.
        mid = bundle.getString("mid");
        medianame = bundle.getString("medianame");
        userid = bundle.getString("userid");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_chat,container,false);
        // Kept so onDestroyView can release the bindings.
        bind = ButterKnife.bind(this, view);
        titlebarTitle.setText(medianame);
        // The chat screen has no right-hand action, so that title slot is hidden and made
        // unclickable.
        titlebarRight.setVisibility(View.INVISIBLE);
        titlebarRight.setClickable(false);
        tv_space = (TextView)view.findViewById(R.id.tv_space);
        tv_space.setOnClickListener(null);
        // The list request starts only after binding, so the reply finds bound views.
        initData();
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            v.clearFocus();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound fields; onSuccess checks mListView for null so a reply
        // arriving after this is ignored.
        bind.unbind();
    }

    @OnClick({R.id.titlebar_back, R.id.rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back:
                // etContent is null if the input dialog was never opened, and then there is no
                // keyboard to hide.
                if (etContent != null) {
                    InputMethodManager mgr = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
                }
                ((FragmentHost) mActivity).popFragment();
                break;
            case R.id.rl:
                showInputDialog();
                break;

        }
    }

    /**
     * 弹出输入框和键盘
     */
    private void showInputDialog() {
        // Inflated without a parent because the dialog becomes the owner of this layout.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.send_chat_layout, null);
        final Dialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        // The custom layout is set after show() so it replaces the content the AlertDialog put in
        // place while showing.
        dialog.setContentView(linearLayout);
        // 清除不可获取焦点的标志，使输入框可以获得焦点
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Asks for the keyboard to be shown when the dialog window gets focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        tv_send = (TextView)linearLayout.findViewById(R.id.tv_send);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // send reads etContent before the dialog is dismissed.
                send();
                dialog.dismiss();
            }
        });
        etContent = (EditText)linearLayout.findViewById(R.id.et_content);
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void initData()
    {
        // The fragment itself receives the reply, which onSuccess handles under request code 111.
        mHttpUtils.getChatList(userid,mid,this);
    }

    /**
     * 发送
     */
    private void send()
    {
        String   contString = etContent.getText().toString();
        // Empty text sends nothing and only shows a toast.
        if (contString.length() > 0) {
            // The first message in an empty thread swaps the empty label for the list.
            if(tv_space.getVisibility()==View.VISIBLE)
            {
                tv_space.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            // Credentials and the avatar URL come from saved preferences, with "" when nothing is
            // stored.
            String pwd = UsrPreference.getData(mActivity,UsrPreference.pwd, "");
            String user = UsrPreference.getData(mActivity,UsrPreference.userid, "");
            String face =  UsrPreference.getData(mActivity,UsrPreference.faceurl, "");
            // The message is not added to the list here. It waits until the send reply (code 222)
            // for this request reports "ok".
            chatModel = new ChatModel();
            chatModel.setFace(face);
            chatModel.setMsg(contString);
            chatModel.setType("0");
            // Captured so that this request's callback restores its own message, even if a later
            // send has already replaced chatModel.
            final ChatModel sent = chatModel;
            mHttpUtils.sendMsg(user,mid,contString,pwd,new IResponseCallBack() {
                @Override
                public void onSuccess(ResponseModel response, int requestCode) {
                    chatModel = sent;
                    MediaChatFragment.this.onSuccess(response, requestCode);
                }

                @Override
                public void onFailed(ResponseModel response) {
                    MediaChatFragment.this.onFailed(response);
                }

                @Override
                public void onStartLoad() {
                    MediaChatFragment.this.onStartLoad();
                }
            });
        }
        else
        {
            Toast.makeText(mActivity,"发送消息不能为空",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        // mListView is null once the view is unbound, so late replies are dropped here.
        if (mListView == null) {
            return;
        }
        if(requestCode == 111)
        {
            try {
                JSONObject jsonObject = new JSONObject(response.getResult());
                String  msgList = jsonObject.getString("response");
                // The parsed list replaces the old one. For example, an empty array shows "暂无内容！"
                // and hides the list.
                list =   JsonUtils.json2list(msgList,ChatModel.class);
                if(list.size()==0)
                {
                    tv_space.setVisibility(View.VISIBLE);
                    tv_space.setText("暂无内容！");
                    mListView.setVisibility(View.GONE);
                }
                else
                {
                    tv_space.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
                // A new adapter is built because the list object itself was replaced.
                mAdapter = new ChatMsgViewAdapter(mActivity, list);
                mListView.setAdapter(mAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if(requestCode == 222)
        {
            try {
                JSONObject jsonObject = new JSONObject(response.getResult());
                String  result = jsonObject.getString("result");
                if("ok".equals(result))
                {
                    // mAdapter is still null if no list reply has arrived, so the first confirmed
                    // message creates it here.
                    list.add(chatModel);
                    if (mAdapter == null) {
                        mAdapter = new ChatMsgViewAdapter(mActivity, list);
                        mListView.setAdapter(mAdapter);
                    }
                    mAdapter.notifyDataSetChanged();
                    etContent.setText("");
                    // Scrolls to the last row. With 5 messages, this selects position 4.
                    mListView.setSelection(list.size()-1);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailed(ResponseModel response) {

    }

    @Override
    public void onStartLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
