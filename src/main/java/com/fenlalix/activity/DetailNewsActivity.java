/*
 * Shows one news article, picked by the "articalId" intent extra, in a web view with its headline,
 * date, source, a comment preview, related news, and like, favorite, share and comment actions.
 * onCreate injects the views, records the id, builds the page from stored preferences, then
 * requests the detail. Each network reply comes back through onSuccess, which picks a parser by
 * request code. The detail parser fills mDetailModel, updates the views, and chains the comment
 * request and, when flagged, the related-news request. The isZan and isCollected flags mirror the
 * server state and decide whether the next tap sends an add or a remove. A bottom settings panel
 * changes text zoom and night mode, stored in preferences, and a rightward fling closes the
 * screen.
 */
package com.fenlalix.activity;

import com.elmenix.news.NewsApplication;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.fenlalix.adapter.CommentAdapter;
import com.fenlalix.utils.DBxUtils;
import com.fenlalix.utils.IntentUtils;
import com.fenlalix.utils.JerryDialog;
import com.fenlalix.utils.JerryUtils;
import com.fenlalix.utils.SettingUtils;
import com.elmenix.news.R;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.CommentModel;
import com.elmenix.news.model.DetailNewsModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.SmallNewsModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.sUtils.DisplayUtils;
import com.elmenix.news.sUtils.ShareConfig;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.CommentSendDialog;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 详情
 */
@ContentView(R.layout.fragment_news_list)
public class DetailNewsActivity extends BaseNewActivity implements IResponseCallBack, GestureDetector.OnGestureListener {

    /************************* views define start ***********************/

    @ViewInject(R.id.imv_back)
    ImageView imvBack;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.tv_right)
    TextView tvRight;

    @ViewInject(R.id.tv_news_title)
    TextView tvNewsTitle;

    @ViewInject(R.id.tv_date)
    TextView tvDate;

    @ViewInject(R.id.tv_from)
    TextView tvFrom;

    @ViewInject(R.id.wv_content)
    WebView wvContent;

    @ViewInject(R.id.all_fav_news)
    AutoLinearLayout allFavNews;

    /**
     * 评论数据列表
     */
    @ViewInject(R.id.xRecyclerView_reply)
    XRecyclerView xRecyclerViewReply;

    /*
     * 3条评论的layout
     */
    @ViewInject(R.id.all_comment)
    AutoLinearLayout allComment;

    @ViewInject(R.id.btn_lookMoreReply)
    Button btnLookMoreReply;

    /**
     * 底部按钮设置
     */
    @ViewInject(R.id.all_bottomSet)
    AutoLinearLayout all_bottomSet;

    @ViewInject(R.id.tv_mask)
    TextView tv_mask;

    @ViewInject(R.id.tv_effect)
    TextView tv_effect;

    @ViewInject(R.id.iv_big)
    ImageView iv_big;

    @ViewInject(R.id.iv_middle)
    ImageView iv_middle;

    @ViewInject(R.id.iv_small)
    ImageView iv_small;

    @ViewInject(R.id.iv_night)
    ImageView iv_night;

    @ViewInject(R.id.all_talk)
    AutoLinearLayout allTalk;

    /**
     * 分享按钮
     */
    @ViewInject(R.id.imv_share)
    ImageView imvShare;

    @ViewInject(R.id.sv_news_detail)
    NestedScrollView svNewsDetail;

    /*
     * 点赞
     */
    @ViewInject(R.id.imv_zan)
    ImageView imvZan;

    /*
     * 收藏
     */
    @ViewInject(R.id.imv_collect)
    ImageView imvCollect;

    /************************** views define end ************************/

    private String newsId = "";

    /**
     * Created in initPageView over the comments list, so it exists before any comment reply can
     * call notifyDataSetChanged on it.
     */
    private CommentAdapter mAdapter;

    /**
     * The article parsed from the detail or live reply. It is null until one of them succeeds,
     * which is why share, comment and favorite taps check it first.
     */
    private DetailNewsModel mDetailModel;

    /**
     * The adapter keeps this same list instance. getNewsComments clears and refills it in place
     * rather than assigning a new list, so the adapter always sees the current data.
     */
    private List<CommentModel> comments = new ArrayList<>();

    /**
     * True when the current user has liked this article. It is set from the detail's isgoodpost
     * value and from like replies, and it makes the next like tap call delZan instead of postZan.
     */
    private boolean isZan = false;

    /**
     * Same role for favorites: it is set from isstow and from favorite replies, and it chooses
     * delUsrFav over addUsrFav on the next tap.
     */
    private boolean isCollected = false;

    /**
     * Created on first use in setDataToShareConfig.
     */
    private ShareConfig shareConfig;

    /**
     * Id of the article already copied into shareConfig. The -1 start value never equals a loaded
     * id, so the first call always copies.
     */
    private int preShareArticalId = -1;

    private ArrayList<String> permissions = new ArrayList<>();

    /**
     * The order matters. Views are injected before anything touches them, and the gesture detector
     * exists before dispatchTouchEvent can forward a touch. The page is built before getData so
     * the web view and adapter are ready when replies arrive.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        JerryUtils.setStatusBarColor(this);
        mGestureDetector = new GestureDetector(this, this);
        // The extra must be numeric text, because the refresh link and the comments screen pass it
        // through Integer.parseInt.
        newsId = getIntent().getStringExtra("articalId");
        DBxUtils.saveData(newsId);
        initPageView();
        getData();

    }


    /**
     * Sets the night icon, reopens the settings panel once if requested, and makes the panel
     * swallow touches. It then shows the stored zoom in the preview and icons, and finally sets up
     * the web view and comment list.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initPageView() {
        if (SettingUtils.getInstance().isNightMode()) { // 夜间模式
            iv_night.setImageResource(R.drawable.detail_night_solid);
        } else {
            iv_night.setImageResource(R.drawable.detail_night_grey);
        }
        // The night-mode tap stores true here, so the next page build shows the settings panel
        // again. Clearing the flag at once limits that to a single showing.
        boolean needShowSetDialog = UsrPreference.getData(this, "needShowSetDialog", false);
        if (needShowSetDialog) {
            tv_mask.setVisibility(View.VISIBLE);
            all_bottomSet.setVisibility(View.VISIBLE);
            UsrPreference.setData(this, "needShowSetDialog", false); // 再置false
        }
        // 防止穿透
        all_bottomSet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The stored value is a WebView text-zoom percentage, with a default of 110. The font
        // buttons only ever write 85, 110 or 145. Any other value matches no case and leaves the
        // preview and icons as the layout defines them.
        int webViewTextZoom = UsrPreference.getData(this, "webViewTextZoom", 110);
        switch (webViewTextZoom) {
            case 85: // 小
                tv_effect.setTextSize(13f);
                iv_small.setImageResource(R.drawable.select_small);
                iv_middle.setImageResource(R.drawable.middle);
                iv_big.setImageResource(R.drawable.big);
                break;
            case 110: // 中
                tv_effect.setTextSize(18f);
                iv_small.setImageResource(R.drawable.small);
                iv_middle.setImageResource(R.drawable.select_middle);
                iv_big.setImageResource(R.drawable.big);
                break;
            case 145: // 大
                tv_effect.setTextSize(25f);
                iv_small.setImageResource(R.drawable.small);
                iv_middle.setImageResource(R.drawable.middle);
                iv_big.setImageResource(R.drawable.select_big);
                break;
        }
        tvTitle.setVisibility(View.INVISIBLE);

        initWebView();
        JerryUtils.initRecyclerView(xRecyclerViewReply, false, this);
        // Assigning inside setAdapter makes the field and the recycler share the one adapter over
        // the comments list.
        xRecyclerViewReply.setAdapter(mAdapter = new CommentAdapter(comments));
    }

    /**
     * The theme string, "night" or "day", comes from the current mode. The user id is empty when
     * nobody is logged in. The reply is delivered to this activity's onSuccess.
     */
    private void getData() {
        String userId = UsrPreference.getData(this, UsrPreference.userid, "");
        if (SettingUtils.getInstance().isNightMode()) {
            mHttpRequest.getNewsDetail(newsId, "night", userId, this);
        } else {
            mHttpRequest.getNewsDetail(newsId, "day", userId, this);
        }
    }

    /**
     * Body height reported by the page script, integer part only. The bridge thread writes it and
     * the handler reads it.
     */
    private int webViewHeight;

    /**
     * Enables JavaScript and DOM storage, applies the stored zoom, registers the "app" bridge,
     * accepts third-party cookies where supported, and routes link taps through the WebViewClient
     * below.
     */
    private void initWebView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT); // 半透明
        WebSettings settings = wvContent.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        int webViewTextZoom = UsrPreference.getData(this, "webViewTextZoom", 110);
        settings.setTextZoom(webViewTextZoom);

        // The script reads the body height through the page's $ function and passes it to
        // window.app.getBodyHeight, which is the bridge object registered next under the name
        // "app".
        wvContent.loadUrl("javascript:window.app.getBodyHeight($(document.body).height())");

        // Methods on a JavascriptInterface run on a WebView background thread, not the UI thread.
        // So the height is posted to handler instead of changing the layout here.
        wvContent.addJavascriptInterface(new WebViewJavaScriptFunction() {
            @JavascriptInterface
            @Override
            public void getBodyHeight(String number) {
                // The split is on a literal dot, since "[.]" is a character class. A height of
                // "812.5" becomes 812. Text that is not a number makes parseInt throw.
                String[] temp = number.split("[.]");
                webViewHeight = Integer.parseInt(temp[0]);
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = webViewHeight;
                handler.sendMessage(msg);
            }
        }, "app");

        // setAcceptThirdPartyCookies is only called on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(wvContent, true);
        }

        wvContent.setWebViewClient(new WebViewClient() {

            // The branches are tested in order and the first match wins. Every URL returns true,
            // so the web view never navigates by itself, and a link that matches no branch does
            // nothing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // This lowercased copy is used only for the image-extension test, so ".JPG" also
                // counts. The other tests compare the URL as given.
                String tempUrl = url.toLowerCase();// 忽略字符串大小写
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.contains("?weblink")) {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                } else if (url.contains("refresh")) { // 重新加载一次这个网页
                    // Opens a fresh instance for the same article and finishes this one. Detail,
                    // comments and settings are then all reloaded from scratch.
                    Intent intent = IntentUtils.toNewsDetailActivity(DetailNewsActivity.this, Integer
                            .parseInt(newsId));
                    startActivity(intent);
                    finish();
                } else if (url.contains("toearly")) {
                    // Scrolls the outer scroll view to 500 px above the top of the tv_webLine
                    // marker. For example, a marker top of 1800 scrolls to 1300.
                    View tvLine = findViewById(R.id.tv_webLine);
                    float height = tvLine.getTop();
                    height = height - 500;
                    svNewsDetail.scrollTo(0, (int) height);
                } else if (url.startsWith("http://app.live-news.example/live/")) { // 热门直播
                    // The live URL goes to getLiveInfo with this activity as callback. onSuccess
                    // sends any request code it does not list to getLive.
                    mBanDaoHttpUtils.getLiveInfo(DetailNewsActivity.this, DetailNewsActivity.this, url);
                } else if (tempUrl.endsWith(".jpg") || tempUrl.endsWith(".jpeg") || tempUrl.endsWith(".png") || tempUrl
                        .endsWith(".gif") || tempUrl.endsWith(".bmp")) { // 图片点击查看
                    Log.e("TAG", "图片链接：" + url);
                    // Passes the tapped image URL as the "url" extra and replaces the default
                    // transition with a fade.
                    Intent intent = new Intent(DetailNewsActivity.this, ImagePreviewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                }
                return true;
            }
        });
    }

    /**
     * 按网页内容高度调整WebView的高度
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The cast requires wvContent's parent to be a LinearLayout. Any other parent
                // throws ClassCastException here.
                LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) wvContent.getLayoutParams

                        ();

                // The height is multiplied by the screen density, cast to int, then halved with
                // integer division. For example, 812 at density 2.625 gives 2131, then 1065 px. It
                // reads the field webViewHeight, not msg.arg1.
                linearParams2.height = (int) (webViewHeight * getResources().getDisplayMetrics().density) / 2;

                wvContent.setLayoutParams(linearParams2);
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending height messages are dropped first, so a late resize cannot reach the web view
        // that is being torn down below.
        handler.removeCallbacksAndMessages(null);
        if (wvContent != null) {
            // On destroy, page loading is stopped and the view is detached and destroyed.
            wvContent.stopLoading();
            wvContent.removeJavascriptInterface("app");
            ViewGroup parent = (ViewGroup) wvContent.getParent();
            if (parent != null) {
                parent.removeView(wvContent);
            }
            wvContent.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wvContent != null) {
            // Forwards the activity's resume to the web view. onPause mirrors this.
            wvContent.onResume();
        }
    }

    /**
     * xUtils binds every listed id to this single method, and the switch below tells the views
     * apart by id.
     */
    @Event(value = {R.id.iv_set, R.id.imv_share, R.id.imv_back, R.id.all_talk, R.id.tv_right, R
            .id.imv_collect, R.id.iv_night, R.id.tv_small, R.id.tv_middle, R.id.tv_big, R.id
            .tv_mask, R.id.tv_cancel, R.id.iv_small, R.id.iv_middle, R.id.iv_big, R.id.btn_lookMoreReply, R.id
            .imv_zan})
    private void onClick(View view) {
        // 快速点击按钮，忽略第二次点击
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_set: // 显示设置按钮
                tv_mask.setVisibility(View.VISIBLE);
                all_bottomSet.setVisibility(View.VISIBLE);
                break;
            case R.id.imv_share: // 分享
                // Sharing needs a loaded article. The title, link, image and id come from it, and
                // the popup is anchored on all_main.
                if (mDetailModel != null) {
                    String sharePath = mDetailModel.getSharelink();
                    String imgPath = mDetailModel.getLitpic();
                    showShareView(mDetailModel.getTitle(), "半岛+", sharePath, imgPath, mDetailModel.getId(),
                            findViewById(R.id
                                    .all_main));
                }
                break;
            case R.id.tv_mask: // 设置界面被点击
                tv_mask.setVisibility(View.GONE);
                all_bottomSet.setVisibility(View.GONE);
                break;
            case R.id.imv_back:
                finish();
                break;
            case R.id.all_talk: // 发布评论
                if (mDetailModel != null) {
                    // On success the local count goes up by one, for example 12 to 13, which shows
                    // as "13跟帖". The article id and new count are stored in preferences, and
                    // comments are fetched again with the same 1 and 3 arguments as the first
                    // load.
                    CommentSendDialog dialog = new CommentSendDialog(this, String.valueOf(mDetailModel.getId()),
                            new CommentSendDialog.CommentSendCallBack() {
                                @Override
                                public void onSendSuccess() {
                                    mDetailModel.setComments_num(mDetailModel.getComments_num() + 1);
                                    UsrPreference.setData(DetailNewsActivity.this, UsrPreference.newsid, String
                                            .valueOf(mDetailModel.getId()));
                                    UsrPreference.setData(DetailNewsActivity.this, UsrPreference.numComm,
                                            mDetailModel
                                                    .getComments_num());
                                    tvRight.setText(String.valueOf(String.format("%d跟帖", mDetailModel
                                            .getComments_num())));

                                    mBanDaoHttpUtils.getNewsComments(String.valueOf(mDetailModel.getId()), 1, 3,
                                            DetailNewsActivity.this);
                                }
                            });
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
                break;
            case R.id.btn_lookMoreReply: // 评论详情
            // Both the more-replies button and the count label open the full comments screen for
            // this article.
            case R.id.tv_right:
                Intent intent = IntentUtils.toNewsCommentsActivity(this, Integer.parseInt(newsId));
                startActivity(intent);
                break;
            case R.id.imv_collect: // 收藏
                String userId = UsrPreference.getData(this, UsrPreference.userid, "");
                String pwd = UsrPreference.getData(this, UsrPreference.pwd, "");
                // An empty stored user id means nobody is logged in. The dialog's right button
                // opens LoginActivity, and its left button does nothing.
                if (userId.equals("")) {
                    JerryDialog.showCommonDialog(this, "", "确定", "请先登录！", false, new JerryDialog
                            .onCommonDialogClickListener() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            Intent intent = new Intent(DetailNewsActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });

                } else {
                    // The tap is silently ignored when there is no connection or no article yet.
                    if (!NewsApplication.mInstance.isConnectInternet() || mDetailModel == null) {
                        return;
                    }
                    // The reply is dispatched in onSuccess, which is where isCollected and the
                    // icon are updated.
                    if (isCollected) { // 取消收藏
                        mBanDaoHttpUtils.delUsrFav(String.valueOf(mDetailModel.getId()), userId, pwd, this);
                    } else {
                        mBanDaoHttpUtils.addUsrFav(String.valueOf(mDetailModel.getId()), userId, pwd, this);
                    }
                }
                break;
            case R.id.iv_night:
                // The icon is flipped from the mode before changeMode switches it. The stored flag
                // then makes the settings panel reappear on the next page build.
                if (SettingUtils.getInstance().isNightMode()) {
                    iv_night.setImageResource(R.drawable.detail_night_grey);
                } else {
                    iv_night.setImageResource(R.drawable.detail_night_solid);
                }
                SettingUtils.getInstance().changeMode(this);
                UsrPreference.setData(this, "needShowSetDialog", true);
                break;
            case R.id.tv_small:
            // Each font case sets the three icons, the preview size, the live zoom, the stored
            // zoom and clears the panel flag. The pairs are 85 with 13f, 110 with 18f and 145 with
            // 25f, and they must match the switch in initPageView.
            case R.id.iv_small: // 字体 小
                iv_small.setImageResource(R.drawable.select_small);
                iv_middle.setImageResource(R.drawable.middle);
                iv_big.setImageResource(R.drawable.big);
                tv_effect.setTextSize(13f);
                wvContent.getSettings().setTextZoom(85);
                UsrPreference.setData(this, "webViewTextZoom", 85);
                UsrPreference.setData(this, "needShowSetDialog", false);
                wvContent.reload();
                break;
            case R.id.tv_middle:
            case R.id.iv_middle: // 字体 中
                iv_small.setImageResource(R.drawable.small);
                iv_middle.setImageResource(R.drawable.select_middle);
                iv_big.setImageResource(R.drawable.big);
                tv_effect.setTextSize(18f);
                wvContent.getSettings().setTextZoom(110);
                UsrPreference.setData(this, "webViewTextZoom", 110);
                UsrPreference.setData(this, "needShowSetDialog", false);
                wvContent.reload();
                break;
            case R.id.tv_big:
            case R.id.iv_big: // 字体  大
                iv_small.setImageResource(R.drawable.small);
                iv_middle.setImageResource(R.drawable.middle);
                iv_big.setImageResource(R.drawable.select_big);
                tv_effect.setTextSize(25f);
                wvContent.getSettings().setTextZoom(145);
                UsrPreference.setData(this, "webViewTextZoom", 145);
                UsrPreference.setData(this, "needShowSetDialog", false);
                wvContent.reload();
                break;
            case R.id.tv_cancel: // 设置界面取消按钮
                all_bottomSet.setVisibility(View.GONE);
                tv_mask.setVisibility(View.GONE);
                break;
            case R.id.imv_zan: // 点赞
                String uid = UsrPreference.getData(this, UsrPreference.userid, "");
                // Same login check as the favorite tap. Unlike that tap, liking sends newsId
                // directly and does not check for a connection or a loaded article.
                if (uid.equals("")) {
                    JerryDialog.showCommonDialog(this, "", "确定", "请先登录！", false, new JerryDialog
                            .onCommonDialogClickListener() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            Intent intent = new Intent(DetailNewsActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    // isZan picks the request. The reply then updates the flag and icon through
                    // onSuccess.
                    if (isZan) { // 取消点赞
                        mBanDaoHttpUtils.delZan(String.valueOf(newsId), this);

                    } else {
                        mBanDaoHttpUtils.postZan(String.valueOf(newsId), this);
                    }
                }
                break;
        }
    }

    @Override
    public void onStartLoad() {

    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        // Each reply is routed by its request code. Any code not listed here, such as the live
        // reply, falls through to getLive.
        if (requestCode == 103) {
            getNewsDetails(response);
        } else if (requestCode == 104) {
            getNewsComments(response);
        } else if (requestCode == 109) {// 发表评论结果
            addComments(response);
        } else if (requestCode == 105) { // 用户收藏新闻
            handleBeFavoriteResponse(response);
        } else if (requestCode == 106) { // 用户取消收藏新闻
            handleUnFavoriteResponse(response);
        } else if (requestCode == 107) { // 点赞
            handleZanResponse(response);
        } else if (requestCode == 127) { // 取消点赞
            handleNotZanResponse(response);
        } else if (requestCode == 113) {// 查询关联新闻
            handleLikeNewsResponse(response);
        } else {
            getLive(response);
        }
    }

    /**
     * Failures are ignored, so the flags, icons and views keep their last values.
     */
    @Override
    public void onFailed(ResponseModel response) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public interface WebViewJavaScriptFunction {

        void getBodyHeight(String number);
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (wvContent != null) {
            wvContent.onPause();
        }
    }

    /**
     * @param response 热门直播
     */
    private void getLive(ResponseModel response) {
        // Takes the first element of the "response" array, maps it into mDetailModel with Gson,
        // and loads its body as HTML with a null base URL. It sets the headline, date and count.
        // Unlike getNewsDetails, it does not touch the source, like or favorite state, or the
        // comments. An empty array changes nothing, and any exception is printed and skipped.
        String result = response.getResult();
        try {
            com.alibaba.fastjson.JSONObject jso = JSON.parseObject(result);
            JSONArray jsa = jso.getJSONArray("response");
            if (jsa.size() != 0) {
                mDetailModel = new Gson().fromJson(jsa.getString(0), DetailNewsModel.class);
                wvContent.loadDataWithBaseURL(null, mDetailModel.getBody(), "text/html", "utf-8", null);// 直播

                wvContent.setBackgroundColor(Color.TRANSPARENT);
                tvNewsTitle.setText(mDetailModel.getTitle());
                tvDate.setText(BanDaoUtils.formatDateTime(mDetailModel.getSenddate(), "yyyy-MM-dd HH:mm"));
                tvRight.setText(String.format("%d跟帖", mDetailModel.getComments_num()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param response 添加评论
     */
    private void addComments(ResponseModel response) {
        // Checks the "result" of the first "response" element. "ok" shows success and reloads the
        // three-comment preview, any other value shows failure, and an empty array does nothing.
        String result = response.getResult();
        try {
            com.alibaba.fastjson.JSONObject jso = JSON.parseObject(result);
            JSONArray jsa = jso.getJSONArray("response");
            if (jsa.size() > 0) {
                if (jsa.getJSONObject(0).getString("result").equals("ok")) {
                    Toast.makeText(this, "提交评论成功！", Toast.LENGTH_SHORT).show();

                    mBanDaoHttpUtils.getNewsComments(String.valueOf(mDetailModel.getId()), 1, 3, this);

                } else {
                    Toast.makeText(this, "提交评论失败！", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param response 获取新闻评论
     */
    private void getNewsComments(ResponseModel response) {
        // Replaces the list contents with the parsed comments and refreshes the adapter. The whole
        // comment block is hidden when no comments come back.
        String result = response.getResult();
        try {
            com.alibaba.fastjson.JSONObject jso = JSON.parseObject(result);
            List<CommentModel> commentModels = JSONArray.parseArray(jso.getString("response"), CommentModel.class);
            comments.clear();
            comments.addAll(commentModels);
            mAdapter.notifyDataSetChanged();

            if (comments.size() == 0) {
                allComment.setVisibility(View.GONE);
            } else {
                allComment.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param response 新闻详情
     */
    private void getNewsDetails(ResponseModel response) {
        // The main parser for the detail reply. It fills mDetailModel and the web view, sets the
        // header texts and the count label, and requests related news when isabout is 1. It also
        // turns isgoodpost and isstow into the two flags and their icons. A nonzero value counts
        // as liked or favorited.
        String result = response.getResult();
        try {
            com.alibaba.fastjson.JSONObject jso = JSON.parseObject(result);
            JSONArray jsa = jso.getJSONArray("response");
            if (jsa.size() != 0) {
                mDetailModel = new Gson().fromJson(jsa.getString(0), DetailNewsModel.class);
                wvContent.loadDataWithBaseURL(null, mDetailModel.getBody(), "text/html", "utf-8", null);
                wvContent.setBackgroundColor(Color.TRANSPARENT);
                // For this channel only the visibility changes. The texts below are still set but
                // stay hidden.
                if (mDetailModel.getChannel() == 104) { // 电子报

                    tvNewsTitle.setVisibility(View.GONE);
                    tvDate.setVisibility(View.GONE);
                    tvFrom.setVisibility(View.GONE);
                }
                tvNewsTitle.setText(mDetailModel.getTitle());
                tvDate.setText(BanDaoUtils.formatDateTime(mDetailModel.getSenddate(), "yyyy-MM-dd HH:mm"));
                tvRight.setText(String.format("%d跟帖", mDetailModel.getComments_num()));

                tvFrom.setText(mDetailModel.getSource());
                if (mDetailModel.getIsabout() == 1) { // 查询关联新闻
                    mBanDaoHttpUtils.getBindNews(String.valueOf(mDetailModel.getId()), this);
                }

                if (mDetailModel.getIsgoodpost() == 0) { // 未点赞
                    imvZan.setImageResource(R.drawable.ic_com_zan_pressed);
                    isZan = false;
                } else {
                    imvZan.setImageResource(R.drawable.ic_com_zan_checked);
                    isZan = true; // 已点赞
                }

                // 是否收藏此新闻
                if (mDetailModel.getIsstow() == 0) {
                    isCollected = false;
                    imvCollect.setImageResource(R.drawable.detail_collect_grey);
                } else { // 已经收藏
                    isCollected = true;
                    imvCollect.setImageResource(R.drawable.detail_collect_solid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try, so comments are still requested when parsing failed after the
        // model was assigned. It is skipped only when no model exists.
        if (mDetailModel != null) {
            // 获取评论
            mBanDaoHttpUtils.getNewsComments(String.valueOf(mDetailModel.getId()), 1, 3, this);
        }
    }

    /**
     * @param response 收藏这篇文章响应
     */
    private void handleBeFavoriteResponse(ResponseModel response) {
        // Parsed with org.json, so only JSONException is caught. Both branches end favorited with
        // the solid icon, because a non-"ok" result is treated as already favorited. Only the
        // message differs.
        String result = response.getResult();
        try {
            JSONObject jso = new JSONObject(result);
            org.json.JSONArray jsa = jso.getJSONArray("response");
            if (jsa.length() > 0) {
                if (jsa.getJSONObject(0).getString("result").equals("ok")) {
                    Toast.makeText(this, "收藏成功！", Toast.LENGTH_SHORT).show();
                    isCollected = true; // 即成功收藏
                    imvCollect.setImageResource(R.drawable.detail_collect_solid);
                } else {
                    isCollected = true; // 已收藏
                    imvCollect.setImageResource(R.drawable.detail_collect_solid);
                    Toast.makeText(this, "您已收藏！", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param response 取消收藏本文章
     */
    private void handleUnFavoriteResponse(ResponseModel response) {

        // "ok" clears the favorite. Any other result leaves it favorited with the solid icon.
        String result = response.getResult();
        try {
            JSONObject jso = new JSONObject(result);
            org.json.JSONArray jsa = jso.getJSONArray("response");
            if (jsa.length() > 0) {
                if (jsa.getJSONObject(0).getString("result").equals("ok")) {
                    Toast.makeText(this, "取消收藏成功！", Toast.LENGTH_SHORT).show();
                    isCollected = false;
                    imvCollect.setImageResource(R.drawable.detail_collect_grey);
                } else {
                    isCollected = true; // 未成功取消收藏
                    imvCollect.setImageResource(R.drawable.detail_collect_solid);
                    Toast.makeText(this, "取消收藏失败！", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each item becomes a row with a 1 px gray line between rows but not after the last, so 3
     * items add 5 views. The container is hidden when the array is empty.
     */
    private void handleLikeNewsResponse(ResponseModel response) {
        String result = response.getResult();
        try {
            if (allFavNews.getChildCount() > 2) {
                // 保留前两个子控件，移除之前加入的关联新闻
                allFavNews.removeViews(2, allFavNews.getChildCount() - 2);
            }
            com.alibaba.fastjson.JSONObject jso = JSON.parseObject(result);
            JSONArray jsArray = jso.getJSONArray("response");
            for (int i = 0; i < jsArray.size(); i++) {
                final SmallNewsModel model = new Gson().fromJson(jsArray.getString(i), SmallNewsModel.class);
                View childView = createLikeNewsView(model.getTitle(), model.getLitpic(), model.getNewclick(),
                        BanDaoUtils.formatDate(model.getSenddate()), model.getSource());
                AutoUtils.auto(childView);
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An item flagged as a web link with a non-empty redirect URL is recorded
                        // through DBxUtils and opened by ACTION_VIEW. Every other item opens a new
                        // detail screen.
                        if (model.getIsweblink() == 1 && model.getRedirecturl().length() != 0) {
                            DBxUtils.saveData(String.valueOf(model.getId()));
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(model.getRedirecturl());
                            intent.setData(content_url);
                            startActivity(intent);
                        } else {
                            startActivity(IntentUtils.toNewsDetailActivity(DetailNewsActivity.this, model.getId()));

                        }
                    }
                });
                allFavNews.addView(childView);
                if (i < jsArray.size() - 1) {
                    allFavNews.addView(splitLine());
                }
            }
            if (jsArray.size() == 0) {
                allFavNews.setVisibility(View.GONE);
            } else {
                allFavNews.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param response 点赞返回结果
     */
    private void handleZanResponse(ResponseModel response) {

        // On "ok", the icon and flag become liked, the like count in the model goes up by one, the
        // liked state is set, and the model is saved through mBanDaoSqliteUtils. A non-"ok" result
        // also shows the liked icon and sets isZan, but with a failure message and without
        // changing the model.
        String result = response.getResult();
        try {
            com.alibaba.fastjson.JSONObject jso = JSON.parseObject(result);
            JSONArray jsa = jso.getJSONArray("response");
            if (jsa.size() > 0) {
                if (jsa.getJSONObject(0).getString("result").equals("ok")) {
                    imvZan.setImageResource(R.drawable.ic_com_zan_checked);
                    isZan = true;
                    mDetailModel.setGoodpost(mDetailModel.getGoodpost() + 1);
                    mDetailModel.setZan(isZan);
                    mBanDaoSqliteUtils.insertNewsModel(mDetailModel);
                    Toast.makeText(this, "点赞成功！", Toast.LENGTH_SHORT).show();
                } else {
                    imvZan.setImageResource(R.drawable.ic_com_zan_checked);
                    isZan = true;
                    Toast.makeText(this, "点赞失败！", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param response 取消点赞
     */
    private void handleNotZanResponse(ResponseModel response) {

        // On "ok", the icon and flag become not liked. Any other result keeps the liked state and
        // icon. The model is not changed in either case.
        String result = response.getResult();
        try {
            com.alibaba.fastjson.JSONObject jso = JSON.parseObject(result);
            JSONArray jsa = jso.getJSONArray("response");
            if (jsa.size() > 0) {
                if (jsa.getJSONObject(0).getString("result").equals("ok")) {
                    imvZan.setImageResource(R.drawable.ic_com_zan_pressed);
                    isZan = false;
                    Toast.makeText(this, "取消点赞成功！", Toast.LENGTH_SHORT).show();

                } else {
                    imvZan.setImageResource(R.drawable.ic_com_zan_checked);
                    isZan = true;
                    Toast.makeText(this, "取消赞失败！", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills one related-news row: the title, the click text, a line made of source, two spaces and
     * date, and a cover image loaded through DisplayUtils.showImage.
     */
    private View createLikeNewsView(String title, String url, String click, String date, String source) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_relative_msg, null);
        AutoUtils.auto(view);
        TextView tv = (TextView) view.findViewById(R.id.tv_news);
        TextView tv_click = (TextView) view.findViewById(R.id.tv_new_click);
        TextView tv_send_date = (TextView) view.findViewById(R.id.tv_send_date);
        ImageView iv = (ImageView) view.findViewById(R.id.imv_cover);
        tv_click.setText(click);
        tv_send_date.setText(String.valueOf(source + "  " + date));
        tv.setText(title);
        DisplayUtils.showImage(this, url, iv);
        return view;
    }


    private View splitLine() {
        View line = new View(this);
        line.setBackgroundColor(Color.GRAY);
        // Full width and one raw pixel high, not scaled by density.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        line.setLayoutParams(param);
        return line;
    }


    /**
     * Copies the share fields only when the loaded article id differs from the last one copied. A
     * loaded mDetailModel is required.
     */
    private void setDataToShareConfig() {
        if (shareConfig == null) {
            shareConfig = new ShareConfig();
        }
        if (preShareArticalId != mDetailModel.getId()) {
            preShareArticalId = mDetailModel.getId();
            shareConfig.setArticalId(mDetailModel.getId());
            shareConfig.setLitpic(mDetailModel.getLitpic());
            shareConfig.setDesc(mDetailModel.getDescription());
            shareConfig.setSharelink(mDetailModel.getSharelink());
            shareConfig.setTitle(mDetailModel.getTitle());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to UMShareAPI so share flows started from this screen get their
        // callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /************************ OnGestureListener start *************************/

    @Override
    public boolean onDown(MotionEvent e) {
        // The return values of these callbacks consume nothing, because dispatchTouchEvent ignores
        // what the detector returns.
        return false;
    }

    /**
     * 触摸按下时
     *
     * @param e
     */
    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * 离开时
     *
     * @param e
     * @return
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * 点击屏幕产生滑动事件
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * 长按触摸屏
     *
     * @param e
     */
    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * 用户按下并短时间抬起时屏幕后调用
     *
     * @param e1        第一次按下的位置
     * @param e2        最后离开的位置
     * @param velocityX X轴上的移动速度,像素/秒
     * @param velocityY Y轴上的移动速度
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // x is the rightward travel of the finger and y is its vertical travel. The screen closes
        // when x is over 100 px and |y| is under 100 px. For example, a fling from (50,400) to
        // (300,450) gives x=250 and y=-50, so it finishes. Velocity is not used.
        boolean flag = false;

        float x = e2.getX() - e1.getX();
        float y = e1.getY() - e2.getY();
        if (x > 100 && Math.abs(y) < 100) { // 确保是从左边滑
            flag = true;
            finish();
        }
        return flag;
    }

    /**
     * Created in onCreate and read on every touch in dispatchTouchEvent.
     */
    private GestureDetector mGestureDetector;

    /**
     * 先把触摸事件交给手势识别器，再照常分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the detector before normal dispatch, and its result is ignored. Taps
        // and scrolling in the content keep working, while a rightward fling can still close the
        // screen.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }


    /************************ OnGestureListener end */
}
