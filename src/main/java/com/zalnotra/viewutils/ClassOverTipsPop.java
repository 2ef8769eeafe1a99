/*
 * Shows a full-screen, centred reminder dialog about class timing, in either an end-of-class mode
 * or a begin-class mode, and dims the host activity's window while it is up. The constructor
 * inflates and scales the layout once, saves the layout's original image and title, and wires the
 * buttons. showDownPopwindow builds an inner PopupWindow on first use and rewrites the shared
 * views for the chosen mode. Every button closes through dismissDownPopwindow, which restores full
 * window brightness; the cancel and begin buttons first notify the optional OnItemClickListener.
 */
package com.zalnotra.viewutils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classroomsdk.tools.ScreenScale;
import com.zalnotra.R;
import com.zalnotra.room.RoomInfo;

import java.util.Timer;

/**
 * <p>
 * Description: 上下课提醒弹框
 */
public class ClassOverTipsPop extends PopupWindow {
    private TextView textView;
    private View contentView;
    private PopupWindow popWindow;
    private TextView tv_confirm;
    private ImageView iv_close;
    private ImageView tip_img;
    private TextView tip_tv;
    private TextView tip_content;
    private LinearLayout llyt_begin_class;
    private TextView tk_wait_no;
    private TextView tv_confirm_class;
    private int secondMinute;
    private Timer mTimer;
    private Activity activity;
    /**
     * Captured from the freshly inflated layout before any show call overwrites the image and
     * title, so the end-of-class mode can put them back after a begin-class show has replaced
     * them.
     */
    private Drawable closeTipImg;
    private CharSequence closeTipTitle;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * May stay null; the cancel and begin handlers check it before calling and close the dialog
     * either way.
     */
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onCancleClassClick();
        void onBeginClassClick();
    }

    public ClassOverTipsPop(Activity activity) {
        this.activity = activity;
        if (contentView == null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.class_over_pop, null);
        }
        ScreenScale.scaleView(contentView,"");

        if (tv_confirm == null){
            tv_confirm = contentView.findViewById(R.id.tv_confirm);
        }

        if (iv_close == null){
            iv_close = contentView.findViewById(R.id.iv_close);
        }

        if (tip_img == null){
            tip_img = contentView.findViewById(R.id.tip_img);
        }

        if (tip_tv == null){
            tip_tv = contentView.findViewById(R.id.tip_tv);
        }

        closeTipImg = tip_img.getDrawable();
        closeTipTitle = tip_tv.getText();

        if (tip_content == null){
            tip_content = contentView.findViewById(R.id.tip_content);
        }
        if (llyt_begin_class == null){
            llyt_begin_class = contentView.findViewById(R.id.llyt_begin_class);
        }
        if (tk_wait_no == null){
            tk_wait_no = contentView.findViewById(R.id.tv_cancle);
        }
        if (tv_confirm_class == null){
            tv_confirm_class = contentView.findViewById(R.id.tv_confirm_class);
        }
        // The plain confirm button and the close icon only close the dialog and never notify the
        // listener.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDownPopwindow();
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDownPopwindow();
            }
        });
        tk_wait_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //取消开课
                if (onItemClickListener != null){
                    onItemClickListener.onCancleClassClick();
                }
                dismissDownPopwindow();
            }
        });
        tv_confirm_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //确认开课
                if (onItemClickListener != null){
                    onItemClickListener.onBeginClassClick();
                }
                dismissDownPopwindow();
            }
        });

    }

    /**
     * isCloseTip selects the end-of-class text; otherwise beginClassTime is compared with equals,
     * so it must not be null in that mode.
     */
    public void showDownPopwindow(final View parent, boolean isCloseTip, String beginClassTime) {
        if (popWindow == null) {
            // Created on the first show only and reused afterwards; it fills the whole screen with
            // the shared content view.
            popWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        popWindow.setBackgroundDrawable(new BitmapDrawable());// 控制点击outside可以消失
        popWindow.setOutsideTouchable(false);// 设置点击非popupwindow区域是否可以让popupwindow消失
        // With clipping off, the window may extend past the screen edges instead of being fitted
        // inside them.
        popWindow.setClippingEnabled(false);
        // The parent's context is cast to Activity, so it must be one; when that activity has no
        // window, is destroyed or is finishing, nothing is shown and the window is not dimmed.
        if (parent.getContext() == null
                || ((Activity) parent.getContext()).getWindow() == null
                || ((Activity) parent.getContext()).isDestroyed()
                || ((Activity) parent.getContext()).isFinishing()) {
            return;
        }
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

        if (isCloseTip) {
            // The end-of-class text is filled with the delay minutes from RoomInfo; the image and
            // title are restored to the layout's own, and the confirm button is shown alone.
            tv_confirm.setVisibility(View.VISIBLE);
            llyt_begin_class.setVisibility(View.GONE);
            tip_img.setImageDrawable(closeTipImg);
            tip_tv.setText(closeTipTitle);
            tip_content.setText(activity.getResources().getString(R.string.reminder_content, RoomInfo.getInstance().getDelayOverMin()));
        } else {
            tv_confirm.setVisibility(View.VISIBLE);
            tip_img.setImageResource(R.drawable.tk_class_begin_tip);
            tip_tv.setText(R.string.begin_class_reminder);
            // A value of "5" gives the until-class text, then "5", then the minutes string; "0"
            // gives the begin-class description and swaps the single confirm button for the cancel
            // and begin pair; any other value uses the minute string.
            if (beginClassTime.equals("5")) {
                tip_content.setText(activity.getResources().getString(R.string.until_class) + beginClassTime
                        + activity.getResources().getString(R.string.minutes));
            } else if (beginClassTime.equals("0")){ //开始课堂信息
                tip_content.setText(activity.getResources().getString(R.string.tk_begin_class_desc));
                tv_confirm.setVisibility(View.GONE);
                llyt_begin_class.setVisibility(View.VISIBLE);
            }else {
                tip_content.setText(activity.getResources().getString(R.string.until_class) + beginClassTime
                        + activity.getResources().getString(R.string.minute));
            }
        }
        // Dimming happens only after a successful show, at half opacity.
        popOutShadow(0.5f);
    }

    /**
     * 外部屏幕黑暗度
     *
     * @param bgAlpha 透明度
     */
    private void popOutShadow(float bgAlpha) {
        // The alpha applies to the whole activity window, so the dim stays until
        // dismissDownPopwindow sets it back to 1.
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }

    /**
     * 弹框消失
     */
    public void dismissDownPopwindow() {
        // Brightness is restored first and unconditionally, even when the window is not showing.
        popOutShadow(1f);
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }
}
