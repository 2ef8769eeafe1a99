/*
 * Shows a hand-raise tip bubble beside a target view, placed to its left and raised so it sits
 * level with that view's upper half. One shared instance holds the current PopupWindow and its
 * inflated content. Each call to showPopupWindow re-inflates the layout and builds a new window
 * through initPopupWindow, then measures it and positions it. dismiss hides the window and drops
 * the reference, and resetInstance clears the shared instance.
 */
package com.zalnotra.toolcase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnotra.R;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.ui.view.BasePopupWindow;

/**
 * 举手提示
 */
public class RaseHandTipPopWindow {
    private View contentView;
    public PopupWindow raseHandTipPopWindow;

    private static RaseHandTipPopWindow instance;


    /**
     * Lazily creates the single instance using double-checked locking on the class object.
     */
    public static RaseHandTipPopWindow getInstance() {
        if (instance == null) {
            synchronized (RaseHandTipPopWindow.class) {
                if (instance == null) {
                    instance = new RaseHandTipPopWindow();
                }
            }
        }
        return instance;
    }

    /**
     * Throws if an instance already exists, so a second object can only be made after
     * resetInstance has cleared it.
     */
    private RaseHandTipPopWindow() {
        if (instance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    /**
     * Only clears the static reference, leaving any window that is showing open.
     */
    public void resetInstance() {
        instance = null;
    }

    public void initPopupWindow(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.tk_rase_hand_tip_pop, null);
        TextView tv_rase_hand_tip = contentView.findViewById(R.id.tv_rase_hand_tip);
        ImageView iv_rase_hand_tip = contentView.findViewById(R.id.iv_rase_hand_tip);
        // When the room type equals 8, the bubble uses a blue rounded background, white text and a
        // blue arrow instead of the layout's defaults.
        if (RoomInfo.getInstance().getRoomType() == 8) {
            tv_rase_hand_tip.setBackgroundResource(R.drawable.tk_round_39f_12);
            tv_rase_hand_tip.setTextColor(Color.WHITE);
            iv_rase_hand_tip.setImageResource(R.drawable.tk_rase_hand_right_blue);
        }
        raseHandTipPopWindow = new BasePopupWindow(context);
        raseHandTipPopWindow.setContentView(contentView);
        // With a background set and outside touch enabled, a tap outside the bubble dismisses it,
        // and leaving it non-focusable keeps input with the activity.
        raseHandTipPopWindow.setBackgroundDrawable(new BitmapDrawable());
        raseHandTipPopWindow.setFocusable(false);
        raseHandTipPopWindow.setOutsideTouchable(true);
    }

    public void showPopupWindow(Activity context, View targetView) {

        initPopupWindow(context);

        contentView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        raseHandTipPopWindow.getContentView().measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        // The window is 20 px taller than the target view, which must already be laid out for
        // getHeight to be non-zero.
        raseHandTipPopWindow.setHeight(targetView.getHeight() + 20);

        int popupWidth = contentView.getMeasuredWidth();  //  获取测量后的宽度
        int popupHeight = contentView.getMeasuredHeight();  //获取测量后的高度

        int h = targetView.getMeasuredHeight();
        //获取 targetView 在屏幕的位置
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        // Skips showing when the activity is gone or finishing, because a window cannot be
        // attached to it then.
        if (context == null || context.isDestroyed() || context.isFinishing()) {
            return;
        }
        // Offsets are relative to the target's bottom-left corner: with popupWidth 200,
        // popupHeight 60 and h 80, x is -210 and y is -110, so the bubble ends 10 px left of the
        // target and starts 30 px above its top.
        raseHandTipPopWindow.showAsDropDown(targetView,
                -popupWidth - 10,
                -h - popupHeight / 2);
    }

    public void dismiss() {
        if (raseHandTipPopWindow != null) {
            if (raseHandTipPopWindow.isShowing()) {
                raseHandTipPopWindow.dismiss();
            }
            raseHandTipPopWindow = null;
        }
    }
}
