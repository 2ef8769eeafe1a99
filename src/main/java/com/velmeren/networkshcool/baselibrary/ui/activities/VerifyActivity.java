/*
 * A verification screen that checks an account by phone or email, with either a password or a
 * one-time code, for several flows: password reset, password update, unbinding, and changing the
 * mobile number. initData reads the launch extras into fields, masks or prefills the account, and
 * picks a loginMethod code that switchVerifyUI turns into the layout for code or password entry.
 * Sending a code first needs the ServerInfo from presenter.getServerInfo. The slide captcha then
 * runs in the WebView and reports through jsResults, which triggers presenter.sms, and smsCallback
 * starts the resend countdown. Confirm calls the presenter, and its callbacks save the session or
 * open the next screen.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.LoginEntity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.entity.ServerInfo;
import com.velmeren.networkshcool.baselibrary.entity.UserIdentityEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.presenters.VerifyPresenter;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.FastDoubleClickUtils;
import com.velmeren.networkshcool.baselibrary.utils.HandlerUtils;
import com.velmeren.networkshcool.baselibrary.utils.JsBridge;
import com.velmeren.networkshcool.baselibrary.utils.KeyBoardUtil;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.JsVerifyListener;
import com.velmeren.networkshcool.baselibrary.views.VerifyView;
import com.velmeren.networkshcool.baselibrary.weiget.EditTextCustomize;

import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements VerifyView so the presenter can deliver results, and JsVerifyListener for captcha
 * results from the page. HandlerUtils.OnReceiveMessageListener receives delayed handler messages.
 * CustomAdapt supplies its own screen adaptation basis.
 */
public class VerifyActivity extends BaseActivity implements VerifyView, View.OnClickListener, CustomAdapt, HandlerUtils.OnReceiveMessageListener, JsVerifyListener {
    private TextView tv_confirm, tv_useverificationcode,tv_title, tv_title2,tv_phonecountrycode, tv_forgetpwd, tv_useaccount;
    private ConstraintLayout cl_phonecountrycode, cl_phonenum, cl_pwd, cl_global,cl_close,cl_slide;
    private EditTextCustomize et_phone, et_pwd;
    private ImageView iv_close, iv_pwd_status, iv_left_bg, iv_loading,iv_arrowdown;
    private View dividingline_vertical,indicateV;
    /**
     * Created in initData with this activity as both context and view, so every presenter result
     * comes back through the callback methods below.
     */
    private VerifyPresenter presenter;
    /**
     * The locale fields start from VariableConfig defaults, but initData overwrites them with
     * whatever the launch extras hold, which can be null when a key is absent.
     */
    private String locale = VariableConfig.default_locale, localecode = VariableConfig.default_localecode, localename = VariableConfig.default_localename, mobile = "", pwd = "";
    /**
     * mode is 1 for code entry and 2 for password entry, and switchVerifyUI resets it on every
     * switch. type is 1 for phone and 2 for email.
     */
    private int mode = 0, type = 0;
    private long sms_countdown = 0;
    /**
     * Stays null until the serverinfo callback arrives. Sending a code is refused and the info
     * refetched while it is null.
     */
    private ServerInfo serverInfo;
    private boolean pwdIsVisible = false;
    private Handler handler;
    /**
     * A message code chosen to be far outside normal message values. handlerMessage hides the
     * captcha WebView only when this code arrives.
     */
    private final int WHATCODE_REMOVEVIEW = -1111111;
    private WebView webView;
    /**
     * One of -99990 (phone code), -99986 (phone password), -99987 (email code) or -99989 (email
     * password), or -1 before initData. The toggle in onClick moves between the pairs.
     */
    private int loginMethod = -1;
    /**
     * Cleared during the 60-second resend countdown and set again when it finishes, so taps on the
     * send button do nothing while it runs.
     */
    boolean canSendCode = true;
    private CountDownTimer countDownTimer;
    /**
     * Static, so it is shared by every instance. Each push alias request gets the next number.
     */
    private static int sequence = 1;
    TextView sendCode;
    /**
     * These three flags come from the launch extras. They choose titles, which fields are
     * editable, what confirm calls, and where a successful check navigates.
     */
    private boolean isUnBind = false;
    private boolean isUpdatePwd = false;
    private boolean isResetPwd = false;

    @Override
    protected void onBeforeSetContentLayout() {
        // On a pad in the normal login process the window goes fullscreen and the early return
        // skips the transparent status bar. Every other case, including pads in other processes,
        // falls through to it.
        if (ScreenTools.getInstance().isPad(this)) {//pad横屏
            ScreenTools.getInstance().setLandscape(this);
            if (VariableConfig.login_process == VariableConfig.login_process_normal) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏状态栏
                return;
            }
        } else {
            //手机竖屏
            ScreenTools.getInstance().setPortrait(this);
        }
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, false, true, -1);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUiView() {
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_useverificationcode = findViewById(R.id.tv_useverificationcode);
        cl_close = findViewById(R.id.cl_close);
        et_phone = findViewById(R.id.et_phone);
        tv_phonecountrycode = findViewById(R.id.tv_phonecountrycode);
        cl_phonecountrycode = findViewById(R.id.cl_phonecountrycode);
        et_pwd = findViewById(R.id.et_pwd);
        iv_pwd_status = findViewById(R.id.iv_pwd_status);
        tv_forgetpwd = findViewById(R.id.tv_forgetpwd);
        cl_phonenum = findViewById(R.id.cl_phonenum);
        cl_pwd = findViewById(R.id.cl_pwd);
        tv_title = findViewById(R.id.tv_title);
        tv_title2 = findViewById(R.id.tv_title2);
        iv_left_bg = findViewById(R.id.iv_left_bg);
        cl_global = findViewById(R.id.cl_global);
        iv_close = findViewById(R.id.iv_close);
        iv_loading = findViewById(R.id.iv_loading);
        cl_slide = findViewById(R.id.cl_slide);
        tv_useaccount = findViewById(R.id.tv_useaccount);
        dividingline_vertical = findViewById(R.id.dividingline_vertical);
        sendCode = findViewById(R.id.tv_send_verifycode);
        indicateV = findViewById(R.id.v_send_indicate);
        iv_arrowdown = findViewById(R.id.iv_arrowdown);
        webView = findViewById(R.id.webView);
        initWebView();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        // JavaScript must be enabled for the captcha page, because the activity drives it with
        // evaluateJavascript. The background is made transparent so only the captcha widget shows
        // over the form.
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);    //不使用缓存
        settings.setJavaScriptEnabled(true); //支持js
        webView.setBackgroundColor(0); //设置webView背景透明度
        // Software rendering is paired with the transparent background above. The JsBridge object
        // is then exposed to page scripts under the name JsBridge and is handed this activity, a
        // JsVerifyListener.
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);     //使用软件渲染
        //和js交互-安卓
        webView.addJavascriptInterface(new JsBridge(this), "JsBridge");
    }


    @Override
    protected void initData() {
        presenter = new VerifyPresenter(this, this);//接口回调实例化
        // The handler is bound to the current looper with this activity as receiver. Delayed
        // WHATCODE_REMOVEVIEW messages posted from jsResults therefore end up in handlerMessage.
        handler = new HandlerUtils.HandlerHolder(Looper.myLooper(), this, this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Confirm is enabled only when both fields hold non-blank text. The text listeners repeat
        // this same rule on every edit.
        if (!StringUtils.isBlank(et_phone.getText().toString().trim()) && !StringUtils.isBlank(et_pwd.getText().toString().trim())) {
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, tv_confirm, this.getResources().getDimensionPixelSize(R.dimen.dimen_16x), -1, "", VariableConfig.color_button_selected);
            tv_confirm.setEnabled(true);
        } else {
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, tv_confirm, this.getResources().getDimensionPixelSize(R.dimen.dimen_16x), -1, "", VariableConfig.color_button_unselected);
            tv_confirm.setEnabled(false);
        }
        et_phone.setEditTextBG(cl_phonenum, this.getResources().getDimensionPixelSize(R.dimen.dimen_12x), 1, VariableConfig.color_inputbox_unfocus_bg, VariableConfig.color_transparent_bg);
        et_pwd.setEditTextBG(cl_pwd, this.getResources().getDimensionPixelSize(R.dimen.dimen_12x), 1, VariableConfig.color_inputbox_unfocus_bg, VariableConfig.color_transparent_bg);

        //接收传值
        Bundle bundle = getIntent().getExtras();
        // Extras are read only when present. Without them the defaults above and type 0 remain,
        // which takes the email branches below.
        if (!StringUtils.isBlank(bundle)) {
            mobile = bundle.getString("mobile");
            mode = bundle.getInt("mode");
            type = bundle.getInt("type");
            locale = bundle.getString("locale");
            localename = bundle.getString("localename");
            localecode = bundle.getString("localecode");
            isUnBind = bundle.getBoolean("isUnBind");
            isUpdatePwd = bundle.getBoolean("isUpdatePwd");
            isResetPwd=bundle.getBoolean("isResetPwd");
        }
        //获取用户信息，填充
        if(!isResetPwd) {
            if (type == 1) {
                et_phone.setText(MySPUtilsUser.getInstance().getUserMobile());
            } else {
                et_phone.setText(MySPUtilsUser.getInstance().getUserEmail());
            }
        }
        tv_phonecountrycode.setText("+" + MySPUtilsUser.getInstance().getUserLocaleCode());
        et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        //设置布局
        if (ScreenTools.getInstance().isPad(this)) {//pad横屏
            iv_left_bg.setVisibility(View.VISIBLE);
        } else {
            iv_left_bg.setVisibility(View.GONE);
        }
        //更换手机号，更换密码 标题设置
        if (VariableConfig.login_process == VariableConfig.login_process_changemobile || VariableConfig.login_process == VariableConfig.login_process_changepassword || isUpdatePwd) {
            tv_title.setText(getString(R.string.login_title_ps)); //标题
            tv_title2.setText(getString(R.string.pwdlogin_title2_verify)); //副标题
            mobile = MySPUtilsUser.getInstance().getUserMobile(); //用户授权手机号
            // A reset keeps the account editable, numeric for phones. The other flows show a
            // masked value and disable both the field and the country picker. A disabled field
            // later makes the send button skip the captcha.
            if(isResetPwd){
                if(type==1) {
                    et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                et_phone.setText(type == 1 ? mobile : MySPUtilsUser.getInstance().getUserEmail()); //用户输入手机号或邮箱
                et_phone.setTextColor(ContextCompat.getColor(this, R.color.networkshcool_222222));
                tv_phonecountrycode.setTextColor(ContextCompat.getColor(this, R.color.networkshcool_222222));
            }else{
                // Phone masking keeps the first three characters and everything from index 7, for
                // example 13812345678 becomes 138****5678. It needs a stored mobile of at least
                // seven characters.
                et_phone.setText(type == 1 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : StringUtils.hideEmail(MySPUtilsUser.getInstance().getUserEmail())); //屏蔽手机或邮箱
                et_phone.setTextColor(ContextCompat.getColor(this, R.color.networkshcool_a3a3ae));
                et_phone.setEnabled(false);
                tv_phonecountrycode.setTextColor(ContextCompat.getColor(this, R.color.networkshcool_a3a3ae));
                cl_phonecountrycode.setEnabled(false);
            }
            tv_useverificationcode.setText(getString(R.string.pwdlogin_useverificationcode_ps));
            tv_useaccount.setVisibility(View.GONE);
            dividingline_vertical.setVisibility(View.GONE);
            tv_confirm.setText(getString(R.string.unregister_yes));
            iv_left_bg.setVisibility(View.GONE);//隐藏左图
            // The title and close button are repositioned inside cl_slide, and the close icon
            // becomes a back arrow, because the left illustration is hidden in these flows.
            presenter.setTitlePosition(this, cl_slide, R.id.cl_slide, R.id.tv_title);//title置顶
            presenter.setClosePosition(this, cl_slide, R.id.cl_slide, R.id.cl_close); //close置顶
            iv_close.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.vcodeinput_return));//close设置返回按钮图片
        } else {
            if (ScreenTools.getInstance().isPad(this)) {//pad横屏
                PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeOVAL(this, cl_close, this.getResources().getDimensionPixelSize(R.dimen.dimen_120x), VariableConfig.color_button_selected);
            } else {
                iv_close.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.vcodeinput_return));//close设置返回按钮图片
            }
        }
        //根据传递进来的登录方式判断是验证码还是密码
        if (type == 1) {
            if (mode == 1) {
                loginMethod = -99990; //短信验证码登录
            } else {
                loginMethod = -99986; //密码登录
            }
        } else {
            if (mode == 1) {
                loginMethod = -99987;  //邮箱验证码登录
            } else {
                loginMethod = -99989;  //邮箱密码登录
            }
        }
        // switchVerifyUI runs before the flow-specific tweaks below, so the titles and
        // visibilities set afterward override the ones it applies.
        switchVerifyUI(loginMethod);

        // In the reset flow the code/password toggle is hidden, so the screen stays in whatever
        // mode it was launched with.
        if (isResetPwd) {
            tv_title2.setVisibility(View.VISIBLE);
            if (type == 1) {
                tv_title.setText(getResources().getString(R.string.login_use_mobile));
                tv_title2.setText(getResources().getString(R.string.use_phone));
            } else {
                tv_title.setText(getResources().getString(R.string.login_use_email));
                tv_title2.setText(getResources().getString(R.string.use_email));
            }
            tv_useverificationcode.setVisibility(View.GONE);

        } else { //非重置密码

            if (isUnBind) {
                if (type == 1) {
                    tv_title.setText(getResources().getString(R.string.unbindmobile));
                } else {
                    tv_title.setText(getResources().getString(R.string.unbindemail));
                }
            }

            // An update-password launch shows the password in plain text from the start.
            // pwdIsVisible is set to match, so the first eye tap hides it again.
            if (isUpdatePwd) {
                tv_title2.setVisibility(View.GONE);
                tv_useverificationcode.setVisibility(View.GONE);
                et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); //设置密码是否显示
                pwdIsVisible = true;
            }
        }
        // Fetched early so the send-code button usually finds serverInfo ready. The result is
        // stored by serverinfo.
        presenter.getServerInfo();
    }

    @Override
    protected void initListener() {
        tv_confirm.setOnClickListener(this);
        tv_useverificationcode.setOnClickListener(this);
        cl_close.setOnClickListener(this);
        cl_phonecountrycode.setOnClickListener(this);
        iv_pwd_status.setOnClickListener(this);
        tv_forgetpwd.setOnClickListener(this);
        tv_useaccount.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        et_phone.setOnEditTextListener(new EditTextCustomize.onEditTextListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabling confirm needs both fields. Clearing either one disables the button
                // again and repaints it unselected.
                if (!StringUtils.isBlank(s) && !StringUtils.isBlank(et_pwd.getText().toString().trim())) {
                    PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(VerifyActivity.this, tv_confirm, VerifyActivity.this.getResources().getDimensionPixelSize(R.dimen.dimen_16x), -1, "", VariableConfig.color_button_selected);
                    tv_confirm.setEnabled(true);
                } else {
                    PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(VerifyActivity.this, tv_confirm, VerifyActivity.this.getResources().getDimensionPixelSize(R.dimen.dimen_16x), -1, "", VariableConfig.color_button_unselected);
                    tv_confirm.setEnabled(false);
                }
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // A disabled, masked account field keeps its unfocused background even when it
                    // receives focus.
                    if (!et_phone.isEnabled()) {
                        return;
                    }
                    et_phone.setEditTextBG(cl_phonenum, VerifyActivity.this.getResources().getDimensionPixelSize(R.dimen.dimen_12x), 1, VariableConfig.color_inputbox_focus_bg, VariableConfig.color_transparent_bg);
                } else {
                    et_phone.setEditTextBG(cl_phonenum, VerifyActivity.this.getResources().getDimensionPixelSize(R.dimen.dimen_12x), 1, VariableConfig.color_inputbox_unfocus_bg, VariableConfig.color_transparent_bg);
                }

            }
        });
        et_pwd.setOnEditTextListener(new EditTextCustomize.onEditTextListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the account field rule with the roles swapped, so the button state
                // depends on both fields no matter which was edited last.
                if (!StringUtils.isBlank(s) && !StringUtils.isBlank(et_phone.getText().toString().trim())) {
                    PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(VerifyActivity.this, tv_confirm, VerifyActivity.this.getResources().getDimensionPixelSize(R.dimen.dimen_16x), -1, "", VariableConfig.color_button_selected);
                    tv_confirm.setEnabled(true);
                } else {
                    PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(VerifyActivity.this, tv_confirm, VerifyActivity.this.getResources().getDimensionPixelSize(R.dimen.dimen_16x), -1, "", VariableConfig.color_button_unselected);
                    tv_confirm.setEnabled(false);
                }
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_pwd.setEditTextBG(cl_pwd, VerifyActivity.this.getResources().getDimensionPixelSize(R.dimen.dimen_12x), 1, VariableConfig.color_inputbox_focus_bg, VariableConfig.color_transparent_bg);
                } else {
                    et_pwd.setEditTextBG(cl_pwd, VerifyActivity.this.getResources().getDimensionPixelSize(R.dimen.dimen_12x), 1, VariableConfig.color_inputbox_unfocus_bg, VariableConfig.color_transparent_bg);
                }
            }
        });
    }


    @Override
    public void serverinfo(ServerInfo serverInfo) {
        // Only stores the value. A user who tapped send while it was null must tap again to start
        // the captcha.
        this.serverInfo = serverInfo;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_useverificationcode) { //切换验证码验证
            // The typed account is kept and the entry field cleared, because the same field holds
            // either a password or a code.
            mobile = et_phone.getText().toString().trim(); //保存输入的帐号
            et_pwd.setText(""); //清空密码
            // Switching into a code mode refetches server info, since sending a code depends on
            // it. Switching back to a password mode needs nothing.
            if (loginMethod == -99986) {//当是密码登录时
                presenter.getServerInfo(); //获取云服务商的配置参数
                switchVerifyUI(-99990);
            } else if (loginMethod == -99990) {//当是验证码登录时
                switchVerifyUI(-99986);
            } else if (loginMethod == -99987) {//当是邮箱验证码登录时
                switchVerifyUI(-99989);
            } else if (loginMethod == -99989) {//当是邮箱密码登录时
                presenter.getServerInfo(); //获取云服务商的配置参数
                switchVerifyUI(-99987);
            }
        } else if (i == R.id.tv_useaccount) {
            if (ScreenTools.getInstance().isPad(this)) {//pad横屏
                PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, AccountLoginActivity.class, -1, null, true, R.anim.activity_xhold, R.anim.activity_xhold);
            } else {
                PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, AccountLoginActivity.class, -1, null, true, R.anim.activity_right_in, R.anim.activity_right_out);
            }
        } else if (i == R.id.cl_close) {
            if (ScreenTools.getInstance().isPad(this) && VariableConfig.login_process == VariableConfig.login_process_normal) {//pad横屏
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.activity_xhold);
            } else {
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.activity_right_out);
            }

        } else if (i == R.id.cl_phonecountrycode) { //选中国家地区
            selectCountryCode();
        } else if (i == R.id.iv_pwd_status) { //显示明文密码
            if (pwdIsVisible) {
                et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                iv_pwd_status.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pwdlogin_invisible));
                pwdIsVisible = false;
            } else {
                et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); //设置密码是否显示
                iv_pwd_status.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pwdlogin_visible));
                pwdIsVisible = true;
            }
        } else if (i == R.id.tv_forgetpwd) { //忘记密码：不处理
        } else if (i == R.id.tv_confirm) {//确定
            // Repeated taps within the double-click window are ignored, so one verification
            // request goes out per tap.
            if (!FastDoubleClickUtils.isFastDoubleClick(R.id.tv_confirm)) {
                // The reset flow checks the account as typed and sets login_process back to normal
                // first.
                if (isResetPwd) {
                    mobile = et_phone.getText().toString().trim();

                    pwd = et_pwd.getText().toString().trim();
                    VariableConfig.login_process = VariableConfig.login_process_normal;

                    presenter.VerificationCodeCheckReset(localecode, mobile, type, pwd); //验证验证码是否正确
                } else {
                    // Outside reset, the account comes from storage and not from the masked field,
                    // so only the entered password or code is sent along with mode and type.
                    mobile = MySPUtilsUser.getInstance().getUserMobile(); //这里需要用APP保存的手机号
                    pwd = et_pwd.getText().toString().trim();
                    if (isUnBind) {//解绑手机/邮箱传参
                        presenter.unbindMobileOrEmail(pwd, mode, type);
                    } else {
                        presenter.VerificationCodeCheck2(mode, type, pwd); //验证验证码是否正确
                    }
                }
            }
        } else if (i == R.id.tv_send_verifycode) {//点击发送验证码按钮
            // Validation here applies only to the reset flow, where the account is typed. For
            // email it must be non-empty and well formed, and for phone it needs the number and a
            // country code.
            String acconut = et_phone.getText().toString().trim();
            if(isResetPwd){
                if(type==2){//邮箱类型时，不能为空和正确的邮箱格式
                 if(TextUtils.isEmpty(acconut)){
                     ToastUtils.showShortTop(getResources().getString(R.string.email_notempty));
                     return;
                 }
                 if(!StringUtils.isEmail(acconut)){
                     ToastUtils.showShortTop(getResources().getString(R.string.login_email_format_error));
                     return;
                 }
                }else if(type==1){
                    if(TextUtils.isEmpty(acconut)){
                        ToastUtils.showShortTop(getResources().getString(R.string.use_phone_notempty));
                        return;
                    }
                    if(TextUtils.isEmpty(localecode)){
                        countryCodeEmpty();
                        return;
                    }

                }
            }
            // While the countdown runs, canSendCode is false and the tap is silently ignored.
            if (canSendCode) {
                // Fills in the stored country code when the extras left localecode null. An empty
                // string is not replaced here.
                if(localecode==null){
                    localecode = MySPUtilsUser.getInstance().getUserLocaleCode();
                }
                if (serverInfo == null) {
                    //获取云服务商配置
                    presenter.getServerInfo();
                    return;
                } else {
                    // An editable account field means the account is unverified, so the slide
                    // captcha must pass first. A disabled field belongs to the logged-in account
                    // and requests the code directly.
                    if(et_phone.isEnabled()) {
                        webView.setVisibility(View.VISIBLE);
                        // Both comparisons are between fixed literals and never match, so the page
                        // always loads with env=global.
                        String testurl = "file:///android_asset/web/captcha3.0.html?platform=android&env=";
                        if (TextUtils.equals("release", "debug")) {
                            testurl += "demo";//演示环境
                        } else if (TextUtils.equals("release", "pre")) {
                            testurl += "test";//测试环境
                        } else {
                            testurl += "global";//生产环境
                        }
                        webView.loadUrl(testurl);
                        // The client is attached after loadUrl but before the page finishes, so
                        // onPageFinished below still runs for this load.
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Returning true cancels every navigation the page starts. Only
                                // URLs that pass isCaptchaPageUrl are loaded again, inside this
                                // WebView.
                                if (isCaptchaPageUrl(url)) {
                                    view.loadUrl(url);
                                }
                                return true;
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                JsonObject json = new JsonObject();
                                // For phones the account is sent as the country code, a hyphen and
                                // the number, for example 86-13812345678. For email the typed text
                                // is sent as is.
                                json.addProperty("account", type == 1 ? (localecode + "-" + acconut) : acconut); //当前账号，当type==1时，必须传区号加账号
                                json.addProperty("type", type); //当前类型 1:手机号；2：邮箱,
                                json.addProperty("SceneId", serverInfo.getSceneId()); //场景ID
                                json.addProperty("prefix", serverInfo.getPrefix());
                                json.addProperty("region", serverInfo.getRegion());
                                // The Gson object prints as a JSON literal, so the call becomes
                                // showSildeCaptcha({...}) with the account, type and server
                                // fields.
                                String jsCode = "showSildeCaptcha(" + json + ")";
                                webView.evaluateJavascript(jsCode, null);

                            }
                        });
                    }else{
                        // Skips the captcha entirely and asks the presenter to send a code to the
                        // stored account of the given type.
                        presenter.smsLogined(type); //通过用户的手机号获取短信验证码
                    }
                }

            }

        }

    }

    private void selectCountryCode() {
        // The current name and code are passed so the list can mark the selection. The chosen
        // result comes back as an event_countryarea event in handleEvent.
        if (!FastDoubleClickUtils.isFastDoubleClick(R.id.cl_phonecountrycode)) {
            //跳转国家地区列表
            Bundle bundle = new Bundle();
            bundle.putString("localename", localename);
            bundle.putString("localecode", localecode);
            if (ScreenTools.getInstance().isPad(this)) {//pad横屏
                PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, CountryAreaActivity.class, -1, bundle, false, R.anim.activity_xhold, R.anim.activity_xhold);
            } else {
                PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, CountryAreaActivity.class, -1, bundle, false, R.anim.activity_right_in, R.anim.activity_right_out);
            }
        }
    }

    private boolean isCaptchaPageUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        // The path is checked after Uri parsing, so a null path, such as from an opaque URI, fails
        // the check.
        return "file".equalsIgnoreCase(uri.getScheme())
                && path != null
                && path.startsWith("/android_asset/web/")
                && !path.contains("..");
    }

    /**
     * Hides any open captcha, tells the user, then opens the country picker so a code can be
     * chosen before retrying.
     */
    private void countryCodeEmpty(){
        webView.setVisibility(View.GONE);
        ToastUtils.showShortToastFromRes(R.string.mk_country_code_empty);
        selectCountryCode();
    }


    /**
     * 接收国家地区选择结果和验证码倒计时事件
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.POSTING)
    public void handleEvent(MessageEvent event) {
        // Country selections are ignored in the change-mobile and change-password processes, where
        // the country code belongs to the logged-in account.
        if (VariableConfig.login_process != VariableConfig.login_process_changemobile) {
            if (VariableConfig.login_process != VariableConfig.login_process_changepassword) {
                if ("event_countryarea".equals(event.getMessage_type())) {
                    Bundle message = (Bundle) event.getMessage();
                    if (!StringUtils.isBlank(message)) {
                        locale = message.getString("locale");
                        localename = message.getString("localename");  //选中国家地区名称
                        localecode = message.getString("localecode");  //选中国家地区代码
                        tv_phonecountrycode.setText("+" + localecode); //选中国家地区代码
                    }
                }
            }
        }

        // The countdown event carries a long. The value -1 marks the end and is stored as 0.
        if ("event_verificationcode_countdown" == event.getMessage_type()) {
            if ((long) event.getMessage() != -1) {

                sms_countdown = (long) event.getMessage();
            } else {
                //需要给一个值让它知道 倒计时结束了
                sms_countdown = 0;
            }
        }

    }

    @Override
    public void passwordLoginCallback(boolean isSuccess, LoginEntity entity, String content) {
        if (isSuccess) {
            if (entity != null) {
                // Success is recognised by a non-null token, not by isSuccess alone. A success
                // without a token changes nothing, and the loading animation keeps running.
                if (entity.getToken() != null) { //当返回Token有值时是登录成功
                    String userToken = entity.getToken();  //Token认证
                    MySPUtilsUser.getInstance().saveUserToken(userToken); //保持用户Token
                    MySPUtilsUser.getInstance().saveUserMobile(mobile); //保存登陆时候手机号或邮箱
                    MySPUtilsUser.getInstance().saveUserPwd(pwd); //保存登陆时候的手机或邮箱密码
                    MySPUtilsUser.getInstance().saveUserLoginMethod(-99986);  //保存登录方式
                    // The identity switch runs with the new token. Its callback,
                    // changeloginidentityCallback, stops the animation and routes to the next
                    // screen.
                    presenter.changeloginidentity(userToken, "8"); //切换身份
                    if (entity.getUser_account_id() != null) {
                        // The push alias is set to the account id, with the next value of the
                        // shared static sequence as the request number.
                        JPushInterface.setAlias(this, sequence++, entity.getUser_account_id()); //根据user_account_id当前登录用户设置不同的推送
                    }
                }
            }
        } else {
            // On failure the animation stops here, because no identity callback will follow.
            presenter.loginAnimation(iv_loading, tv_confirm, false); //加载动画停止
            ToastUtils.showShortToastFromText(content, 3); //登录失败提示
            // The password box is repainted with a red border, which stays until a focus change
            // repaints it.
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, cl_pwd, this.getResources().getDimensionPixelSize(R.dimen.dimen_12x), 1, "#E55E67", VariableConfig.color_transparent_bg); //密码输入框边框变红
        }
    }

    @Override
    public void passwordLoginCallbackPS(boolean isSuccess, String content, String response) {
        if (isSuccess) {
            // The next screen gets the account, locale and type. The entry field's text is sent
            // both as oldpwd and as verificationcode, because it holds whichever of the two was
            // entered.
            Bundle bundle = new Bundle();
            bundle.putInt("mode", mode); //验证码登录为1；密码登录2
            bundle.putString("locale", locale);
            bundle.putString("localename", localename); //选中国家地区名称
            bundle.putString("mobile", mobile);
            bundle.putString("localecode", localecode);
            bundle.putString("oldpwd", et_pwd.getText().toString().trim());//现有密码
            bundle.putInt("type", type);  //账号类型 1:手机号；2：邮箱,
            bundle.putString("verificationcode", et_pwd.getText().toString().trim()); //验证码或密码
            if(isResetPwd){
                if (ScreenTools.getInstance().isPad(this)) {//pad横屏
                    PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, SetNewPasswordActivity.class, -1, bundle, false, R.anim.activity_xhold, R.anim.activity_xhold);
                } else {
                    PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, SetNewPasswordActivity.class, -1, bundle, false, R.anim.activity_right_in, R.anim.activity_right_out);
                }
            }else {
                // login_process is switched to change-password before leaving, so screens that
                // read the global flag see this flow.
                if (isUpdatePwd) { //更新密码
                    VariableConfig.login_process = VariableConfig.login_process_changepassword;
                    if (ScreenTools.getInstance().isPad(this)) {//pad横屏
                        PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, SetNewPasswordActivity.class, -1, bundle, false, R.anim.activity_xhold, R.anim.activity_xhold);
                    } else {
                        PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, SetNewPasswordActivity.class, -1, bundle, false, R.anim.activity_right_in, R.anim.activity_right_out);
                    }
                } else if (!isUnBind) {
                    if (ScreenTools.getInstance().isPad(this)) {//pad横屏
                        PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, ChangeMobileActivity.class, -1, bundle, false, R.anim.activity_xhold, R.anim.activity_xhold);
                    } else {
                        PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, ChangeMobileActivity.class, -1, bundle, false, R.anim.activity_right_in, R.anim.activity_right_out);
                    }
                }
            }

        } else {
            ToastUtils.showShortToastFromText(response, 3); //返回的错误信息进行提示
        }
    }

    @Override
    public void changeloginidentityCallback(boolean isSuccess, UserIdentityEntity entity, String content) {
        // The animation stops first, on both outcomes.
        presenter.loginAnimation(iv_loading, tv_confirm, false); //登录动画停止
        if (isSuccess) {
            MySPUtilsUser.getInstance().saveUserToken(entity.getToken()); //保存Token
            MySPUtilsUser.getInstance().saveUserLocale(locale);
            MySPUtilsUser.getInstance().saveUserLocaleCode(localecode);
            MySPUtilsUser.getInstance().saveUserLocaleName(localename);
            MySPUtilsUser.getInstance().saveUserMobile(mobile); //保存登录用户的手机号
            MySPUtilsUser.getInstance().saveUserLoginMethod(-99986);  //保存登录方式

            // A blank current identity is saved as an empty string in both stores instead of the
            // raw value.
            if (StringUtils.isBlank(entity.getCurrent_identity())) {
                //没有角色
                MySPUtilsUser.getInstance().saveUserIdentity(""); //保存登录用户的角色
                AppPrefsUtil.saveUserIdentity("");
            } else {
                MySPUtilsUser.getInstance().saveUserIdentity(entity.getCurrent_identity()); //保存登录用户的角色
                AppPrefsUtil.saveUserIdentity(entity.getCurrent_identity()); //目前正在UI界面的身份
            }
            List<Integer> identitys = entity.getIdentitys();
            // Two or more identities open the chooser, for example [1, 2]. Zero or one identity
            // goes straight to the main menu, and the task-clearing flags drop this activity and
            // everything under it.
            if (identitys.size() != 1 && identitys.size() != 0) {
                //有多个角色，跳转选择角色界面
                Bundle bundle = new Bundle();
                bundle.putString("activity_species", "PwdLoginActivity");
                bundle.putString("current_identity", entity.getCurrent_identity());
                PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, ChooseIdentityActivity.class, -1, bundle, false, R.anim.activity_right_in, R.anim.activity_xhold);
            } else {//只有一个角色或没有角色
                //跳转主界面
                PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, MainMenuActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, null, true, R.anim.activity_xhold, R.anim.activity_xhold);
            }
        } else {
            ToastUtils.showShortToastFromText(content, 3); //返回的错误信息进行提示
        }
    }


    @Override
    public void jsResults(int action, int valid) {//接收web端滑动认证结果
        // Action 0 resets the widget, and action 1 with valid 1 is a passed slide. In both cases
        // the WebView is hidden 100 ms later through the handler, not immediately.
        if (action == 0) {//重置
            //发送延迟消息
            PublicPracticalMethodFromJAVA.getInstance().runHandlerFun(handler, WHATCODE_REMOVEVIEW, 100L);
        } else if (action == 1) {//滑动匹对
            if (valid == 1) {//验证成功
                PublicPracticalMethodFromJAVA.getInstance().runHandlerFun(handler, WHATCODE_REMOVEVIEW, 100L);
                // The reset flow sends to the typed account. Other flows send to the stored mobile
                // or email, depending on type.
                if(isResetPwd){
                    presenter.sms(et_phone.getText().toString().trim(), localecode, type);
                }else {
                    presenter.sms(type == 1 ? MySPUtilsUser.getInstance().getUserMobile() : MySPUtilsUser.getInstance().getUserEmail(), localecode, type); //通过用户的手机号获取短信验证码
                }
            }
        }
    }

    @Override
    public void smsCallback(boolean isSuccess, String message) {
        if (isSuccess) {
            // Posting to a view puts the timer and UI updates on the main thread, whatever thread
            // delivered the callback.
            tv_useverificationcode.post(() -> {
                //60秒重发倒计时
                countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Sending stays blocked from the first tick until onFinish restores the
                        // label and sets canSendCode again.
                        canSendCode = false;
                        String countdown = String.format(VerifyActivity.this.getResources().getString(R.string.vcodeinput_resend),
                                (millisUntilFinished / 1000) + "");
                        sendCode.setText(countdown);
                    }

                    @Override
                    public void onFinish() {
                        canSendCode = true;
                        sendCode.setText(getResources().getString(R.string.login_confirm_ps));
                    }
                }.start();
                // Only email sends get the confirmation toast naming the address.
                if (type == 2) {
                    ToastUtils.showShortTop(String.format(getResources().getString(R.string.login_email_alreadysent),
                            et_phone.getText().toString().trim()));
                }
                // The callback message is saved as a temporary account value. mobile and pwd are
                // then refreshed, so later steps use the stored mobile.
                MySPUtilsUser.getInstance().saveMobileTemp(message); //保存账号临时值
                mobile = MySPUtilsUser.getInstance().getUserMobile(); //用户授权手机号
                pwd = et_pwd.getText().toString().trim();

            });
        } else {
            ToastUtils.showShortToastFromText(message, 3); //错误信息进行提示
        }
    }

    @Override
    public void unbindCallback(boolean isSuccess, String message) {
        // Other screens refresh through the posted event, then the user is taken to personal
        // settings. A failure here shows nothing.
        if (isSuccess) { //成功
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setMessage_type("refreshCourseFrg");  //个人信息刷新
            EventBus.getDefault().post(messageEvent);
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, PersonalSettingsActivity.class, -1, null, true, R.anim.activity_xhold, R.anim.activity_xhold);
        }
    }

    @Override
    public void handlerMessage(Message msg) {
        // Only this message code hides the captcha WebView. Any other message is ignored.
        if (msg.what == WHATCODE_REMOVEVIEW) {
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().unregister(this);
        }
        // onFinish is called by hand before cancel, so canSendCode and the button label reset even
        // though the timer never completes by itself.
        if(countDownTimer!=null){
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity with the same animation choice as the close button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            //监听手机上的返回key，关闭当前页面
            if (ScreenTools.getInstance().isPad(this) && VariableConfig.login_process == VariableConfig.login_process_normal) {//pad横屏
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.activity_xhold);
            } else {
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.activity_right_out);
            }
            // Both branches return false.
            return false;
        }
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-down is examined. Touching outside the focused input hides the keyboard, and
        // touching inside shows it, always for et_phone. The event is then dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardUtil.getInstance().isShouldHideKeyboard(v, ev)) {//点击editText控件外部
                KeyBoardUtil.getInstance().hideKeyBoard(this, et_phone);
            } else {
                KeyBoardUtil.getInstance().showKeyBoard(this, et_phone);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isBaseOnWidth() {
        // Phones scale by width and pads by height.
        return !ScreenTools.getInstance().isPad(this);//是否根据宽度进行等比例适配 (true代表根据宽度进行适配，false代表根据高度进行适配);
    }

    @Override
    public float getSizeInDp() {
        //以设计图的尺寸为准设置
        if (ScreenTools.getInstance().isPad(this)) {
            // Design sizes in dp: 768 for pads and 375 for phones, each measured along the
            // dimension chosen by isBaseOnWidth.
            float sizeInDp = 768;//pad设计稿宽
            return sizeInDp;
        } else {
            float sizeInDp = 375;
            return sizeInDp;
        }
    }

    /**
     * Stores the new method and sets the layout in two independent steps. The first step chooses
     * code or password entry and sets mode; the second chooses phone or email and shows or hides
     * the country code. Any other value, such as -1, changes only loginMethod.
     */
    private void switchVerifyUI(int mloginMethod) {
        loginMethod = mloginMethod;
        // Code modes show the code in plain text and offer the send button. Password modes mask
        // the input and show the eye toggle.
        if (mloginMethod == -99990 || mloginMethod == -99987) { //验证码
            sendCode.setVisibility(View.VISIBLE);
            indicateV.setVisibility(View.VISIBLE);
            iv_pwd_status.setVisibility(View.GONE);
            tv_useverificationcode.setText(getResources().getText(R.string.login_usepwd));
            et_pwd.setHint(getResources().getString(R.string.vcodeinput_title));
            tv_title2.setText(getString(R.string.check_tips));
            mode = 1;
            et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); //设置密码是否显示
        } else if (mloginMethod == -99986 || mloginMethod == -99989) { //密码登录
            sendCode.setVisibility(View.GONE);
            indicateV.setVisibility(View.GONE);
            iv_pwd_status.setVisibility(View.VISIBLE);
            tv_useverificationcode.setText(getResources().getText(R.string.pwdlogin_useverificationcode));
            et_pwd.setHint(getResources().getString(R.string.pwdlogin_et_pwd_hint));
            tv_title2.setText(getString(R.string.pwdlogin_title2_verify));
            mode = 2;
            et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Phone methods show the country code picker. Email methods hide it, since email accounts
        // send no country code.
        if (mloginMethod == -99990 || mloginMethod == -99986) { //手机号登录
            cl_phonecountrycode.setVisibility(View.VISIBLE);//手机号登录：显示国家地区代码
            et_phone.setHint(R.string.login_et_phone_hint);
        } else if (mloginMethod == -99987 || mloginMethod == -99989) { //邮箱登录
            cl_phonecountrycode.setVisibility(View.GONE);//邮箱登录：隐藏国家地区代码
            et_phone.setHint(R.string.login_email_input);
        }
    }
}
