/*
 * Lets the user choose whether to verify a password reset through the stored mobile number or the
 * stored email, both shown masked, and opens VerifyActivity for that channel. Both rows start
 * unselected with the same background. Tapping a row sets isMobileCheck, restyles both rows
 * through switchCheck, writes CODE_RESETPWD into the shared VariableConfig, and jumps to
 * VerifyActivity with type 1 for mobile or 2 for email and mode 1. Mobile, email and locale values
 * come from the MySPUtilsUser singleton. The back image finishes directly, while the back key goes
 * through activityFinish with an animation chosen by device type.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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

/**
 * 重置密码验证
 */
public class ChooseResetWayActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_mobile_num;
    private TextView tv_email_addr;

    private LinearLayout mobile_ll;
    private LinearLayout emai_ll;
    /**
     * Records which row was tapped last. The true default is not shown on screen, because
     * defaultUI leaves both rows unselected.
     */
    private boolean isMobileCheck = true;
    private ImageView mobile_select;
    private ImageView email_select;
    private ImageView img_back;


    @Override
    protected void onBeforeSetContentLayout() {
        if (ScreenTools.getInstance().isPad(this)) {
            ScreenTools.getInstance().setLandscape(this);
        } else {
            ScreenTools.getInstance().setPortrait(this);
        }
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, false,
                true, Color.WHITE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_resetway;
    }

    @Override
    protected void initListener() {

        mobile_ll.setOnClickListener(this);
        emai_ll.setOnClickListener(this);
        img_back.setOnClickListener(this);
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
        // The mobile number is masked and shown only if it is non-null and at least 7 characters
        // long. For example, "12345" is skipped and the view keeps its layout text. The email goes
        // to hideEmail without any check.
        String is = MySPUtilsUser.getInstance().getUserMobile();
        if (is != null) {
            if (is.length() >= 7) {
                tv_mobile_num.setText(StringUtils.hidePhone(MySPUtilsUser.getInstance().getUserMobile()));
            }
        }
        tv_email_addr.setText(StringUtils.hideEmail(MySPUtilsUser.getInstance().getUserEmail()));
        // Called after every findViewById above, because it styles the two rows and hides both
        // check icons.
        defaultUI();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.email_check_ll) {
            // The email row sets the code type, marks itself selected, then opens verification
            // with type 2.
            VariableConfig.CODE_TYPE = VariableConfig.CODE_RESETPWD;
            //邮箱
            isMobileCheck = false;
            // Restyles the rows before the jump, so the tapped row is highlighted as the new
            // screen starts.
            switchCheck();
            Bundle bundle = new Bundle();
            // Both the update and reset flags are true. Unlike the change and unbind bundles, no
            // "isUnBind" extra is added.
            bundle.putBoolean("isUpdatePwd", true);
            bundle.putBoolean("isResetPwd", true);
            bundle.putInt("type", 2);
            bundle.putInt("mode", 1);
            bundle.putString("locale", MySPUtilsUser.getInstance().getUserLocale());
            bundle.putString("localename", MySPUtilsUser.getInstance().getUserLocaleName());
            bundle.putString("localecode", MySPUtilsUser.getInstance().getUserLocaleCode());
            // No tablet branch here: every device slides the new screen in from the right and uses
            // the hold animation for exit.
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, VerifyActivity.class, -1, bundle, false,
                    R.anim.activity_right_in, R.anim.activity_xhold);

        } else if (id == R.id.mobile_check_ll) {
            // The mobile row mirrors the email branch, with type 1 and isMobileCheck set to true.
            VariableConfig.CODE_TYPE = VariableConfig.CODE_RESETPWD;
            // 电话号码
            isMobileCheck = true;
            switchCheck();

            Bundle bun = new Bundle();
            bun.putBoolean("isUpdatePwd", true);
            bun.putBoolean("isResetPwd", true);
            bun.putInt("type", 1);
            bun.putInt("mode", 1);
            bun.putString("locale", MySPUtilsUser.getInstance().getUserLocale());
            bun.putString("localename", MySPUtilsUser.getInstance().getUserLocaleName());
            bun.putString("localecode", MySPUtilsUser.getInstance().getUserLocaleCode());
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, VerifyActivity.class, -1, bun, false,
                    R.anim.activity_right_in, R.anim.activity_xhold);

        } else if (id == R.id.img_back) {
            finish();
        }
    }

    /**
     * The selected row gets a fixed hex background and shows its check icon. The other row goes
     * back to VariableConfig.color_btn and hides its icon with INVISIBLE, so the icon keeps its
     * space and the row does not shift.
     */
    private void switchCheck() {
        if (isMobileCheck) {
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, mobile_ll,
                    getResources().getDimensionPixelSize(R.dimen.dimen_15x), Color.WHITE,
                    "", "#1a0F77F0");
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, emai_ll,
                    getResources().getDimensionPixelSize(R.dimen.dimen_15x), Color.WHITE,
                    "", VariableConfig.color_btn);
            mobile_select.setVisibility(View.VISIBLE);
            email_select.setVisibility(View.INVISIBLE);

        } else {
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, emai_ll,
                    getResources().getDimensionPixelSize(R.dimen.dimen_15x), Color.WHITE,
                    "", "#1a0F77F0");
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, mobile_ll,
                    getResources().getDimensionPixelSize(R.dimen.dimen_15x), Color.WHITE,
                    "", VariableConfig.color_btn);
            email_select.setVisibility(View.VISIBLE);
            mobile_select.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Gives both rows the unselected colour and hides both icons, which is the state before any
     * tap.
     */
    private void defaultUI() {
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, emai_ll,
                getResources().getDimensionPixelSize(R.dimen.dimen_15x), Color.WHITE,
                "", VariableConfig.color_btn);
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, mobile_ll,
                getResources().getDimensionPixelSize(R.dimen.dimen_15x), Color.WHITE,
                "", VariableConfig.color_btn);
        email_select.setVisibility(View.INVISIBLE);
        mobile_select.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, so it is harmless if this screen never subscribed.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key triggers activityFinish. Tablets use the hold animation and phones
        // slide out to the right.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ScreenTools.getInstance().isPad(this)) {
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.activity_xhold);
            } else {
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.activity_right_out);
            }
        }
        // Returns false for every key, the back key included.
        return false;
    }

}
