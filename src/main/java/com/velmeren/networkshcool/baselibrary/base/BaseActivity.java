package com.velmeren.networkshcool.baselibrary.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens. onCreate runs, in order: onBeforeSetContentLayout, setContentView
 * with getLayoutId, initUiView, initData, initListener.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    protected abstract void initUiView();

    protected abstract void initData();

    protected abstract void initListener();

    /** Window set-up that must come before the content view (orientation, full screen...). */
    protected void onBeforeSetContentLayout() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The AppCompat set-up in super.onCreate comes before any hook.
        super.onCreate(savedInstanceState);
        // Comes before setContentView, since window features must be requested before content is
        // added.
        onBeforeSetContentLayout();
        setContentView(getLayoutId());
        initUiView();
        // Runs after initUiView, so the views it fills already exist.
        initData();
        initListener();
    }
}
