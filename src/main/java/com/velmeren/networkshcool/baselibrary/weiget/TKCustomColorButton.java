/*
 * Button whose enabled state and opacity change together through setBtnEnable.
 */
package com.velmeren.networkshcool.baselibrary.weiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that looks faded while it can't be pressed.
 */
public class TKCustomColorButton extends AppCompatButton {

    public TKCustomColorButton(Context context) {
        super(context);
    }

    public TKCustomColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Callers that use plain setEnabled get no fade; here a disabled button draws at 0.4 alpha and
     * an enabled one at full.
     */
    public void setBtnEnable(boolean enable) {
        setEnabled(enable);
        setAlpha(enable ? 1f : 0.4f);
    }
}
