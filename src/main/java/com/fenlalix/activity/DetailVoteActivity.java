/*
 * Shows a voting article in a WebView and bridges the page to native code for voting, sharing,
 * login prompts and image upload. onCreate builds the page address from the "id" extra, records
 * the id and loads the page, and MyWebViewClient then handles every navigation: it turns the
 * "vote:", "share:" and "tel:" schemes into native actions and loads other addresses in the same
 * WebView. After each page finishes, injected JavaScript defines share() and vote() helpers that
 * navigate to those schemes, and wires a confirm button to MyJavaScriptInterface. urlStack and
 * isBack track the address offered for sharing, and network replies come back through onSuccess
 * and onFailed.
 */
package com.fenlalix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlalix.utils.DBxUtils;
import com.fenlalix.utils.JerryDialog;
import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.utils.UriProcessor;
import com.elmenix.news.utils.UsrPreference;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_vote_detail)
public class DetailVoteActivity extends BaseNewActivity implements View.OnClickListener,
        View.OnTouchListener, View.OnKeyListener, IResponseCallBack {
    /**
     * Request code for the single-Uri file chooser callbacks; the Uri[] chooser in
     * onShowFileChooser uses 105 instead, and onActivityResult tells the two apart by these codes.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Set when the user steps back, so that the next navigation seen by shouldOverrideUrlLoading
     * is not pushed onto urlStack; onPageFinished clears it again.
     */
    private boolean isBack = false;
    @ViewInject(R.id.vote_webview)
    WebView mWebview;
    @ViewInject(R.id.titlebar_back)
    ImageView titlebar_back;
    @ViewInject(R.id.titlebar_title)
    TextView titlebar_title;
    @ViewInject(R.id.right_more)
    ImageView right_more;
    @ViewInject(R.id.vote_webv_Progb)
    ProgressBar mProgressBar;

    private Handler mHandler = new Handler();
    /**
     * Pending single-Uri upload callback, which must be answered exactly once (with null on
     * cancel) and then cleared in onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending Uri[] upload callback from onShowFileChooser, answered and cleared on request code
     * 105.
     */
    private ValueCallback<Uri[]> mUploadMsgFive;
    /**
     * Addresses the user has navigated to. The start page is pushed in onCreate, and pops only
     * happen while more than one entry is left, so peek in the share branch always finds an
     * element.
     */
    private Stack<String> urlStack = new Stack<>();

    private BanDaoHttpUtils bandaoHttpUtils;

    private String title, litpic, playerAid;// 一个标题一张图片,被投人的aid
    private String fullTitle;
    private String currentUrl;
    /**
     * Filled by the page through getImgUrl; starts empty so sharing before the page reports an
     * image passes an empty string, not null.
     */
    private String currentImgUrl = "";
    private String url;

    /**
     * Touch-down point, compared with the touch-up point in onTouch to detect a right swipe.
     */
    private float positionX, positionY;

    @ViewInject(R.id.vote_webview_layout)
    AutoLinearLayout vote_webview_layout;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        bandaoHttpUtils = new BanDaoHttpUtils(this);
        JerryUtils.setStatusBarColor(this);
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        // The page address is fixed apart from the article id, which is inserted into the aid
        // query parameter; this stored url is also the reference host for isHomeHost.
        url = String.format("http://app.news.example/portal/plus/view.php?aid=%s", id);
        fullTitle = intent.getStringExtra("title");
        title = fullTitle;
        // Only the title bar text is shortened; sharing uses fullTitle. A 20-character title
        // becomes its first 12 characters plus "...", and titles of 12 characters or fewer are
        // shown unchanged.
        if (title != null && title.length() > 12) {
            title = title.substring(0, 12) + "...";
        }
        DBxUtils.saveData(id);  // 保存文章ID

        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        titlebar_title.setText(title);

        mWebview.loadUrl(url);
        // Seeds the stack with the start page, which stays at the bottom because the back handlers
        // never pop the last entry.
        urlStack.push(url);
        mWebview.setWebViewClient(new MyWebViewClient());
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again and updates it, so a
                // new page load brings it back.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == mProgressBar.getVisibility()) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            // These openFileChooser overloads have no @Override because WebChromeClient does not
            // declare them; each stores the single-Uri callback and opens an image picker under
            // FILECHOOSER_RESULTCODE.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                mUploadMsgFive = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), 105);
                // Returning true tells the WebView that the callback is now owned here and will be
                // answered in onActivityResult.
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        });
        mWebview.addJavascriptInterface(new MyJavaScriptInterface(), "myscript");

        titlebar_back.setOnClickListener(this);
        right_more.setOnClickListener(this);

        mWebview.setOnTouchListener(this);
        mWebview.setOnKeyListener(this);
    }

    @Override
    protected void onDestroy() {
        // Pauses the WebView and replaces its content before the activity itself is torn down.
        mWebview.onPause();
        mWebview.loadUrl("");
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // Any missing piece (no result intent, no data Uri or no stored callback) ends in a
            // null answer if a callback exists, so the page's pending upload is released either
            // way.
            if (null == intent || null == intent.getData() || null == mUploadMessage) {
                if (null != mUploadMessage) mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            } else {
                Uri uri = intent.getData();
                // The chosen content Uri is passed through UriProcessor before it is handed to the
                // page.
                Uri finalUri = UriProcessor.process(this, uri);
                mUploadMessage.onReceiveValue(finalUri);
                mUploadMessage = null;
            }
        } else if (requestCode == 105) {
            if (null == intent || null == intent.getData()) {
                mUploadMsgFive.onReceiveValue(null);
                mUploadMsgFive = null;
            } else {
                // parseResult turns the result code and intent into the Uri[] the callback
                // expects.
                mUploadMsgFive.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                mUploadMsgFive = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebview.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebview.onResume();
    }

    //Toast提示
    private void showMsg(ResponseModel responseModel) {
        // Inflates a custom toast layout; the text shown is the "msg" field of the JSON in
        // responseModel.getResult().
        LinearLayout toastView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.toast_style, null);
        try {
            JSONObject json = new JSONObject(responseModel.getResult());
            //获取msg
            String msg = json.getString("msg");
            //获取Toast对象
            Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            TextView text = (TextView) toastView.findViewById(com.gxz.R.id.text);
            text.setText(msg);

            toast.setView(toastView);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that come too quickly after the last one, so a double tap cannot step back
        // twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.titlebar_back:
                isBack = true;
                // Drops the current address but keeps at least the start page, then steps the
                // WebView back or closes the screen when there is no history.
                if (urlStack.size() > 1) {
                    urlStack.pop();
                }
                if (mWebview.canGoBack()) {
                    mWebview.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.right_more:
                showShareView(fullTitle, "喜欢我就投我一票吧！", currentUrl, currentImgUrl, 0, vote_webview_layout);
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the key-down back event is consumed. Here isBack is set only when an entry was
        // actually popped, while the title bar back button always sets it.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (urlStack.size() > 1) {
                urlStack.pop();
                isBack = true;
            }
            if (mWebview.canGoBack()) {
                mWebview.goBack();
            } else {
                finish();
            }
            handled = true;
        }
        return handled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                positionX = event.getX();
                positionY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float xAxis = event.getX() - positionX;
                float yAxis = event.getY() - positionY;
                // A right swipe needs more than 300 px horizontally and under 300 px vertically:
                // down at (100, 500), up at (450, 600) gives 350 and 100, so the WebView steps
                // back. This path does not touch urlStack or isBack.
                if (xAxis > 300 && Math.abs(yAxis) < 300) {  //向右滑动
                    if (mWebview.canGoBack()) {
                        mWebview.goBack();
                    } else {
                        finish();
                    }
                }
                break;
        }
        // Returning false leaves the event to the WebView, so scrolling and taps still work.
        return false;
    }

    @Override
    public void onStartLoad() {

    }

    @Override
    public void onSuccess(ResponseModel responseModel, int RequestCode) {
        switch (RequestCode) {
            // This reply shows the server message and reloads the page so it shows the updated
            // state.
            case 135:
                showMsg(responseModel);
                mWebview.reload();
                break;

            case 155:
                // This reply's raw result string is kept as litpic.
                litpic = responseModel.getResult();
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailed(ResponseModel responseModel) {
        showMsg(responseModel);
    }

    /**
     * True only when both addresses are non-null, the page has a host, and that host matches the
     * start page host ignoring case.
     */
    private boolean isHomeHost(String pageUrl) {
        if (pageUrl == null || url == null) {
            return false;
        }
        String pageHost = Uri.parse(pageUrl).getHost();
        String homeHost = Uri.parse(url).getHost();
        return pageHost != null && pageHost.equalsIgnoreCase(homeHost);
    }

    public class MyJavaScriptInterface {

        @JavascriptInterface
        public void clickConfirmBtn() {
            // JavascriptInterface methods run on a WebView background thread, so both branches
            // post their UI work through mHandler, which was created on the main thread.
            final String userid = UsrPreference.getData(DetailVoteActivity.this, UsrPreference.userid, "");
            if (!(userid.equals(""))) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The host is checked on the main thread right before injecting, so the
                        // user id is only passed to postreg on pages from the start page host.
                        // JSONObject.quote makes it a valid JavaScript string literal.
                        if (isHomeHost(mWebview.getUrl())) {
                            mWebview.loadUrl("javascript:postreg(" + JSONObject.quote(userid) + ")");
                        }
                    }
                });
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        JerryDialog.showCommonDialog(DetailVoteActivity.this, "", "确定", "请先登录！", false,
                                new JerryDialog.onCommonDialogClickListener() {

                                    @Override
                                    public void onLeftClick() {
                                    }

                                    @Override
                                    public void onRightClick() {
                                        Intent intent = new Intent(DetailVoteActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                });
                    }
                });
            }
        }

        @JavascriptInterface
        public void getImgUrl(String url) {
            System.out.println("imgurl-------------->" + url);
            // Remembers the image address reported by the page for the share actions.
            currentImgUrl = url;
        }
    }

    public class MyWebViewClient extends WebViewClient {

        /**
         * 控制页面内跳转，否则调用系统的响应
         * Give the host application a chance to take over the control when a new url is about to be loaded in the current WebView.
         * 参数url就是之前加载的url,如果返回true则表示由应用自行处理,如果返回false则表示WebView自行处理
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every branch returns true below, so the WebView never loads anything by itself;
            // plain links are loaded explicitly in the last branch.
            if (url.startsWith("tel:")) {    // 拨打电话
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(phoneIntent);
            } else if (url.startsWith("http://help.news.example/portal/app.html")) {
                // 不做处理
            } else if (url.startsWith("share:")) {
                // Shares the top of urlStack rather than currentUrl, unlike the title bar share
                // button.
                String shareUrl = urlStack.peek();
                if (shareUrl != null) {
                    showShareView(fullTitle, "喜欢我就投我一票吧！", shareUrl, currentImgUrl, 0, vote_webview_layout);
                }
            } else if (url.startsWith("vote:")) {
                String userId = UsrPreference.getData(DetailVoteActivity.this, UsrPreference.userid, "");
                String userName = UsrPreference.getData(DetailVoteActivity.this, UsrPreference.userName, "");

                // The login prompt appears only when both user id and user name are empty; if
                // either one is set, the vote request is sent.
                if ("".equals(userId) && "".equals(userName)) {     // 如果没有登录，弹出对话框提示登录
                    JerryDialog.showCommonDialog(DetailVoteActivity.this, "", "确定", "请先登录！", false,
                            new JerryDialog.onCommonDialogClickListener() {

                                @Override
                                public void onLeftClick() {
                                }

                                @Override
                                public void onRightClick() {
                                    Intent intent = new Intent(DetailVoteActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                            });
                } else {
                    // 处理投票的逻辑
                    String[] params = url.split(":");

                    if (params.length == 3) {
                        String tpid = params[1];
                        String aid = params[2];
                        bandaoHttpUtils.votePerson(tpid, aid, userId, userName, DetailVoteActivity.this);
                    }
                }
            } else {
                // Navigations caused by stepping back are not pushed, so the stack does not grow
                // again with pages that were just left.
                if (!isBack) {
                    urlStack.push(url);
                }
                view.loadUrl(url);    //在加载下一个url的时候同时把下一个url存入栈中备用
            }
            return true;    //配合上面的WebView自行处理还是应用自行处理返回值
        }

        /**
         * Notify the host application that a page has started loading. This method is called once for each main frame load so a page with iframes or framesets will call onPageStarted one time for the main frame.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 获得文章aid
            super.onPageStarted(view, url, favicon);
            // Kept for the title bar share button.
            currentUrl = url;
            if (url.contains("aid=")) {
                // 获取当前页的aid
                Pattern p = Pattern.compile("([^/s]+)?aid=([0-9]+)");
                Matcher m = p.matcher(url);
                if (m.find()) {
                    playerAid = m.group(2);
                    // 根据 playerAid 获取图片链接
                    bandaoHttpUtils.getPlayerAid(playerAid, DetailVoteActivity.this);
                }
            }

            // 控制是否显示分享按钮
            if (url.contains("view.php")) {
                // The share button is shown and clickable only on addresses containing "view.php",
                // and hidden on all others.
                right_more.setVisibility(View.VISIBLE);
                right_more.setClickable(true);
            } else {
                right_more.setVisibility(View.INVISIBLE);
                right_more.setClickable(false);
            }
        }

        /**
         * Notify the host application that a page has finished loading. This method is called only for main frame. When onPageFinished() is called, the rendering picture may not be updated yet.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The step back has finished loading, so later navigations are recorded in urlStack
            // again.
            isBack = false;

            StringBuilder sb = new StringBuilder();
            // share() and vote() only navigate to the custom schemes, which
            // shouldOverrideUrlLoading turns into native share and vote actions.
            sb.append("function share() {");
            sb.append("  location.href = 'share:';");
            sb.append("}");

            sb.append("function vote(aid, tpid) {");
            sb.append("  location.href = 'vote:' + tpid + ':' + aid;");
            sb.append("}");

            // If the page has no app_tip or confirmBtn element, getElementById returns null and
            // this function throws, so the confirm button is not wired on such pages.
            sb.append("(function() {");
            sb.append("  var appTip = document.getElementById(\"app_tip\");");
            sb.append("  appTip.style.display = \"none\";");
            sb.append("  var confirmBtn = document.getElementById(\"confirmBtn\");");
            sb.append("  confirmBtn.onclick = function() {");
            sb.append("    window.myscript.clickConfirmBtn();");
            sb.append("  };");
            sb.append("})()");

            view.loadUrl("javascript:" + sb.toString());
            // Calls the page's own ImageShare function after the helpers have been injected.
            mWebview.loadUrl("javascript:ImageShare()");
        }
    }
}
