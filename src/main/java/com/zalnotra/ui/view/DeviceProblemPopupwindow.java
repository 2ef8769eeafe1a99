/*
 * Lazily created singleton popup that reports a device problem with a title and a message,
 * offering cancel or a jump to the app's system settings page. showPopupWindow stores the
 * activity, inflates and wires the popup on first use, shows it centered when the activity is
 * still alive, and then sets the texts. resetInstance drops the shared instance so the next
 * getInstance builds a fresh popup.
 */
package com.zalnotra.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnotra.R;
import com.zalnotra.tools.PermissionUtil;
import com.zalnotra.tools.ScreenScale;

public class DeviceProblemPopupwindow {
    private View contentView;
    private PopupWindow popupWindow;
    private Activity mActivity;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DeviceProblemPopupwindow instance;
    private TextView tk_problem_title, tk_problem_content;
    private TextView tk_problem_cancel, tk_problem_confirm;

    private DeviceProblemPopupwindow() {
        // Throws if a shared instance already exists, so only getInstance's first creation
        // succeeds.
        if (instance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    public static DeviceProblemPopupwindow getInstance() {
        if (instance == null) {
            synchronized (DeviceProblemPopupwindow.class) {
                if (instance == null) {
                    instance = new DeviceProblemPopupwindow();
                }
            }
        }
        return instance;
    }

    public void resetInstance() {
        // After this the next getInstance returns a new object whose contentView is null, so its
        // first show inflates again.
        instance = null;
    }

    public void initPopupWindow() {
        // mActivity must already be set; showPopupWindow assigns it before calling this.
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.tk_layout_device_problem_popup, null);
        tk_problem_title = contentView.findViewById(R.id.tk_problem_title);
        tk_problem_content = contentView.findViewById(R.id.tk_problem_content);
        tk_problem_cancel = contentView.findViewById(R.id.tk_problem_cancel);
        tk_problem_confirm = contentView.findViewById(R.id.tk_problem_confirm);
        contentView.measure(0, 0);
        if (null == popupWindow) {
            popupWindow = new PopupWindow(mActivity);
        }
        contentView.measure(0, 0);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ScreenScale.getScaleValueByWidth(500));
        // A transparent background drawable, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        tk_problem_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tk_problem_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's detail settings page, such as to grant permissions, then closes
                // the popup.
                mActivity.startActivity(PermissionUtil.getAppDetailSettingIntent(mActivity));
                popupWindow.dismiss();
            }
        });
    }

    public void showPopupWindow(Activity activity, View view, String title, String content) {
        this.mActivity = activity;
        // Inflation happens once per instance, so later calls reuse the first activity's views and
        // change only mActivity.
        if (contentView == null) {
            initPopupWindow();
        }
        // Showing is skipped for a finishing or destroyed activity, but the texts below are still
        // updated.
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed() && mActivity.getWindow() != null) {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
        tk_problem_title.setText(title);
        tk_problem_content.setText(content);
    }
}
