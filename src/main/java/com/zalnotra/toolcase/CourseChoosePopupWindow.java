/*
 * A single shared instance shows a small white popup with three text options and forwards the
 * tapped option to a CourseDialog.PopupWindowClick callback. Callers set the callback, then call
 * showPopupWindow with an activity and anchor view. That call discards the previous view and
 * window, inflates a fresh layout through initPopupWindow, and places the window at a fixed scaled
 * offset from the screen's top-right. A tap runs the matching callback method when one is set and
 * always dismisses the window.
 */
package com.zalnotra.toolcase;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnotra.R;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.ui.dialog.CourseDialog;

public class CourseChoosePopupWindow implements View.OnClickListener {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile CourseChoosePopupWindow INSTANSE = null;
    private View contentView;
    private TextView tvCloudPhoto;
    private TextView tkKvCloudFile;
    private TextView tvCloudAlbum;
    private TextView tvSelect;
    private TextView tvSelectAll;
    private PopupWindow popupWindow;//弹出框
    private Activity mActivity;

    private CourseChoosePopupWindow() {
        // Construction fails once the shared instance exists, so only getInstance should create
        // it.
        if (INSTANSE != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    public static CourseChoosePopupWindow getInstance() {
        if (INSTANSE == null) {
            synchronized (CourseChoosePopupWindow.class) {
                if (INSTANSE == null) {
                    INSTANSE = new CourseChoosePopupWindow();
                }
            }
        }
        return INSTANSE;
    }

    /**
     * After clearing, the next getInstance call builds a new instance.
     */
    public void resetInstance() {
        INSTANSE = null;
    }

    /**
     * Inflates with mActivity, so showPopupWindow sets that field before calling this.
     */
    public void initPopupWindow() {
        contentView = LayoutInflater.from(mActivity).inflate(
                R.layout.course_choose_popup, null);
        tvCloudAlbum = contentView.findViewById(R.id.tk_tv_cloud_album);
        tvCloudPhoto = contentView.findViewById(R.id.tk_tv_cloud_photo);
        tkKvCloudFile = contentView.findViewById(R.id.tk_tv_cloud_file);
        tkKvCloudFile.setOnClickListener(this);
        tvCloudAlbum.setOnClickListener(this);
        tvCloudPhoto.setOnClickListener(this);
        // 设置弹出窗体的宽和高
        if (popupWindow == null) {
            // Width is 126 units scaled to screen width; height follows the content.
            popupWindow = new PopupWindow(
                    ScreenScale.getScaleValueByWidth(126),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setContentView(contentView);


        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // 设置弹出窗体可点击
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    public void showPopupWindow(Activity activity, View view2, ImageView type) {
        // Clearing both fields makes initPopupWindow build a new window for the given activity.
        contentView = null;
        popupWindow = null;
        this.mActivity = activity;
        initPopupWindow(); // 实例化PopupWindow
        int[] location = new int[2];
        view2.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int width = view2.getMeasuredWidth();
        int height = view2.getMeasuredHeight();
        int popupWidth = popupWindow.getWidth();
        int popupHeight = popupWindow.getHeight();
        // Skips showing on a finishing activity. With NO_GRAVITY the offsets count from the
        // top-left, so x is screen width minus scaled 146, leaving about 20 units right of the
        // 126-wide window.
        if (mActivity != null && !mActivity.isFinishing())
            popupWindow.showAtLocation(view2, Gravity.NO_GRAVITY,
                    ScreenScale.getScreenWidth() - ScreenScale.getScaleValueByWidth(146),
                    ScreenScale.getScaleValueByHeight(80));
    }

    private CourseDialog.PopupWindowClick popupWindowClick;

    @Override
    public void onClick(View v) {
        // File maps to chooseFile, album to choose_photo, photo to take_photo.
        int id = v.getId();
        if (id == R.id.tk_tv_cloud_file) {
            if (popupWindowClick != null)
                popupWindowClick.chooseFile();
        } else if (id == R.id.tk_tv_cloud_album) {
            if (popupWindowClick != null)
                popupWindowClick.choose_photo();
        } else if (id == R.id.tk_tv_cloud_photo) {
            if (popupWindowClick != null)
                popupWindowClick.take_photo();
        }
        // Dismisses on every tap, even without a callback.
        popupWindow.dismiss();
    }

    /**
     * The callback stays on the shared instance across shows until replaced.
     */
    public void setPopupWindowClick(CourseDialog.PopupWindowClick popupWindowClick) {
        this.popupWindowClick = popupWindowClick;
    }

}
