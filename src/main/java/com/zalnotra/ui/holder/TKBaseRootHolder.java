package com.zalnotra.ui.holder;

import android.view.View;
import android.widget.TextView;

/** Parts the room screens share: the "group discussing" label of the playback bar. */
public class TKBaseRootHolder {
    public static TextView play_back_tv_group_discussing;
    public static View play_back_ll_group_discussing;
}
