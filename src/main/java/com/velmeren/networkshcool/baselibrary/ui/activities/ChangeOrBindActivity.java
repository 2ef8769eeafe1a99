/*
 * Shows the user's bound mobile number or email, masked, with buttons to change it or unbind it,
 * and opens VerifyActivity for either action. The intent extra "isMobile" chooses which kind of
 * account the screen is about. initUiView reads that extra before setting the labels, and onClick
 * reuses the stored flag to build the bundle it passes on. Mobile, email and locale values all
 * come from the MySPUtilsUser singleton. Each action also writes its code into the shared
 * VariableConfig.CODE_TYPE before the jump, and layout scaling uses the same tablet/phone split as
 * orientation.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtil;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;

import me.jessyan.autosize.internal.CustomAdapt;

public class ChangeOrBindActivity extends BaseActivity implements View.OnClickListener, CustomAdapt {

    private TextView account_name;
    private TextView current_account;
    private TextView change_account;
    private TextView unbind;
    private ImageView cl_close;
    /**
     * Defaults to true, so a launch without the extra is treated as the mobile screen.
     */
    private boolean isMobile = true;

    //设置沉浸样式
    @Override
    protected void onBeforeSetContentLayout() {
        // A tablet is forced to landscape. Under the normal login process it goes fullscreen and
        // returns early, so it skips the status-bar styling at the end. A phone is forced to
        // portrait and always reaches that styling call.
        if (ScreenTools.getInstance().isPad(this)) {
            ScreenTools.getInstance().setLandscape(this);
            if (VariableConfig.login_process == VariableConfig.login_process_normal) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                return;
            }
        } else {
            ScreenTools.getInstance().setPortrait(this);
        }
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, false,
                true, Color.WHITE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_changeorbind;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initUiView() {
        // A missing extra falls back to true, the same as the field default.
        isMobile = getIntent().getBooleanExtra("isMobile",true);
        cl_close = findViewById(R.id.img_back);
        change_account = findViewById(R.id.change_account);
        unbind = findViewById(R.id.unbind);
        account_name = findViewById(R.id.account_name);
        current_account = findViewById(R.id.current_account);

        // Both buttons get a rounded-rectangle shape sized from 15dp converted to pixels for this
        // screen's density. Only the colour arguments differ between them.
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, change_account,
                ScreenUtil.dp2px(this, 15), Color.WHITE, "", VariableConfig.color_button_selected);
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, unbind,
                ScreenUtil.dp2px(this, 15), 1, VariableConfig.color_inputbox_unfocus_bg,
                VariableConfig.color_text_selected);

        // One branch decides all three labels. The account text goes through the StringUtils
        // masking helpers rather than being shown raw.
        if (isMobile)
        {
            current_account.setText(getResources().getString(R.string.currentmobile));
            account_name.setText(StringUtils.hidePhone(MySPUtilsUser.getInstance().getUserMobile()));
            change_account.setText(getResources().getString(R.string.changemobile));
        }else
        {
            current_account.setText(getResources().getString(R.string.currentemail));
            account_name.setText(StringUtils.hideEmail(MySPUtilsUser.getInstance().getUserEmail()));
            change_account.setText(getResources().getString(R.string.changeemail));
        }

        //邮箱和电话都存在时才显示解绑
        if (!TextUtils.isEmpty(MySPUtilsUser.getInstance().getUserEmail())&&!TextUtils.isEmpty(MySPUtilsUser.getInstance().getUserMobile())){
            unbind.setVisibility(View.VISIBLE);
        }else{
            // GONE rather than INVISIBLE, so the hidden unbind button takes no space in the
            // layout.
            unbind.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initListener() {
        cl_close.setOnClickListener(this);
        change_account.setOnClickListener(this);
        unbind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Three views share this listener and are told apart by id. Any other id does nothing.
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.change_account) {
            // The change branch writes CODE_CHANGEEMAIL for both the mobile and the email screen.
            // Which channel is meant reaches VerifyActivity through the "type" extra.
            VariableConfig.CODE_TYPE = VariableConfig.CODE_CHANGEEMAIL;
            Bundle bundle = new Bundle();
            // Gives 1 for mobile and 2 for email. This is the same mapping the unbind branch
            // writes as isMobile?1:2.
            bundle.putInt("type", !isMobile?2:1);
            bundle.putInt("mode", 2);
            bundle.putString("locale", MySPUtilsUser.getInstance().getUserLocale());
            bundle.putString("localename", MySPUtilsUser.getInstance().getUserLocaleName());
            bundle.putString("localecode", MySPUtilsUser.getInstance().getUserLocaleCode());
            // "mode" is 2 in both branches, so "isUnBind" is the extra that tells change apart
            // from unbind.
            bundle.putBoolean("isUnBind", false);
            // Tablets use the hold animation for both enter and exit. Phones slide the new screen
            // in from the right.
            if (ScreenTools.getInstance().isPad(this)) {
                PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, VerifyActivity.class, -1, bundle, false,
                        R.anim.activity_xhold, R.anim.activity_xhold);
            } else {
                PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, VerifyActivity.class, -1, bundle, false,
                        R.anim.activity_right_in, R.anim.activity_right_out);
            }
        }else if (v.getId() == R.id.unbind)
        {
            // The unbind bundle matches the change bundle except for the code type and "isUnBind"
            // being true.
            VariableConfig.CODE_TYPE = VariableConfig.CODE_UNBINDEMAIL;
            Bundle bundle = new Bundle();
            bundle.putInt("type", isMobile?1:2);
            bundle.putInt("mode", 2);
            bundle.putString("locale", MySPUtilsUser.getInstance().getUserLocale());
            bundle.putString("localename", MySPUtilsUser.getInstance().getUserLocaleName());
            bundle.putString("localecode", MySPUtilsUser.getInstance().getUserLocaleCode());
            bundle.putBoolean("isUnBind", true);
            if (ScreenTools.getInstance().isPad(this)) {
                PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, VerifyActivity.class, -1, bundle, false,
                        R.anim.activity_xhold, R.anim.activity_xhold);
            } else {
                PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, VerifyActivity.class, -1, bundle, false,
                        R.anim.activity_right_in, R.anim.activity_right_out);
            }

        }

    }

    @Override
    public boolean isBaseOnWidth() {
        // For AutoSize, true scales the layout against screen width (phones) and false against
        // height (tablets).
        return !ScreenTools.getInstance().isPad(this);
    }

    @Override
    public float getSizeInDp() {
        // The design size in dp that AutoSize scales against: 768 on a tablet, 375 on a phone.
        float size;
        if (ScreenTools.getInstance().isPad(this)) {
            size = 768;
        } else {
            size = 375;
        }
        return size;
    }
}
