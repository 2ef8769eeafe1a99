/*
 * Switches the app language in three steps: the locale is applied locally through
 * MultiLanguageUtil, a lowercase language tag is sent to the USER "v1" service, and the app
 * restarts at StartUpActivity with a fresh task. The public changeLanguage(LanguageEnum) drives
 * the flow and passes the derived tag to the private overload, which sends the request. The
 * restart is started right after the request is subscribed, without waiting for the server reply.
 * The reply reaches LanguageSwitchView on the main thread.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;
import android.content.Intent;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.LanguageEnum;
import com.velmeren.networkshcool.baselibrary.ui.activities.StartUpActivity;
import com.velmeren.networkshcool.baselibrary.utils.MultiLanguageUtil;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.views.LanguageSwitchView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;

public class LanguageSwitchPresenter {
    private Activity mActivity;
    private LanguageSwitchView languageSwitchView;

    public LanguageSwitchPresenter(Activity mActivity, LanguageSwitchView languageSwitchView) {
        this.mActivity = mActivity;
        this.languageSwitchView = languageSwitchView;
    }

    /**
     * 改变语言
     *
     * @param languageEnum
     */
    public void changeLanguage(LanguageEnum languageEnum) {
        final Locale locale = languageEnum.getLocale();
        MultiLanguageUtil.getInstance().changeAppLanguage(mActivity, locale);
        // The tag comes from Locale.toString with underscores turned into hyphens and lowercased.
        // For example, zh_CN becomes "zh-cn", and a language-only locale such as en stays "en".
        changeLanguage(locale.toString().replace("_", "-").toLowerCase());
        /**改变语言后重启应用**/
        PublicPracticalMethodFromJAVA.getInstance().intentToJump(mActivity, StartUpActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, null, true, R.anim.activity_xhold, R.anim.activity_xhold);
    }

    private void changeLanguage(final String lang) {
        // When StringUtils.isBlank reports the tag as blank, no request is made and the view gets
        // no callback.
        if (!StringUtils.isBlank(lang)) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("lang", lang);
            RetrofitServiceManager
                    .getInstance()
                    .getApiService(VariableConfig.UrlPathHelp.USER, "v1")
                    .changeLanguage(hashMap)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, false) {
                        @Override
                        public void onSuccess(Response<ApiResponse> objectResponse) {
                            // The view is called without a null check, so the presenter must be
                            // built with a non-null view. On success it gets true and the same tag
                            // that was sent.
                            languageSwitchView.languageSwitchCallback(true,lang);
                        }
                        @Override
                        public void onFailure(String e, int code) {
                            // Unlike the other presenters, the failure callback passes the message
                            // string e rather than the int code.
                            languageSwitchView.languageSwitchCallback(false,e);
                        }
                    });
        }
    }
}
