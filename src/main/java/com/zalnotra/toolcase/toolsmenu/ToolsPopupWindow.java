package com.zalnotra.toolcase.toolsmenu;

import com.zalnotra.room.RoomSession;

/** The tool box menu: which tools it offers follows screen sharing and group discussion. */
public class ToolsPopupWindow {
    private static final ToolsPopupWindow INSTANCE = new ToolsPopupWindow();
    /** Screen sharing is on; the room is in group discussion (the tool box is then off). */
    public boolean isScreenShare, isGrouping;

    public static ToolsPopupWindow getInstance() {
        return INSTANCE;
    }

    public void screenShare() {
        isScreenShare = RoomSession.isShareScreen;
    }

    public void updateForGrouping(boolean grouping) {
        isGrouping = grouping;
    }

    /** A tool has been closed: it is no longer marked in use in the box. */
    public void setSmallToolReset(SmallToolsType type) {
        SmallToolsBean tool = SmallToolsResourceData.getSmallToolsMap().get(type);
        if (tool != null) tool.isCheck = false;
    }
}
