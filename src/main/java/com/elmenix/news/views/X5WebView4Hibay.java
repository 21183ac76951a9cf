/*
 * A Tencent X5 web view that hands only certain links to the system and makes page images
 * tappable. Every constructor runs initX5WebView, which installs the custom client and enables
 * JavaScript, DOM storage and script-opened windows. The client passes mailto, tel and "?weblink"
 * links to the system as view intents and drops all other navigations. After each page finishes,
 * it injects a script that sends a tapped image's src to window.imgListener.popupImg, and popupImg
 * opens ImageActivity with that address.
 */
package com.elmenix.news.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.elmenix.news.ImageActivity;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebView4Hibay extends WebView {
    private class X5Client4Hibay extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Because true is returned below for every URL, the web view never loads a tapped link
            // itself.
            if (!url.startsWith("mailto:") && !url.startsWith("tel:")) {
                // Only links marked with "?weblink" are opened externally; everything else is swallowed
                if (url.contains("?weblink")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    X5WebView4Hibay.this.getContext().startActivity(intent);
                }
            } else {
                // mailto and tel URIs are passed on unchanged so a system app handles them.
                Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(url) );
                X5WebView4Hibay.this.getContext().startActivity(intent);
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view,  String url) {
            super.onPageFinished(view, url);
            StringBuilder sb = new StringBuilder();
            sb.append("(function() {")
                    .append("  var imgs = document.getElementsByTagName(\"img\");")
                    .append("  for (var idx = 0; idx < imgs.length; idx++) {")
                    .append("    imgs[idx].onclick = function() {")
                    .append("      window.imgListener.popupImg(this.src);")
                    .append("    };")
                    .append("  }")
                    .append("})()");
            // Runs after every page load; only img elements present at that moment get the
            // handler, and the script needs the JavaScript setting turned on in initX5WebView.
            view.loadUrl("javascript:" + sb.toString());
        }

    }
    public X5WebView4Hibay(Context context) {
        super(context);
        this.initX5WebView();
    }
    public X5WebView4Hibay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initX5WebView();
    }

    public X5WebView4Hibay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initX5WebView();
    }
    private void initX5WebView() {
        X5WebView4Hibay.X5Client4Hibay client = new X5WebView4Hibay.X5Client4Hibay();
        this.setWebViewClient(client);
        WebSettings websetting = this.getSettings();

        // JavaScript is required for the injected image-click script to run.
        websetting.setJavaScriptEnabled(true);
        websetting.setSupportMultipleWindows(true);
        websetting.setDomStorageEnabled(true);
        websetting.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * The image address is sent under the extra key imgUrl, so ImageActivity has to read it under
     * that same name.
     */
    @JavascriptInterface
    public void popupImg(String src) {
        Intent intent = new Intent(this.getContext(), ImageActivity.class);
        intent.putExtra("imgUrl", src);
        this.getContext().startActivity(intent);
    }
}
