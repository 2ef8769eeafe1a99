/*
 * Backs the settings screen: the version check, opening the update url, the eye-protection switch,
 * user info and logout. Every network call subscribes through the inner Subscriber, which adds its
 * Disposable to one CompositeDisposable. onDestroy clears that and nulls the view, and every
 * callback tests view first, so replies after onDestroy are dropped. updateAPP and
 * eyeProtectionOperating make no request.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.velmeren.networkshcool.baselibrary.BuildConfig;
import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.api.RxUtils;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.SysVersionEntity;
import com.velmeren.networkshcool.baselibrary.entity.UserInfoEntity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.views.PersonalSettingsView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import retrofit2.Response;

/**
 * Settings/about screen: newer app version, update, eye protection, user info.
 */
public class PersonalSettingsPresenter {

    private final Activity activity;
    /**
     * Not final because onDestroy sets it to null.
     */
    private PersonalSettingsView view;
    /**
     * clear disposes every request added so far but leaves the container usable, so a call made
     * after onDestroy is tracked again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /** listener: the screen as its own message/permission listener; nothing here needs it. */
    public PersonalSettingsPresenter(Activity activity, PersonalSettingsView view, Object listener) {
        this.activity = activity;
        this.view = view;
    }

    /** Asks for a version newer than this one; an empty reply means none. */
    public void sysversion() {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.USER, "v1")
                .sysversion("android", BuildConfig.VERSION_NAME)
                .compose(RxUtils.INSTANCE.ioToMain())
                .subscribe(new Subscriber<SysVersionEntity>() {
                    @Override
                    public void onSuccess(Response<ApiResponse<SysVersionEntity>> response) {
                        // The view gets the entity, null when there is no newer version, with an
                        // empty message.
                        if (view != null) view.sysversionCallback(true, response.body().getData(), "");
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (view != null) view.sysversionCallback(false, null, msg);
                    }
                });
    }

    /** Opens the new version's download address. */
    public void updateAPP(SysVersionEntity entity) {
        // A null entity or an empty or null url does nothing; otherwise the url is offered to any
        // app that opens ACTION_VIEW.
        if (entity != null && !TextUtils.isEmpty(entity.getUrl())) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entity.getUrl())));
        }
    }

    public void eyeProtectionOperating(boolean on) {
        // The setting is saved first; the view is then told true whatever the save did.
        AppPrefsUtil.saveEyeProtection(on);
        if (view != null) view.eyeProtectionCallback(true);
    }

    public void getUserInfo() {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.USER, "v2")
                .getUserInfo()
                .compose(RxUtils.INSTANCE.ioToMain())
                .subscribe(new Subscriber<UserInfoEntity>() {
                    @Override
                    public void onSuccess(Response<ApiResponse<UserInfoEntity>> response) {
                        if (view != null) view.userInfoCallback(true, response.body().getData(), "");
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (view != null) view.userInfoCallback(false, null, msg);
                    }
                });
    }

    /** Ends this login on the server. */
    public void logout() {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.USER, "v1")
                .logout()
                .compose(RxUtils.INSTANCE.ioToMain())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onSuccess(Response<ApiResponse<Object>> response) {
                        // No local state is cleared here; the view just hears the result.
                        if (view != null) view.logoutCallback(true, "");
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (view != null) view.logoutCallback(false, msg);
                    }
                });
    }

    /** Drops the view and cancels the requests under way. */
    public void onDestroy() {
        // With the view null, a reply already on its way finds null and is ignored.
        view = null;
        disposables.clear();
    }

    /**
     * Inner, not static, so it can reach activity and disposables; subclasses supply only
     * onSuccess and onFailure.
     */
    private abstract class Subscriber<T> extends BaseSubscriber<Response<ApiResponse<T>>> {
        Subscriber() {
            super(activity, false, false);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Records each request's Disposable so onDestroy can cancel it.
            disposables.add(d);
        }
    }
}
