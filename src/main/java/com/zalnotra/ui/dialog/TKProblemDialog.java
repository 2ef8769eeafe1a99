/*
 * Shows a message near the top of the screen with a half-dimmed background and a close icon. The
 * dialog dismisses itself three seconds after initData if it is still showing. setData must be
 * called before the view is built, because initView reads the message only once.
 */
package com.zalnotra.ui.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.classroomsdk.tools.ScreenScale;
import com.zalnotra.R;

public class TKProblemDialog extends BaseFragmentDialog implements View.OnClickListener {
    private String message;
    private TextView tk_tv_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // showY and gravity are inherited placement fields. Here they pin the dialog to the top,
        // offset by 48 units scaled to the screen width.
        showY = ScreenScale.getScaleValueByWidth(48);
        gravity = Gravity.TOP;

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.5f;
        window.setAttributes(params);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tk_layout_problem_toast_view;
    }

    @Override
    protected void initView(View view) {
        // Scales the view tree under a key made from a fixed prefix plus the root view id.
        com.zalnotra.tools.ScreenScale.scaleView(view, "CourseDialog" + view.getId());
        tk_tv_content = view.findViewById(R.id.tk_tv_content);
        if (!TextUtils.isEmpty(message)) {
            tk_tv_content.setText(message);
        }

        view.findViewById(R.id.tk_iv_close).setOnClickListener(v -> {
                    dismiss();
                }
        );
    }

    @Override
    protected void initData() {
        // The timer is posted only if the dialog is already showing when initData runs. Otherwise
        // nothing closes it automatically.
        if (getDialog().isShowing()) {
            // Close automatically after three seconds if still on screen
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the dismiss if the fragment is hidden or its activity is finishing or
                    // destroyed. dismissAllowingStateLoss avoids the exception a plain dismiss
                    // throws after state has been saved.
                    if (isVisible()
                            && getDialog().getContext() != null
                            && getActivity() != null
                            && !getActivity().isDestroyed()
                            && !getActivity().isFinishing()
                            && getDialog().isShowing()) {
                        dismissAllowingStateLoss();
                    }
                }
            }, 3000);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void resolveBundle(Bundle bundle) {

    }

    /**
     * A null or empty message is ignored, so any earlier message is kept.
     */
    public void setData(String message) {
        if (!TextUtils.isEmpty(message)) {
            this.message = message;
        }
    }
}
