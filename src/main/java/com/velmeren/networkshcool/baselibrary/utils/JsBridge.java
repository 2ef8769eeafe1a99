package com.velmeren.networkshcool.baselibrary.utils;

import android.webkit.JavascriptInterface;

import com.velmeren.networkshcool.baselibrary.views.JsVerifyListener;

/**
 * The object a verification page calls (as "JsBridge"); each call goes on to the listener.
 */
public class JsBridge {

    private final JsVerifyListener listener;

    public JsBridge(JsVerifyListener listener) {
        this.listener = listener;
    }

    /**
     * These methods are called from the page's JavaScript off the main thread. Listener code that
     * touches views has to move to the main thread.
     */
    @JavascriptInterface
    public void printLog(String msg) {
        listener.printLog(msg);
    }

    @JavascriptInterface
    public void jsResults(int code, int state) {
        listener.jsResults(code, state);
    }

    @JavascriptInterface
    public void jsResults(int ret, String ticket, String randstr) {
        listener.jsResults(ret, ticket, randstr);
    }
}
