/*
 * Changes a user's mobile number or e-mail in two steps that share one callback. The send button
 * first asks whether the new account is taken. If it is free, a code is sent and a 60-second
 * countdown blocks further sends. The confirm button submits the new account, its code and the
 * proof passed in by the previous screen. The updating flag tells checkMobileCallback which of the
 * two requests it is answering. On success the account is saved locally, "refreshCourseFrg" is
 * posted, and the user returns to the personal settings screen.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.entity.ServerInfo;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.presenters.ChangeMobilePresenter;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.ChangeMobileView;

import org.greenrobot.eventbus.EventBus;

/**
 * New mobile number (extra type 1) or e-mail (type 2) after VerifyActivity: "send code" first checks that
 * the new account is free, then sends it a code; "confirm" changes the account, proven by the verified
 * password or code (extras mode, verificationcode) and the new code.
 */
public class ChangeMobileActivity extends BaseActivity implements ChangeMobileView {

    private EditText etAccount, etCode;
    private TextView tvSend, tvCountryCode;
    private ChangeMobilePresenter presenter;
    private Bundle extras;
    private String localecode;
    private int type;
    /** Whether the next checkMobileCallback answers the change itself rather than the free-account check. */
    private boolean updating;
    /**
     * Non-null while a countdown runs; send taps are ignored until onFinish clears it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_mobile;
    }

    @Override
    protected void initUiView() {
        etAccount = findViewById(R.id.et_new_account);
        etCode = findViewById(R.id.et_new_code);
        tvSend = findViewById(R.id.tv_new_send_code);
        tvCountryCode = findViewById(R.id.tv_new_country_code);
    }

    @Override
    protected void initData() {
        presenter = new ChangeMobilePresenter(this, this);
        // Missing extras become an empty bundle, so every read below falls back to its default:
        // type 1, the saved country code, and mode 2.
        extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        type = extras.getInt("type", 1);
        localecode = extras.getString("localecode", MySPUtilsUser.getInstance().getUserLocaleCode());
        tvCountryCode.setText("+" + localecode);
        tvCountryCode.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        etAccount.setHint(type == 1 ? R.string.login_et_phone_hint : R.string.login_email_input);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_new_account_back).setOnClickListener(v -> finish());
        tvSend.setOnClickListener(v -> {
            if (countDownTimer != null) return;
            String account = etAccount.getText().toString().trim();
            if (type == 2 && !StringUtils.isEmail(account)) {
                ToastUtils.showShortTop(getString(R.string.login_email_format_error));
                return;
            }
            // The check's reply must lead to sending a code, not to saving the account.
            updating = false;
            // checkMobile applies the 11-digit rule to the country "CN"; an e-mail has no country
            presenter.checkMobile(account, type == 1 ? extras.getString("locale", MySPUtilsUser.getInstance().getUserLocale()) : "");
        });
        findViewById(R.id.tv_new_account_confirm).setOnClickListener(v -> {
            updating = true;
            // No format check is made here. The server's answer arrives in checkMobileCallback
            // with updating set.
            presenter.updateMobileOrEmail(etAccount.getText().toString().trim(), extras.getString("verificationcode"),
                    localecode, etCode.getText().toString().trim(), type, extras.getInt("mode", 2));
        });
    }

    @Override
    public void checkMobileCallback(boolean isSucc, boolean resourceBoolean, String msg) {
        if (!isSucc) {
            ToastUtils.showShortToastFromText(msg, 3);
        } else if (updating) {
            String account = etAccount.getText().toString().trim();
            // Saved as typed; the country code is not stored with the number.
            if (type == 1) MySPUtilsUser.getInstance().saveUserMobile(account);
            else MySPUtilsUser.getInstance().saveUserEmail(account);
            EventBus.getDefault().post(new MessageEvent("refreshCourseFrg"));
            ToastUtils.showShortToastFromRes(R.string.account_changed);
            // CLEAR_TOP with SINGLE_TOP returns to the settings screen already in the stack and
            // closes the screens above it.
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, PersonalSettingsActivity.class,
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, null, true, R.anim.activity_xhold, R.anim.activity_right_out);
        } else if (resourceBoolean) {
            // resourceBoolean true means the new account is already in use, so no code is sent.
            ToastUtils.showShortToastFromRes(R.string.account_account_used);
        } else {
            presenter.sms(etAccount.getText().toString().trim(), localecode, type);
        }
    }

    @Override
    public void smsCallback(boolean isSucc, String msg) {
        if (!isSucc) {
            ToastUtils.showShortToastFromText(msg, 3);
            return;
        }
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, truncated: 59,400 ms left displays 59.
                tvSend.setText(getString(R.string.vcodeinput_resend, String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // Clearing the timer is what lets the send button work again.
                countDownTimer = null;
                tvSend.setText(R.string.login_confirm_ps);
            }
        }.start();
    }

    /**
     * Nothing from the server info is used on this screen.
     */
    @Override
    public void serverinfo(ServerInfo serverInfo) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so that a running countdown does not keep updating the text of a destroyed
        // screen.
        if (countDownTimer != null) countDownTimer.cancel();
    }
}
