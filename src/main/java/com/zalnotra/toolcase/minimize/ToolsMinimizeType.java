package com.zalnotra.toolcase.minimize;

/** The tools that can be minimized into the tool bar: the answer card, the small whiteboard, the Go board, the shared editing board and the groups (manual, random). */
public enum ToolsMinimizeType {
    /**
     * group_manual and group_random share one title in MinimizeToolsBean.
     */
    answer, small_white_board, wei_qi, synchronous_edit, group_manual, group_random
}
