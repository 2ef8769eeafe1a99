/*
 * Picks the title and text strings from the intent's int extra "type"; the back icon finishes the
 * activity.
 */
package com.velmeren.networkshcool.baselibrary.ui.webview;

import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;

/**
 * The user agreement (extra "type" -99988) or the privacy policy (-99987).
 */
public class UserAgreementActivity extends BaseActivity {

    public static final int TYPE_AGREEMENT = -99988;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_agreement;
    }

    @Override
    protected void initUiView() {
        // A missing extra counts as the agreement. Any value other than TYPE_AGREEMENT, not only
        // -99987, shows the privacy policy.
        boolean agreement = getIntent().getIntExtra("type", TYPE_AGREEMENT) == TYPE_AGREEMENT;
        ((TextView) findViewById(R.id.tv_agreement_title)).setText(agreement ? R.string.account_agreement : R.string.account_privacy);
        ((TextView) findViewById(R.id.tv_agreement_text)).setText(agreement ? R.string.account_agreement_text : R.string.account_privacy_text);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_agreement_back).setOnClickListener(v -> finish());
    }
}
