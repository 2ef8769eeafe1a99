/*
 * Sends account-verification requests and runs a few login-screen UI helpers for an Activity,
 * reporting results back through the VerifyView callbacks. Each request method builds its
 * parameters and gets an API service from RetrofitServiceManager. The call runs on an io thread
 * and its result arrives on the Android main thread, so callbacks can touch widgets directly. A
 * BaseSubscriber built with mActivity routes each result to onSuccess or onFailure. Four of the
 * entry points return at once on blank input, making no request and no callback. The only state
 * kept between calls is the rotation animator reused by loginAnimation.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.LoginEntity;
import com.velmeren.networkshcool.baselibrary.entity.ServerInfo;
import com.velmeren.networkshcool.baselibrary.entity.UserIdentityEntity;
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.views.VerifyView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * 二次验证Presenter
 */
@SuppressLint("CheckResult")
public class VerifyPresenter {
    /**
     * Context for every BaseSubscriber and the source of string resources used in messages.
     */
    private Activity mActivity;
    /**
     * Receives the outcomes; because of observeOn(mainThread) each callback runs on the UI thread.
     */
    private VerifyView mView;
    /**
     * Built on the first loginAnimation call with isAnimaShown true and reused after that; until
     * then the hide branch does nothing.
     */
    private ObjectAnimator animator;

    public VerifyPresenter(Activity mActivity, VerifyView mView){
        this.mActivity = mActivity;
        this.mView = mView;
    }

    //短信、邮箱验证修改密码
    public void VerificationCodeCheck2(int mode, int type, String pwdOrCode) {
        // A blank password or code ends the call with no request and no passwordLoginCallbackPS,
        // so the view gets no answer in that case.
        if (!StringUtils.isBlank(pwdOrCode)) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("mode", mode);
            paramsMap.put("type", type);
            paramsMap.put("pwd_or_code", pwdOrCode);
            // mode, type and pwd_or_code go to the v1 user verify endpoint; both outcomes report
            // through passwordLoginCallbackPS with an empty second argument.
            RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.USER, "v1").verify(paramsMap)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, false) {
                        @Override
                        public void onSuccess(Response<ApiResponse> response) {
                            // On success the server's msg is passed as the third argument; on
                            // failure the error text takes its place.
                            String msg = response.body().getMsg();
                            mView.passwordLoginCallbackPS (true, "", msg);
                         }

                        @Override
                        public void onFailure(String errorMsg, int errorCode) {
                            mView.passwordLoginCallbackPS(false, "",errorMsg);
                        }
                    });
        }
    }

    //切换身份登录
    public void changeloginidentity(String id, String identity) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("identity", identity);
        // Uses the teachers-students service rather than the user service, and sends only identity
        // in the body; its BaseSubscriber gets false as the second argument where the other
        // requests pass true.
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1").changeLoginIdentity(paramsMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<UserIdentityEntity>>>(mActivity, false, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<UserIdentityEntity>> response) {
                        // Success hands the view the UserIdentityEntity from the body plus the
                        // message; failure passes a null entity, so the view must accept null.
                        mView.changeloginidentityCallback(true, response.body().getData(), response.body().getMsg());
                    }

                    @Override
                    public void onFailure(String errorMsg, int errorCode) {
                        mView.changeloginidentityCallback(false, null, errorMsg);
                    }
                });

    }

    /**
     * 再次发送短信
     */
    public void smsLogined(int type) {
        // Resends the code for a logged-in user: type goes to the v1 smsLogined call with the
        // value StringUtils.getEmailDes builds from the activity and VariableConfig.CODE_TYPE.
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.USER, "v1").smsLogined(type, StringUtils.getEmailDes(mActivity, VariableConfig.CODE_TYPE))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse> response) {
                        // Success reports an empty string; failure reports the error text through
                        // the same smsCallback.
                        mView.smsCallback(true, "");
                    }

                    @Override
                    public void onFailure(String errorMsg, int errorCode) {
                        mView.smsCallback(false, errorMsg);
                    }
                });
    }

    /**
     * 获取服务器信息
     */
    public void getServerInfo() {
        // Requests server info from the v1 user service with the platform string android.
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.USER, "v1").serverInfo("android")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<ServerInfo>>>(mActivity, true, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<ServerInfo>> response) {
                        // The view is called only when the body exists, result is 0 and data is
                        // non-null; any other successful reply gives no callback, while a failed
                        // call passes null to serverinfo.
                        if (response.body() != null && response.body().getResult() == 0) {
                            if (response.body().getData() != null) {
                                mView.serverinfo(response.body().getData());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, int errorCode) {
                        mView.serverinfo(null);
                    }
                });
    }

    /**
     * 发送短信
     *
     * @param mobile 手机号 || 邮箱
     * @param area   国家区号
     * @param type   类型  手机：1   邮箱: 2
     */
    public void sms(String mobile, String area, int type) {
        // A blank account makes no request and no smsCallback.
        if (!StringUtils.isBlank(mobile)) {
            // Only phone accounts (type 1) with the default area code are checked here, and they
            // must be exactly eleven digits: 12345678901 passes, while 1234567890 or any non-digit
            // reports phone_regex_error without calling the server. Other area codes and email
            // accounts are sent unchecked.
            if (type == 1 && area.equals(VariableConfig.default_localecode) && !mobile.matches("^\\d{11}$")) {
                mView.smsCallback(false, mActivity.getString(R.string.phone_regex_error));
                return;
            }

            Map paramsMap = new HashMap();
            // Phones are sent as area-mobile, so area 86 and mobile 12345678901 give
            // 86-12345678901; emails are sent unchanged.
            paramsMap.put("account", type == 1 ? (area + "-" + mobile) : mobile);
            paramsMap.put("type", type);
            // Uses the v2 endpoint for users who are not logged in; on success the entered
            // account, not a server message, is passed to smsCallback as the second argument.
            RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.USER, "v2").smsUnlogin(paramsMap, StringUtils.getEmailDes(mActivity, VariableConfig.CODE_TYPE))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, false) {
                        @Override
                        public void onSuccess(Response<ApiResponse> response) {
                            mView.smsCallback(true, mobile);
                        }

                        @Override
                        public void onFailure(String errorMsg, int errorCode) {
                            mView.smsCallback(false, errorMsg);
                        }
                    });
        }
    }

    /**
     * 登录动画
     *
     * @param imageView
     * @param textView
     * @param isAnimaShown
     */
    public void loginAnimation(ImageView imageView, TextView textView, boolean isAnimaShown) {
        // Showing starts the spin, reveals the icon and sets the confirming label; hiding cancels
        // it, hides the icon and restores the confirm label, but only if an animator was created
        // before.
        if (isAnimaShown) {
            // The animator is built once and reused: a full 0 to 360 degree turn every 1000 ms,
            // repeated without end at a constant speed.
            if (StringUtils.isBlank(animator)) {
                animator = ObjectAnimator.ofFloat(imageView, "rotation", 0, 360);
                animator.setDuration(1000);
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
            }

            animator.start();
            imageView.setVisibility(View.VISIBLE);
            textView.setText(mActivity.getResources().getString(R.string.pwdlogin_confirming));
        } else if (!StringUtils.isBlank(animator)) {
            // cancel stops the rotation at its current angle; the icon is hidden rather than
            // turned back to 0.
            animator.cancel();
            imageView.setVisibility(View.GONE);
            textView.setText(mActivity.getResources().getString(R.string.pwdlogin_confirm));
        }
    }

    /**
     * 设置标题位置
     */
    public void setTitlePosition(Context context, ConstraintLayout constraintLayout, int anchor_id, int id) {
        // Start and end margins are both dimen_30x; the top margin is dimen_91x on tablets and
        // dimen_84x on phones, chosen by ScreenTools.isPad.
        int marginStart = context.getResources().getDimensionPixelSize(R.dimen.dimen_30x);
        int marginEnd = context.getResources().getDimensionPixelSize(R.dimen.dimen_30x);
        int marginTop;

        marginTop = ScreenTools.getInstance().isPad(context) ? context.getResources().getDimensionPixelSize(R.dimen.dimen_91x) : context.getResources().getDimensionPixelSize(R.dimen.dimen_84x);
        // Cloning the current layout and clearing only id rebuilds that view's constraints while
        // every other child keeps its own.
        ConstraintSet set = new ConstraintSet();
        set.clone(constraintLayout);
        set.clear(id);
        // Width 0 is match-constraint, so the title stretches between anchor_id's start and end
        // edges minus both margins.
        set.constrainWidth(id, 0);
        set.constrainHeight(id, ConstraintSet.WRAP_CONTENT);
        set.connect(id, ConstraintSet.TOP, anchor_id, ConstraintSet.TOP, marginTop);
        set.connect(id, ConstraintSet.START, anchor_id, ConstraintSet.START, marginStart);
        set.connect(id, ConstraintSet.END, anchor_id, ConstraintSet.END, marginEnd);
        // applyTo writes the rebuilt set back to constraintLayout; without it none of the changes
        // above take effect.
        set.applyTo(constraintLayout);
    }

    /**
     * 设置 关闭 位置
     */
    public void setClosePosition(Context context, ConstraintLayout constraintLayout, int anchor_id, int id) {
        // The close view keeps its wrap-content size and sits dimen_14x below and dimen_10x in
        // from anchor_id's top-start corner; it gets no end constraint.
        int marginStart = context.getResources().getDimensionPixelSize(R.dimen.dimen_10x);
        int marginTop = context.getResources().getDimensionPixelSize(R.dimen.dimen_14x);

        ConstraintSet set = new ConstraintSet();
        set.clone(constraintLayout);
        set.clear(id);
        set.constrainWidth(id, ConstraintSet.WRAP_CONTENT);
        set.constrainHeight(id, ConstraintSet.WRAP_CONTENT);
        set.connect(id, ConstraintSet.TOP, anchor_id, ConstraintSet.TOP, marginTop);
        set.connect(id, ConstraintSet.START, anchor_id, ConstraintSet.START, marginStart);
        set.applyTo(constraintLayout);
    }


    //解除绑定(邮箱或手机)
    public void unbindMobileOrEmail(String pwd_or_code, int mode, int type) {
        // Blank input sends nothing and produces no unbindCallback.
        if (!StringUtils.isBlank(pwd_or_code)) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("pwd_or_code", pwd_or_code);
            paramsMap.put("mode", mode);
            paramsMap.put("type", type);
            RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.USER, "v1").unbind(paramsMap)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, false) {
                        @Override
                        public void onSuccess(Response<ApiResponse> response) {
                            // response.message() is the HTTP status message from Retrofit's
                            // Response, not the msg field of the ApiResponse body that the other
                            // callbacks use.
                            mView.unbindCallback(true,response.message());
                        }

                        @Override
                        public void onFailure(String errorMsg, int errorCode) {
                            mView.unbindCallback(false,errorMsg);
                        }
                    });
        }
    }

    //判断验证码是否可以进入 修改密码页面
    public void VerificationCodeCheckReset(String area_code, String username, int type, String pwd_or_code) {
        // Checks the code through the v2 login endpoint with mode fixed at 1, and judges the
        // result by whether a token comes back.
        if (!StringUtils.isBlank(pwd_or_code)) {
            Map params = new HashMap();
            // type 1 builds the account as area_code-username; any other type sends username
            // alone, the same format sms uses.
            if (type == 1){
                params.put("account", area_code+"-"+username);
            }else {
                params.put("account", username);
            }
            params.put("mode", 1);
            params.put("type", type);
            params.put("pwd_or_code", pwd_or_code);

            RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.USER, "v2").login(params)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse<LoginEntity>>>(mActivity, true, false) {
                        @Override
                        public void onSuccess(Response<ApiResponse<LoginEntity>> response) {
                            String msg = response.body().getMsg();

                            // A non-null token in the returned LoginEntity is the only success
                            // signal; a successful HTTP reply without one reports false with the
                            // server message.
                            if (response.body().getData().getToken() != null) {
                                mView.passwordLoginCallbackPS(true, "", msg);
                            } else {
                                mView.passwordLoginCallbackPS(false,"",msg);
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg, int errorCode) {
                            mView.passwordLoginCallbackPS(false,"", errorMsg);
                        }
                    });
        }
    }



}
