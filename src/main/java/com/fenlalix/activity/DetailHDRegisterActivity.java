/*
 * Shows one news item, identified by the "articalId" intent extra, with a phone-number form for
 * registering for it. onCreate sets up the WebView and then requests the item. onSuccess sends
 * request code 103 to getNewsDetails, which fills the header views and loads the HTML body into
 * the WebView. Once the page finishes loading, its script reports the body height through the
 * "app" bridge, and handler resizes the WebView to match. The register button needs a stored user
 * id, and its response arrives at onSuccess as code 413.
 */
package com.fenlalix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenlalix.utils.JerryDialog;
import com.fenlalix.utils.JerryUtils;
import com.fenlalix.utils.SettingUtils;
import com.elmenix.news.R;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.DetailNewsModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.UsrPreference;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;
import com.zhy.autolayout.AutoRelativeLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_register)
public class DetailHDRegisterActivity extends BaseNewActivity implements IResponseCallBack, GestureDetector.OnGestureListener {
    @ViewInject(R.id.all_main)
    AutoRelativeLayout all_main;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    private String newsId = "";
    private String userId = "";
    private String pwd = "";
    private DetailNewsModel mDetailModel;
    @ViewInject(R.id.tv_news_title)
    TextView tvNewsTitle;
    @ViewInject(R.id.tv_date)
    TextView tvDate;
    @ViewInject(R.id.tv_from)
    TextView tvFrom;
    @ViewInject(R.id.tv_right)
    TextView tvRight;
    @ViewInject(R.id.btn_register)
    Button btn_register;
    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.wv_content)
    WebView wvContent;
    @ViewInject(R.id.sv_news_detail)
    NestedScrollView svNewsDetail;

    private GestureDetector mGestureDetector;
    /**
     * Last body height reported by the page in CSS pixels. It is written by the JavaScript bridge
     * and read by handler.
     */
    private int webViewHeight;
    public interface WebViewJavaScriptFunction{
        void getBodyHeight(String height);
    }

    /**
     * 用来在主线程刷新UI
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The Handler is built with no Looper argument while the activity is being
            // constructed, so this runs on the main thread. The size is read from the
            // webViewHeight field; msg.arg1 is not used. Example: a height of 801 at density 2.5
            // gives (int)2002.5 = 2002, then 2002 / 2 = 1001 px.
            if (msg.what == 1){
                LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) wvContent.getLayoutParams(); //取WebView当前的布局参数
                linearParams2.height = (int)(webViewHeight * getResources().getDisplayMetrics().density) / 2;// 按网页内容高度设置WebView的高
                wvContent.setLayoutParams(linearParams2); //使设置好的布局参数应用到WebView上
            }
        }
    };

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before initWebView and getData touch them.
        x.view().inject(this);
        JerryUtils.setStatusBarColor(this);
        mGestureDetector = new GestureDetector(this,this);
        // Stays null if the extra is missing, and that null is passed on to the detail request.
        newsId = getIntent().getStringExtra("articalId");
        tvTitle.setVisibility(View.INVISIBLE);
        // The WebView client and bridge are set up before getData, so the body loaded later is
        // already intercepted and measured.
        initWebView();
        getData();
    }

    private void getData() {
        // This local shadows the field. It is empty when no user is stored.
        String userId=UsrPreference.getData(DetailHDRegisterActivity.this, UsrPreference.userid,"");
        // The night/day flag is passed to the server, which decides how the returned body is
        // styled.
        if(SettingUtils.getInstance().isNightMode()){
            mHttpRequest.getNewsDetail(newsId, "night", userId, DetailHDRegisterActivity.this);
        }else{
            mHttpRequest.getNewsDetail(newsId, "day", userId, DetailHDRegisterActivity.this);
        }
    }

    private void initWebView() {
        tvRight.setVisibility(View.INVISIBLE);
        JerryUtils.addLayoutListener(all_main, btn_register);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        WebSettings settings = wvContent.getSettings();
        // JavaScript must be on for the height callback. The measuring script uses $, so the page
        // itself has to provide jQuery.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        /**
         * 获取WebView中文章的高度
         */
        wvContent.loadUrl("javascript:window.app.getBodyHeight($(document.body).height())");
        wvContent.addJavascriptInterface(new DetailHDZanActivity.WebViewJavaScriptFunction() {
            @Override
            @JavascriptInterface
            public void getBodyHeight(String number) {
                // Only the integer part is kept, so "812.75" becomes 812. A value with nothing
                // before the dot, or a non-number, makes parseInt throw.
                webViewHeight = Integer.parseInt(number.split("[.]")[0]);

                // The resize is handed to handler instead of being done here.
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = webViewHeight;
                handler.sendMessage(msg);
            }

        }, "app");

        /**
         *   接收到第三方的Cookie
         */
        CookieManager.getInstance().setAcceptThirdPartyCookies(wvContent, true);

        // shouldOverrideUrlLoading always returns true, so the WebView never navigates itself.
        // Links that match none of the three cases are simply dropped.
        wvContent.setWebViewClient(new WebViewClient() {   //拦截webview内的链接跳转

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The height is measured again after each finished load, so it matches the
                // rendered body.
                webView.loadUrl("javascript:window.app.getBodyHeight($(document.body).height())");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                String lowerCaseUrl = url.toLowerCase();
                // This scheme test is case-sensitive, while the image test below uses the
                // lowercased URL. The cases are checked in order: mail/phone, then "?weblink",
                // then image extensions.
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if(url.contains("?weblink")){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri url1 = Uri.parse(url);
                    intent.setData(url1);
                    startActivity(intent);
                }
                else if (lowerCaseUrl.endsWith(".jpg") || lowerCaseUrl.endsWith(".jpeg") || lowerCaseUrl.endsWith(".png") || lowerCaseUrl.endsWith(".gif") || lowerCaseUrl.endsWith(".bmp")) {
                    Log.e("TAG","图片链接：" + url);
                    Intent intent = new Intent(DetailHDRegisterActivity.this, ImagePreviewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    DetailHDRegisterActivity.this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                }

                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending resize message so it cannot touch the WebView after destroy.
        handler.removeCallbacksAndMessages(null);
        if(wvContent != null){
            wvContent.stopLoading();
            wvContent.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(wvContent != null){
            wvContent.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(wvContent != null){
            wvContent.onPause();
        }
    }

    @Event({R.id.imv_back, R.id.btn_register})
    private void onClick(View view){
        // When ClickUtils.isFastClick() reports true, the click is ignored entirely.
        if(ClickUtils.isFastClick()){
            return;
        }
        switch (view.getId()){
            case R.id.imv_back:   //点击页面左上角返回按钮关闭当前页面
                finish();
                break;
            case R.id.btn_register:
                JerryUtils.hideKeyBoard(DetailHDRegisterActivity.this);
                // The userId and pwd fields are refreshed on every press. pwd is sent with the
                // request.
                userId = UsrPreference.getData(DetailHDRegisterActivity.this, UsrPreference.userid, "");
                pwd = UsrPreference.getData(DetailHDRegisterActivity.this, UsrPreference.pwd, "");
                // A final copy is needed so the delayed Runnable can capture it.
                final String userId = UsrPreference.getData(DetailHDRegisterActivity.this, UsrPreference.userid, "");
                // With no stored user, a dialog is shown instead. Only its right button acts,
                // opening LoginActivity, and nothing is sent.
                if(userId.equals("")){
                    JerryDialog.showCommonDialog(DetailHDRegisterActivity.this, "", "确定", "请先登录！", false,
                            new JerryDialog.onCommonDialogClickListener() {
                                @Override
                                public void onLeftClick() {

                                }

                                @Override
                                public void onRightClick() {
                                    Intent intent = new Intent(DetailHDRegisterActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                            });
                    return;
                }
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The phone text is read when the Runnable runs, 300 ms after the press,
                        // not at click time. It is sent even if empty.
                        String mobile = et_phone.getText().toString().trim();
                        mHttpRequest.registerActivity(newsId, userId, mobile, pwd, DetailHDRegisterActivity.this);
                    }
                },300);
                break;
        }
    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        // Request codes other than 103 and 413 are ignored.
        if(requestCode == 103){
            getNewsDetails(response);
        }else if(requestCode == 413){
            JSONObject jsonObject = JSON.parseObject(response.getResult());
            int code = jsonObject.getIntValue("code");
            // A code of 0 clears the phone field. The server's msg is toasted for every code.
            if(code == 0){
                et_phone.setText("");
            }
            String msg = jsonObject.getString("msg");
            Toast.makeText(DetailHDRegisterActivity.this, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Failures and load starts produce no UI feedback.
     */
    @Override
    public void onFailed(ResponseModel response) {

    }

    @Override
    public void onStartLoad() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void getNewsDetails(ResponseModel response) {
        try {
            // A result without a "response" array leaves jsa null. The resulting exception is
            // caught below, and the page stays empty.
            JSONArray jsa = JSON.parseObject(response.getResult()).getJSONArray("response");

            if (jsa.size() == 0) {
                return;
            }
            // Only the first array element is used; any others are ignored.
            mDetailModel = new Gson().fromJson(jsa.getString(0),
                    DetailNewsModel.class);
            // With a null base URL, relative links in the body have no page address to resolve
            // against.
            wvContent.loadDataWithBaseURL(null, mDetailModel.getBody(), "text/html", "utf-8", null);
            // 设置wvContent透明
            wvContent.setBackgroundColor(Color.TRANSPARENT);
            // Channel 104 hides the title, date and source. Their text is still set below.
            if(mDetailModel.getChannel() == 104){
                tvNewsTitle.setVisibility(View.GONE);
                tvDate.setVisibility(View.GONE);
                tvFrom.setVisibility(View.GONE);
            }
            tvNewsTitle.setText(mDetailModel.getTitle());
            tvDate.setText(BanDaoUtils.formatDateTime(
                    mDetailModel.getSenddate(), "yyyy-MM-dd HH:mm"));
            // This view was made invisible in initWebView, so the count is set but not shown.
            tvRight.setText(String.format("%d跟帖", mDetailModel.getComments_num()));
            tvFrom.setText(mDetailModel.getSource());

        } catch (Exception e) {
            // An exception at any step leaves the views already set unchanged.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK, which needs them to finish share or login flows
        // it started.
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
        // Only a mainly rightward swipe closes the page. Example: x moves 50→200 (+150 > 100) and
        // y moves 300→340 (40 < 100), so finish() is called. A leftward fling gives a negative
        // difference and is ignored.
        if (e2.getX() - e1.getX() > 100	&& Math.abs(e1.getY() - e2.getY()) < 100) {
            DetailHDRegisterActivity.this.finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the gesture detector first. Its result is ignored, so normal
        // dispatch to the scroll view and WebView still happens.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);}
}
