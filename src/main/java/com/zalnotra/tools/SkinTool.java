package com.zalnotra.tools;

import android.content.Context;
import android.widget.ImageView;

import com.zalnotra.R;

/** The room's skin pieces that do not depend on the colour mode. */
public class SkinTool {
    private static final SkinTool INSTANCE = new SkinTool();

    public static SkinTool getmInstance() {
        return INSTANCE;
    }

    /** The loading picture shown while the live stream starts. */
    public void setLoadingSkin(Context context, ImageView view) {
        // context is not used; the same picture serves every colour mode.
        view.setImageResource(R.drawable.tk_loading);
    }
}
