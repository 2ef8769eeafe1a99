/*
 * Answers each of the room's feature switches by reading one key from the "functions" object of
 * the room that RoomInfo holds. Every method passes a fixed key to on, which asks RoomInfo.isOn,
 * so nothing is cached: answers follow whatever room RoomInfo was last given. A key the room
 * leaves out, or a missing "functions" object, reads as off.
 */
package com.zalnotra.room;

/**
 * The room's function switches, as the room's settings ("functions" of the room) give them.
 */
public class RoomControler {
    /**
     * isOn uses JSONObject.optBoolean, so a key counts as on for the boolean true or for the
     * string "true" in any letter case. Numbers such as 1, and any other value, read as off.
     */
    private static boolean on(String function) {
        return RoomInfo.getInstance().isOn(function);
    }

    public static boolean isShowImList() {
        return on("showImList");
    }

    public static boolean isShowChatList() {
        return on("showChatList");
    }

    /**
     * Named without the "is" prefix, like allowAppPatrolReport, paintPenSizeDefault and
     * autoSendGift, but read the same way as the others.
     */
    public static boolean hideNewMessageReminder() {
        return on("hideNewMessageReminder");
    }

    public static boolean isHideNetworkAndRefresh() {
        return on("hideNetworkAndRefresh");
    }

    public static boolean isNotCloseVideoPlayer() {
        return on("notCloseVideoPlayer");
    }

    /**
     * The key read is "relatedBackgroundCourseware", spelled in full, so a search for this
     * method's spelling will not find it in the room data.
     */
    public static boolean isRelatedBackgrounCourseware() {
        return on("relatedBackgroundCourseware");
    }

    public static boolean isShowPersonalResources() {
        return on("showPersonalResources");
    }

    public static boolean isTimeShift() {
        return on("timeShift");
    }

    public static boolean isReleasedBeforeClass() {
        return on("releasedBeforeClass");
    }

    /**
     * The key is "disableCamera", with a capital C unlike the method name; keys are matched letter
     * case and all.
     */
    public static boolean isDisablecamera() {
        return on("disableCamera");
    }

    public static boolean isHideStudentWifiStatus() {
        return on("hideStudentWifiStatus");
    }

    public static boolean isHideChatButton() {
        return on("hideChatButton");
    }

    public static boolean isShowReportProblem() {
        return on("showReportProblem");
    }

    public static boolean isHideShowHelp() {
        return on("hideShowHelp");
    }

    public static boolean allowAppPatrolReport() {
        return on("allowAppPatrolReport");
    }

    public static boolean isShowUploadImageCourse() {
        return on("showUploadImageCourse");
    }

    public static boolean isSelectMouse() {
        return on("selectMouse");
    }

    public static boolean isHiddenMouse() {
        return on("hiddenMouse");
    }

    public static boolean isHiddenShapeTool() {
        return on("hiddenShapeTool");
    }

    public static boolean isHiddenFontSize() {
        return on("hiddenFontSize");
    }

    public static boolean isHideEraser() {
        return on("hideEraser");
    }

    public static boolean isHideToolFinger() {
        return on("hideToolFinger");
    }

    /**
     * Returns only a switch, not a size: true when the room sets "paintPenSizeDefault" on, false
     * otherwise.
     */
    public static boolean paintPenSizeDefault() {
        return on("paintPenSizeDefault");
    }

    public static boolean isFullScreenVideo() {
        return on("fullScreenVideo");
    }

    public static boolean isRemoteVideoMirror() {
        return on("remoteVideoMirror");
    }

    public static boolean isAudioIsolation() {
        return on("audioIsolation");
    }

    public static boolean isStudentVideoIsolation() {
        return on("studentVideoIsolation");
    }

    public static boolean isOnlyShowTeachersAndVideos() {
        return on("onlyShowTeachersAndVideos");
    }

    public static boolean isAllowedSendChatUrl() {
        return on("allowedSendChatUrl");
    }

    public static boolean isStudentCanTurnPage() {
        return on("studentCanTurnPage");
    }

    public static boolean isHiddenPageFlipButton() {
        return on("hiddenPageFlipButton");
    }

    public static boolean isGroupOfflineAnswer() {
        return on("groupOfflineAnswer");
    }

    public static boolean isShowEndOfTheAnswerCard() {
        return on("showEndOfTheAnswerCard");
    }

    public static boolean isHideGif() {
        return on("hideGif");
    }

    public static boolean autoSendGift() {
        return on("autoSendGift");
    }

    public static boolean isRetainHistoricalMsg() {
        return on("retainHistoricalMsg");
    }
}
