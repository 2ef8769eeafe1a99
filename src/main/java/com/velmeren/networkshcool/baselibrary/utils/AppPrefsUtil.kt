/*
 * Each getter and setter reads or writes one string or boolean key of the application's private
 * preferences file, fetched anew on every call from TKBaseApplication.myApplication. Writes go
 * through apply, so a getter called right after sees the new value while the disk write finishes
 * later.
 */
package com.velmeren.networkshcool.baselibrary.utils

import android.content.Context
import android.content.SharedPreferences
import com.velmeren.networkshcool.baselibrary.TKBaseApplication

/**
 * What the screens show of the user (name, id, avatar, identity in use, companies), kept in
 * SharedPreferences ("app_prefs").
 */
class AppPrefsUtil {
    companion object {
        private fun sp(): SharedPreferences =
            TKBaseApplication.myApplication.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

        /**
         * A missing key reads as "", and put stores null as "", so callers cannot tell an unset
         * value from null.
         */
        private fun get(key: String): String = sp().getString(key, "") ?: ""
        private fun put(key: String, value: String?) = sp().edit().putString(key, value ?: "").apply()

        @JvmStatic fun getUserId(): String = get("user_id")
        @JvmStatic fun saveUserId(id: String?) = put("user_id", id)
        @JvmStatic fun getUserName(): String = get("user_name")
        @JvmStatic fun saveUserName(name: String?) = put("user_name", name)
        /** Identity the screens are showing now: "7" teacher, "8" student. */
        @JvmStatic fun getUserIdentity(): String = get("user_identity")
        @JvmStatic fun saveUserIdentity(identity: String?) = put("user_identity", identity)
        /** JSON list of UserCompany. */
        @JvmStatic fun getUserCompanyInfo(): String = get("company_info")
        @JvmStatic fun saveUserCompanyInfo(json: String?) = put("company_info", json)
        @JvmStatic fun getRemoteHeaderUrl(): String = get("header_url")
        @JvmStatic fun saveRemoteHeaderUrl(url: String?) = put("header_url", url)
        @JvmStatic fun getUnregisterPhone(): String = get("unregister_phone")
        @JvmStatic fun saveUnregisterPhone(phone: String?) = put("unregister_phone", phone)
        /**
         * A missing flag reads as false.
         */
        @JvmStatic fun saveUnregisterFlag(canUnregister: Boolean) = sp().edit().putBoolean("unregister_flag", canUnregister).apply()
        @JvmStatic fun getUnregisterFlag(): Boolean = sp().getBoolean("unregister_flag", false)
        @JvmStatic fun saveEyeProtection(on: Boolean) = sp().edit().putBoolean("eye_protection", on).apply()

        // Property forms for Kotlin callers (AppPrefsUtil.userId ...).
        val userId: String @JvmName("userIdValue") get() = getUserId()
        /**
         * Each property getter is renamed for the JVM because its default name would clash with
         * the matching get function. Kotlin callers still write AppPrefsUtil.userName.
         */
        val userName: String @JvmName("userNameValue") get() = getUserName()
        val userIdentity: String @JvmName("userIdentityValue") get() = getUserIdentity()
    }
}
