/*
 * confirm() checks that both entries match and then takes one of two paths, chosen by the global
 * VariableConfig.login_process. A change goes to pwdupdate, and its success saves any new token,
 * sets the flow back to normal, then logs out so that logoutCallback runs startOver(). A reset
 * goes to pwdReset, and its success restarts StartUpActivity in a cleared task.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.UpdatePwdEntity;
import com.velmeren.networkshcool.baselibrary.entity.UserIdentityEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.presenters.SetNewPasswordPresenter;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.SetNewPasswordView;

/**
 * New password after VerifyActivity. While changing the password (login_process "changepassword") the
 * signed-in user proves it again with the verified password or code; otherwise it is a forgotten password:
 * the account (extras mobile, localecode, type) and the checked code reset it, then the app starts over.
 * A changed password ends the login: the user logs in again with it.
 */
public class SetNewPasswordActivity extends BaseActivity implements SetNewPasswordView {

    private EditText etPwd, etPwdAgain;
    private SetNewPasswordPresenter presenter;
    private Bundle extras;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_new_password;
    }

    @Override
    protected void initUiView() {
        etPwd = findViewById(R.id.et_new_pwd);
        etPwdAgain = findViewById(R.id.et_new_pwd_again);
    }

    @Override
    protected void initData() {
        presenter = new SetNewPasswordPresenter(this, this);
        // A missing bundle becomes an empty one, so the reads below fall back to their defaults
        // (type 1, mode 2) or null.
        extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_new_pwd_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_new_pwd_confirm).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        // Both entries are trimmed before they are compared, so trailing spaces do not count as a
        // mismatch.
        String pwd = etPwd.getText().toString().trim();
        if (!pwd.equals(etPwdAgain.getText().toString().trim())) {
            ToastUtils.showShortToastFromRes(R.string.account_pwd_mismatch);
            return;
        }
        int type = extras.getInt("type", 1);
        String code = extras.getString("verificationcode");
        if (VariableConfig.login_process == VariableConfig.login_process_changepassword) {
            // The mode extra, default 2, is passed through as it is.
            presenter.pwdupdate(extras.getInt("mode", 2), type, code, pwd);
        } else {
            String mobile = extras.getString("mobile");
            // For type 1 the account is the locale code, a dash and the mobile: "44" and "7700"
            // give "44-7700". Other types send the mobile extra alone.
            presenter.pwdReset(type == 1 ? extras.getString("localecode") + "-" + mobile : mobile, type, code, pwd);
        }
    }

    @Override
    public void pwdupdateCallback(boolean isSucc, UpdatePwdEntity updatePwdEntity, String errMsg) {
        if (!isSucc) {
            ToastUtils.showShortToastFromText(errMsg, 3);
            return;
        }
        // A returned token is saved before logout() is called; a reply without one leaves the
        // stored token alone.
        if (updatePwdEntity != null && updatePwdEntity.getToken() != null) {
            MySPUtilsUser.getInstance().saveUserToken(updatePwdEntity.getToken());
        }
        // The global flow goes back to normal, so later screens and any later confirm() no longer
        // take the change-password path.
        VariableConfig.login_process = VariableConfig.login_process_normal;
        ToastUtils.showShortToastFromRes(R.string.account_pwd_done);
        // The logout reply arrives in logoutCallback, which forgets the login and restarts the
        // app.
        presenter.logout();
    }

    @Override
    public void pwdResetCallback(boolean isSucc, UpdatePwdEntity updatePwdEntity, String errMsg) {
        if (!isSucc) {
            ToastUtils.showShortToastFromText(errMsg, 3);
            return;
        }
        ToastUtils.showShortToastFromRes(R.string.account_pwd_done);
        PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, StartUpActivity.class,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, null, true, R.anim.activity_xhold, R.anim.activity_xhold);
    }

    @Override
    public void logoutCallback(boolean isSucc, String errMsg) {
        if (isSucc) PersonalSettingsActivity.startOver(this);
        else ToastUtils.showShortToastFromText(errMsg, 3);
    }

    /**
     * Required by the view interface; this screen takes no action on these replies.
     */
    @Override
    public void forgotPwdcallback(boolean isSucc, String errMsg) {
    }

    @Override
    public void changeloginidentityCallback(boolean isSucc, UserIdentityEntity userIdentityEntity, String errMsg) {
    }
}
