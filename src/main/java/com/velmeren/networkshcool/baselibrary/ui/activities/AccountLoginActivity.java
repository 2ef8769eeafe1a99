/*
 * Logs a user in with an account and password, then at once switches the session to the student
 * role. The confirm button decides from the typed text whether it is an e-mail (type 2) or a
 * mobile number (type 1, prefixed with the default country code). The login reply stores the token
 * and account, and only then is the role switch requested. The switch reply stores the new token
 * and identity in both preference stores. It then goes to the role choice when the user has more
 * than one identity, otherwise straight to the main menu.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.LoginEntity;
import com.velmeren.networkshcool.baselibrary.entity.UserIdentityEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.presenters.AccountLoginPresenter;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.AccountLoginView;

/**
 * Login with a mobile number (default country code) or e-mail and a password; like VerifyActivity's login it
 * saves the token, switches to the student role, then opens the main menu or the role choice.
 */
public class AccountLoginActivity extends BaseActivity implements AccountLoginView {

    private EditText etAccount, etPwd;
    private AccountLoginPresenter presenter;
    /**
     * Kept from the last tap so the login reply can tell whether to save the account as an e-mail
     * or as a mobile number.
     */
    private String account;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_login;
    }

    @Override
    protected void initUiView() {
        etAccount = findViewById(R.id.et_login_account);
        etPwd = findViewById(R.id.et_login_pwd);
    }

    @Override
    protected void initData() {
        presenter = new AccountLoginPresenter(this, this);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_login_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_login_confirm).setOnClickListener(v -> {
            account = etAccount.getText().toString().trim();
            boolean email = StringUtils.isEmail(account);
            presenter.login(email ? account : VariableConfig.default_localecode + "-" + account, email ? 2 : 1,
                    etPwd.getText().toString().trim());
        });
    }

    @Override
    public void accountLoginCallback(boolean isSucc, LoginEntity loginEntity, String errMsg) {
        if (!isSucc) {
            ToastUtils.showShortToastFromText(errMsg, 3);
            return;
        }
        MySPUtilsUser.getInstance().saveUserToken(loginEntity.getToken());
        // The mobile number is saved as typed, without the country prefix that was sent to the
        // server.
        if (StringUtils.isEmail(account)) MySPUtilsUser.getInstance().saveUserEmail(account);
        else MySPUtilsUser.getInstance().saveUserMobile(account);
        presenter.changeloginidentity("8");
    }

    @Override
    public void changeloginidentityCallback(boolean isSucc, UserIdentityEntity entity, String errMsg) {
        if (!isSucc) {
            ToastUtils.showShortToastFromText(errMsg, 3);
            return;
        }
        MySPUtilsUser.getInstance().saveUserToken(entity.getToken());
        MySPUtilsUser.getInstance().saveUserIdentity(entity.getCurrent_identity());
        AppPrefsUtil.saveUserIdentity(entity.getCurrent_identity());
        // A user with several identities picks one. The extra "PwdLoginActivity" makes
        // ChooseIdentityActivity go on to the main menu after the pick.
        if (entity.getIdentitys().size() > 1) {
            Bundle bundle = new Bundle();
            bundle.putString("activity_species", "PwdLoginActivity");
            bundle.putString("current_identity", entity.getCurrent_identity());
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, ChooseIdentityActivity.class, -1, bundle, false, R.anim.activity_right_in, R.anim.activity_xhold);
        } else {
            // Clearing the task means Back cannot return to the login screens.
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, MainMenuActivity.class,
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, null, true, R.anim.activity_xhold, R.anim.activity_xhold);
        }
    }
}
