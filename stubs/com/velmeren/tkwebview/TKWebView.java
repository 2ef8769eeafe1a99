// Stand-in for the room SDK's web view: a plain WebView with JavaScript and DOM storage on.
package com.velmeren.tkwebview;

import android.content.Context;
import android.util.AttributeSet;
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
}
