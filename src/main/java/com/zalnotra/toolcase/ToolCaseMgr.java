package com.zalnotra.toolcase;

import android.view.View;

/** The room's tools in use; lotteryVideoView: the lottery's video while it runs. */
public class ToolCaseMgr {
    private static final ToolCaseMgr INSTANCE = new ToolCaseMgr();
    public View lotteryVideoView;
    /** The small whiteboard and the shared editor while they are open (null otherwise). */
    public MinimizableTool mSmallWhiteBoardPopupWindow, syncEditView;
    /** The Go board's page while it is open. */
    public View weiQiView;

    /** A tool that can be put away in the minimized-tools strip and closed from it. */
    public interface MinimizableTool {
        /**
         * true puts the tool away; false shows it again.
         */
        void doMinimizeEvent(boolean minimize);

        void closePopWindow();
    }

    /** Puts the Go board away (minimize) or shows it again. */
    public void doMinimizeWeiQi(boolean minimize) {
        // Only visibility changes, so the Go board keeps its state while it is put away.
        if (weiQiView != null) weiQiView.setVisibility(minimize ? View.GONE : View.VISIBLE);
    }

    public static ToolCaseMgr getInstance() {
        return INSTANCE;
    }

    /** Lets go of the tools in use (leaving the stage, or the room when isAll). */
    public void cleanData(boolean isAll) {
        // Taken out of its parent before the reference is dropped, so the video leaves the screen.
        if (lotteryVideoView != null && lotteryVideoView.getParent() instanceof android.view.ViewGroup)
            ((android.view.ViewGroup) lotteryVideoView.getParent()).removeView(lotteryVideoView);
        lotteryVideoView = null;
    }
}
