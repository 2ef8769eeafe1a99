package com.zalnotra.ui.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The questionnaire's web form page. The page talks to the app through JSWhitePadInterface
 * .webFormAction({"type":..., "data":...}): webFormAction_answer (data: {"answer":[...]}, the
 * answers so far, kept while the page is in "write" mode), webFormAction_submit (the page sent
 * them), webFormAction_close, webFormAction_error (data: {"message"}).
 */
public class TKLiveWebView extends FrameLayout {
    public interface OnLiveFormListener {
        void onSubmitListener();

        void onCloseListener();

        void onErrorListener(String message);
    }

    private final WebView webView;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnLiveFormListener listener;
    private JSONObject answerData;
    /**
     * Defaults to "write", so answers are kept until setMode says otherwise.
     */
    private String mode = "write";

    @SuppressLint("SetJavaScriptEnabled")
    public TKLiveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps links loading in this view instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // The page reaches the bridge under this name.
        webView.addJavascriptInterface(new FormBridge(), "JSWhitePadInterface");
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getWebView() {
        return webView;
    }

    public void setOnLiveFormListener(OnLiveFormListener listener) {
        this.listener = listener;
    }

    /** "write" (the user answers) or "preview". */
    public void setMode(String mode) {
        this.mode = mode;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Null until the page sends an answer or setAnswerData is called.
     */
    public JSONObject getAnswerData() {
        return answerData;
    }

    public void setAnswerData(JSONObject answerData) {
        this.answerData = answerData;
    }

    /** Stops the page (the answers so far stay, to be sent if answering ends). */
    public void onDestroy() {
        webView.stopLoading();
        // Loading about:blank clears the page; answerData is left untouched.
        webView.loadUrl("about:blank");
    }

    /** What the page calls; its calls come off the main thread and are handled on it. */
    public class FormBridge {
        @JavascriptInterface
        public void webFormAction(String json) {
            // Posted rather than handled here, because views and listeners must not be touched
            // from the bridge's thread.
            main.post(() -> handle(json));
        }
    }

    private void handle(String json) {
        try {
            JSONObject action = new JSONObject(json);
            JSONObject data = action.optJSONObject("data");
            switch (action.optString("type")) {
                case "webFormAction_answer":
                    // In preview, answers from the page are ignored; data may be null when the
                    // page sent none.
                    if ("write".equals(mode)) answerData = data;
                    break;
                case "webFormAction_submit":
                    if (listener != null) listener.onSubmitListener();
                    break;
                case "webFormAction_close":
                    if (listener != null) listener.onCloseListener();
                    break;
                case "webFormAction_error":
                    // An error without data reports an empty message.
                    if (listener != null) listener.onErrorListener(data == null ? "" : data.optString("message"));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
