/*
 * Shows or hides the raise-hand control and its count. The control is shown only for a teacher,
 * sized from a width stored earlier by initControlSize.
 */
package com.zalnotra.utils;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class TeacherRaseHandUtil {
    /**
     * This must be set through initControlSize before showing the control, or the control gets a
     * size of 0.
     */
    public static int width1;

    public static void initControlShow(boolean show, ConstraintLayout imAspectener, TextView tvRaiseHandAmount) {
        if (TKUserUtil.mySelf_isTeacher()) {
            if (show) {
                // The cast needs the control's layout params to be RelativeLayout.LayoutParams.
                // The control is a square 7.5% of the stored width, for example 1920 gives 144
                // pixels.
                RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) imAspectener.getLayoutParams();
                layoutparams.width = (int) (width1 * 0.075);
                layoutparams.height = (int) (width1 * 0.075);

                imAspectener.setLayoutParams(layoutparams);
                imAspectener.setVisibility(View.VISIBLE);
                tvRaiseHandAmount.setText(MemberRaiseHandutil.getInstance().getRoomUsers().size() + "");
            } else {
                imAspectener.setVisibility(View.GONE);
            }
        } else {
            imAspectener.setVisibility(View.GONE);
        }
    }

    public static void initControlSize(int widthScren) {

        width1 = widthScren;
    }
}
