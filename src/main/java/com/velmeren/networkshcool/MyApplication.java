/*
 * Sets up the application by copying the build-time flavor values into the shared TKExtManage
 * singleton once the base application has run its own onCreate.
 */
package com.velmeren.networkshcool;

import android.text.TextUtils;

import com.velmeren.networkshcool.baselibrary.TKBaseApplication;
import com.velmeren.networkshcool.baselibrary.TKExtManage;

public class MyApplication extends TKBaseApplication {


    @Override
    public void onCreate() {
        super.onCreate();

        // 全局默认配置
        TKExtManage.getInstance().setCompanyId(BuildConfig.company_id);
        TKExtManage.getInstance().setCompanyDomain(BuildConfig.company_domain);
        TKExtManage.getInstance().setShowEmailVerify(BuildConfig.is_show_email_verify);
        TKExtManage.getInstance().setShowQRCodenotify(BuildConfig.is_show_qr_code_notify);

        // The home extension button is shown only when home_ext_url is neither null nor empty, as
        // TextUtils.isEmpty checks.
        TKExtManage.getInstance().setShowHomeExtBtn(!TextUtils.isEmpty(BuildConfig.home_ext_url));
        TKExtManage.getInstance().setHomeExtUrl(BuildConfig.home_ext_url);

        TKExtManage.getInstance().setUserAgreementUrl(BuildConfig.user_agreement_ext_url);

    }
}
