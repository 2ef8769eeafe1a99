package com.velmeren.networkshcool.lessons;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.LoginEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/** Logs in through the server's login call and saves the token and identity as the app does; finds views by text. */
final class LessonsTestSupport {
    private LessonsTestSupport() {
    }

    static void login(String account, String pwd, String identity) {
        Map<String, Object> body = new HashMap<>();
        body.put("type", account.contains("@") ? 2 : 1);
        body.put("mode", 2);
        body.put("account", account);
        body.put("pwd_or_code", pwd);
        Response<ApiResponse<LoginEntity>> r = RetrofitServiceManager.getInstance()
                .getApiService(VariableConfig.UrlPathHelp.USER, "v2").login(body).blockingFirst();
        MySPUtilsUser.getInstance().saveUserToken(r.body().getData().getToken());
        MySPUtilsUser.getInstance().saveUserIdentity(identity);
        AppPrefsUtil.saveUserIdentity(identity);
    }

    /** The first TextView under root whose text is exactly text, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static TextView findText(Dialog d, String text) {
        return findText(d.getWindow().getDecorView(), text);
    }
}
