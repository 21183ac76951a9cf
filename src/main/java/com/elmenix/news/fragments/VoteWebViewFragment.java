/*
 * Shows a voting web page in a WebView and links it to native code. The page address comes from
 * the "id" argument. Each forward navigation is pushed onto urlStack, while the back icon, a right
 * swipe or the Back key pop it and step the WebView back, closing or popping the host when history
 * runs out. After each page load, injected script turns share() and vote() into share: and vote:
 * URLs. shouldOverrideUrlLoading catches these to open the share panel, the login screen or a vote
 * request, whose reply arrives in onSuccess or onFailed.
 */
package com.elmenix.news.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlalix.activity.LoginActivity;
import android.support.v4.app.FragmentActivity;
import com.elmenix.news.FragmentHost;
import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.DetailActivity;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.UriProcessor;
import com.elmenix.news.utils.UsrPreference;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class VoteWebViewFragment extends BaseNewFragment implements
        View.OnClickListener, View.OnTouchListener, View.OnKeyListener, IResponseCallBack {

    /**
     * Host activity, cast on attach; the share and pop calls further cast it to FragmentHost
     * unless it is a DetailActivity.
     */
    private FragmentActivity mainActivity;

    /**
     * Start page built in onCreate from the "id" argument; stays null when that argument is
     * missing.
     */
    private String url;
    /**
     * Title bar text, cut to 12 characters plus "..." when longer; fullTitle keeps the untruncated
     * text for sharing.
     */
    private String title;
    private String fullTitle;
    /**
     * Set in onPageStarted, so the share icon shares the page being loaded rather than the start
     * page.
     */
    private String currentUrl;

    private WebView mWebview;
    private ProgressBar mProgressBar;
    private ImageView backImageView;
    private ImageView rightMore;
    private TextView titleTextView;

    private AutoLinearLayout vote_webview_layout;

    private BanDaoHttpUtils bandaoHttpUtils;

    /**
     * Digits taken from the last "aid=" value seen in onPageStarted.
     */
    private String playerAid;

    /**
     * Touch-down point, kept so ACTION_UP can measure how far the finger moved.
     */
    private float positionX;
    private float positionY;

    /**
     * True while a back step is loading, so shouldOverrideUrlLoading does not push that URL again;
     * onPageFinished resets it.
     */
    private boolean isBack = false;
    private Handler mHandler = new Handler();
    /**
     * The start URL stays at the bottom, because every pop first checks that more than one entry
     * remains; the share: handler peeks at the top.
     */
    private Stack<String> urlStack = new Stack<String>();
    private String currentImgUrl = ""; // 分享图片的url
    /**
     * Holds the raw result of request type 155; no other code here reads it.
     */
    private String litpic;

    /**
     * Parses the response result as JSON and shows its "msg" value in a toast with the custom
     * toast_style layout; if the result is not JSON or has no "msg", the exception is printed and
     * no toast appears.
     */
    private void showMsg(ResponseModel response) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.toast_style,
                null);
        try {
            JSONObject jsonObj;
            jsonObj = new JSONObject(response.getResult());
            String msg = jsonObj.getString("msg");
            Toast toast = Toast.makeText(mainActivity, msg, Toast.LENGTH_SHORT);

            TextView text = (TextView) layout.findViewById(R.id.text);
            text.setText(msg);
            toast.setView(layout);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(ResponseModel response, int requestType) {
        // Type 135 shows the server message and reloads the page so it shows the new state; other
        // types are ignored.
        switch (requestType) {
            case 135:
                showMsg(response);
                mWebview.reload();
                break;
            case 155:
                litpic = response.getResult();// 获取分享result
                break;
        }
    }

    @Override
    public void onFailed(ResponseModel response) {
        // Failures of any request type only show the message parsed from the response.
        showMsg(response);
    }

    @Override
    public void onStartLoad() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for later use because the JS bridge and WebView callbacks need an activity
        // reference after getActivity() may change.
        mainActivity = (FragmentActivity) activity;
        bandaoHttpUtils = new BanDaoHttpUtils(mainActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            if (args.containsKey("id")) {
                String id = args.getString("id");

                url = String.format("http://app.news.example/portal/plus/view.php?aid=%s", id);
            }
            if (args.containsKey("title")) {
                fullTitle = args.getString("title");

                title = fullTitle;

                // Example: a 20-character title becomes its first 12 characters plus "...", 15 in
                // all.
                if (title != null && title.length() > 12) {
                    title = title.substring(0, 12) + "...";
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater
                .inflate(R.layout.vote_webview_fragment, container, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mView.setLayoutParams(lp);

        backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
        vote_webview_layout = (AutoLinearLayout) mView.findViewById(R.id.vote_webview_layout);

        rightMore = (ImageView) mView.findViewById(R.id.right_more);

        titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);

        mProgressBar = (ProgressBar) mView.findViewById(R.id.vote_webv_Progb);
        mWebview = (WebView) mView.findViewById(R.id.vote_webview);
        // JavaScript must be on for the injected share/vote helpers and the myscript bridge to
        // work.
        mWebview.getSettings().setJavaScriptEnabled(true);

        titleTextView.setText(title);
        mWebview.loadUrl(url);
        // Seeds the navigation stack with the start page, which back handling never pops.
        urlStack.push(url);

        mWebview.setWebViewClient(new MyWebViewClient());

        mWebview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The bar is hidden when loading completes and shown again as soon as a new load
                // reports less than 100.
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

            // ///////Web请求文件时的回调///////////////
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {

                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
            }

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);

            }

            // Public file-chooser callback; it uses request code 105, which onActivityResult
            // treats apart from FILECHOOSER_RESULTCODE.
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadMsgFive = filePathCallback;
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(contentSelectionIntent, "File Chooser"),
                        105);
                // Returning true tells the WebView this fragment will answer filePathCallback
                // later.
                return true;
            }
        });

        // Exposes MyJavaScriptInterface to page script as window.myscript.
        mWebview.addJavascriptInterface(new MyJavaScriptInterface(), "myscript");

        backImageView.setOnClickListener(this);
        rightMore.setOnClickListener(this);

        mWebview.setOnTouchListener(this);
        mWebview.setOnKeyListener(this);
        return mView;
    }

    @Override
    public void onDestroyView() {
        // Pauses and blanks the WebView before destroying it, so the page stops running before the
        // view is released.
        mWebview.onPause();
        mWebview.loadUrl("");
        mWebview.destroy();
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        // Each branch passes a value or null to the waiting callback and then clears it, so the
        // page is never left waiting and a callback is never answered twice.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null != intent && null != intent.getData() && mUploadMessage != null) {
                Uri uri = intent.getData();
                // The picked URI goes through UriProcessor before the page receives it.
                Uri finalUri = UriProcessor.process(getActivity(), uri);
                mUploadMessage.onReceiveValue(finalUri);
                mUploadMessage = null;
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }

        } else if (requestCode==105) {
            if (null != intent && null != intent.getData()) {
                // parseResult turns the result code and intent into the URI array the newer
                // callback expects.
                Uri[] results = WebChromeClient.FileChooserParams.parseResult(
                        resultCode, intent);
                mUploadMsgFive.onReceiveValue(results);
                mUploadMsgFive = null;
            } else {
                mUploadMsgFive.onReceiveValue(null);
                mUploadMsgFive = null;
            }
        }
    }

    public void onPause() {
        super.onPause();
        mWebview.onPause();
    }

    public void onResume() {
        super.onResume();
        mWebview.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back:

                // Marks the coming goBack so its load is not pushed onto urlStack.
                isBack = true;

                if (urlStack.size() > 1) {
                    urlStack.pop();
                }

                // WebView history decides whether to step back in the page or leave it:
                // DetailActivity is finished, other hosts pop this fragment.
                if (mWebview.canGoBack()) {
                    mWebview.goBack();
                } else {
                    if (mainActivity instanceof DetailActivity) {
                        mainActivity.finish();
                    } else {
                        ((FragmentHost) mainActivity).popFragment();
                    }
                }

                break;
            case R.id.right_more:

                ((FragmentHost) mainActivity).showShareView(fullTitle, "\u559c\u6b22\u6211\u5c31\u6295\u6211\u4e00\u7968\u5427\uff01", currentUrl, currentImgUrl, 0, vote_webview_layout);

                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                positionX = event.getX();
                positionY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Right swipe: more than 300 px to the right with vertical change below 300.
                // Example: down at (100, 400), up at (450, 420) gives dx 350 and dy 20, so it goes
                // back.
                if (event.getX() - positionX > 300
                        && event.getY() - positionY < 300) {
                    // Inside DetailActivity a swipe closes the activity at once, without stepping
                    // back through page history.
                    if (mainActivity instanceof DetailActivity) {
                        mainActivity.finish();
                    } else {

                        if (urlStack.size() > 1) {
                            urlStack.pop();
                            isBack = true;
                        }

                        if (mWebview.canGoBack()) {
                            mWebview.goBack();
                        } else {
                            ((FragmentHost) mainActivity).popFragment();
                        }

                    }
                }
                break;
        }
        // Returning false lets the WebView still receive every touch, so scrolling and taps work
        // normally.
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Back is handled; returning true consumes it so the activity does
        // not also handle Back.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                if (urlStack.size() > 1) {
                    urlStack.pop();
                    isBack = true;
                }

                if (mWebview.canGoBack()) {
                    mWebview.goBack();

                } else {
                    if (mainActivity instanceof DetailActivity) {
                        mainActivity.finish();
                    } else {
                        ((FragmentHost) mainActivity).popFragment();
                    }
                }
                return true;
            }
        }
        return false;
    }

    // WebView的监听事件
    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing "tel:" opens the dialer with that URL instead of loading it.
            if (url.contains("tel:")) { // 处理打电话
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse(url));
                mainActivity.startActivity(phoneIntent);
            } else {
                // URLs with this prefix are consumed without loading anything.
                if (url.startsWith("http://portal.news.example/portal/app.html")) { // 判断是否是内链
                } else if (url.startsWith("share:")) { // js触发分享事件
                    String shareUrl = urlStack.peek();
                    if (shareUrl != null) {
                        ((FragmentHost) mainActivity).showShareView(fullTitle, "\u559c\u6b22\u6211\u5c31\u6295\u6211\u4e00\u7968\u5427\uff01", shareUrl, currentImgUrl, 0, vote_webview_layout);
                    }
                } else if (url.startsWith("vote:")) { // js触发投票事件

                    // 判断是否登录
                    String userId = UsrPreference.getData(mainActivity,
                            UsrPreference.userid, "");
                    String userName = UsrPreference.getData(mainActivity,
                            UsrPreference.userName, "");
                    // Login is required only when both the stored user id and user name are empty.
                    if ("".equals(userId) && "".equals(userName)) {
                        Intent intent = new Intent(mainActivity, LoginActivity.class);
                        mainActivity.startActivity(intent);
                    } else {
                        // Injected vote(aid, tpid) builds "vote:tpid:aid". Example: vote(7, 3)
                        // gives "vote:3:7", which splits into three parts, so tpid is "3" and aid
                        // is "7"; URLs without exactly three parts are ignored.
                        String[] params = url.split(":");
                        if (params != null && params.length == 3) {
                            String tpid = params[1];
                            String aid = params[2];
                            bandaoHttpUtils.votePerson(tpid, aid, userId,
                                    userName, VoteWebViewFragment.this);
                        }
                    }
                } else {
                    // Forward links are recorded for sharing and back handling; a back step
                    // already popped its entry.
                    if (!isBack) {
                        urlStack.push(url);
                    }
                    view.loadUrl(url);
                }
            }

            // Always true, so the WebView never loads a URL on its own; ordinary pages are loaded
            // through view.loadUrl above.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            currentUrl = url;

            if (url.contains("aid=")) {
                // Group 2 captures the digits after "aid=". Example: "...view.php?aid=42" gives
                // playerAid "42", which is then sent to getPlayerAid.
                Pattern p = Pattern.compile("([^/s]+)?aid=([0-9]+)");
                Matcher m = p.matcher(url);

                if (m.find()) {
                    playerAid = m.group(2);

                    bandaoHttpUtils
                            .getPlayerAid(playerAid, VoteWebViewFragment.this);
                }
            }

            // The share icon is shown and clickable only on pages whose URL contains "view.php".
            if (url.contains("view.php")) {
                rightMore.setVisibility(View.VISIBLE);
                rightMore.setClickable(true);
            } else {
                rightMore.setVisibility(View.INVISIBLE);
                rightMore.setClickable(false);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Clearing here ends the back step, so links followed after this load are pushed
            // again.
            isBack = false;

            // 每次页面加载完后，加载JS脚本
            StringBuilder js = new StringBuilder();
            // Defines share() and vote() in the page so its buttons signal native code by
            // navigating to share: and vote: URLs.
            js.append("function share() {");
            js.append("  location.href = 'share:';");
            js.append("}");

            js.append("function vote(aid, tpid) {");
            js.append("  location.href = 'vote:' + tpid + ':' + aid;");
            js.append("}");

            // Hides the app_tip element and routes confirmBtn clicks to the native bridge; if
            // either element is missing, the script stops at that point.
            js.append("(function() {")
                    .append("  var appTip = document.getElementById(\"app_tip\");")
                    .append("  appTip.style.display = \"none\";")
                    .append("  var confirmBtn = document.getElementById(\"confirmBtn\");")
                    .append("  confirmBtn.onclick = function() {")
                    .append("    window.myscript.clickConfirmBtn();")
                    .append("  };").append("})()");

            view.loadUrl("javascript:" + js.toString());

            // 让页面回传分享图片
            mWebview.loadUrl("javascript:ImageShare()");

        }
    }

    // java与javascript交互
    public class MyJavaScriptInterface {

        @JavascriptInterface
        // 点击确认按钮
        public void clickConfirmBtn() {
            // Bridge methods run off the UI thread, so both branches post their WebView or dialog
            // work to mHandler.
            final String userid = UsrPreference.getData(mainActivity,
                    UsrPreference.userid, "");
            if (!userid.equals("")) {
                mHandler.post(new Runnable() {
                    public void run() {
                        String pageUrl = mWebview.getUrl();
                        String pageHost = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
                        // postreg gets the user id only when the current page's host matches the
                        // host of the start URL.
                        if (pageHost != null && url != null && pageHost.equals(Uri.parse(url).getHost())) {
                            mWebview.loadUrl("javascript:postreg(\"" + userid
                                    + "\")");
                        }
                    }
                });
            } else {
                mHandler.post(new Runnable() {
                    public void run() {
                // With no stored user id, a dialog explains why, and its confirm button opens the
                // login screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        mainActivity);
                builder.setTitle(getText(R.string.title));
                builder.setMessage(getText(R.string.warning1));
                builder.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(mainActivity,
                                        LoginActivity.class);
                                mainActivity.startActivity(intent);
                            }
                        });
                builder.show();
                    }
                });
            }
        }

        @JavascriptInterface
        public void getImgUrl(String url) {
            System.out.println("imgurl-------------->" + url);
            // Saved for the share panel, which both the share icon and share: URLs pass as the
            // image.
            currentImgUrl = url;
        }
    }

    // 上传图片之后的回调
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Callback from onShowFileChooser, answered in onActivityResult under request code 105.
     */
    private ValueCallback<Uri[]> mUploadMsgFive;
    /**
     * Request code used by all openFileChooser overloads and checked first in onActivityResult.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
}
