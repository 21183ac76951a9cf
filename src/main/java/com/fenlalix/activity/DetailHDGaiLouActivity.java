/*
 * Shows one article, picked by the "articalId" extra, with its HTML body in a WebView above a
 * paged comment list, both inside a NestedScrollView. getData sends both the detail request and
 * the first comment request. Replies arrive in onSuccess, which routes them by request code to
 * initNewsDetails or initComments. pageNum is shared state: a bottom scroll or a sent comment sets
 * it before getComments, and failures or empty pages roll it back. The page reports its body
 * height through a JavaScript bridge, and a Handler turns that height into the WebView's layout
 * height. A rightward fling anywhere closes the screen.
 */
package com.fenlalix.activity;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.fenlalix.adapter.CommentAdapter;
import com.fenlalix.utils.JerryDialog;
import com.fenlalix.utils.JerryUtils;
import com.fenlalix.utils.SettingUtils;
import com.elmenix.news.R;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.CommentModel;
import com.elmenix.news.model.DetailNewsModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.CommentSendDialogHD;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 盖楼详情页
 */
@ContentView(R.layout.activity_gailou)
public class DetailHDGaiLouActivity extends BaseNewActivity implements IResponseCallBack, GestureDetector.OnGestureListener {
    @ViewInject(R.id.wv_content)
    WebView wvContent;
    @ViewInject(R.id.tv_from)
    TextView tvFrom;
    @ViewInject(R.id.tv_news_title)
    TextView tvNewsTitle;
    @ViewInject(R.id.tv_date)
    TextView tvDate;
    @ViewInject(R.id.tv_right)
    TextView tvRight;
    @ViewInject(R.id.xRecyclerView_reply)
    XRecyclerView xRecyclerViewReply;
    @ViewInject(R.id.all_comment)
    AutoLinearLayout allComment;
    @ViewInject(R.id.sv_news_detail)
    NestedScrollView svNewsDetail;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    private CommentAdapter mAdapter;
    private GestureDetector mGestureDetector;
    /**
     * Article id sent with both the detail and the comment requests.
     */
    private String newsId = "";
    private DetailNewsModel mDetailModel;
    /**
     * Backing list handed to the adapter; it is changed in place and then the adapter is notified,
     * so it must never be replaced.
     */
    private List<CommentModel> comments = new ArrayList<>();
    /**
     * 1-based page of comments being requested; initComments and onFailed read it to decide
     * between replacing, appending or rolling back.
     */
    private int pageNum = 1;
    private int pageSize = 20;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        JerryUtils.setStatusBarColor(this);
        // Gets its events from dispatchTouchEvent, which sees them before any child view.
        mGestureDetector = new GestureDetector(this, this);
        newsId = getIntent().getStringExtra("articalId");
        // Runs before getData so the adapter exists before any comment reply arrives.
        initPageView();
        getData();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPageView() {
        // Comment count, title and comment block stay hidden until data fills them.
        tvRight.setVisibility(View.INVISIBLE);
        tvTitle.setVisibility(View.INVISIBLE);
        allComment.setVisibility(View.GONE);
        initWebView();
        JerryUtils.initRecyclerView(xRecyclerViewReply, true, this);
        xRecyclerViewReply.setAdapter(mAdapter = new CommentAdapter(comments));
        // API 23 and up takes the View listener, older versions the NestedScrollView one; both
        // apply the same bottom test.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            svNewsDetail.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Bottom reached when scrollY equals content height minus viewport height,
                    // e.g. child 3000 px, view 1800 px fires at scrollY 1200; the next page is
                    // then requested.
                    if (scrollY == (((NestedScrollView) v).getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                        pageNum++;
                        getComments();
                    }
                }
            });
        } else {
            svNewsDetail.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                        pageNum++;
                        getComments();
                    }
                }
            });
        }
    }

    private void getData() {
        // Resets paging so the comment reply replaces the list instead of appending.
        pageNum = 1;
        getComments();
        String userId = UsrPreference.getData(this, UsrPreference.userid, "");
        if (SettingUtils.getInstance().isNightMode()) {
            // The mode string asks for the body styled to match the current night or day setting.
            mHttpRequest.getNewsDetail(newsId, "night", userId, this);
        } else {
            mHttpRequest.getNewsDetail(newsId, "day", userId, this);
        }
    }

    private void initWebView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        WebSettings settings = wvContent.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        settings.setSupportZoom(false);//是否可以缩放，默认true
        settings.setBuiltInZoomControls(false);//是否显示缩放按钮，默认false
        settings.setUseWideViewPort(false);//设置此属性，可任意比例缩放。大视图模式
        // Runs a script on the page that calls the "app" bridge's getBodyHeight with the jQuery
        // body height.
        wvContent.loadUrl("javascript:window.app.getBodyHeight($(document.body).height())");
        wvContent.addJavascriptInterface(new DetailHDZanActivity.WebViewJavaScriptFunction() {
            @JavascriptInterface
            @Override
            public void getBodyHeight(String number) {
                // Drops the fraction by splitting on the dot, e.g. "1234.56" becomes 1234. Bridge
                // calls do not arrive on the UI thread, so the layout change is posted to handler.
                webViewHeight = Integer.parseInt(number.split("[.]")[0]);
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = webViewHeight;
                handler.sendMessage(msg);
            }
        }, "app");
        // 设置Cookie可以被第三方使用
        CookieManager.getInstance().setAcceptThirdPartyCookies(wvContent, true);
        wvContent.setWebViewClient(new WebViewClient() {
            //对网页中的超链接按钮的响应工作
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Always returns true, so the WebView never navigates on its own. mailto, tel and
                // "?weblink" URLs go to outside apps, image URLs open ImagePreviewActivity, and
                // any other link is ignored.
                String lowerCaseUrl = url.toLowerCase();
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.contains("?weblink")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                } else if (lowerCaseUrl.endsWith(".jpg") || lowerCaseUrl.endsWith(".jpeg") || lowerCaseUrl.endsWith(".png") || lowerCaseUrl.endsWith(".gif")
                        || lowerCaseUrl.endsWith(".bmp")) {//处理图片链接
                    Log.e("TAG", "图片链接：" + url);
                    Intent intent = new Intent(DetailHDGaiLouActivity.this, ImagePreviewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                }
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops loading and detaches from the parent before destroy, so the view is released
        // outside the layout.
        if (wvContent != null) {
            wvContent.stopLoading();
            if (wvContent.getParent() instanceof ViewGroup) {
                ((ViewGroup) wvContent.getParent()).removeView(wvContent);
            }
            wvContent.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wvContent != null) {
            // Resumes the WebView along with the activity; onPause pauses it the same way.
            wvContent.onResume();
        }
    }

    @Event({R.id.imv_back, R.id.all_talk})
    private void onClick(View view) {
        // Repeated quick taps are dropped so no more than one dialog or finish runs.
        if (!ClickUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.imv_back:
                    finish();
                    break;
                case R.id.all_talk:
                    // An empty stored user id means no login. The dialog's right button opens
                    // LoginActivity, and the return keeps the comment dialog from opening.
                    if (UsrPreference.getData(this, UsrPreference.userid, "").equals("")) {
                        JerryDialog.showCommonDialog(this, "", "确定", "请先登录！", false, new JerryDialog.onCommonDialogClickListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                Intent intent = new Intent(DetailHDGaiLouActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                        return;
                    }
                    // The comment dialog needs the article id from the loaded detail, so taps
                    // before the detail arrives do nothing.
                    if (mDetailModel != null) {
                        CommentSendDialogHD dialog = new CommentSendDialogHD(this, String.valueOf(mDetailModel.getId()),
                                new CommentSendDialogHD.CommentSendCallBack() {
                                    @Override
                                    public void onSendSuccess() {
                                        JerryUtils.hideKeyBoard(DetailHDGaiLouActivity.this);
                                        // Raises the count locally rather than reloading the
                                        // detail, then reloads page 1 so the new comment shows.
                                        mDetailModel.setComments_num(mDetailModel.getComments_num() + 1);
                                        tvRight.setText(String.valueOf(String.format(Locale.CHINA, "%d跟帖", mDetailModel.getComments_num())));
                                        pageNum = 1;
                                        getComments();
                                    }
                                });
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                    break;
            }
        }
    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        // Request code 103 carries the article detail and 104 a comment page; other codes are
        // ignored.
        if (requestCode == 103) {
            initNewsDetails(response);
        } else if (requestCode == 104) {
            initComments(response);
        }
    }

    @Override
    public void onFailed(ResponseModel response) {
        // Undoes the increment made before a failed page request, so the next bottom scroll asks
        // for the same page; page 1 never drops below 1.
        if (pageNum > 1) {
            pageNum--;
        }
    }

    @Override
    public void onStartLoad() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wvContent != null) {
            wvContent.onPause();
        }
    }


    private void initComments(ResponseModel response) {
        try {
            // Reads the "response" field of the result as a JSON array of comments; any parse
            // error is caught below and leaves the list unchanged.
            List<CommentModel> commentModels = JSONArray.parseArray(JSON.parseObject(response.getResult()).getString("response"), CommentModel.class);
            for (int i = 0; i < commentModels.size(); i++) {
                CommentModel commentModel = commentModels.get(i);
                // Prefixes each date with its floor number, e.g. lc 3 and dtime "05-01" become "3楼
                // 05-01".
                commentModel.setDtime(commentModel.getLc() + "楼" + "     " + commentModel.getDtime());
            }
            // Page 1 replaces the list. A later page that comes back empty rolls pageNum back, so
            // the next bottom scroll retries that page number.
            if (pageNum == 1) {
                comments.clear();
            } else {
                if (commentModels.size() == 0) {
                    pageNum--;
                }
            }
            comments.addAll(commentModels);
            mAdapter.notifyDataSetChanged();
            // The comment block is shown only while the list holds at least one comment.
            if (comments.size() == 0) {
                allComment.setVisibility(View.GONE);
            } else {
                allComment.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initNewsDetails(ResponseModel response) {
        try {
            // Only the first element of the "response" array is used; an empty array leaves the
            // page as it was.
            JSONArray jsa = JSON.parseObject(response.getResult()).getJSONArray("response");
            if (jsa.size() == 0) {
            } else {
                mDetailModel = new Gson().fromJson(jsa.getString(0), DetailNewsModel.class);
                // Null base URL and history URL; the body is shown as HTML text with UTF-8
                // encoding.
                wvContent.loadDataWithBaseURL(null, mDetailModel.getBody(), "text/html", "utf-8", null);
                wvContent.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
                // Channel 104 hides the title, date and source rows, though their texts are still
                // set below.
                if (mDetailModel.getChannel() == 104) {
                    tvNewsTitle.setVisibility(View.GONE);
                    tvDate.setVisibility(View.GONE);
                    tvFrom.setVisibility(View.GONE);
                }
                tvNewsTitle.setText(mDetailModel.getTitle());
                tvDate.setText(BanDaoUtils.formatDateTime(mDetailModel.getSenddate(), "yyyy-MM-dd HH:mm"));
                tvRight.setText(String.format(Locale.CHINA, "%d跟帖", mDetailModel.getComments_num()));
                tvFrom.setText(mDetailModel.getSource());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Written by the bridge callback and read by the handler; it holds the page height in CSS
     * pixels.
     */
    private int webViewHeight;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) wvContent.getLayoutParams();
                // Scales by display density, then halves after the int cast, e.g. height 1200 at
                // density 3.0 gives 3600 / 2 = 1800 px.
                linearParams.height = (int) (webViewHeight * getResources().getDisplayMetrics().density) / 2;
                wvContent.setLayoutParams(linearParams);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the share SDK so its callbacks can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Example: a fling from (50, 400) to (250, 450) moves 200 right and 50 vertically, so the
        // screen closes.
        boolean result = false;
        //向右移动大于100且竖直方向移动小于100时，关闭页面
        if (e2.getX() - e1.getX() > 100 && Math.abs(e1.getY() - e2.getY()) < 100) {
            finish();
            result = true;
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Feeds the detector first and ignores its result, so normal dispatch always continues and
        // child views still get the touch.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void getComments() {
        // Requests page pageNum of size pageSize; the reply comes back through onSuccess.
        mBanDaoHttpUtils.getActivityComments(newsId, pageNum, pageSize, this);
    }


    /**
     * The page passes its body height as a decimal string, which the callback must parse.
     */
    public interface WebViewJavaScriptFunction {
        void getBodyHeight(String number);
    }
}
