/*
 * Displays a short tip bubble centred beneath an anchor view, sized to its text, with a width cap
 * derived from the anchor's horizontal screen position so the centred bubble stays clear of the
 * left edge.
 */
package com.zalnotra.viewutils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalnotra.R;
import com.zalnotra.ui.activity.TKBaseActivity;

public class FocusModeTipPop extends PopupWindow {

    private View view;
    private Context mContext;
    private ConstraintLayout rootview;
    private TextView playbackBubble;

    public FocusModeTipPop(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.focusmode_tip_pop, null);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(view);
        mContext = context;



        playbackBubble = view.findViewById(R.id.playback_bubble);
        rootview = view.findViewById(R.id.ll_root);

    }

    public void ShowTipPop(View anchor, String tipStr) {

        if (anchor == null) {
            return;
        }
        // A hidden or gone anchor shows nothing.
        if (anchor.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);

            // When TKBaseActivity.isHaiping is set, the anchor's screen x is reduced by
            // haipingHeight before the cap is computed.
            int haipingOffset = TKBaseActivity.isHaiping ? TKBaseActivity.haipingHeight : 0;

            int windowLight = location[0]-haipingOffset;

            // The cap is twice the anchor's distance from the left edge, minus 20: an anchor at x
            // = 300 allows at most 580 px.
            playbackBubble.setMaxWidth(windowLight*2-20);
            playbackBubble.setText(tipStr);
            // measure(0, 0) uses unspecified specs so the new text's width is known before
            // showing. Example: an anchor 100 wide and a bubble 300 wide give an x offset of 50 -
            // 150 = -100, which centres the bubble under the anchor.
            getContentView().measure(0, 0);
            int widthGap = anchor.getWidth() / 2 - getContentView().getMeasuredWidth() / 2;

            showAsDropDown(anchor, widthGap, 0);

        }
    }

    public void closeTipPop() {
        if (isShowing())
            dismiss();
    }
}
