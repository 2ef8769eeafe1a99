/*
 * Splash screen callback with a single agreePrivacy notification, taking no arguments.
 */
package com.velmeren.networkshcool.baselibrary.views;

/**
 * @describe 开屏页视图回调
 */
public interface StartUpView {

    void agreePrivacy();
}
