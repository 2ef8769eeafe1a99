package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;

/**
 * Shows the page at extra "url"; with "isUrlTitle" the page's title becomes the screen's title.
 */
public class BrowserActivity extends BaseActivity {

    private WebView webView;
    private TextView title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    protected void initUiView() {
        webView = findViewById(R.id.wv_browser);
        title = findViewById(R.id.tv_browser_title);
    }

    @Override
    protected void initData() {
        boolean urlTitle = getIntent().getBooleanExtra("isUrlTitle", false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (urlTitle) title.setText(view.getTitle());
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_browser_back).setOnClickListener(v -> finish());
    }

    /** Prints the page shown (the share dialog's "Print"). */
    public void doPrint() {
        String name = String.valueOf(webView.getTitle());
        ((PrintManager) getSystemService(PRINT_SERVICE)).print(name, webView.createPrintDocumentAdapter(name), null);
    }
}
