/*
 * Presenter for the screen that changes or binds a phone number or email. It fetches server info,
 * requests SMS codes, checks whether a number is registered, and submits an update or bind,
 * reporting each result to the ChangeMobileView. Every request runs on the io scheduler and its
 * callback runs on the Android main thread, so view methods are called on the UI thread.
 * checkMobile, updateMobileOrEmail and bindMobileOrEmail all report through checkMobileCallback,
 * so the view must track which request it made. Two more methods reposition views inside a
 * ConstraintLayout.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;
import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.ServerInfo;
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.views.ChangeMobileView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Holds no request state of its own, so several requests can run at once and their callbacks may
 * arrive in any order.
 */
public class ChangeMobilePresenter {
    /**
     * Passed to every BaseSubscriber and used to load error strings, so it must outlive pending
     * requests.
     */
    private Activity mActivity;
    /**
     * Receives every result; each request method returns nothing itself.
     */
    private ChangeMobileView mView;

    public ChangeMobilePresenter(Activity activity, ChangeMobileView view) {
        mActivity = activity;
        mView = view;
    }

    /***
     * 获取服务信息
     */
    public void getServerInfo() {
        RetrofitServiceManager.getInstance()
                .getApiService(VariableConfig.UrlPathHelp.USER, "v1")
                .serverInfo("android")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<ServerInfo>>>(mActivity, true, false) {

                    @Override
                    public void onSuccess(Response<ApiResponse<ServerInfo>> data) {
                        // Forwards only a body whose result is 0 and whose data is non-null; any
                        // other successful response reaches the view with no call at all.
                        if (data.body() != null && data.body().getResult() == 0 && data.body().getData() != null) {
                            mView.serverinfo(data.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg, int errorCode) {
                        // Null tells the view the request failed, as opposed to the silent case
                        // above.
                        mView.serverinfo(null);
                    }
                });
    }


    /***
     * 获取验证码
     *
     * @param type   1 时账号为带区号的手机号
     */
    public void sms(final String mobile, final String localeCode, int type) {
        // A blank mobile makes the method do nothing, with no callback.
        if (!StringUtils.isBlank(mobile)) {
            // Under the default locale code a type 1 number must be exactly 11 digits, so a
            // 10-digit number fails here without any network call.
            if (type == 1 && localeCode.equals(VariableConfig.default_localecode) && !mobile.matches("^\\d{11}$")) {
                mView.smsCallback(false, mActivity.getString(R.string.phone_regex_error));
                return;
            }
            Map<String, Object> map = new HashMap<>();
            // For type 1 the account is the locale code and number joined by a hyphen, e.g. 44 and
            // 7700900123 give 44-7700900123; otherwise the raw value is sent.
            map.put("account", type == 1 ? localeCode + "-" + mobile : mobile);
            map.put("type", type);
            RetrofitServiceManager.getInstance()
                    .getApiService(VariableConfig.UrlPathHelp.USER, "v2")
                    .smsUnlogin(map, StringUtils.getEmailDes(mActivity, VariableConfig.CODE_TYPE))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, false) {

                        @Override
                        public void onSuccess(Response<ApiResponse> data) {
                            // On success the second argument is the unprefixed mobile, not a
                            // server message.
                            mView.smsCallback(true, mobile);
                        }

                        @Override
                        public void onFailure(String msg, int errorCode) {
                            mView.smsCallback(false, msg);
                        }
                    });
        }
    }

    /***
     * 设置标题布局的位置
     *
     * @param topId            参照的控件
     * @param bottomId         需要重新定位的控件
     */
    public void setTitlePosition(Context context, ConstraintLayout constraintLayout, int topId, int bottomId) {
        // 账号间隔左右边距
        int account_horizontal = context.getResources().getDimensionPixelSize(R.dimen.dimen_30x);
        // Same dimension as the start margin, so the view is inset equally on both sides.
        int right_margin = context.getResources().getDimensionPixelSize(R.dimen.dimen_30x);
        // 账号间隔顶部边距
        int topInterval = ScreenTools.getInstance().isPad(context) ?
                context.getResources().getDimensionPixelSize(R.dimen.dimen_91x) : context.getResources().getDimensionPixelSize(R.dimen.dimen_84x);
        // 先清除下方控件的约束
        ConstraintSet cset = new ConstraintSet();
        cset.clone(constraintLayout);
        // Removes every existing constraint on bottomId so the old anchors cannot conflict with
        // the new ones.
        cset.clear(bottomId);
        // A width of 0 is match-constraint, so the view stretches between topId's start and end,
        // less both margins.
        cset.constrainWidth(bottomId, 0);
        // A height of -2 is wrap-content.
        cset.constrainHeight(bottomId, -2);
        // Aligns the top edges of both views, pushing bottomId down by topInterval, which is
        // larger on tablets.
        cset.connect(bottomId, ConstraintSet.TOP, topId, ConstraintSet.TOP, topInterval);
        cset.connect(bottomId, ConstraintSet.START, topId, ConstraintSet.START, account_horizontal);
        cset.connect(bottomId, ConstraintSet.END, topId, ConstraintSet.END, right_margin);
        // The layout is only changed here; until then all edits live in the cloned set.
        cset.applyTo(constraintLayout);

    }

    /***
     * 关闭按钮单独的位置
     */
    public void setClosePosition(Context context, ConstraintLayout constraintLayout, int topId, int bottomId) {
        // 顶部边距
        int topInterval = context.getResources().getDimensionPixelSize(R.dimen.dimen_14x);
        int left_margin = context.getResources().getDimensionPixelSize(R.dimen.dimen_10x);
        // 先清除下方控件的约束
        ConstraintSet cset = new ConstraintSet();
        cset.clone(constraintLayout);
        cset.clear(bottomId);
        // Wrap-content in both directions, and with no END connection the view keeps its own size
        // at the start side.
        cset.constrainWidth(bottomId, -2);
        cset.constrainHeight(bottomId, -2);
        cset.connect(bottomId, ConstraintSet.TOP, topId, ConstraintSet.TOP, topInterval);
        cset.connect(bottomId, ConstraintSet.START, topId, ConstraintSet.START, left_margin);
        cset.applyTo(constraintLayout);
    }

    /***
     * 检测手机号是否已注册
     */
    public void checkMobile(final String mobile, String localeCode) {
        if (!StringUtils.isBlank(mobile)) {
            // Only numbers under the default locale are length-checked; other locales go straight
            // to the server.
            if (localeCode.equals(VariableConfig.default_locale) && !mobile.matches("^\\d{11}$")) {
                mView.checkMobileCallback(false, false, mActivity.getString(R.string.phone_regex_error));
                return;
            }
            Map<String, Object> map = new HashMap<>();
            // Unlike the other requests, the locale and number are sent as separate fields rather
            // than a hyphen-joined account.
            map.put("locale", localeCode);
            map.put("mobile", mobile);
            RetrofitServiceManager.getInstance()
                    .getApiService(VariableConfig.UrlPathHelp.USER, "v1")
                    .checkMobile(map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, false) {

                        @Override
                        public void onSuccess(Response<ApiResponse> data) {
                            String msg = data.body().getMsg();
                            // The data field is turned into a string and parsed as JSON to read
                            // the exists flag.
                            String data_Str = data.body().getData().toString();
                            boolean exists = false;//是否已经注册
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(data_Str);
                                // A missing exists key counts as not registered.
                                exists = jsonObject.optBoolean("exists", false);
                                // The callback sits inside the try, so on a JSONException only the
                                // stack trace is printed and the view gets no call.
                                mView.checkMobileCallback(true, exists, msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String error, int errorCode) {
                            // Failure always reports the number as not registered.
                            mView.checkMobileCallback(false, false, error);
                        }
                    });
        }
    }

    /***
     * 更新邮箱或手机号
     */
    public void updateMobileOrEmail(String account, String pwd_or_code, String localeCode, String code, int type, final int mode) {

        if (!StringUtils.isBlank(account)) {
            // A failed format check reports through checkMobileCallback with exists false, just
            // like a network failure.
            if (type == 1 && localeCode.equals(VariableConfig.default_localecode) && !account.matches("^\\d{11}$")) {
                mView.checkMobileCallback(false, false, mActivity.getString(R.string.phone_regex_error));
                return;
            }
            Map<String, Object> map = new HashMap<>();
            // Builds the account the same way as sms: hyphen-joined for type 1, raw otherwise.
            if (type == 1) {
                map.put("account", localeCode + "-" + account);
            } else {
                map.put("account", account);
            }
            // The password or SMS code and the separate code field are sent unchanged, along with
            // type and mode.
            map.put("pwd_or_code", pwd_or_code);
            map.put("code", code);
            map.put("type", type);
            map.put("mode", mode);
            RetrofitServiceManager.getInstance()
                    .getApiService(VariableConfig.UrlPathHelp.USER, "v1")
                    .updateMobileOrEmail(map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, false) {

                        @Override
                        public void onSuccess(Response<ApiResponse> data) {
                            // data.message() is the HTTP status message from the Retrofit
                            // response, not the msg field of the body.
                            mView.checkMobileCallback(true, true, data.message());
                        }

                        @Override
                        public void onFailure(String msg, int errorCode) {
                            mView.checkMobileCallback(false, false, msg);
                        }
                    });
        }
    }

    /***
     * 绑定邮箱或手机号
     */
    public void bindMobileOrEmail(final String mobile, final String localeCode, String code, int type) {

        if (!StringUtils.isBlank(mobile)) {
            // Same 11-digit check as sms and updateMobileOrEmail, tied to the default locale code.
            if (type == 1 && localeCode.equals(VariableConfig.default_localecode) && !mobile.matches("^\\d{11}$")) {
                mView.checkMobileCallback(false, false, mActivity.getString(R.string.phone_regex_error));
                return;
            }
            Map<String, Object> map = new HashMap<>();
            if (type == 1) {
                map.put("account", localeCode + "-" + mobile);
            } else {
                map.put("account", mobile);
            }
            // Unlike updateMobileOrEmail, no password or mode is sent, only the code and type.
            map.put("code", code);
            map.put("type", type);
            RetrofitServiceManager.getInstance()
                    .getApiService(VariableConfig.UrlPathHelp.USER, "v1")
                    .bind(map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, false) {

                        @Override
                        public void onSuccess(Response<ApiResponse> data) {
                            // Success passes true for both flags, so the view reads them as a
                            // completed bind.
                            mView.checkMobileCallback(true, true, data.message());
                        }

                        @Override
                        public void onFailure(String msg, int errorCode) {
                            // The server's error message goes to the view unchanged.
                            mView.checkMobileCallback(false, false, msg);
                        }
                    });
        }
    }


}
