/*
 * Shows the server-made follow code for this user. The presenter is created without being kept,
 * and the bitmap comes back through showQRCode.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseMvpActivity;
import com.velmeren.networkshcool.baselibrary.presenters.MyPresenter;
import com.velmeren.networkshcool.baselibrary.views.MyView;

/**
 * The code to scan to follow the school's account, made for this user by the server.
 */
public class QRCodeDisplayActivity extends BaseMvpActivity<MyPresenter> implements MyView {

    private ImageView ivCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode_display;
    }

    @Override
    protected void initUiView() {
        ivCode = findViewById(R.id.iv_qrcode);
    }

    @Override
    protected void initData() {
        // The presenter is not stored; its only effect here is the request, whose result arrives
        // in showQRCode.
        new MyPresenter(this, this).getQRCode();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_qrcode_back).setOnClickListener(v -> finish());
    }

    @Override
    public void showQRCode(Bitmap bitmap) {
        ivCode.setImageBitmap(bitmap);
    }
}
