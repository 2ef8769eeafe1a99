/*
 * Loads a web payment page in an X5WebView by adding the user's stored token and HTTP language to
 * a fixed page address, and passes non-web links to other apps. initUiView finds the web view and
 * the close button. onCreate, after its superclass call, loads the URL and installs a
 * WebViewClient. That client lets the web view load http and https links itself and turns every
 * other scheme into an ACTION_VIEW intent. onDestroy destroys the web view and leaves the default
 * EventBus if it is registered.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.utils.MultiLanguageUtil;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools;
import com.velmeren.networkshcool.baselibrary.utils.X5WebView;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;

public class ChargeForwebActivity extends BaseActivity implements CustomAdapt {

    private String TAG = "ChargeForwebActivity";
    private ProgressBar progress;

    private X5WebView mWebView;

    /**
     * The returned address ends in "token=", so the caller must append the bare token value
     * straight after it.
     */
    public String getPayUrl(){
        return "https://class.school.example/h5Pay.html?token=";
    }

    @Override
    protected void onBeforeSetContentLayout() {
        if (ScreenTools.getInstance().isPad(this)) {
            ScreenTools.getInstance().setLandscape(this);
        } else {
            ScreenTools.getInstance().setPortrait(this);
        }
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, true,
                true, R.color.color_white);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_web;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The word "Bearer" is stripped once from the stored token, and the space after it is
        // trimmed. The language is sent as lang. mWebView is set in initUiView, which must run inside
        // super.onCreate, or this line throws.
        mWebView.loadUrl(getPayUrl() + MySPUtilsUser.getInstance().getUserToken().replaceFirst("Bearer", "").trim()+"&lang="+ MultiLanguageUtil.getInstance().getHttpLanguage(this));
        // The client is installed right after loadUrl within the same onCreate call.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //   拉起新的activity
              if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                  try{
                      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                      ChargeForwebActivity.this.startActivity(intent);
                  }catch(Exception e){
                      // If no app can handle the intent, or the URI cannot be started, the
                      // exception is only logged.
                      Log.e(TAG," Exception is ==== >>> "+ e);
                  }
                // True is returned even when starting the activity failed, so the web view never
                // tries to load a non-web scheme.
                return true;
              }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    // When a page starts loading with this pay-scheme prefix, a view intent for it
                    // is also launched. Any exception is printed, and the superclass call below
                    // still runs.
                    if (url.startsWith("weixin://wap/pay?")) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    @Override
    protected void initUiView() {
        findViewById(R.id.iv_close).setOnClickListener(view -> finish());
        mWebView = findViewById(R.id.webview);
        progress = findViewById(R.id.progress);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the activity is destroyed before initUiView
        // assigned the view.
        if (mWebView != null) {
            mWebView.destroy();
        }
        // Unregisters only if registered, so calling unregister never fails when this activity was
        // never subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean isBaseOnWidth() {
        // Tablets are scaled against height and phones against width, as on the other screens.
        return !ScreenTools.getInstance().isPad(this);
    }

    @Override
    public float getSizeInDp() {
        float size;
        // Design sizes in dp: 768 on a tablet and 375 on a phone.
        if (ScreenTools.getInstance().isPad(this)) {
            size = 768;
        } else {
            size = 375;
        }
        return size;
    }
}
