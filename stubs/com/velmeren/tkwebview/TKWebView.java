// Stand-in for the room SDK's web view: a plain WebView with JavaScript and DOM storage on.
package com.velmeren.tkwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class TKWebView extends WebView {
    public TKWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    public TKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    /** Runs a "javascript:" script in the page; the result goes to callback when there is one. */
    public void onLoadJavascript(String script, ValueCallback<String> callback) {
        evaluateJavascript(script.startsWith("javascript:") ? script.substring(11) : script, callback);
    }
}
