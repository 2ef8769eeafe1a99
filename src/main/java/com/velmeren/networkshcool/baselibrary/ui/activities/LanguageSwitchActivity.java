/*
 * Lists every LanguageEnum value in a LanguageSwitchAdapter and hands the tapped value to
 * LanguageSwitchPresenter.changeLanguage. The click listener reads the presenter field when a row
 * is tapped, not when the listener is set. So the presenter created in initData is the one that
 * gets used.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.LanguageEnum;
import com.velmeren.networkshcool.baselibrary.presenters.LanguageSwitchPresenter;
import com.velmeren.networkshcool.baselibrary.ui.adapter.LanguageSwitchAdapter;
import com.velmeren.networkshcool.baselibrary.views.LanguageSwitchView;

import java.util.Arrays;
import java.util.List;

/**
 * The app's languages, the current one marked; a tap switches to it and restarts the app.
 */
public class LanguageSwitchActivity extends BaseActivity implements LanguageSwitchView<String> {

    /**
     * Arrays.asList gives a fixed-size list in enum declaration order. An adapter position maps
     * straight to an enum value, e.g. position 0 is the first constant declared.
     */
    private final List<LanguageEnum> languages = Arrays.asList(LanguageEnum.values());
    private LanguageSwitchPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_language_switch;
    }

    @Override
    protected void initUiView() {
        LanguageSwitchAdapter adapter = new LanguageSwitchAdapter(this, languages, R.layout.item_language_switch);
        // presenter is read through this activity at tap time, so the field only has to be set
        // before a tap.
        adapter.setOnItemClickListener((a, v, position) -> presenter.changeLanguage(languages.get(position)));
        RecyclerView list = findViewById(R.id.rv_language);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        presenter = new LanguageSwitchPresenter(this, this);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_language_back).setOnClickListener(v -> finish());
    }

    /** The server keeps the user's language for messages; the switch itself is already made, so nothing to show. */
    @Override
    public void languageSwitchCallback(boolean isSucc, String lang) {
    }
}
