/*
 * Wrap-content popup that shows a text bubble centred below an anchor view and shifted 20 px
 * right, only while the anchor is visible.
 */
package com.zalnotra.viewutils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnotra.R;

public class LiveClassPlayBackTipPop extends PopupWindow {
    private Context mContext;
    private View view;
    private TextView playbackBubble;


    public LiveClassPlayBackTipPop(Context mContext) {
        view = LayoutInflater.from(mContext).inflate(R.layout.live_class_playback_tip_pop, null);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(view);
        playbackBubble=view.findViewById(R.id.playback_bubble);
    }

    public void ShowTipPop(View anchorView, String PlayBackBubble) {
        if (null == anchorView) return;
        // A hidden or gone anchor leaves the text unchanged and shows nothing.
        if (anchorView.getVisibility() == View.VISIBLE) {
            playbackBubble.setText(PlayBackBubble);
        } else {
            return;
        }

        // Measured unconstrained so the bubble's width is known before it is shown.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = anchorView.getWidth();
        int measuredWidth = getContentView().getMeasuredWidth();
        // Anchor width 200 and bubble width 120 give 100 - 60 + 20 = 60.
        int offset = width / 2 - measuredWidth / 2+20;
        showAsDropDown(anchorView, offset, 0);
    }

    public void closeTipPop() {
        if(isShowing()){
            dismiss();
        }
    }
}
