// Stand-in for the whiteboard SDK's message target ids (see TKRoomManager for who each reaches).
package com.classroomsdk.manage;

public class RoomPubMsgToIdUtil {
    private static final RoomPubMsgToIdUtil INSTANCE = new RoomPubMsgToIdUtil();

    public static RoomPubMsgToIdUtil getInstance() {
        return INSTANCE;
    }

    public String getToAll() { return "__all"; }
    public String getToExsender() { return "__allExceptSender"; }
    public String getToExauditor() { return "__allExceptAuditor"; }
}
