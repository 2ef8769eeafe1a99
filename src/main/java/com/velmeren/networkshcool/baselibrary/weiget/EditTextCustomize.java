/*
 * An AppCompatEditText that forwards its text-watcher calls and focus changes to one
 * onEditTextListener, and paints a frame view through PublicPracticalMethodFromJAVA's
 * rounded-rectangle helper with string colours.
 */
package com.velmeren.networkshcool.baselibrary.weiget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;

/**
 * An input that reports its text changes and focus changes to one listener, and can paint the
 * box around it.
 */
public class EditTextCustomize extends AppCompatEditText {

    public interface onEditTextListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);

        void onFocusChange(View v, boolean hasFocus);
    }

    public EditTextCustomize(Context context) {
        super(context);
    }

    public EditTextCustomize(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call adds another TextWatcher on top of earlier ones while the focus listener is
     * replaced, so after two calls the first listener still hears text changes but no longer hears
     * focus changes.
     */
    public void setOnEditTextListener(onEditTextListener listener) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                listener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.afterTextChanged(s);
            }
        });
        // The method reference reads listener here, so a null listener throws at this point, after
        // the text watcher has already been added.
        setOnFocusChangeListener(listener::onFocusChange);
    }

    /** Paints box (the input's frame) as a rounded rectangle. */
    public void setEditTextBG(View box, int radius, int strokeWidth, String strokeColor, String fillColor) {
        // An int radius selects the int-radius, string-colour overload; a radius of -1 leaves the
        // corners square, and a strokeWidth of 0 or a blank strokeColor draws no border.
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(getContext(), box, radius, strokeWidth, strokeColor, fillColor);
    }
}
