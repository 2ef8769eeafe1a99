package com.zalnotra.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** A one-line text that scrolls when it is longer than the view (it always counts as focused). */
public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
    }

    /** Starts scrolling the text (again), e.g. after it changed. */
    public void startScroll() {
        // Toggling the selection restarts the marquee; setting true alone while already selected
        // changes nothing.
        setSelected(false);
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
