// Stand-in for the whiteboard SDK's shared constants.
package com.classroomsdk;

public class Constant {
    /** A customised (own-brand) classroom build. */
    public static boolean IS_CUSTOMZIED = false;
    /** The room toolbar's height in px, set by the room once laid out. */
    public static int toolBarHeight;
    /** The file kinds a room accepts for upload. */
    public static final String[] fileType = {"jpg", "jpeg", "png", "gif", "bmp", "doc", "docx", "xls", "xlsx", "ppt", "pptx",
            "pdf", "txt", "mp3", "mp4", "wav", "webm", "ogg", "zip"};
}
