package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.FileEntity;
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKShareDialog;

/**
 * Shows the page at extra "url" (or the preview of the file in "KEY_PARAM1"); with "isUrlTitle" the page's title
 * becomes the screen's title. For a file, the more button opens the share sheet; "isPrint" 1 lets it print the page.
 */
public class BrowserActivity extends BaseActivity {

    private WebView webView;
    private TextView title;
    private FileEntity file;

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
                // urlTitle is read once, before loading, so later intent changes do not affect the
                // title.
                if (urlTitle) title.setText(view.getTitle());
            }
        });
        file = getIntent().getParcelableExtra("KEY_PARAM1");
        String url = getIntent().getStringExtra("url");
        // An explicit "url" extra always wins over a file. For a file, the preview URL is used
        // unless it is null or empty, in which case the download URL is used.
        if (url == null && file != null) { // a file's preview (else its download), with the share sheet
            url = file.getPreviewUrl() == null || file.getPreviewUrl().isEmpty() ? file.getDownloadUrl() : file.getPreviewUrl();
            title.setText(file.getFileName());
        }
        // The share sheet needs a file, so the more button shows only when one was passed.
        findViewById(R.id.iv_browser_more).setVisibility(file == null ? View.GONE : View.VISIBLE);
        webView.loadUrl(url);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_browser_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_browser_more).setOnClickListener(v -> {
            MKShareDialog dialog = new MKShareDialog(this).setDownloadInfo(file);
            // Printing is offered only when "isPrint" is exactly 1; any other value or a missing
            // extra hides it.
            if (getIntent().getIntExtra("isPrint", 0) != 1) dialog.hidePrint();
            dialog.show();
        });
    }

    /** Prints the page shown (the share dialog's "Print"). */
    public void doPrint() {
        // String.valueOf turns a missing page title into "null", so the print job always has a
        // name.
        String name = String.valueOf(webView.getTitle());
        ((PrintManager) getSystemService(PRINT_SERVICE)).print(name, webView.createPrintDocumentAdapter(name), null);
    }
}
