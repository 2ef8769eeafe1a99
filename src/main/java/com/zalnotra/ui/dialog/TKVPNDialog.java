/*
 * Shows a fixed notice near the top of the screen with a half-dimmed background and one OK button
 * that dismisses it. It takes no arguments, and initData, onClick and resolveBundle do nothing.
 */
package com.zalnotra.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.classroomsdk.tools.ScreenScale;
import com.zalnotra.R;

public class TKVPNDialog extends BaseFragmentDialog implements View.OnClickListener {

    private TextView tvOk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the same placement as the problem toast: top gravity, offset by 48 width-scaled
        // units.
        showY = ScreenScale.getScaleValueByWidth(48);
        gravity = Gravity.TOP;

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.5f;
        window.setAttributes(params);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tk_vpn_toast;
    }

    @Override
    protected void initView(View view) {
        // OK has its own lambda listener, so the empty onClick override never handles it.
        tvOk = view.findViewById(R.id.tvOk);

        tvOk.setOnClickListener(v -> {
                    dismiss();
                }
        );

        getDialog().setOnDismissListener(
                dialog -> {

                }
        );
    }

    @Override
    protected void initData() {}

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void resolveBundle(Bundle bundle) {

    }
}
