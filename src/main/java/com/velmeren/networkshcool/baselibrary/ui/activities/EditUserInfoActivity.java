/*
 * Shows the user's current name and avatar from the passed entity, lets the user edit the name,
 * and sends it through EditUserInfoPresenter. The save click checks the trimmed text first. The
 * presenter reports back through handlerSuccess, which stores the name locally, posts the event
 * and closes the screen.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.widget.EditText;
import android.widget.ImageView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseMvpActivity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.entity.UserInfoEntity;
import com.velmeren.networkshcool.baselibrary.presenters.EditUserInfoPresenter;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.GlideUtils;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.EditUserInfoView;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;

/**
 * Edits the user's name (extra KEY_PARAM1: the profile shown on the "Me" tab); saved names are kept and the
 * tab is told through "event_edit_user_info".
 */
public class EditUserInfoActivity extends BaseMvpActivity<EditUserInfoPresenter> implements EditUserInfoView {

    private EditText etName;
    private EditUserInfoPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    protected void initUiView() {
        etName = findViewById(R.id.et_user_name);
        // Without the extra the field stays empty and no avatar loads, but a name can still be
        // typed and saved.
        UserInfoEntity user = getIntent().getParcelableExtra("KEY_PARAM1");
        if (user != null) {
            etName.setText(user.getUsername());
            GlideUtils.loadHeaderImg(this, user.getAvatar(), (ImageView) findViewById(R.id.iv_user_avatar));
        }
    }

    @Override
    protected void initData() {
        presenter = new EditUserInfoPresenter(this, this);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_user_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_user_save).setOnClickListener(v -> {
            // A name of only spaces counts as empty, because the text is trimmed before the check
            // and again before sending.
            if (etName.getText().toString().trim().isEmpty()) {
                ToastUtils.showShortToastFromRes(R.string.account_name_hint);
                return;
            }
            // Passes an empty list as the first argument, so only the name goes to the presenter.
            presenter.saveUserInfo(Collections.emptyList(), etName.getText().toString().trim());
        });
    }

    @Override
    public void handlerSuccess() {
        // Reads the field again rather than a saved copy, so the stored name is whatever the field
        // holds when the presenter answers.
        AppPrefsUtil.saveUserName(etName.getText().toString().trim());
        EventBus.getDefault().post(new MessageEvent("event_edit_user_info"));
        finish();
    }
}
