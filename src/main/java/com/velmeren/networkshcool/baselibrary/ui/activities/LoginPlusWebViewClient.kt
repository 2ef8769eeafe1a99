/*
 * Drives the slider captcha page in LoginPlusActivity's WebView. Navigation stays inside the view,
 * and each finished page load is handed a JSON payload built from the activity's account and
 * server details.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.gson.JsonObject
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.utils.MultiLanguageUtil

import kotlin.jvm.internal.Ref

/**
 * 滑块回调
 */
class LoginPlusWebViewClient(val type: Ref.IntRef, val activity: LoginPlusActivity) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Loading the URL in this same view and returning true keeps navigation inside the app.
        view.loadUrl(url)
        return true
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        val json=JsonObject().apply {
            // type is read on every page finish, so changes to the shared IntRef apply on the next
            // load; type 1 sends "localecode-mobile", any other type sends the bare mobile.
            addProperty("account", if(type.element==1) "${activity.localecode}-${activity.mobile}" else activity.mobile)
            addProperty("type",type.element)
            addProperty("SceneId",activity.serverInfo?.SceneId)
            addProperty("prefix",activity.serverInfo?.prefix)
            addProperty("region",activity.serverInfo?.region)
            addProperty("region",activity.serverInfo?.region)
            addProperty("lang",MultiLanguageUtil.getInstance().getHttpLanguage(activity))
        }
        // Passes the payload to the page's showSildeCaptcha function after each finished load.
        activity.findViewById<WebView>(R.id.webView).evaluateJavascript("showSildeCaptcha($json)",null)
    }

}
