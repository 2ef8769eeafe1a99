/*
 * Builds its screen in code as a scroll view around one text view that always shows the privacy
 * text; the "type" extra only decides whether the title is set.
 */
package com.zalnotra.ui.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnotra.R;

/** The room's text pages by extra "type": "2" the privacy policy. */
public class WebViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any other type, or a missing extra, keeps the default title; calling equals on the
        // literal also covers a null extra.
        if ("2".equals(getIntent().getStringExtra("type"))) setTitle(R.string.account_privacy);
        TextView text = new TextView(this);
        text.setText(R.string.account_privacy_text);
        ScrollView page = new ScrollView(this);
        page.addView(text);
        setContentView(page);
    }
}
