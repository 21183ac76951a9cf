/*
 * Shows one comment with its replies and lets the user reply to it or like it. onViewCreated
 * builds the reply list, the detail header and the input bar, then calls loadComments.
 * loadComments fills the header, passes the data to the adapter and makes the comment's author the
 * default reply target. The three s_replay_to_ fields hold the current reply target. Tapping a
 * reply row points them at that reply, and a scroll or a successful send sets them back to the
 * author. sendComment posts the text to that target and, on success, puts the new reply at the top
 * of the list.
 */
package com.elmenix.news.community.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.elmenix.news.R;
import com.elmenix.news.community.C;
import com.elmenix.news.community.activitys.CommentActivity;
import com.elmenix.news.community.adapters.CommentAdapter;
import com.elmenix.news.community.base.BaseFragment;
import com.elmenix.news.community.bean.CommentChildBean;
import com.elmenix.news.community.bean.CommentItemBean;
import com.elmenix.news.community.bean.GCommentDetailBean;
import com.elmenix.news.community.bean.GReplayResultBean;
import com.elmenix.news.community.bean.GStatusBean;
import com.elmenix.news.community.interfac.RequestResult;
import com.elmenix.news.community.utils.UserInfoUtils;
import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;
import space.sye.z.library.manager.RefreshRecyclerAdapterManager;

public class CommentFragment extends BaseFragment implements CommentAdapter.OnItemClickedListener {
    private RefreshRecyclerView rcv_list;
    private KProgressHUD hud;
    CommentActivity activity;
    CommentAdapter adp_comment;
    RefreshRecyclerAdapterManager rcv_manager;
    /**
     * The comment shown here. It is also the reply target when answering the author and the id
     * sent when liking.
     */
    String commentid = "";//评论的id
    String post_id = "";
    /**
     * These stay empty until loadComments succeeds, so a reset of the reply target before then
     * copies empty strings.
     */
    String autor_id = "";
    String autor_name = "";

    //回复的目标的信息，默认为楼主
    String s_replay_to_comment_id = "";
    String s_replay_to_user_name = "";
    String s_replay_to_user_id = "";
    // A restored instance is made without arguments; CommentActivity replaces it with a new one.
    public CommentFragment(){
    }

    /**
     * The id is the comment to show and post_id is the post it belongs to. The activity reference
     * is kept for the toasts shown by the request callbacks.
     */
    public CommentFragment(String id,String post_id,CommentActivity postDetailActivity){
        commentid = id;
        this.post_id = post_id;
        this.activity = postDetailActivity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fm_comment,container,false);
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same spinner is used by loadComments and sendComment, and each of them dismisses it
        // in both the success and the error callback.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);

        adp_comment = new CommentAdapter(getActivity());
        adp_comment.setOnItemclickedListener(this);
        rcv_list = view.findViewById(R.id.rcv_list);
        // Any scroll state change, including the start of a drag, drops a chosen reply target back
        // to the author and hides the keyboard. tv_to is bound further down, and this only fires
        // once the user scrolls.
        rcv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                tv_to.setText("回复:楼主");
                s_replay_to_user_id = autor_id;
                s_replay_to_comment_id = commentid;
                s_replay_to_user_name = autor_name;
                hideSoftKeyboard();
            }
        });
        // The manager wraps the adapter so that loadComments can later add the detail header above
        // the replies.
        rcv_manager = RecyclerViewManager.with(adp_comment, new LinearLayoutManager(getActivity()));
        rcv_manager.setMode(RecyclerMode.NONE).into(rcv_list,getActivity());

        // The header is inflated with no parent because it is attached through
        // rcv_manager.addHeaderView rather than into this layout.
        view_head = LayoutInflater.from(getActivity()).inflate(R.layout.v_comment_detail_header,null);
        iv_head = view_head.findViewById(R.id.iv_head);
        tv_uname = view_head.findViewById(R.id.tv_uname);
        tv_content = view_head.findViewById(R.id.tv_content);
        tv_floor = view_head.findViewById(R.id.tv_floor);
        tv_time = view_head.findViewById(R.id.tv_time);
        tv_priv = view_head.findViewById(R.id.tv_priv);
        // tv_to, iv_send and ed_contect belong to the fragment's own layout, not to the header.
        tv_to = view.findViewById(R.id.tv_to);
        tv_to.setText("回复:楼主");
        iv_priv = view_head.findViewById(R.id.iv_priv);
        iv_send = view.findViewById(R.id.iv_send);
        iv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input made only of whitespace is rejected. Otherwise the untrimmed text is sent
                // to the current reply target.
                if(ed_contect.getText().toString().trim().equals(""))
                {
                    Toast.makeText(activity, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }else
                sendComment(ed_contect.getText().toString(),s_replay_to_comment_id,s_replay_to_user_name);
            }
        });
        ed_contect = view.findViewById(R.id.ed_contect);
        // The request starts last, so every view the response handler touches is already bound.
        loadComments();


    }

    /**
     * Fetches the comment by commentid. On success it fills the header, with the cover path
     * appended to the server base, and hands the same data to the adapter. It then adds the header
     * and makes the author the reply target. On error only a toast is shown and the reply target
     * is left unchanged.
     */
    public void loadComments()
    {
        hud.show();
        doGet("http://community.example/?s=Api/Comment/getDetail&id="+commentid, GCommentDetailBean.class, new RequestResult() {
            @Override
            public void OnResponse(Class clazz, Object obj) {
                GCommentDetailBean bean = (GCommentDetailBean) obj;
                Glide.with(getActivity()).load("http://community.example"+bean.getData().getCover()).into(iv_head);
                tv_uname.setText(bean.getData().getNickname());
                tv_content.setText(Html.fromHtml(bean.getData().getContent()));
                // The floor number gets a floor suffix; for example, 3 is shown as "3楼".
                tv_floor.setText(bean.getData().getFloor()+"楼");
                tv_time.setText(bean.getData().getAdd_time());
                // The like count is set as text here, and loadPrive later reads it back and parses
                // it as an integer.
                tv_priv.setText(bean.getData().getGoods_count());
                // The like click handler is attached only after a successful load, once the count
                // is on screen.
                iv_priv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPrive();

                    }
                });
                adp_comment.setData(bean.getData());
                adp_comment.notifyDataSetChanged();
                rcv_manager.addHeaderView(view_head);
                // The author's id and name are kept so that every later reset of the reply target,
                // on a scroll or a successful send, can return to them.
                autor_id =  bean.getData().getUser_id();
                autor_name =  bean.getData().getNickname();
                s_replay_to_user_id = autor_id;
                s_replay_to_user_name = autor_name;
                s_replay_to_comment_id = commentid;
                hud.dismiss();
            }
            @Override
            public void OnError(VolleyError error) {
                Toast.makeText(activity, getText(R.string.load_error), Toast.LENGTH_SHORT).show();
                hud.dismiss();
            }
        });
    }
    /**
     * Posts the text as the stored user id, with replay_to_comment_id sent as commentId. postId is
     * added only when that id is non-empty, and the id must not be null. replay_to_user_name is
     * not sent; it only labels the new row locally.
     */
    public void sendComment(String comment,String replay_to_comment_id,String replay_to_user_name)
    {
        hud.show();
        Map<String,String> params = new HashMap<>();
        params.put("userId", UserInfoUtils.getUserId(getActivity()));
        if(!replay_to_comment_id.equals(""))
        {

            params.put("postId",post_id);
        }
        params.put("content",comment);
        params.put("commentId",replay_to_comment_id);
        doPost("http://community.example/?s=Api/Comment/addComment", params,  GReplayResultBean.class, new RequestResult() {
            @Override
            public void OnResponse(Class clazz, Object obj) {
                GReplayResultBean bean = (GReplayResultBean)obj;
                // Only a status equal to C.SUCCESS counts as success. Any other status shows the
                // server's message in a toast.
                if(bean.getStatus().equals(C.SUCCESS))
                {
                    Toast.makeText(activity, "评论成功", Toast.LENGTH_SHORT).show();
                    ed_contect.setText("");
                    ed_contect.clearFocus();
                    hideSoftKeyboard();

                    // After a send the target goes back to the author, so the next message replies
                    // to the comment itself unless a reply row is tapped again.
                    tv_to.setText("回复:楼主");
                    s_replay_to_user_id = autor_id;
                    s_replay_to_comment_id = commentid;
                    s_replay_to_user_name = autor_name;
                    // The data field is a JSON string, parsed into the new comment. It becomes a
                    // child row labelled with the reply target's name and is inserted at position
                    // 0, so the newest reply appears first without a reload.
                    CommentItemBean data = JSONObject.parseObject(bean.getData(),CommentItemBean.class);
                    adp_comment.addDataAndNotify(0,new CommentChildBean(data.getId(),data.getUser_id(),data.getNickname(),
                            data.getContent(),replay_to_user_name));

                }else Toast.makeText(activity, "评论失败："+bean.getMsg(), Toast.LENGTH_SHORT).show();
                hud.dismiss();
            }
            @Override
            public void OnError(VolleyError error)
            {
                Toast.makeText(activity, getText(R.string.load_error), Toast.LENGTH_SHORT).show();
                hud.dismiss();
            }
        });
    }

    //your top view

    RoundedImageView iv_head;
    TextView tv_uname;
    TextView tv_content;
    TextView tv_floor;
    TextView tv_time;
    TextView tv_priv;
    ImageView iv_priv;
    View view_head;

    TextView tv_to;//回复指针
    ImageView iv_send;//回复按钮
    EditText ed_contect;//输入框

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard()
    {
        // Uses ed_contect's window token, so it needs onViewCreated to have run and the fragment
        // to be attached, because getActivity() must not be null.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ed_contect.getWindowToken(), 0);
    }
    /**
     * 显示软键盘
     */
    public void showSoftKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // OnItemClicked requests focus on the field first, since the keyboard is shown for the
        // focused view.
        imm.showSoftInput(ed_contect, 0);
    }

    /**
     * Sends a like for commentid. A null bean or a failed status shows a toast. On success the
     * icon changes, the click listener is removed so this screen cannot like the comment twice,
     * and the shown count rises by one.
     */
    public void loadPrive() {
        Map<String,String>  hashMap = new HashMap<>();
        hashMap.put("id", commentid);
        doPost("http://community.example/?s=Api/Comment/addGood", hashMap, GStatusBean.class, new RequestResult() {
            @Override
            public void OnResponse(Class clazz, Object obj) {
                GStatusBean bean = (GStatusBean)obj;
                if(bean == null || !bean.getStatus().equals(C.SUCCESS))
                {
                    Toast.makeText(getActivity(), "点赞失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                iv_priv.setImageResource(R.drawable.good_ed);
                iv_priv.setOnClickListener(null);
                // The count is read back from the view; for example, "12" becomes "13". It depends
                // on tv_priv holding only digits, as set from goods_count.
                tv_priv.setText(String.valueOf(Integer.parseInt(tv_priv.getText().toString())+1));
            }

            @Override
            public void OnError(VolleyError error) {

            }
        });
    }

    /**
     * Makes the tapped reply's id and author the target and labels tv_to with the nickname. It
     * then focuses the input and opens the keyboard. The target holds until a scroll or a
     * successful send resets it.
     */
    @Override
    public void OnItemClicked(CommentAdapter adp, CommentChildBean bean, int position) {
        tv_to.setText("回复:"+bean.getNickname());//回复指针
        s_replay_to_user_name = bean.getNickname();
        s_replay_to_comment_id = bean.getId();
        s_replay_to_user_id = bean.getUser_id();
        ed_contect.requestFocus();
        showSoftKeyboard();
    }
}
