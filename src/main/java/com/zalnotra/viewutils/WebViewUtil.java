package com.zalnotra.viewutils;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Opens a page in the room's web views (links stay inside the view). */
public class WebViewUtil {
    public static void loadUrl(Activity activity, WebView webView, String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain client keeps followed links inside this view instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
