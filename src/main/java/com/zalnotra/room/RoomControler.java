package com.zalnotra.room;

/**
 * The room's function switches, as the room's settings ("functions" of the room) give them.
 */
public class RoomControler {
    private static boolean on(String function) {
        return RoomInfo.getInstance().isOn(function);
    }

    public static boolean isShowImList() {
        return on("showImList");
    }

    public static boolean isShowChatList() {
        return on("showChatList");
    }

    public static boolean hideNewMessageReminder() {
        return on("hideNewMessageReminder");
    }

    public static boolean isHideNetworkAndRefresh() {
        return on("hideNetworkAndRefresh");
    }

    public static boolean isNotCloseVideoPlayer() {
        return on("notCloseVideoPlayer");
    }

    public static boolean isRelatedBackgrounCourseware() {
        return on("relatedBackgroundCourseware");
    }

    public static boolean isShowPersonalResources() {
        return on("showPersonalResources");
    }

    public static boolean isTimeShift() {
        return on("timeShift");
    }
}
