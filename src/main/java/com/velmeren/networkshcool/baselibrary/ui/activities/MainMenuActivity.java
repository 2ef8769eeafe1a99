package com.velmeren.networkshcool.baselibrary.ui.activities;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;

/**
 * The main menu; its tabs and their presenter come with the shell (login and main menu) work.
 */
public class MainMenuActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_menu;
    }

    @Override
    protected void initUiView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
