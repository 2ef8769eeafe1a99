/*
 * Shows a small loading popup centred over an activity's root view, through one lazily created
 * shared object. setActicity must come first, because initPopupWindow inflates the layout and
 * builds the PopupWindow with that activity. showPopupWindow throws away any earlier window and
 * builds a new one on every call. dismiss hides the window and drops both the view and the window,
 * so isShowing reports false until the next show.
 */
package com.zalnotra.oralEvaluation;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.zalnotra.R;
import com.zalnotra.tools.KeyBoardUtil;
import com.zalnotra.utils.TKUserUtil;

public class OralLoadingPopupWindow implements View.OnClickListener {
    /**
     * Volatile, so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile OralLoadingPopupWindow instance = null;
    private View contentView;
    private PopupWindow popupWindow;
    private Activity mActivity;

    /**
     * Throws if the shared object already exists, so only the first creation in getInstance
     * succeeds.
     */
    private OralLoadingPopupWindow() {
        if (instance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    /**
     * The unlocked check skips the monitor once the object exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating one.
     */
    public static OralLoadingPopupWindow getInstance() {
        if (instance == null) {
            synchronized (OralLoadingPopupWindow.class) {
                if (instance == null) {
                    instance = new OralLoadingPopupWindow();
                }
            }
        }
        return instance;
    }

    public void setActicity(Activity activity) {
        this.mActivity = activity;
    }

    public void initPopupWindow(){
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.tk_layout_oral_loading_pop, null);
        // Measuring with UNSPECIFIED gives the view its natural size before the window is shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        if (null == popupWindow){
            popupWindow = new PopupWindow(mActivity);
        }
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(KeyBoardUtil.dp2px(mActivity, 60));
        popupWindow.setWidth(KeyBoardUtil.dp2px(mActivity, 60));
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    public boolean isShowing(){
        return popupWindow != null  && popupWindow.isShowing();
    }

    public void showPopupWindow(View view) {
        // dismiss leaves popupWindow null, so initPopupWindow's null check always creates a new
        // window here.
        dismiss();
        initPopupWindow();
        // The window is shown only for a view whose activity is alive and has a window. Otherwise
        // it is built but not shown, and isShowing stays false.
        if(view.getRootView() != null
                && view.getContext() != null
                && view.getContext() instanceof Activity
                && !((Activity) view.getContext()).isFinishing()
                && !((Activity) view.getContext()).isDestroyed()
                && ((Activity) view.getContext()).getWindow() != null){
            popupWindow.showAtLocation(view.getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    public PopupWindow getPopupWindow(){
        return popupWindow;
    }

    public void dismiss(){
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Clearing both fields makes the next show start from a fresh inflate.
        contentView = null;
        popupWindow = null;
    }

    @Override
    public void onClick(View view) {
        if(TKUserUtil.mySelf_isPlayback()){
            return;
        }
    }
}
