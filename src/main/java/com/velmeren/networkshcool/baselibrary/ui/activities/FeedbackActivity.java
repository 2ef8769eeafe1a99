/*
 * Collects trimmed feedback text and hands it to FeedbackPresenter. Empty text stops with a toast
 * before any request is made. The presenter answers through hideSuccessLoadingShowTips, which ends
 * the loading state and shows a done message, and through handlerSuccess, which closes the screen.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.widget.EditText;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseMvpActivity;
import com.velmeren.networkshcool.baselibrary.presenters.FeedbackPresenter;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.FeedbackView;

import java.util.Collections;

/**
 * Sends the user's feedback text.
 */
public class FeedbackActivity extends BaseMvpActivity<FeedbackPresenter> implements FeedbackView {

    private EditText etContent;
    private FeedbackPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initUiView() {
        etContent = findViewById(R.id.et_feedback);
    }

    @Override
    protected void initData() {
        presenter = new FeedbackPresenter(this, this);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_feedback_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_feedback_submit).setOnClickListener(v -> {
            String content = etContent.getText().toString().trim();
            if (content.isEmpty()) {
                ToastUtils.showShortToastFromRes(R.string.account_feedback_empty);
                return;
            }
            // The second argument is an empty string and the third an empty list, so only the text
            // is sent.
            presenter.requestSuggestion(content, "", Collections.emptyList());
        });
    }

    @Override
    public void hideSuccessLoadingShowTips() {
        // hideSuccessLoading comes from the base class and runs before the done toast is shown.
        hideSuccessLoading();
        ToastUtils.showShortToastFromRes(R.string.account_feedback_done);
    }

    @Override
    public void handlerSuccess() {
        finish();
    }
}
