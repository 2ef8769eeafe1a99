package com.zalnotra.ui.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The root of a video tile (tk_item_video_frame_*). */
public class TkVideoRelativeLayout extends RelativeLayout {
    /**
     * The two-argument constructor is the one XML inflation uses.
     */
    public TkVideoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
