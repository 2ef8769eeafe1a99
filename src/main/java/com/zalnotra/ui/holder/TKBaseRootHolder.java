package com.zalnotra.ui.holder;

import android.view.View;
import android.widget.TextView;

/**
 * Base of the room screens' holders. The "group discussing" banner of a playback (set by the
 * playback screen when it has one) is shared by all of them.
 */
public class TKBaseRootHolder {
    public static View play_back_ll_group_discussing;
    public static TextView play_back_tv_group_discussing;
}
