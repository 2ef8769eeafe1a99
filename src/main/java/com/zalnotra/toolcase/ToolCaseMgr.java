package com.zalnotra.toolcase;

import android.view.View;

/** The room's tools in use; lotteryVideoView: the lottery's video while it runs. */
public class ToolCaseMgr {
    private static final ToolCaseMgr INSTANCE = new ToolCaseMgr();
    public View lotteryVideoView;

    public static ToolCaseMgr getInstance() {
        return INSTANCE;
    }

    /** Lets go of the tools in use (leaving the stage, or the room when isAll). */
    public void cleanData(boolean isAll) {
        if (lotteryVideoView != null && lotteryVideoView.getParent() instanceof android.view.ViewGroup)
            ((android.view.ViewGroup) lotteryVideoView.getParent()).removeView(lotteryVideoView);
        lotteryVideoView = null;
    }
}
