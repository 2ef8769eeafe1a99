/*
 * Shows an about screen with the app version, links to the user agreement and privacy policy, a
 * record-information footer shown for some builds, and a version-check entry. initUiView binds the
 * views, registers with EventBus and chooses the footer from the value TKExtManage returns as the
 * user-agreement URL. initData creates the PersonalSettingsPresenter, shows the installed version
 * name and starts the version check. The presenter's sysversionCallback posts a message to the
 * handler, and handlerMessage sets the prompt text and the is_update flag that decides whether
 * tapping the version row calls updateAPP. onDestroy releases the presenter, pending handler
 * messages and the EventBus registration.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.TKExtManage;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.entity.SysVersionEntity;
import com.velmeren.networkshcool.baselibrary.presenters.PersonalSettingsPresenter;
import com.velmeren.networkshcool.baselibrary.ui.webview.UserAgreementActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppUtils;
import com.velmeren.networkshcool.baselibrary.utils.HandlerUtils;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.PersonalSettingsView;
import com.velmeren.networkshcool.baselibrary.weiget.SlideButton;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements PersonalSettingsView,HandlerUtils.OnReceiveMessageListener, View.OnClickListener, SlideButton.SlideButtonOnCheckedListener,
        PermissionsActivity.PermissionsListener, CustomAdapt {


    private static int sequence = 1;

    //控件
    private ImageView iv_close;
    private ConstraintLayout cl_useragreement, cl_userprivacypolicy, cl_version;
    private TextView tv_version, tv_versionpromp, tv_version_des, icp_num,copy_right;
    //备案信息
    private String icp_url = "https://beian.miit.gov.cn/";
    private LinearLayout cl_bottom;
    /**
     * A HandlerUtils.HandlerHolder on the current looper with this activity as listener; version
     * results pass through it so the views change inside handlerMessage.
     */
    private Handler handler;
    //Presenter
    private PersonalSettingsPresenter presenter;
    //版本检测结果
    private SysVersionEntity sysVersionEntity;
    //是否更新版本
    private boolean is_update = false;
    //handler key

    private final int HANDLERWHAT_SYSVERSIONCALLBACKSUCCESS = -10000;//版本检测 回调成功
    /**
     * what codes for the two version-check outcomes; sysversionCallback sends them and only
     * handlerMessage reads them.
     */
    private final int HANDLERWHAT_SYSVERSIONCALLBACKFAILURE = -10001;//版本检测 回调失败

    @Override
    protected void onBeforeSetContentLayout() {
        // Tablets are locked to landscape and phones to portrait before the layout is set; the
        // same isPad test chooses the AutoSize basis further down.
        if (ScreenTools.getInstance().isPad(AboutUsActivity.this)) {
            ScreenTools.getInstance().setLandscape(this);
        } else {
            ScreenTools.getInstance().setPortrait(this);
        }


        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, true, true, R.color.color_white);



    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initUiView() {
        // The isRegistered check keeps a second call from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(AboutUsActivity.this)) {
            EventBus.getDefault().register(AboutUsActivity.this);
        }

        iv_close = findViewById(R.id.iv_close);

        cl_useragreement = findViewById(R.id.cl_useragreement);
        cl_userprivacypolicy = findViewById(R.id.cl_userprivacypolicy);
        tv_version = findViewById(R.id.tv_version);
        cl_version = findViewById(R.id.cl_version);
        tv_versionpromp = findViewById(R.id.tv_versionpromp);
        tv_version_des = findViewById(R.id.tv_version_des);
        cl_bottom =  findViewById(R.id.cl_bottom);
        icp_num =  findViewById(R.id.icp_num);
        copy_right = findViewById(R.id.copy_right);

        // The record-information row opens BrowserActivity at icp_url, with isUrlTitle set to true
        // as an extra.
        findViewById(R.id.bei_an_ll).setOnClickListener(view -> {
            Intent intent = new Intent(AboutUsActivity.this, BrowserActivity.class);
            intent.putExtra("url", icp_url);
            intent.putExtra("isUrlTitle", true);
            startActivity(intent);
        });

        //按渠道显示或隐藏底部备案信息
        if ("menke".equals(TKExtManage.getInstance().getUserAgreementUrl())){
            cl_bottom.setVisibility(View.VISIBLE);
        }else if ("17talki".equals(TKExtManage.getInstance().getUserAgreementUrl())){
            cl_bottom.setVisibility(View.VISIBLE);
            copy_right.setText("某某教育集团");
            icp_num.setText("ICP备00000000号-1 >");
        }else {
            cl_bottom.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // The activity serves as both context and PersonalSettingsView; the version label is
        // filled at once from AppUtils, and the result of sysversion arrives later in
        // sysversionCallback.
        presenter = new PersonalSettingsPresenter(AboutUsActivity.this, this, this);
        //服务版本 设置
            tv_version_des.setText(getString(R.string.personalsettings_version) + AppUtils.getAppVersionName(this));
            //获取版本信息
            presenter.sysversion();

        //声明成弱引用
        handler = new HandlerUtils.HandlerHolder(Looper.myLooper(), this, this);


    }

    @Override
    protected void initListener() {
        iv_close.setOnClickListener(this);

        cl_useragreement.setOnClickListener(this);
        cl_userprivacypolicy.setOnClickListener(this);
        cl_version.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Close and back both finish through activityFinish with the right-out animation.
        if (v.getId() == R.id.iv_close) {//关闭
            PublicPracticalMethodFromJAVA.getInstance().activityFinish(AboutUsActivity.this, R.anim.activity_right_out);
        } else if (v.getId() == R.id.cl_useragreement) {//用户协议
            Bundle bundle = new Bundle();
            // One activity serves both legal pages; only the type value in the bundle tells them
            // apart.
            bundle.putInt("type", -99988);// 用户协议
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(AboutUsActivity.this, UserAgreementActivity.class, -1, bundle, false, R.anim.activity_right_in, R.anim.activity_xhold);
        } else if (v.getId() == R.id.cl_userprivacypolicy) {//用户隐私条款
            Bundle bundle = new Bundle();
            bundle.putInt("type", -99987);// 用户隐私条款
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(AboutUsActivity.this, UserAgreementActivity.class, -1, bundle, false, R.anim.activity_right_in, R.anim.activity_xhold);
        } else if (v.getId() == R.id.cl_version && is_update) {//版本检测
            presenter.updateAPP(sysVersionEntity);
        }
    }

    @Override
    public void onCheckedChangeListener(boolean isChecked) {
        presenter.eyeProtectionOperating(isChecked);
    }

    @Override
    public void sysversionCallback(boolean isSend, SysVersionEntity sysVersionEntity, String msg) {
        // A successful reply with a non-blank entity marks an update as available and one with a
        // blank entity marks none. A failed call only shows the message as a toast, leaving the
        // prompt and is_update as they were.
        if (isSend) {//成功
            if (!StringUtils.isBlank(sysVersionEntity)) {
                this.sysVersionEntity = sysVersionEntity;
                PublicPracticalMethodFromJAVA.getInstance().runHandlerFun(handler, HANDLERWHAT_SYSVERSIONCALLBACKSUCCESS, 1);
            } else {
                PublicPracticalMethodFromJAVA.getInstance().runHandlerFun(handler, HANDLERWHAT_SYSVERSIONCALLBACKFAILURE, 1);
            }
        } else {
            ToastUtils.showShortToastFromText(msg, 3);
        }
    }

    //权限允许
    @Override
    public void allPermissionsGranted(int requestCode) {

    }

    //权限禁止
    @Override
    public void permissionsDenied(int requestCode) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.onDestroy();


        //移除Handler
        if (!StringUtils.isBlank(handler)) {
            // Passing null removes every pending message, so a late version result cannot reach
            // views of a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }

        //取消注册EventBus
        if (EventBus.getDefault().isRegistered(AboutUsActivity.this)) {
            EventBus.getDefault().unregister(AboutUsActivity.this);
        }
    }


    /**
     * 虚拟按键
     *
     * @param keyCode
     * @param event
     * @return true:拦截,false:不拦截
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity with the same exit animation as the close button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回
            PublicPracticalMethodFromJAVA.getInstance().activityFinish(AboutUsActivity.this, R.anim.activity_right_out);
        }
        return false;
    }


    //屏幕适配

    @Override
    public boolean isBaseOnWidth() {
        // AutoSize scales by width on phones against a 375 dp design width, and by height on
        // tablets against 768 dp.
        return !ScreenTools.getInstance().isPad(this);//true 为以宽度为基准，适配屏幕，false 为高度
    }

    @Override
    public float getSizeInDp() {
        return ScreenTools.getInstance().isPad(this) ? 768 : 375;
    }

    @Override
    public void handlerMessage(Message msg) {
        // The success message shows the can-be-updated prompt and enables the version row; the
        // failure message shows the plain prompt and disables it; other what values are ignored.
        switch (msg.what) {
            case HANDLERWHAT_SYSVERSIONCALLBACKFAILURE:
                tv_versionpromp.setText(R.string.personalsettings_versionpromp);
                is_update = false;
                break;
            case HANDLERWHAT_SYSVERSIONCALLBACKSUCCESS:
                tv_versionpromp.setText(R.string.personalsettings_versionpromp_canbeupdated);
                is_update = true;
                break;

        }
    }

    /**
     * 切换身份后刷新
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleEvent(MessageEvent message) {
        // A refreshCourseFrg event clears the identity-check flag and reloads user info; with
        // POSTING it runs on whatever thread posted the event.
        if (message.getMessage_type().equals("refreshCourseFrg")) {
            VariableConfig.checkIdentityFlag = false;
            presenter.getUserInfo();
        }
    }
}
