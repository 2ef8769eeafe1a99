/*
 * Switches the signed-in user between the teacher role ("7") and the student role ("8"), then
 * decides where to go next. The current role's check mark comes from the extra. A tap sends the
 * switch, and the reply's token and identity are saved in both preference stores before the screen
 * is left. When opened from the Me tab it posts "refreshCourseFrg" and closes; from any other
 * caller it opens the main menu in a fresh task.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.view.View;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.entity.UserIdentityEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.presenters.ChooseIdentityPresenter;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.ChooseIdentityView;

import org.greenrobot.eventbus.EventBus;

/**
 * Teacher or student, for a user who is both. Extra "current_identity" is marked; after the switch a login
 * (extra activity_species "PwdLoginActivity") goes on to the main menu, the "Me" tab ("MyFragment") is
 * refreshed through "refreshCourseFrg".
 */
public class ChooseIdentityActivity extends BaseActivity implements ChooseIdentityView {

    private ChooseIdentityPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_identity;
    }

    @Override
    protected void initUiView() {
        String current = getIntent().getStringExtra("current_identity");
        // INVISIBLE rather than GONE keeps both rows laid out the same whether a mark shows or
        // not. A missing or unknown identity marks neither row.
        findViewById(R.id.iv_identity_teacher).setVisibility("7".equals(current) ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.iv_identity_student).setVisibility("8".equals(current) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void initData() {
        presenter = new ChooseIdentityPresenter(this, this);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_identity_back).setOnClickListener(v -> finish());
        findViewById(R.id.ll_identity_teacher).setOnClickListener(v -> presenter.changeloginidentity("7"));
        findViewById(R.id.ll_identity_student).setOnClickListener(v -> presenter.changeloginidentity("8"));
    }

    @Override
    public void changeloginidentityCallback(boolean isSucc, UserIdentityEntity entity, String errMsg) {
        if (!isSucc) {
            ToastUtils.showShortToastFromText(errMsg, 3);
            return;
        }
        // The reply carries a new token, which overwrites the one saved at login.
        MySPUtilsUser.getInstance().saveUserToken(entity.getToken());
        MySPUtilsUser.getInstance().saveUserIdentity(entity.getCurrent_identity());
        AppPrefsUtil.saveUserIdentity(entity.getCurrent_identity());
        // Any other value, including none, is treated as coming from login and goes on to the main
        // menu.
        if ("MyFragment".equals(getIntent().getStringExtra("activity_species"))) {
            EventBus.getDefault().post(new MessageEvent("refreshCourseFrg"));
            finish();
        } else {
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, MainMenuActivity.class,
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, null, true, R.anim.activity_xhold, R.anim.activity_xhold);
        }
    }
}
