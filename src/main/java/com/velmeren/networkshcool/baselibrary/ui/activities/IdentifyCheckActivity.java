/*
 * Lets the user pick phone or email as the way to verify their identity before a password update,
 * showing masked copies of the stored mobile number and email. Base-class hooks set orientation
 * and status bar before the layout, bind views and draw both options unselected in initUiView,
 * then attach click listeners. A tap stores the choice in isMobileCheck, redraws both rows so only
 * the chosen one is highlighted, and opens VerifyActivity with a bundle whose type is 1 for phone
 * or 2 for email. The back arrow and the hardware back key both close the screen.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class IdentifyCheckActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_mobile_num, tv_email_addr;
    private LinearLayout mobile_ll,emai_ll;
    private ImageView mobile_select, email_select;
    private ImageView  img_back;

    /**
     * The method switchCheck highlights, true for phone; it defaults to true, but the screen shows
     * no selection until the first tap because defaultUI leaves both rows unselected.
     */
    private boolean isMobileCheck = true;

    //是否Pad设备
    @Override
    protected void onBeforeSetContentLayout() {
        // Tablets go landscape, and in the normal login process they go full screen and return
        // early, skipping the transparent status bar below; phones go portrait and always get it.
        if (ScreenTools.getInstance().isPad(this)) {//平板
            ScreenTools.getInstance().setLandscape(this);//设置横屏
            if (VariableConfig.login_process == VariableConfig.login_process_normal) {
                // 全屏时不再设置透明状态栏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                return;
            }
        } else {
            ScreenTools.getInstance().setPortrait(this);//设置竖屏
        }
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, false, true,Color.WHITE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_identify_check;   //布局文件
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void initUiView() {
        tv_mobile_num = findViewById(R.id.mobile_num);
        tv_email_addr = findViewById(R.id.email_addr);
        mobile_ll = findViewById(R.id.mobile_check_ll);
        emai_ll = findViewById(R.id.email_check_ll);
        mobile_select = findViewById(R.id.iv_mobile);
        email_select = findViewById(R.id.iv_emial);
        img_back = findViewById(R.id.img_back);
        String mobile = MySPUtilsUser.getInstance().getUserMobile();
        // The number is masked only when it has at least 7 characters; a null or shorter value
        // leaves the layout's own text in place.
        if (mobile != null&&mobile.length()>=7){
            String hideMobile = StringUtils.hidePhone(MySPUtilsUser.getInstance().getUserMobile());
            tv_mobile_num.setText(hideMobile);
        }
        String hideEmail = StringUtils.hideEmail(MySPUtilsUser.getInstance().getUserEmail());
        tv_email_addr.setText(hideEmail);
        // Runs after every view above is bound, because it styles both rows and hides both check
        // icons.
        defaultUI();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // These fields are assigned in initUiView, so that hook must run before this one.
        mobile_ll.setOnClickListener(this);
        emai_ll.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
            // Email row: marks the selection, then starts VerifyActivity with isUpdatePwd true,
            // type 2, mode 1 and the user's three locale values, sliding in from the right.
            if (vId == R.id.email_check_ll){
                isMobileCheck = false;
                switchCheck();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isUpdatePwd",true);
                bundle.putInt("type",2);
                bundle.putInt("mode",1);
                bundle.putString("locale",MySPUtilsUser.getInstance().getUserLocale());
                bundle.putString("localename",MySPUtilsUser.getInstance().getUserLocaleName());
                bundle.putString("localecode",MySPUtilsUser.getInstance().getUserLocaleCode());
                PublicPracticalMethodFromJAVA.getInstance().
                        intentToJump(this,VerifyActivity.class,
                                -1,bundle,false, R.anim.activity_right_in, R.anim.activity_xhold);

            } else if (vId == R.id.mobile_check_ll) {
                // Phone row: same bundle and transition as the email row, but with type 1.
                isMobileCheck = true;
                switchCheck();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isUpdatePwd",true);
                bundle.putInt("type",1);
                bundle.putInt("mode",1);
                bundle.putString("locale",MySPUtilsUser.getInstance().getUserLocale());
                bundle.putString("localename",MySPUtilsUser.getInstance().getUserLocaleName());
                bundle.putString("localecode",MySPUtilsUser.getInstance().getUserLocaleCode());
                PublicPracticalMethodFromJAVA.getInstance().
                        intentToJump(this,VerifyActivity.class,
                                -1,bundle,false, R.anim.activity_right_in, R.anim.activity_xhold);
            }else if (vId == R.id.img_back) {
                // Closes without the exit animation that onKeyDown passes to activityFinish.
                this.finish();
            }
    }

    /**
     * The chosen row gets the "#1a0F77F0" fill and the other row gets VariableConfig.color_btn,
     * both at the dimen_15x size. The chosen icon is shown and the other is set INVISIBLE, so it
     * keeps its space and the rows don't shift when the selection changes.
     */
    private void switchCheck() {
        if (isMobileCheck) {
            PublicPracticalMethodFromJAVA.getInstance().
                    setDynamicShapeRECTANGLE(this, mobile_ll, getResources().
                            getDimensionPixelSize(R.dimen.dimen_15x), -1, "", "#1a0F77F0");
            PublicPracticalMethodFromJAVA.getInstance().
                    setDynamicShapeRECTANGLE(this, emai_ll, getResources().
                            getDimensionPixelSize(R.dimen.dimen_15x), -1, "", VariableConfig.color_btn);
            mobile_select.setVisibility(View.VISIBLE);
            email_select.setVisibility(View.INVISIBLE);
        }else {
            PublicPracticalMethodFromJAVA.getInstance().
                    setDynamicShapeRECTANGLE(this, emai_ll, getResources().
                            getDimensionPixelSize(R.dimen.dimen_15x), -1, "", "#1a0F77F0");
            PublicPracticalMethodFromJAVA.getInstance().
                    setDynamicShapeRECTANGLE(this, mobile_ll, getResources().
                            getDimensionPixelSize(R.dimen.dimen_15x), -1, "", VariableConfig.color_btn);
            email_select.setVisibility(View.VISIBLE);
            mobile_select.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Draws both rows with VariableConfig.color_btn and hides both icons, the state before any
     * choice; switchCheck then only swaps one row's fill and one icon.
     */
    private void defaultUI(){
        PublicPracticalMethodFromJAVA.getInstance().
                setDynamicShapeRECTANGLE(this, emai_ll, getResources().
                        getDimensionPixelSize(R.dimen.dimen_15x), -1, "", VariableConfig.color_btn);
        PublicPracticalMethodFromJAVA.getInstance().
                setDynamicShapeRECTANGLE(this, mobile_ll, getResources().
                        getDimensionPixelSize(R.dimen.dimen_15x), -1, "", VariableConfig.color_btn);
        email_select.setVisibility(View.INVISIBLE);
        mobile_select.setVisibility(View.INVISIBLE);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if this activity is registered, so destroying it works whether or not a
        // subscription was made.
        if (EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().unregister(this);
        }
    }
    //Button 返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled: tablets finish with the hold animation and phones slide
        // out to the right. False is returned for every key, so the event is reported as not
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //返回
            if (ScreenTools.getInstance().isPad(this)) {
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.activity_xhold);
            } else {
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.activity_right_out);
            }
        }
        return false;
    }

}
