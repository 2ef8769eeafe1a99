package com.zalnotra.ui.vlive;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnotra.R;

/** The live room's ad link: the page at extra "url", with a back button. */
public class TKVLiveWebViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tk_activity_vlive_webview);
        WebView web = findViewById(R.id.wv_vlive_link);
        // A plain WebViewClient keeps tapped links inside this WebView rather than passing them to
        // a browser.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getStringExtra("url"));
        // Back closes the screen; it does not step back through the page history.
        findViewById(R.id.iv_vlive_link_back).setOnClickListener(v -> finish());
    }
}
