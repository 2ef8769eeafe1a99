package com.zalnotra.ui.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/** The subtitles of the teacher's speech (as recognized, or translated), shown over the board. */
public class SubtitleTextView extends AppCompatTextView {
    /**
     * Code-made only; there is no constructor for XML inflation.
     */
    public SubtitleTextView(Context context) {
        super(context);
    }
}
