package com.velmeren.networkshcool.baselibrary.weiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * An on/off switch; its owner hears the new state through SlideButtonOnCheckedListener.
 */
public class SlideButton extends SwitchCompat {

    /**
     * The listener gets only the new state, not the switch, so an owner with several switches
     * needs one listener each.
     */
    public interface SlideButtonOnCheckedListener {
        void onCheckedChangeListener(boolean isChecked);
    }

    public SlideButton(Context context) {
        super(context);
    }

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
