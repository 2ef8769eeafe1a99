package com.zalnotra.ui.holder;

import android.view.View;
import android.widget.TextView;

/**
 * Base of the room screens' holders. The "group discussing" banner of a playback (set by the
 * playback screen when it has one) is shared by all of them; fullscreen_inback (with its text)
 * covers a full-screen video whose user has put the app in the background, on the screens that have one.
 */
public class TKBaseRootHolder {
    /**
     * Static, so every holder sees the same banner; it stays set until reassigned.
     */
    public static View play_back_ll_group_discussing;
    public static TextView play_back_tv_group_discussing;
    public View fullscreen_inback;
    public TextView fullscreen_inback_txt;
}
