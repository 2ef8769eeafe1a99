// Stand-in for the whiteboard SDK's session flags.
package com.classroomsdk.manage;

public class WBSession {
    public static boolean isClassBegin;
    public static boolean isStopFileList;
}
