/*
 * Keeps the signed-in user's fields as strings and ints in the "user_info" preferences of
 * TKBaseApplication.myApplication, which must already be set before any call. The single instance
 * holds no state. Each getter and setter reopens the preferences, and setters write with apply, so
 * the next getter reads back the value just saved. A string that was never saved and one saved as
 * null both read as "", so the two cases can't be told apart.
 */
package com.velmeren.networkshcool.baselibrary.help;

import android.content.Context;
import android.content.SharedPreferences;

import com.velmeren.networkshcool.baselibrary.TKBaseApplication;

/**
 * The signed-in account kept in SharedPreferences ("user_info"): token, account, country, identity.
 */
public class MySPUtilsUser {

    private static MySPUtilsUser instance;

    /**
     * Synchronized, so a first call from two threads at once still creates only one instance.
     */
    public static synchronized MySPUtilsUser getInstance() {
        if (instance == null) {
            instance = new MySPUtilsUser();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return TKBaseApplication.myApplication.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return sp().getString(key, "");
    }

    private void put(String key, String value) {
        sp().edit().putString(key, value == null ? "" : value).apply();
    }

    public String getUserToken() { return get("token"); }
    public void saveUserToken(String token) { put("token", token); }

    public String getUserMobile() { return get("mobile"); }
    public void saveUserMobile(String mobile) { put("mobile", mobile); }

    public String getUserEmail() { return get("email"); }
    public void saveUserEmail(String email) { put("email", email); }

    /** The password is not kept on the device: this drops one that an earlier version saved. */
    public void saveUserPwd(String pwd) { sp().edit().remove("pwd").apply(); }

    /** The account typed on the code screen before it is confirmed. */
    public void saveMobileTemp(String mobile) { put("mobile_temp", mobile); }

    public String getUserLocale() { return get("locale"); }
    public void saveUserLocale(String locale) { put("locale", locale); }

    public String getUserLocaleCode() { return get("locale_code"); }
    public void saveUserLocaleCode(String code) { put("locale_code", code); }

    public String getUserLocaleName() { return get("locale_name"); }
    public void saveUserLocaleName(String name) { put("locale_name", name); }

    /** "7" teacher, "8" student, "" none chosen yet. */
    public String getUserIdentity() { return get("identity"); }
    public void saveUserIdentity(String identity) { put("identity", identity); }

    /**
     * Stored as an int under "login_method", unlike the string fields above.
     */
    public void saveUserLoginMethod(int method) { sp().edit().putInt("login_method", method).apply(); }

    /** Id of the company the user administers, 0 when none. */
    public int getUserAdminCompanyId() { return sp().getInt("admin_company_id", 0); }
    /**
     * Saving 0 reads back the same as never having saved an id.
     */
    public void saveUserAdminCompanyId(int id) { sp().edit().putInt("admin_company_id", id).apply(); }
}
