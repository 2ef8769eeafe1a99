/*
 * Shows a one-field form for naming a company, prefilled with the stored user name, and hands the
 * trimmed text to CreateCompanyPresenter when save is pressed. initData and initListener both use
 * the views that initUiView looks up, so they depend on it having run first. A successful
 * presenter callback posts a MessageEvent of type "event_createcompany" on the default EventBus
 * and closes the screen. A failed callback leaves the screen open. Close and skip both just finish
 * the activity.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.presenters.CreateCompanyPresenter;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools;
import com.velmeren.networkshcool.baselibrary.views.CreateCompanyView;
import com.velmeren.networkshcool.baselibrary.weiget.TKCustomColorButton;

import org.greenrobot.eventbus.EventBus;

public class CreateCompanyActivity extends BaseActivity implements CreateCompanyView {
    public static final String TAG = CreateCompanyActivity.class.getSimpleName();

    private EditText mUserNameEt;
    private TKCustomColorButton mUserSaveBtn;
    private ImageView iv_close;
    private TextView skip;
    private ImageView edit_close;
    //是否是从mainActivity入口
    private boolean isFromMain = true;

    private CreateCompanyPresenter createCompanyPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_company;
    }

    @Override
    protected void initUiView() {
        mUserNameEt = findViewById(R.id.mUserNameEt);
        mUserSaveBtn = findViewById(R.id.mUserSaveBtn);
        iv_close = findViewById(R.id.iv_close);
        skip = findViewById(R.id.skip);
        edit_close = findViewById(R.id.edit_close);
        // A missing extra counts as coming from main. Only an explicit false shows the close icon
        // with the return image and hides skip.
        isFromMain = getIntent().getBooleanExtra("isFromMain", true);
        if(!isFromMain){
            iv_close.setVisibility(View.VISIBLE);
            iv_close.setImageResource(R.drawable.vcodeinput_return);
            skip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        createCompanyPresenter = new CreateCompanyPresenter(this, this);

        //默认班级名称为用户名
        mUserNameEt.setText(AppPrefsUtil.getUserName()); // companyhint stays the field's hint
        mUserNameEt.setCursorVisible(true);
        mUserNameEt.setFocusableInTouchMode(true);
        mUserNameEt.requestFocus();
        // Save starts enabled even if the stored name is empty. After that, the text watcher
        // decides it again on each edit.
        mUserSaveBtn.setBtnEnable(true);
    }

    @Override
    protected void initListener() {
        iv_close.setOnClickListener(view -> {
            finish();
        });

        skip.setOnClickListener(view -> {
            finish();
        });

        mUserSaveBtn.setOnClickListener(view -> {
            // Only surrounding whitespace is removed, so input of "   " reaches the presenter as
            // an empty string.
            String company = mUserNameEt.getText().toString().trim();
            createCompanyPresenter.createCompany(company);
        });

        mUserNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This checks the raw length, so a field holding only spaces keeps save enabled
                // and the clear icon visible.
                if (editable.toString().length() > 0) {
                    mUserSaveBtn.setBtnEnable(true);
                    edit_close.setVisibility(View.VISIBLE);
                } else {
                    mUserSaveBtn.setBtnEnable(false);
                    edit_close.setVisibility(View.GONE);
                }
            }
        });

        edit_close.setOnClickListener(view -> {
            // Clearing fires afterTextChanged with length 0, which disables save and hides this
            // icon again.
            mUserNameEt.setText("");
        });
    }

    @Override
    protected void onBeforeSetContentLayout() {
        // Tablets get fullscreen landscape. Phones get a transparent status bar and portrait.
        if (ScreenTools.getInstance().isPad(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ScreenTools.getInstance().setLandscape(this);
        } else {
            PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, false,true,-1);
            ScreenTools.getInstance().setPortrait(this);
        }
    }

    @Override
    public void createCallback(boolean isSucceed, Object obj) {
        // obj is not read, and a failure does nothing here.
        if (isSucceed) {
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setMessage_type("event_createcompany");
            EventBus.getDefault().post(messageEvent);
            finish();
        }
    }


}
