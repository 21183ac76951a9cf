/*
 * Builds a web view that turns on scripting, DOM and database storage, zoom and multiple windows,
 * makes loads skip the HTTP cache, and routes navigation through an inner client. After each page
 * finishes, the client injects a script that makes every img element call popupImg with its
 * source, which opens ImageActivity with that URL in the "imgUrl" extra. pauseOuterMusic lets page
 * script pause the audio service of a hosting MainActivity. The client does not load tapped links
 * in the view; it passes only mailto: and tel: links to the system.
 */
package com.weldebex.news.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.weldebex.news.ImageActivity;
import com.weldebex.news.MainActivity;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 一个辅助X5WebView使用的webview实例
 */
public class X5WebView4Hibay extends WebView{
    /**
     * All three constructors apply the same settings and client, so any change to the setup must
     * be repeated in each; which one runs depends on whether the view is created in code or
     * inflated from a layout.
     */
    public X5WebView4Hibay(Context context) {
        super(context);
        WebSettings websetting = this.getSettings();
        websetting.setJavaScriptEnabled(true);
        websetting.setJavaScriptCanOpenWindowsAutomatically(true);
        websetting.setAllowFileAccess(true);
        websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        websetting.setSupportZoom(true);
        websetting.setBuiltInZoomControls(true);
        websetting.setSupportMultipleWindows(true);
        websetting.setLoadWithOverviewMode(true);
        websetting.setAppCacheEnabled(true);
        websetting.setDatabaseEnabled(true);
        websetting.setDomStorageEnabled(true);
        websetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE leaves the app cache with no practical size cap, while LOAD_NO_CACHE
        // below still makes page loads skip the HTTP cache.
        websetting.setAppCacheMaxSize(Long.MAX_VALUE);
        websetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        websetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Installing the client here is what gives every page both the link filter and the
        // image-click script injection.
        this.setWebViewClient(new X5Client4Hibay());
    }

    public X5WebView4Hibay(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings websetting = this.getSettings();
        websetting.setJavaScriptEnabled(true);
        websetting.setJavaScriptCanOpenWindowsAutomatically(true);
        websetting.setAllowFileAccess(true);
        websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        websetting.setSupportZoom(true);
        websetting.setBuiltInZoomControls(true);
        websetting.setSupportMultipleWindows(true);
        websetting.setLoadWithOverviewMode(true);
        websetting.setAppCacheEnabled(true);
        websetting.setDatabaseEnabled(true);
        websetting.setDomStorageEnabled(true);
        websetting.setGeolocationEnabled(true);
        websetting.setAppCacheMaxSize(Long.MAX_VALUE);
        websetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        websetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        this.setWebViewClient(new X5Client4Hibay());
    }

    public X5WebView4Hibay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WebSettings websetting = this.getSettings();
        websetting.setJavaScriptEnabled(true);
        websetting.setJavaScriptCanOpenWindowsAutomatically(true);
        websetting.setAllowFileAccess(true);
        websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        websetting.setSupportZoom(true);
        websetting.setBuiltInZoomControls(true);
        websetting.setSupportMultipleWindows(true);
        websetting.setLoadWithOverviewMode(true);
        websetting.setAppCacheEnabled(true);
        websetting.setDatabaseEnabled(true);
        websetting.setDomStorageEnabled(true);
        websetting.setGeolocationEnabled(true);
        websetting.setAppCacheMaxSize(Long.MAX_VALUE);
        websetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        websetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        this.setWebViewClient(new X5Client4Hibay());
    }

    /**
     * Receives an image URL from page script and starts ImageActivity from this view's context,
     * passing the URL under the "imgUrl" extra.
     */
    @JavascriptInterface
    public void popupImg(String src) {
        Intent intent = new Intent(getContext(), ImageActivity.class);
        intent.putExtra("imgUrl", src);
        getContext().startActivity(intent);
    }

    /**
     * Does nothing unless the view sits in a MainActivity whose audioService is set and currently
     * playing; the isPlaying check keeps pause from being sent to an idle service.
     */
    @JavascriptInterface
    public void pauseOuterMusic() {

        if (getContext() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getContext();
            if (mainActivity.audioService != null) {
                if (mainActivity.audioService.isPlaying()) {
                    mainActivity.audioService.pause();
                }
            }
        }
    }

    private class X5Client4Hibay extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // mail and phone links go to the system; every other navigation is swallowed
            if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                // ACTION_VIEW with the raw mailto: or tel: URI lets the system mail or dialer app
                // take the link, for example "tel:123" opens the dialer with that number filled in
                // rather than calling it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                X5WebView4Hibay.this.getContext().startActivity(intent);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Turns JavaScript on again at each page start, so script is enabled for the new page
            // whatever was set before.
            view.getSettings().setJavaScriptEnabled(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            view.getSettings().setJavaScriptEnabled(true);
            // The script is built as one string and must run after load so the img elements
            // already exist to receive handlers; images added to the page later get no onclick.
            StringBuilder builder = new StringBuilder();
            builder.append("(function() {");
            builder.append("  var imgs = document.getElementsByTagName(\"img\");");
            builder.append("  for (var idx = 0; idx < imgs.length; idx++) {");
            builder.append("    imgs[idx].onclick = function() {");
            // this.src gives the resolved absolute URL of the clicked image, which is passed
            // through window.imgListener to popupImg.
            builder.append("      window.imgListener.popupImg(this.src);");
            builder.append("    };");
            builder.append("  }");

            // empty play listeners on audio elements
            builder.append(" var audios = document.getElementsByTagName(\"audio\");");
            builder.append(" for (var idx = 0; idx < audios.length; idx++) {");
            builder.append("   audios[idx].addEventListener(\"play\", ");
            builder.append("     function() {");
            builder.append("     }");
            builder.append("   );");
            builder.append(" }");

            // empty play listeners on video elements
            builder.append(" var videos = document.getElementsByTagName(\"video\");");
            builder.append(" for (var idx = 0; idx < videos.length; idx++) {");
            builder.append("   videos[idx].addEventListener(\"play\", ");
            builder.append("     function() {");
            builder.append("     }");
            builder.append("   );");
            builder.append(" }");
            builder.append("})()");
            // A javascript: URL runs the function in the current document instead of navigating
            // away from it.
            view.loadUrl("javascript:" + builder.toString());
        }
    }
}
