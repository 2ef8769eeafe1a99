package com.zalnotra.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The chat bar's "say something" field: tapping it opens the input window. */
public class ChatInputTextView extends AppCompatTextView {
    /**
     * Constructor for use from code; the two-argument one is the one XML inflation uses.
     */
    public ChatInputTextView(Context context) {
        super(context);
    }

    public ChatInputTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
