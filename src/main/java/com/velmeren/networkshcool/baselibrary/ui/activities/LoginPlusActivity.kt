/*
 * Runs login through LoginPresenter and code sending through VerifyPresenter, with loginMethod and
 * type holding the current mode. A code request needs the server info first, then shows a slider
 * page in the WebView. The slider's answer comes back through jsResults, which asks the presenter
 * to send a code; a successful send starts a countdown timer. After a successful login the token
 * is saved and exchanged through changeloginidentity. That answer stores the identity, then opens
 * either the identity chooser or the main menu in a fresh task.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseActivity
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.LoginEntity
import com.velmeren.networkshcool.baselibrary.entity.ServerInfo
import com.velmeren.networkshcool.baselibrary.entity.UserIdentityEntity
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser
import com.velmeren.networkshcool.baselibrary.presenters.LoginPresenter
import com.velmeren.networkshcool.baselibrary.presenters.VerifyPresenter
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil
import com.velmeren.networkshcool.baselibrary.utils.JsBridge
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA
import com.velmeren.networkshcool.baselibrary.utils.StringUtils
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import com.velmeren.networkshcool.baselibrary.views.JsVerifyListener
import com.velmeren.networkshcool.baselibrary.views.PwdLoginView
import com.velmeren.networkshcool.baselibrary.views.VerifyView

import cn.jpush.android.api.JPushInterface

import kotlinx.android.synthetic.main.activity_login_plus.*

import kotlin.jvm.internal.Ref

/**
 * 登录: by password or by a code sent to the phone (type 1) or e-mail (type 2) after the slider check.
 * loginMethod: -99986 phone + password, -99990 phone + code, -99989 e-mail + password, -99987 e-mail + code.
 */
class LoginPlusActivity : BaseActivity(), VerifyView, PwdLoginView, JsVerifyListener, View.OnClickListener {

    /**
     * These locale fields start from VariableConfig defaults and are public and mutable. Whatever
     * they hold at forgot-password or after login is what gets saved.
     */
    var locale: String = VariableConfig.default_locale
    var localename: String = VariableConfig.default_localename
    var localecode: String = VariableConfig.default_localecode
    var mobile = ""
    var serverInfo: ServerInfo? = null
    /**
     * Checked per type before a code request. While a flag is false, the send click for that type
     * does nothing.
     */
    var canSendPhoneCode = true
    var canSendEmailCode = true
    var loginMethod = -99986
    /**
     * An IntRef rather than an Int, so LoginPlusWebViewClient, which gets the same object, sees
     * later mode changes. The value is 1 for phone and 2 for e-mail.
     */
    private val type = Ref.IntRef().apply { element = 1 }
    private var pwd = ""
    private lateinit var verifyPresenter: VerifyPresenter
    private lateinit var loginPresenter: LoginPresenter
    /**
     * The timers are kept so onDestroy can cancel a running countdown.
     */
    private var smsTimer: SmsCountDownTimer? = null
    private var emailTimer: EmailCountDownTimer? = null

    override fun getLayoutId() = R.layout.activity_login_plus

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun initUiView() {
        // JavaScript must be on for the slider page to reach the JsBridge interface registered
        // below.
        webView.settings.javaScriptEnabled = true
        // Colour 0 is fully transparent, so the page is drawn over the login form.
        webView.setBackgroundColor(0)
        webView.addJavascriptInterface(JsBridge(this), "JsBridge")
    }

    override fun initData() {
        verifyPresenter = VerifyPresenter(this, this)
        loginPresenter = LoginPresenter(this, this)
        // The code is shown with a leading plus, e.g. code 44 shows as +44.
        tv_phonecountrycode.text = "+$localecode"
        switchLoginUI(loginMethod)
        // Fetched up front so the first code request can go straight to the slider.
        verifyPresenter.getServerInfo()
    }

    override fun initListener() {
        tv_confirm.setOnClickListener(this)
        tv_send_verifycode.setOnClickListener(this)
        tv_useverificationcode.setOnClickListener(this)
        tv_useaccount.setOnClickListener(this)
        tv_forgetpwd.setOnClickListener(this)
    }

    private fun isCodeLogin() = loginMethod == -99990 || loginMethod == -99987

    /**
     * Sets both the method and type. For example, -99989 (e-mail + password) gives type 2, which
     * hides the country code and masks the field.
     */
    private fun switchLoginUI(method: Int) {
        loginMethod = method
        type.element = if (method == -99986 || method == -99990) 1 else 2
        tv_send_verifycode.visibility = if (isCodeLogin()) View.VISIBLE else View.GONE
        tv_useverificationcode.setText(if (isCodeLogin()) R.string.shell_login_use_pwd else R.string.shell_login_use_code)
        et_pwd.setHint(if (isCodeLogin()) R.string.shell_login_code_hint else R.string.shell_login_pwd_hint)
        // A code is shown in the clear, while a password is masked.
        et_pwd.transformationMethod = if (isCodeLogin()) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        tv_phonecountrycode.visibility = if (type.element == 1) View.VISIBLE else View.GONE
        et_phone.setHint(if (type.element == 1) R.string.shell_login_phone_hint else R.string.shell_login_email_hint)
        tv_useaccount.setText(if (type.element == 1) R.string.shell_login_use_email else R.string.shell_login_use_phone)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_useverificationcode -> {
                et_pwd.setText("")
                // Toggles between code and password while keeping phone or e-mail: -99986 and
                // -99990 swap, and -99989 and -99987 swap. The field is cleared because its
                // meaning changes.
                switchLoginUI(when (loginMethod) {
                    -99986 -> -99990
                    -99990 -> -99986
                    -99989 -> -99987
                    else -> -99989
                })
            }
            R.id.tv_useaccount -> {
                et_phone.setText("")
                // Toggles between phone and e-mail while keeping code or password: -99986 and
                // -99989 swap, and -99990 and -99987 swap.
                switchLoginUI(when (loginMethod) {
                    -99986 -> -99989
                    -99989 -> -99986
                    -99990 -> -99987
                    else -> -99990
                })
            }
            R.id.tv_forgetpwd -> {
                // the reset screens read the country from the saved settings
                MySPUtilsUser.getInstance().saveUserLocale(locale)
                MySPUtilsUser.getInstance().saveUserLocaleCode(localecode)
                MySPUtilsUser.getInstance().saveUserLocaleName(localename)
                startActivity(Intent(this, ChooseResetWayActivity::class.java))
            }
            R.id.tv_send_verifycode -> {
                // Each type has its own flag, so a running phone countdown does not block an
                // e-mail code.
                if (if (type.element == 1) !canSendPhoneCode else !canSendEmailCode) return
                mobile = et_phone.text.toString().trim()
                // Without server info the click only refetches it, and the user has to tap again.
                if (serverInfo == null) {
                    verifyPresenter.getServerInfo()
                    return
                }
                webView.visibility = View.VISIBLE
                // A new client is set on every send, given the shared type box and this activity.
                webView.webViewClient = LoginPlusWebViewClient(type, this)
                webView.loadUrl("file:///android_asset/web/captcha3.0.html?platform=android&env=global")
            }
            R.id.tv_confirm -> {
                mobile = et_phone.text.toString().trim()
                pwd = et_pwd.text.toString().trim()
                // The animation starts before the request. passwordLoginCallback stops it on
                // failure, and changeloginidentityCallback stops it in every case.
                verifyPresenter.loginAnimation(iv_loading, tv_confirm, true)
                // A phone login sends the account as code-number, e.g. 44 and 7700 give "44-7700",
                // while an e-mail login sends the address alone. The third argument is 1 for code
                // login and 2 for password login.
                loginPresenter.login(if (type.element == 1) "$localecode-$mobile" else mobile, type.element, if (isCodeLogin()) 1 else 2, pwd)
            }
        }
    }

    /** The slider page's answer (through JsBridge, off the main thread): action 0 closed, 1 slid (valid 1 passed, 0 try again). */
    override fun jsResults(code: Int, state: Int) {
        runOnUiThread {
            // A failed slide (code 1, state 0) leaves the page open for another try. Only a pass
            // hides it and sends the code.
            if (code == 0) {
                webView.visibility = View.GONE
            } else if (code == 1 && state == 1) {
                webView.visibility = View.GONE
                // Sends to the address captured when the send button was tapped, not to the
                // field's current text.
                verifyPresenter.sms(mobile, localecode, type.element)
            }
        }
    }

    override fun serverinfo(serverInfo: ServerInfo?) {
        // May store null, in which case the next send click fetches the info again.
        this.serverInfo = serverInfo
    }

    override fun smsCallback(isSucc: Boolean, errMsg: String?) {
        if (isSucc) {
            if (type.element == 1) {
                // A successful phone send starts the SMS countdown without a message. A successful
                // e-mail send also names the address in a toast.
                smsTimer = SmsCountDownTimer(this).apply { start() }
            } else {
                emailTimer = EmailCountDownTimer(this).apply { start() }
                ToastUtils.showShortTop(getString(R.string.shell_login_email_sent, mobile))
            }
        } else {
            ToastUtils.showShortToastFromText(errMsg, 3)
        }
    }

    override fun passwordLoginCallback(isSucc: Boolean, loginEntity: LoginEntity?, errMsg: String?) {
        if (isSucc) {
            // A success without a token does nothing further.
            val token = loginEntity?.token ?: return
            MySPUtilsUser.getInstance().saveUserToken(token)
            MySPUtilsUser.getInstance().saveUserMobile(mobile)
            MySPUtilsUser.getInstance().saveUserPwd(pwd)
            MySPUtilsUser.getInstance().saveUserLoginMethod(loginMethod)
            // The login token is traded for an identity token. The answer arrives in
            // changeloginidentityCallback.
            verifyPresenter.changeloginidentity(token, "8")
            // The push alias is set only when the account id is present.
            loginEntity?.user_account_id?.let { JPushInterface.setAlias(this, 1, it) }
        } else {
            verifyPresenter.loginAnimation(iv_loading, tv_confirm, false)
            ToastUtils.showShortToastFromText(errMsg, 3)
        }
    }

    override fun changeloginidentityCallback(isSucc: Boolean, loginEntity: UserIdentityEntity?, errMsg: String?) {
        verifyPresenter.loginAnimation(iv_loading, tv_confirm, false)
        if (!isSucc || loginEntity == null) {
            ToastUtils.showShortToastFromText(errMsg, 3)
            return
        }
        // Replaces the login token saved earlier with the one from the identity answer.
        MySPUtilsUser.getInstance().saveUserToken(loginEntity.token)
        MySPUtilsUser.getInstance().saveUserLocale(locale)
        MySPUtilsUser.getInstance().saveUserLocaleCode(localecode)
        MySPUtilsUser.getInstance().saveUserLocaleName(localename)
        // A blank identity is stored as an empty string in both stores.
        val identity = if (StringUtils.isBlank(loginEntity.current_identity)) "" else loginEntity.current_identity
        MySPUtilsUser.getInstance().saveUserIdentity(identity)
        AppPrefsUtil.saveUserIdentity(identity)
        if (loginEntity.identitys.size > 1) {
            // Several identities: the account screens' ChooseIdentityActivity picks one.
            val bundle = Bundle()
            bundle.putString("activity_species", "PwdLoginActivity")
            bundle.putString("current_identity", loginEntity.current_identity)
            startActivity(Intent(this, ChooseIdentityActivity::class.java).putExtras(bundle))
        } else {
            // With one identity or none, the main menu opens in a new task that clears this screen
            // and the back stack.
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, MainMenuActivity::class.java,
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, null, true, 0, 0)
        }
    }

    override fun unbindCallback(isSucc: Boolean, errMsg: String?) {}

    override fun passwordLoginCallbackPS(isSucc: Boolean, cloginEntity: String?, errMsg: String?) {}

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops a countdown from running after the screen is gone.
        smsTimer?.cancel()
        emailTimer?.cancel()
    }
}
