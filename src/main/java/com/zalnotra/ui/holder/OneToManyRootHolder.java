package com.zalnotra.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalnotra.R;
import com.zalnotra.ui.view.Mp3ControlView;

/**
 * The parts of the one-to-many room screen: the whole (tk_rel_parent), the board
 * (rel_wb_container), the side area (rel_control_layout) holding the chat (lin_bottom_chat), the
 * shared screen/file/media (fl_share_screen), the bar of the shared audio (mp3ControlView), the page
 * bar's place (tk_page_view) and the joining cover (re_loading).
 */
public class OneToManyRootHolder extends TKBaseRootHolder {
    public RelativeLayout tk_rel_parent, rel_wb_container, rel_control_layout, lin_bottom_chat;
    public FrameLayout fl_share_screen;
    public View re_loading, tk_page_view;
    public Mp3ControlView mp3ControlView;

    public OneToManyRootHolder(Activity activity) {
        tk_rel_parent = activity.findViewById(R.id.tk_rel_parent);
        rel_wb_container = activity.findViewById(R.id.rel_wb_container);
        rel_control_layout = activity.findViewById(R.id.rel_control_layout);
        lin_bottom_chat = activity.findViewById(R.id.lin_bottom_chat);
        fl_share_screen = activity.findViewById(R.id.fl_share_screen);
        re_loading = activity.findViewById(R.id.re_loading);
        tk_page_view = activity.findViewById(R.id.tk_page_view);
        mp3ControlView = activity.findViewById(R.id.mp3ControlView);
    }
}
