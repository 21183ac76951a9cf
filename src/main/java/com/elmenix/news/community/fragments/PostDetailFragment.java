/*
 * Shows one community post and its comments. loadDetail fetches the post, fills two header views
 * (author, title and HTML body in a WebView, plus a reply-count bar) and the forum block, and then
 * requests the first page of comments, which the pull-to-refresh list pages in below the headers.
 * One input box sends either a top-level comment or a reply: while tv_replay is visible, the
 * comment id in id_replay is the reply target, and adapter callbacks set both. Taps on the author
 * or forum open other screens from bean_detail, which is null until the first detail response
 * parses.
 */
package com.elmenix.news.community.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.fenlalix.activity.LoginActivity;
import com.fenlalix.httputils.HttpThread;
import com.fenlalix.utils.GlideCircleTransform;
import com.fenlalix.utils.SettingUtils;
import com.elmenix.news.R;
import com.elmenix.news.community.C;
import com.elmenix.news.community.activitys.CommentActivity;
import com.elmenix.news.community.activitys.ContyDetailActivity;
import com.elmenix.news.community.activitys.PostDetailActivity;
import com.elmenix.news.community.activitys.UserCenterActivity;
import com.elmenix.news.community.activitys.UserCenterMineActivity;
import com.elmenix.news.community.adapters.DetailNormalAdapter;
import com.elmenix.news.community.base.BaseFragment;
import com.elmenix.news.community.bean.CommentItemBean;
import com.elmenix.news.community.bean.GCommentBean;
import com.elmenix.news.community.bean.GPostDetailBean;
import com.elmenix.news.community.bean.GReplayResultBean;
import com.elmenix.news.community.bean.GStatusBean;
import com.elmenix.news.community.interfac.RequestResult;
import com.elmenix.news.community.utils.UserInfoUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.sUtils.ShareConfig;
import com.elmenix.news.utils.UsrPreference;
import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.listener.OnBothRefreshListener;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;
import space.sye.z.library.manager.RefreshRecyclerAdapterManager;

/**
 * Besides the no-arg constructor the class has a two-argument one, which the lint suppression
 * covers. When Android recreates a fragment it calls the no-arg constructor, which leaves postid
 * and activity null.
 */
@SuppressLint("ValidFragment")
public class PostDetailFragment extends BaseFragment implements View.OnClickListener, DetailNormalAdapter.OnAdpClickedListener {
    private String postid;
    private PostDetailActivity activity;
    private DetailNormalAdapter adp_detail;
    private EditText ed_contect;
    private ImageView iv_send;
    private RefreshRecyclerView rcv_list;
    private TextView tv_replay, tv_name, tv_title, tv_replay_count,tv_count_bbs,tv_name_bbs;
    private View v_head, v_head_share;
    private WebView wv_detail;
    private KProgressHUD hud;
    /**
     * The comment page last requested. Pull-down sets it back to 1 and load-more increments it
     * before the request, so after two load-mores it is 3.
     */
    int pageNo = 1;
    private ImageView iv_header;
    private ImageView riv_img_bbs;
    /**
     * The id of the comment the next send replies to. It only takes effect while tv_replay is
     * visible, and hideSoftKeyboard resets it to empty.
     */
    private String id_replay = "";
    /**
     * Set on each successful detail response. Every click handler that reads it checks for null
     * first, so taps before the first load do nothing.
     */
    GPostDetailBean bean_detail=null;
    /**
     * Filled from the post data inside loadDetail's success path. Callers of getShareConfig see
     * only default values until that has run.
     */
    ShareConfig shareConfig=new ShareConfig();

    public ShareConfig getShareConfig() {
        return shareConfig;
    }

    public PostDetailFragment() {

    }

    private RelativeLayout rl_reload, rl_comment, rl_detail;

    RefreshRecyclerAdapterManager rcv_manager;
    /**
     * Keeps the two header views from being added to the list again on each reload. It is reset
     * here because a new view hierarchy brings freshly inflated headers.
     */
    private boolean headersAdded = false;

    /**
     * Stores the post id used in every request URL and the host activity used for toasts, image
     * transforms and login.
     */
    public PostDetailFragment(String id, PostDetailActivity postDetailActivity) {
        postid = id;
        activity = postDetailActivity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_post_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One progress indicator shared by detail loading and comment sending, each of which shows
        // and dismisses it.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        adp_detail = new DetailNormalAdapter(getActivity());
        adp_detail.setOnAdpClickedListener(this);
        rl_reload = (RelativeLayout) view.findViewById(R.id.rl_reload);
        rl_comment = (RelativeLayout) view.findViewById(R.id.rl_comment);
        rl_detail = (RelativeLayout) view.findViewById(R.id.rl_detail);

        riv_img_bbs=(ImageView)view.findViewById(R.id.riv_img_bbs);
        tv_name_bbs=(TextView) view.findViewById(R.id.tv_name_bbs);

        ed_contect = (EditText) view.findViewById(R.id.ed_contect);
        // When the box loses focus, the reply label is hidden. onClick then sends a top-level
        // comment even if id_replay still holds an id.
        ed_contect.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    tv_replay.setVisibility(View.GONE);
                }
            }
        });
        tv_replay = (TextView) view.findViewById(R.id.tv_replay);
        iv_send = (ImageView) view.findViewById(R.id.iv_send);
        iv_send.setOnClickListener(this);
        iv_header = (ImageView) view.findViewById(R.id.iv_header);

        riv_img_bbs.setOnClickListener(this);

        tv_name_bbs.setOnClickListener(this);

        tv_count_bbs=(TextView) view.findViewById(R.id.tv_count_bbs);

        v_head = LayoutInflater.from(getActivity()).inflate(R.layout.v_detail_header, null);
        tv_name = (TextView) v_head.findViewById(R.id.tv_name);
        tv_title = (TextView) v_head.findViewById(R.id.tv_title);
        wv_detail = (WebView) v_head.findViewById(R.id.wv_detail);
        // This replaces the iv_header reference taken from the fragment layout above, so the click
        // listener and the avatar loaded in loadDetail both target the header view's image.
        iv_header = (ImageView) v_head.findViewById(R.id.iv_header);
        iv_header.setOnClickListener(this);
        // The bridge is exposed to page script as window.imagelistner, which the script injected
        // in onPageFinished calls for each image tap.
        JavascriptInterface jsi = new JavascriptInterface(getActivity());
        wv_detail.addJavascriptInterface(jsi, "imagelistner");
        InnerWebViewClient wvc = new InnerWebViewClient();
        wv_detail.setWebViewClient(wvc);
        wv_detail.getSettings().setJavaScriptEnabled(true);
        wv_detail.getSettings().setBlockNetworkImage(false);
        rcv_list = (RefreshRecyclerView) view.findViewById(R.id.rcv_list);
        // Any change of scroll state drops focus from the input box and hides the keyboard.
        // Through hideSoftKeyboard this also ends reply mode.
        rcv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ed_contect.clearFocus();
                rcv_list.requestFocus();
                hideSoftKeyboard();
            }
        });
        rcv_manager = RecyclerViewManager.with(adp_detail, new LinearLayoutManager(getActivity()));
        // Pull-down resets paging and reruns the whole detail load, which ends by requesting
        // comment page 1. Load-more only fetches the next comment page.
        rcv_manager.setMode(RecyclerMode.BOTH).setOnBothRefreshListener(new OnBothRefreshListener() {
            @Override
            public void onPullDown() {
                pageNo = 1;
                rcv_list.resetLoadedAll();
                loadDetail();
            }

            @Override
            public void onLoadMore() {
                pageNo++;
                loadComments(pageNo);
            }
        }).into(rcv_list, getActivity());
        // The second header shows the reply count. sendComment increments its text in place after
        // a top-level comment.
        v_head_share = LayoutInflater.from(getActivity()).inflate(R.layout.v_detail_share_header, null);
        tv_replay_count = (TextView) v_head_share.findViewById(R.id.tv_replay_count);
        headersAdded = false;

        loadDetail();
    }

    /**
     * Shows the progress indicator and the detail area, then requests the post. The success path
     * fills the views in order and only then asks for comments. If any step throws, the exception
     * is printed and the later steps are skipped, but the indicator is still dismissed. On a
     * request error the host activity is finished.
     */
    public void loadDetail() {
        hud.show();
        showDetail();
        doGet("http://community.example/?s=Api/Post/postContent"+ "&id=" + postid+"&userId="+ UserInfoUtils.getUserId(context), GPostDetailBean.class,
                new RequestResult() {
                    @Override
                    public void OnResponse(Class clazz, Object obj) {
                        try {
                            GPostDetailBean bean = (GPostDetailBean) obj;
                            tv_replay_count.setText("回帖  " + bean.getData().getComment_count());
                            bean_detail=bean;
                            // Headers are attached only once, so a pull-down reload refreshes
                            // their contents without stacking copies above the list.
                            if (!headersAdded) {
                                rcv_manager.addHeaderView(v_head);
                                rcv_manager.addHeaderView(v_head_share);
                                headersAdded = true;
                            }

                            String img = bean.getData().getBbs_logo();
                            // Relative paths get the site host prepended. For example,
                            // "/up/logo.png" becomes the host followed by "/up/logo.png", while
                            // absolute "http..." URLs pass through unchanged.
                            if (!img.startsWith("http")) {
                                img = "http://community.example" + img;
                            }
                            Glide.with(getActivity()).load(img)
                                    .transform(new GlideCircleTransform(activity))
                                    .into(riv_img_bbs);

                            tv_name_bbs.setText(bean.getData().getBbs_title());
                            tv_count_bbs.setText(bean.getData().getBbs_post_count()+"条热帖");
                            // The listener is set again on each reload. It reads bean_detail when
                            // tapped, so it always uses the latest post data.
                            tv_count_bbs.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(bean_detail!=null)
                                    {
                                        Intent intent = new Intent();
                                        intent.putExtra("id", bean_detail.getData().getBbs_id());
                                        intent.putExtra("title", bean_detail.getData().getBbs_title());
                                        intent.setClass(getActivity(), ContyDetailActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                            tv_name.setText(bean.getData().getNickname());
                            tv_name.setOnClickListener(PostDetailFragment.this);
                            tv_title.setText(bean.getData().getTitle());

                            img = bean.getData().getCover();
                            if (!img.startsWith("http")) {
                                img = "http://community.example" + img;
                            }
                            GPostDetailBean.DataBean dbean=bean.getData();
                            // The id must parse as an int. A non-numeric id throws here, which
                            // skips the WebView load and the comment request below.
                            shareConfig.setArticalId(Integer.parseInt(dbean.getId()));
                            shareConfig.setDesc(dbean.getTitle());
                            shareConfig.setSharelink("http://community.example/?id="+Integer.parseInt(dbean.getId()));
                            shareConfig.setTitle(dbean.getTitle());
                            shareConfig.setLitpic(dbean.getCover());

                            // Chooses the avatar by substring. A URL that contains none of "jpg",
                            // "png" or "jpeg" (for example one ending in ".gif") shows the bundled
                            // default cover instead.
                            if (!img.contains("jpg") && !img.contains("png") && !img.contains("jpeg")) {
                                Glide.with(getActivity()).load(R.drawable.default_cover)
                                        .transform(new GlideCircleTransform(activity))
                                        .into(iv_header);
                            } else {
                                Glide.with(getActivity()).load(img)
                                        .transform(new GlideCircleTransform(activity))
                                        .into(iv_header);
                            }

                            // The base URL lets relative image and link paths inside the post HTML
                            // resolve against the site host.
                            wv_detail.loadDataWithBaseURL("http://community.example", bean.getData().getContent(), "text/html", "utf-8", null);
                            // A transparent background in night mode lets the dark theme show
                            // through. The same is done again after each page finishes loading.
                            if(SettingUtils.getInstance().isNightMode()) {
                                wv_detail.setBackgroundColor(Color.TRANSPARENT);
                            }
                            // Comments are requested only after the header is filled, using the
                            // current pageNo. That is 1 after a pull-down or a reply reload.
                            loadComments(pageNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Sits outside the try block, so the indicator is dismissed even when
                        // parsing or binding threw.
                        hud.dismiss();

                    }

                    @Override
                    public void OnError(VolleyError error) {
                        showReload();
                        Toast.makeText(activity, getText(R.string.load_error), Toast.LENGTH_SHORT).show();
                        hud.dismiss();
                        // A failed detail request closes the whole post screen, not just this
                        // fragment.
                        getActivity().finish();
                    }
                });
    }

    /**
     * The parameter shadows the field. Page 1 replaces the adapter data, so a pull-down drops old
     * comments, and any later page is appended. A null or empty page marks the list as fully
     * loaded, which stops further load-more calls until a pull-down resets it.
     */
    public void loadComments(final int pageNo) {
        doGet("http://community.example/?s=Api/Comment/getList" + "&id=" + postid+"&pageNo="+pageNo, GCommentBean.class, new RequestResult() {
            @Override
            public void OnResponse(Class clazz, Object obj) {
                GCommentBean bean = (GCommentBean) obj;
                if (bean.getData() != null && bean.getData().size() > 0) {
                    if (pageNo == 1) {
                        adp_detail.setData(bean.getData());
                    } else {
                        adp_detail.addData(bean.getData());
                    }
                    adp_detail.notifyDataSetChanged();
                    rcv_list.onRefreshCompleted();
                } else {
                    rcv_list.onLoadedAll();
                }
            }

            @Override
            public void OnError(VolleyError error) {
                // The refresh state is ended on error, so the user can pull again, but pageNo
                // keeps its incremented value.
                rcv_list.onRefreshCompleted();
                Toast.makeText(activity, getText(R.string.load_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showDetail() {
        rl_detail.setVisibility(View.VISIBLE);
        rl_reload.setVisibility(View.GONE);
    }

    private void showReload() {
        rl_reload.setVisibility(View.VISIBLE);
        rl_detail.setVisibility(View.GONE);
    }

    /**
     * Clicks that ClickUtils reports as too quick are ignored. A send needs non-blank text and a
     * stored user id. Without a user id it opens login instead of sending.
     */
    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastClick()) {
            if (v.getId() == R.id.iv_send) {
                if (!TextUtils.isEmpty(ed_contect.getText().toString().trim())) {
                    // An empty stored user id is taken to mean the user is not logged in.
                    if(UsrPreference.getData(getActivity(), UsrPreference.userid,"").equals("")){
                        gotoLogin();
                    } else {
                        // Reply mode is decided by the label's visibility, not by whether
                        // id_replay is empty.
                        if (tv_replay.getVisibility() == View.VISIBLE) {
                            sendComment(id_replay, ed_contect.getText().toString());
                        } else {
                            sendComment("", ed_contect.getText().toString());
                        }
                    }
                }
            } else if(v.getId()==R.id.tv_name_bbs)
            {
                if(bean_detail!=null)
                {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ContyDetailActivity.class);
                    intent.putExtra("id", bean_detail.getData().getBbs_id());
                    intent.putExtra("title", bean_detail.getData().getBbs_title());
                    startActivity(intent);
                }
            }
            else if(v.getId()==R.id.riv_img_bbs)
            {
                if(bean_detail!=null)
                {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ContyDetailActivity.class);
                    intent.putExtra("id", bean_detail.getData().getBbs_id());
                    intent.putExtra("title", bean_detail.getData().getBbs_title());
                    startActivity(intent);
                }
            }
            else if(v.getId()==R.id.iv_header)
            {
                if(bean_detail!=null){
                    Intent intent=new Intent();
                    // The author's own profile screen opens when the post's user id matches the
                    // current user's, and the public profile screen opens otherwise. The same
                    // choice is made for taps on the name.
                    if(bean_detail.getData().getUser_id().equals(UserInfoUtils.getUserId(context))){
                        intent.setClass(context, UserCenterMineActivity.class);
                    } else {
                        intent.setClass(getActivity(), UserCenterActivity.class);
                    }
                    intent.putExtra("uid",bean_detail.getData().getUser_id());
                    startActivity(intent);
                }
            }
            else if(v.getId()==R.id.tv_name)
            {
                if(bean_detail!=null){
                    Intent intent=new Intent();
                    if(bean_detail.getData().getUser_id().equals(UserInfoUtils.getUserId(context))){
                        intent.setClass(context,UserCenterMineActivity.class);
                    } else {
                        intent.setClass(getActivity(), UserCenterActivity.class);
                    }
                    intent.putExtra("uid",bean_detail.getData().getUser_id());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * An empty commentId sends a top-level comment, and any other value sends a reply to that
     * comment. Ids go in the URL and the text goes as a query parameter of a GET request. A
     * successful reply reloads the whole post. A successful top-level comment is appended locally
     * and the count is bumped without a reload.
     */
    public void sendComment(final String commentId, final String comment) {
        // Checks the input box, not the comment argument. Both onClick paths pass the box text, so
        // the two agree.
        if (ed_contect.getText().toString().trim().equals("")) {
            Toast.makeText(activity, getText(R.string.need_text), Toast.LENGTH_SHORT).show();
        } else {
            hud.show();
            String url = "http://community.example/?s=Api/Comment/addComment";
            url += "&userId=" + UserInfoUtils.getUserId(getActivity()) + "&postId=" + postid;
            if (!"".equals(commentId)) {
                url += "&commentId=" + commentId;
            }
            RequestParams params = new RequestParams(url);
            params.addQueryStringParameter("content", comment);
            HttpThread getThread = new HttpThread(context);
            getThread.requestData(HttpMethod.GET, params, new IResponseCallBack() {
                @Override
                public void onStartLoad() {

                }

                @Override
                public void onSuccess(ResponseModel response, int requestCode) {
                    GReplayResultBean bean = JSONObject.parseObject(response.getResult(), GReplayResultBean.class);
                    if (bean.getStatus().equals(C.SUCCESS)) {
                        Toast.makeText(activity, TextUtils.isEmpty(commentId) ? "评论成功" : "回复成功", Toast.LENGTH_SHORT).show();
                        // The reply path returns before the dismiss below and leaves dismissing
                        // the indicator to the reload it starts.
                        if (!TextUtils.isEmpty(commentId)) {
                            ed_contect.setText("");
                            hideSoftKeyboard();
                            // the reload shows the progress indicator again and dismisses it when done
                            pageNo = 1;
                            loadDetail();
                            return;
                        } else {
                            // When the adapter already holds 20 or more items, the new comment is
                            // not appended locally and the input is only cleared. Otherwise the
                            // comment returned by the server is parsed and added at the end.
                            if (adp_detail.getItemCount() >= 20) {
                                ed_contect.setText("");
                                ed_contect.clearFocus();
                                hideSoftKeyboard();
                            } else {
                                CommentItemBean commentItemBean = JSONObject.parseObject(bean.getData(), CommentItemBean.class);
                                if (commentItemBean != null) {
                                    adp_detail.addToLastAndNotify(commentItemBean);
                                }
                            }
                            try {
                                // The count comes from the displayed text. "回帖  7" loses its
                                // prefix, parses to 7 and becomes "回帖  8". Text that doesn't parse
                                // leaves the count unchanged.
                                tv_replay_count.setText("回帖  " + (Integer.parseInt(tv_replay_count.getText().toString().replaceAll("回帖  ","")) + 1));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ed_contect.setText("");
                        }
                    } else {
                        Toast.makeText(activity, "评论失败：" + bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    // Reached on the top-level success path and on a non-success status. In both
                    // cases the indicator shown at the start of the send is dismissed.
                    hud.dismiss();
                }

                @Override
                public void onFailed(ResponseModel response) {
                    Toast.makeText(activity, getText(R.string.load_error), Toast.LENGTH_SHORT).show();
                    hud.dismiss();
                }
            }, 11);
        }
    }

    /**
     * Besides hiding the keyboard, this ends reply mode by hiding the label and clearing
     * id_replay, so every caller also resets the reply target.
     */
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ed_contect.getWindowToken(), 0);
        tv_replay.setVisibility(View.GONE);
        id_replay = "";
    }

    public void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(ed_contect, 0);
    }

    /**
     * Requires login. A like is sent only when the adapter doesn't already mark the position as
     * liked, so repeat taps on a liked comment do nothing. On a success status the position is
     * marked and the list redrawn. A null result or any other status shows a failure toast.
     */
    @Override
    public void OnFavClicked(final int position, final View v, CommentItemBean bean) {
        if(UsrPreference.getData(getActivity(), UsrPreference.userid,"").equals("")){
            gotoLogin();
        } else {
            if (!adp_detail.getFaved(position)) {
                Map<String, String> params = new HashMap<>();
                params.put("id", bean.getId());
                doPost("http://community.example/?s=Api/Comment/addGood", params, GStatusBean.class, new RequestResult() {
                    @Override
                    public void OnResponse(Class clazz, Object obj) {
                        GStatusBean bean = (GStatusBean) obj;
                        if (bean != null && bean.getStatus().equals(C.SUCCESS)) {
                            adp_detail.setFaved(position);
                            adp_detail.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), "点赞失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void OnError(VolleyError error) {
                        Toast.makeText(activity, "点赞失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Opens the comment's own screen with both the comment id and the post id, after the same
     * quick-click filter.
     */
    @Override
    public void OnMoreClicked(int position, View v, CommentItemBean bean) {
        if (!ClickUtils.isFastClick()) {
            String comm_id = bean.getId();
            Intent intent = new Intent();
            intent.putExtra("id", comm_id);
            intent.putExtra("postid", postid);
            intent.setClass(getActivity(), CommentActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Enters reply mode for a top-level comment. The label shows "回复：" with the author's nickname,
     * and id_replay takes the item's id, both read from the adapter at the given position.
     */
    @Override
    public void OnCommentItemClicked(int position, View v, CommentItemBean bean) {
        if (!ClickUtils.isFastClick()) {
            tv_replay.setVisibility(View.VISIBLE);
            tv_replay.setText("回复：" + adp_detail.getItem(position).getNickname());
            id_replay = adp_detail.getItem(position).getId();
            ed_contect.requestFocus();
            showSoftKeyboard();
        }
    }

    /**
     * Enters reply mode for a nested comment. Target id and name come from the callback arguments
     * rather than the adapter item.
     */
    @Override
    public void OnCommentChildClicked(int position, View v, String username, String userid, String commentid) {
        if (!ClickUtils.isFastClick()) {
            tv_replay.setVisibility(View.VISIBLE);
            tv_replay.setText("回复：" + username);
            id_replay = commentid;
            ed_contect.requestFocus();
            showSoftKeyboard();
        }
    }

    /**
     * Methods marked with the webkit annotation can be called from page script. openImage receives
     * the tapped image's src and only prints it.
     */
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            System.out.println(img);
        }
    }

    /**
     * URL loading and page start keep the default WebViewClient behaviour. Only the page-finished
     * hook adds work.
     */
    private class InnerWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Injection waits for the page to finish, so the img elements already exist when the
            // script runs.
            addImageClickListner();
        }

        /**
         * 注入js函数监听
         */
        private void addImageClickListner() {
            // Assigns an onclick to each img element present at this moment, and each one passes
            // its src to the bridge. Images added to the page later get no handler.
            wv_detail.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {          window.imagelistner.openImage(this.src);      }  }})()");
            if(SettingUtils.getInstance().isNightMode()) {
                wv_detail.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Builds a Drawable for an Html image tag by opening the URL stream on the calling thread. It
     * returns null when opening or decoding fails. Bounds are set to the image's intrinsic size so
     * the text layout can place it.
     */
    Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            URL url;
            InputStream is = null;
            try {
                url = new URL(source);
                is = url.openStream();
                drawable = Drawable.createFromStream(is, ""); // 获取网路图片
            } catch (Exception e) {
                // The return inside catch still runs the finally block, so a stream that was
                // opened is closed on the error path as well.
                return drawable;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (drawable == null) {
                return null;
            }
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    /**
     * Exposes the comment input bar to callers outside the fragment.
     */
    public RelativeLayout getRl_comment() {
        return rl_comment;
    }

    /**
     * Opens the login screen and posts a MyFocusRefreshEvent on the default EventBus for any
     * registered subscribers.
     */
    protected void gotoLogin(){
        Intent intent = new Intent(activity, LoginActivity.class);
        startActivity(intent);
        EventBus.getDefault().post(new MyFocusRefreshEvent());
    }
}
