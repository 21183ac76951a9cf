/*
 * Shows one item's HTML body in a Tencent X5 WebView, with its header fields, a paged list of
 * comments and a like button, all fed through the IResponseCallBack methods. onCreate wires the
 * views, then getData requests page 1 of the comments and the detail; onSuccess routes each reply
 * by its code to initDetails, initComments or the like result. Scrolling to the bottom of the
 * NestedScrollView raises pageNum and fetches the next page into the shared comments list. A
 * JavaScript bridge named "app" reports the page height, and the handler resizes the WebView on
 * the main thread.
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
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_zan)
public class DetailHDZanActivity extends BaseNewActivity implements IResponseCallBack,
        GestureDetector.OnGestureListener {

    private String newsId = "";

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.tv_news_title)
    TextView tvNewsTitle;

    @ViewInject(R.id.tv_from)
    TextView tvFrom;

    @ViewInject(R.id.tv_date)
    TextView tvDate;

    @ViewInject(R.id.tv_right)
    TextView tvRight;

    @ViewInject(R.id.wv_content)
    WebView wvContent;

    @ViewInject(R.id.tv_zanNum)
    TextView tv_zanNum;

    private DetailNewsModel mDetailModel;

    @ViewInject(R.id.btn_zan)
    Button btn_zan;

    @ViewInject(R.id.all_comment)
    AutoLinearLayout allComment;

    @ViewInject(R.id.sv_news_detail)
    NestedScrollView svNewsDetail;

    @ViewInject(R.id.xRecyclerView_reply)
    XRecyclerView xRecyclerViewReply;
    private CommentAdapter mAdapter;

    /**
     * Backing list owned by mAdapter; initComments clears or appends it in place, so the adapter
     * must keep this same instance.
     */
    private List<CommentModel> comments = new ArrayList<>();

    /**
     * 1-based page index, raised before each bottom-of-scroll request and lowered again when that
     * page comes back empty.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Written from the JavaScript bridge thread in getBodyHeight and read in the handler on the
     * main thread.
     */
    private int webViewHeight;

    private GestureDetector mGestureDetector;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before initPageView, because every @ViewInject field is null until
        // then.
        x.view().inject(this);
        JerryUtils.setStatusBarColor(this);
        mGestureDetector = new GestureDetector(this, this);

        // Missing extra leaves newsId null, and that null is passed to every request below.
        newsId = getIntent().getStringExtra("articalId");
        // Runs before getData so that mAdapter exists before the first comment reply reaches
        // initComments.
        initPageView();
        getData();
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initPageView() {
        tvTitle.setVisibility(View.INVISIBLE);
        allComment.setVisibility(View.GONE);
        initWebView();
        JerryUtils.initRecyclerView(xRecyclerViewReply, false, this);
        xRecyclerViewReply.setAdapter(mAdapter = new CommentAdapter(comments));
        // API 23+ uses the platform View listener; older devices fall back to the support
        // NestedScrollView listener, and both run the same bottom check.
        if (Build.VERSION.SDK_INT >= 23) {
            svNewsDetail.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Bottom is reached when scrollY equals content height minus viewport height,
                    // e.g. a 3000 px child in a 1800 px view loads more exactly at scrollY 1200.
                    if (scrollY == ((NestedScrollView) v).getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                        pageNum++;
                        getComments();
                    }
                }
            });
        } else {
            svNewsDetail.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                        pageNum++;
                        getComments();
                    }
                }
            });
        }
    }

    private void getData() {
        // Resets paging so the reply is treated as page 1 and initComments clears the list first.
        pageNum = 1;
        getComments();
        String userId = UsrPreference.getData(this, UsrPreference.userid, "");
        // The theme name "night" or "day" is sent along with the detail request.
        if (SettingUtils.getInstance().isNightMode()) {
            mHttpRequest.getNewsDetail(newsId, "night", userId, this);
        } else {
            mHttpRequest.getNewsDetail(newsId, "day", userId, this);
        }
    }


    private void initWebView() {
        tvRight.setVisibility(View.INVISIBLE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        WebSettings settings = wvContent.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        wvContent.loadUrl("javascript:window.app.getBodyHeight($(document.body).height())");
        wvContent.addJavascriptInterface(new WebViewJavaScriptFunction() {
            @Override
            @JavascriptInterface
            public void getBodyHeight(String number) {
                // Keeps only the integer part of the height JavaScript reports, e.g. "812.75"
                // becomes 812, and a value with no dot parses as is.
                webViewHeight = Integer.parseInt(number.split("[.]")[0]);
                // Bridge calls arrive off the main thread, so the resize is handed to handler
                // instead of touching the view here.
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = webViewHeight;
                handler.sendMessage(msg);
            }

        }, "app");


        CookieManager.getInstance().setAcceptThirdPartyCookies(wvContent, true);
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView wView, String url) {
                // Image extensions are matched case-insensitively on the lowered copy, while the
                // mailto:/tel: prefixes are matched on the original url.
                String lowerCaseUrl = url.toLowerCase();
                if (url.startsWith("mailto:") || url.startsWith("tel:")) { //拨打电话和发邮箱 拦截
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.contains("?weblink")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri _url = Uri.parse(url);
                    intent.setData(_url);
                    startActivity(intent);
                } else if (lowerCaseUrl.endsWith(".jpg")
                        || lowerCaseUrl.endsWith(".jpeg")
                        || lowerCaseUrl.endsWith(".png")
                        || lowerCaseUrl.endsWith(".gif")
                        || lowerCaseUrl.endsWith(".bmp")) {
                    Log.e("TAG", "图片链接：" + url);
                    Intent intent = new Intent(DetailHDZanActivity.this, ImagePreviewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                }
                // Returning true for every URL keeps the WebView from navigating itself, so a link
                // that fits none of the branches is simply dropped.
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wvContent != null) {
            wvContent.stopLoading();
            // The "app" bridge is removed before destroy so JavaScript cannot call back into this
            // activity after it is torn down.
            wvContent.removeJavascriptInterface("app");
            wvContent.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wvContent != null) {
            wvContent.onResume();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Event({R.id.imv_back, R.id.btn_zan})
    private void onClick(View view) {
        // Repeated taps that ClickUtils reports as too fast are ignored.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.imv_back:
                finish();
                break;
            case R.id.btn_zan:
                String userId = UsrPreference.getData(this, UsrPreference.userid, "");
                // An empty stored user id means no login; the dialog's right button opens
                // LoginActivity and its left button does nothing.
                if (userId.equals("")) {
                    JerryDialog.showCommonDialog(this, "", "确定", "请先登录！", false, new JerryDialog.onCommonDialogClickListener() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            Intent intent = new Intent(DetailHDZanActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    // The result comes back to onSuccess with code 107.
                    mBanDaoHttpUtils.postZanHD(newsId, this);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onSuccess(ResponseModel msg, int code) {
        // Codes 103, 104 and 107 go to the detail, the comment page and the like result; any other
        // code is ignored.
        if (code == 103) {
            initDetails(msg);
        } else if (code == 104) {
            initComments(msg);
        } else if (code == 107) {
            try {
                com.alibaba.fastjson.JSONObject json1 = JSON.parseObject(msg.getResult());
                com.alibaba.fastjson.JSONArray jsa = json1.getJSONArray("response");
                // Only the first element of "response" is read, and its "msg" text is shown
                // whatever "result" holds.
                if (jsa.size() > 0) {
                    com.alibaba.fastjson.JSONObject jsonObject = jsa.getJSONObject(0);
                    if (jsonObject.getString("result").equals("ok")) {
                        Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        // On "ok" the list is reloaded from page 1 so the shown like count picks
                        // up the change.
                        pageNum = 1;
                        getComments();
                    } else {
                        Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailed(ResponseModel msg) {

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

    private void initComments(ResponseModel msg) {
        try {
            com.alibaba.fastjson.JSONObject json = JSON.parseObject(msg.getResult());
            String commentData = json.getString("response");
            List<CommentModel> parseArray = JSONArray.parseArray(commentData, CommentModel.class);
            for (int i = 0; i < parseArray.size(); i++) {
                CommentModel model = parseArray.get(i);
                // Prefixes each date with the floor number from getLc, e.g. 5 and "2020-01-01"
                // become 5, the floor label, spaces, then the date.
                model.setDtime(model.getLc() + "楼     " + model.getDtime());

            }
            // Page 1 replaces the list; a later empty page steps pageNum back, so hitting the
            // bottom again retries the same page (3 empty, back to 2, next scroll asks for 3).
            if (pageNum == 1) {
                comments.clear();
            } else if (parseArray.size() == 0) {
                pageNum--;
            }
            comments.addAll(parseArray);
            mAdapter.notifyDataSetChanged();
            //无评论时隐藏评论区，有评论时展示评论及点赞数
            if (comments.size() == 0) {
                allComment.setVisibility(View.GONE);
                tv_zanNum.setText("已有0个赞");
            } else {
                allComment.setVisibility(View.VISIBLE);
                // The like count shown is taken from the first comment's getNum, and it is 0 when
                // the list is empty.
                int num = comments.get(0).getNum();
                tv_zanNum.setText(String.valueOf("已有" + num + "个赞"));
            }
        } catch (Exception e) {
            // Any parse failure, including a missing "response", leaves the list and count
            // unchanged.
            e.printStackTrace();
        }
    }

    /**
     * 初始化咨询
     *
     * @param msg 返回的信息
     */
    private void initDetails(ResponseModel msg) {
        try {
            com.alibaba.fastjson.JSONObject json1 = JSON.parseObject(msg.getResult());
            com.alibaba.fastjson.JSONArray jsa = json1.getJSONArray("response");

            // Only the first array element is mapped to DetailNewsModel by Gson; an empty array
            // leaves the header and body untouched.
            if (jsa.size() != 0) {
                Gson gson = new Gson();
                mDetailModel = gson.fromJson(jsa.getString(0), DetailNewsModel.class);
                // A null base URL means relative links in the body have no origin to resolve
                // against.
                wvContent.loadDataWithBaseURL(null, mDetailModel.getBody(), "text/html", "utf-8", null);
                wvContent.setBackgroundColor(Color.TRANSPARENT);//背景色
                // Channel 104 hides title, date and source, but they are still filled below, so
                // those views hold current text if they are shown again.
                if (mDetailModel.getChannel() == 104) {
                    tvNewsTitle.setVisibility(View.GONE);
                    tvDate.setVisibility(View.GONE);
                    tvFrom.setVisibility(View.GONE);
                }
                tvNewsTitle.setText(mDetailModel.getTitle());
                tvDate.setText(BanDaoUtils.formatDateTime(mDetailModel.getSenddate(), "yyyy-MM-dd HH:mm"));
                tvRight.setText(String.format("%d跟帖", mDetailModel.getComments_num()));
                tvFrom.setText(mDetailModel.getSource());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI so its sharing flow can finish its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) wvContent.getLayoutParams(); //取WebView当前的布局参数
                // Cast happens before halving, e.g. height 1001 at density 1.5 gives (int)1501.5 =
                // 1501, then 1501 / 2 = 750 px.
                linearParams2.height = (int) (webViewHeight * getResources().getDisplayMetrics().density) / 2;
                wvContent.setLayoutParams(linearParams2); //使设置好的布局参数应用到WebView
            }
        }
    };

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
        // A rightward fling of more than 100 px with under 100 px of vertical drift closes the
        // screen as a swipe-back.
        if (e2.getX() - e1.getX() > 100 && Math.abs(e1.getY() - e2.getY()) < 100) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is fed to the detector before normal dispatch, so the fling is seen even
        // when a child view consumes the event.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Contract for the object exposed to page JavaScript as window.app.
     */
    public interface WebViewJavaScriptFunction {
        void getBodyHeight(String number);
    }

    private void getComments() {
        // The reply arrives in onSuccess with code 104, and the current pageNum decides whether
        // initComments replaces the list or appends to it.
        mBanDaoHttpUtils.getActivityZanList(newsId, pageNum, pageSize, this);
    }

}
