package com.zalnotra.toolcase.toolsmenu;

/** The tools of the tool box. */
public enum SmallToolsType {
    /**
     * Only the types in ToolsPopupWindow's OPENED list are offered in the box.
     */
    answer, small_white_board, turntable, timer, responder, video_turntable, group, red_packets, wei_qi, screen_share, associate
}
