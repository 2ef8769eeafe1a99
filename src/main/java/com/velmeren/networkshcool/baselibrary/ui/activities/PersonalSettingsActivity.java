/*
 * Shows the user's masked mobile and e-mail from the local user store at once, then asks the
 * presenter for the profile and redraws them when it answers. Every row goes to the one onClick,
 * which opens another screen through open(), shows the unregister dialog or starts logout. A
 * successful logout reaches startOver(), which SetNewPasswordActivity calls too. startOver()
 * empties the saved login and restarts StartUpActivity in a fresh task.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.UserInfoEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.presenters.PersonalSettingsPresenter;
import com.velmeren.networkshcool.baselibrary.ui.dialog.UnregisterDialog;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.PersonalSettingsView;

/**
 * Settings: password, bound mobile and e-mail (from the user's profile), language, permissions, about us, and
 * closing the account when the school allows it; logging out.
 */
public class PersonalSettingsActivity extends BaseActivity implements PersonalSettingsView, View.OnClickListener {

    private PersonalSettingsPresenter presenter;
    private TextView tvMobile, tvEmail;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_settings;
    }

    @Override
    protected void initUiView() {
        tvMobile = findViewById(R.id.tv_settings_mobile);
        tvEmail = findViewById(R.id.tv_settings_email);
        // The account-closing row is shown only when the app prefs flag is set, read once while
        // the views are set up.
        findViewById(R.id.ll_settings_unregister).setVisibility(AppPrefsUtil.getUnregisterFlag() ? View.VISIBLE : View.GONE);
        // Cached values fill the fields before the profile request answers.
        showAccounts();
    }

    @Override
    protected void initData() {
        presenter = new PersonalSettingsPresenter(this, this, null);
        presenter.getUserInfo();
    }

    @Override
    protected void initListener() {
        // Each id must exist in the layout, since the looked-up view is used directly; all of them
        // go to onClick below.
        int[] ids = {R.id.iv_settings_back, R.id.ll_settings_pwd, R.id.ll_settings_mobile, R.id.ll_settings_email,
                R.id.ll_settings_language, R.id.ll_settings_permissions, R.id.ll_settings_about, R.id.ll_settings_unregister, R.id.tv_settings_logout};
        for (int id : ids) findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_settings_back) {
            finish();
        } else if (id == R.id.ll_settings_pwd) {
            open(IdentifyCheckActivity.class, null);
        } else if (id == R.id.ll_settings_mobile || id == R.id.ll_settings_email) {
            Bundle bundle = new Bundle();
            // One target screen serves both rows; "isMobile" is true for the mobile row and false
            // for the e-mail row.
            bundle.putBoolean("isMobile", id == R.id.ll_settings_mobile);
            open(ChangeOrBindActivity.class, bundle);
        } else if (id == R.id.ll_settings_language) {
            open(LanguageSwitchActivity.class, null);
        } else if (id == R.id.ll_settings_permissions) {
            open(PermissionListActivity.class, null);
        } else if (id == R.id.ll_settings_about) {
            open(AboutUsActivity.class, null);
        } else if (id == R.id.ll_settings_unregister) {
            new UnregisterDialog(this, R.style.BottomDialog).show();
        } else if (id == R.id.tv_settings_logout) {
            presenter.logout();
        }
    }

    private void open(Class<?> target, Bundle bundle) {
        // Every settings screen opens through the one helper with the same enter and exit
        // animations.
        PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, target, -1, bundle, false, R.anim.activity_right_in, R.anim.activity_xhold);
    }

    /**
     * Blank values show as empty text; others are shown masked by hidePhone or hideEmail.
     */
    private void showAccounts() {
        tvMobile.setText(StringUtils.isBlank(MySPUtilsUser.getInstance().getUserMobile()) ? ""
                : StringUtils.hidePhone(MySPUtilsUser.getInstance().getUserMobile()));
        tvEmail.setText(StringUtils.isBlank(MySPUtilsUser.getInstance().getUserEmail()) ? ""
                : StringUtils.hideEmail(MySPUtilsUser.getInstance().getUserEmail()));
    }

    @Override
    public void userInfoCallback(boolean isSucc, UserInfoEntity userInfoEntity, String errMsg) {
        // A failed or empty reply keeps the cached values. On success the store is written first,
        // so showAccounts(), which reads only the store, shows the new ones.
        if (!isSucc || userInfoEntity == null) return;
        MySPUtilsUser.getInstance().saveUserMobile(userInfoEntity.getMobile());
        MySPUtilsUser.getInstance().saveUserEmail(userInfoEntity.getEmail());
        showAccounts();
    }

    @Override
    public void logoutCallback(boolean isSucc, String errMsg) {
        if (isSucc) startOver(this);
        else ToastUtils.showShortToastFromText(errMsg, 3);
    }

    /** Forgets the login (token and identity, where the app keeps them) and starts the app again. */
    static void startOver(Activity activity) {
        // With the token empty, StartUpActivity finds no login and opens the login screen once the
        // privacy terms are agreed. The two task flags drop every open screen, so Back cannot
        // return into the old session.
        MySPUtilsUser.getInstance().saveUserToken("");
        MySPUtilsUser.getInstance().saveUserIdentity("");
        AppPrefsUtil.saveUserIdentity("");
        PublicPracticalMethodFromJAVA.getInstance().intentToJump(activity, StartUpActivity.class,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, null, true, R.anim.activity_xhold, R.anim.activity_xhold);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base teardown.
        presenter.onDestroy();
    }
}
