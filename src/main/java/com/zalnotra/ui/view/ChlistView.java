package com.zalnotra.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The room's chat list. In the portrait live room (vLive) it floats over the video without dividers. */
public class ChlistView extends ListView {
    private boolean isVLive;

    public ChlistView(Context context) {
        super(context);
    }

    public ChlistView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVLiveType(boolean isVLive) {
        this.isVLive = isVLive;
        // Only removes the dividers; passing false later does not bring them back.
        if (isVLive) setDivider(null);
    }
}
