/*
 * Hosts a web page with JavaScript, storage and zoom enabled, and intercepts the links the page
 * opens. A click on the quick-fill link writes the stored user id into the page's phone field when
 * that id matches a mobile-number pattern. A click on the app link either asks the user to log in
 * or sends the link's query to the server along with the stored credentials. The server reply
 * comes back through onSuccess, which shows its "response" text. Other links load in the same
 * view, and JavaScript alerts appear as native dialogs.
 */
package com.elmenix.news.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.fragments.UsrLoginFragment;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.UsrPreference;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖活动
 */
public class EntryWB extends WebView implements IResponseCallBack {
    /**
     * Set only when the view is created with a MainActivity context; the dialogs, toasts and
     * preference reads below all use it.
     */
    private MainActivity mainActivity;
    private BanDaoHttpUtils mHttpUtils;
    /**
     * Holds the stored user id once it has passed the phone pattern on a quick-fill click.
     */
    private String phoneNum = "";

    /**
     * All three constructors go through initWebView, so the settings and clients are the same
     * however the view is created.
     */
    public EntryWB(Context context) {
        super(context);
        initWebView(context);
    }

    public EntryWB(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    public EntryWB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView(context);
    }

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    private void initWebView(Context context) {
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
        mHttpUtils = new BanDaoHttpUtils(mainActivity);

        WebSettings websetting = this.getSettings();

        // JavaScript must be on for the quick-fill script injected in shouldOverrideUrlLoading and
        // for the page alerts handled below.
        websetting.setJavaScriptEnabled(true);
        websetting.setJavaScriptCanOpenWindowsAutomatically(true);

        websetting.setAllowFileAccess(true);
        websetting
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        websetting.setSupportZoom(true);
        websetting.setBuiltInZoomControls(true);
        websetting.setSupportMultipleWindows(true);

        websetting.setLoadWithOverviewMode(true);
        websetting.setDatabaseEnabled(true);
        websetting.setDomStorageEnabled(true);
        websetting.setGeolocationEnabled(true);
        websetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        websetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Pages are always fetched from the network, never from the cache.
        websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websetting.setLoadWithOverviewMode(true);

        setWebViewClient(new EntryWBClient());
        // alert() is replaced by a dialog that cannot be cancelled; result.confirm() must be
        // called from its OK button or the page script stays blocked, and returning true tells the
        // WebView the alert was handled.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {

                new AlertDialog.Builder(mainActivity)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm();
                                    }

                                }).setCancelable(false).create().show();
                return true;
            }
        });
    }

    private class EntryWBClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            if ("".equals(url) || url == null) {
                view.loadUrl(url);
                return true;
            }
            // On the quick-fill link the stored user id is treated as a phone number; if it
            // matches the pattern, it is written into the element with id "phone" through a
            // javascript: URL instead of navigating.
            if (url.startsWith("http://www.newsapp.example/fans/quickFill")) {
                String phone = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
                Log.i("xxxxxxx override", phone);
                // The pattern accepts 11 digits beginning with 13, 15 or 18, with some third
                // digits excluded; for example, 13812345678 matches but 14812345678 does not.
                Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
                Matcher m = p.matcher(phone);
                if (m.matches()) {
                    Log.i("xxxxxxx override", phone);
                    phoneNum = phone;
                    StringBuilder call = new StringBuilder();
                    call.append("(function () {")
                            .append("  var num = document.getElementById(\"phone\");")
                            .append("num.value = \"" + phone + "\";")
                            .append("})()");
                    view.loadUrl("javascript:" + call.toString());
                } else {
                    Toast.makeText(mainActivity, "您没有注册手机号！", Toast.LENGTH_SHORT).show();
                }
                // Returning true in both branches keeps the quick-fill link itself from loading.
                return true;
            } else if (url.startsWith("http://www.newsapp.example/portal/app.html")) {
                // An empty mid is taken to mean no logged-in user, so a dialog offers the login
                // screen instead of entering the lottery.
                String mid = UsrPreference.getData(mainActivity, UsrPreference.mid, "");
                if (mid.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setTitle(R.string.title);
                    builder.setMessage(R.string.warning1);
                    builder.setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    mainActivity
                                            .changeFragment(new UsrLoginFragment());
                                }
                            });
                    builder.show();
                } else {
                    // The link is split on "app.html"; for example, a link ending in
                    // "app.html?id=5" gives the suffix "?id=5", while a bare link gives only one
                    // part because split drops the trailing empty string.
                    String[] parts = url.split("app.html");
                    // the part after "app.html" (query) is passed on; a bare link has none
                    String suffix = parts.length > 1 ? parts[1] : "";
                    String pwd = UsrPreference.getData(mainActivity,
                            UsrPreference.pwd, "");
                    String uid = UsrPreference.getData(
                            mainActivity, UsrPreference.userid, "");
                    // The suffix is appended to the API path and sent with the stored user id and
                    // password, and the reply arrives in onSuccess.
                    mHttpUtils.entryLottery("http://app.newsapp.example/portal/api_4_1_01/celebrate.php" + suffix, uid, pwd, EntryWB.this);
                }
                return true;
            } else {
                // Any other non-empty link loads inside this view rather than in another app.
                view.loadUrl(url);
                return true;
            }
        }
    }

    @Override
    public void onStartLoad() {
    }

    /**
     * The "response" field of the reply is shown as a toast; a body without that field is only
     * logged.
     */
    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        try {
            String msg = new JSONObject(response.getResult()).getString("response");
            Toast.makeText(mainActivity, msg, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failed requests show nothing to the user.
     */
    @Override
    public void onFailed(ResponseModel response) {
    }
}
