/*
 * Answers role and permission questions about the local user from TKRoomManager and about any
 * RoomUser, and finds users by peer id. Roles are plain integers, for example 0 for teacher, 2 for
 * student and 98 for spectator. The mySelf-based checks assume TKRoomManager returns a local user,
 * while the RoomUser overloads return false for null.
 */
package com.zalnotra.utils;

import android.text.TextUtils;

import com.zalnotra.tools.Tools;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

/**
 * ClassName:TKUserUtil
 * Function: 用户角色的判断工具
 */

public class TKUserUtil {

    /**
     * 自己的用户信息
     * @return
     */
    public static RoomUser mySelf(){
        return TKRoomManager.getInstance().getMySelf();
    }
    /**
     * 获取本地用户id
     * @return
     */
    public static String mySelf_peerId(){
         // No null check is made, so these calls need the local user to exist in TKRoomManager.
         return mySelf().getPeerId();
    }
    /**
     * 获取本地用户role
     * @return
     */
    public static int mySelf_role(){
        return mySelf().getRole();
    }

    // 用户身份的判断
    public static boolean mySelf_isPlayback(){
        return mySelf().getRole() == -1;
    }
    public static boolean mySelf_isTeacher(){
        return mySelf().getRole() == 0;
    }
    public static boolean mySelf_isStudent(){
        return mySelf().getRole() == 2;
    }
    public static boolean mySelf_isPatrol() {
        return mySelf().getRole() == 4;
    }
    public static boolean mySelf_isAssistant() {
        return mySelf().getRole() == 1;
    }
    public static boolean mySelf_isAuditors() {
        return mySelf().getRole() == 6;
    }
    public static boolean mySelf_isSpectator() {
        return mySelf().getRole()== 98;
    }

    public static boolean mySelf_isTotalAuthority(){
        // Both checks need the key to be present and Tools.isTure to accept its value; if the key
        // is absent the result is false without calling Tools.isTure.
        return mySelf().getProperties().containsKey("totalauthority") && Tools.isTure(mySelf().getProperties().get("totalauthority"));
    }

    public static boolean mySelf_isCanDraw(){
        return mySelf().getProperties().containsKey("candraw") && Tools.isTure(mySelf().getProperties().get("candraw"));
    }

    /**
     * user 角色判断
     */
    public static boolean isTeacher(RoomUser user) {
        if (user==null) return false;
        return user.getRole() == 0;
    }
    public static boolean isStudent(RoomUser user) {
        if (user==null) return false;
        return user.getRole() == 2;
    }
    public static boolean isPatrol(RoomUser user) {
        if (user==null) return false;
        return user.getRole() == 4;
    }
    public static boolean isPlayBack(RoomUser user) {
        if (user==null) return false;
        return user.getRole() == -1;
    }
    public static boolean isAuditors(RoomUser user) {
        if (user==null) return false;
        return user.getRole() == 6;
    }
    public static boolean isAssistant(RoomUser user) {
        if (user==null) return false;
        return user.getRole() == 1;
    }


    /**
     *
     * @description 是否是自己
     * @param peerId
     *
     */
    public static boolean isMyself(String peerId) {
        // TextUtils.equals treats two nulls as equal and a null against a non-null as different.
        return TextUtils.equals(mySelf().getPeerId(), peerId);
    }

    /**
     *
     * @description 通过id获取用户
     * @param userId
     *
     */
    public static RoomUser getRoomUser(String userId) {

        // This is a linear scan over every room user; the first matching peer id is returned and
        // null means no match.
        for (RoomUser user : TKRoomManager.getInstance().getUsers().values()) {
            if (TextUtils.equals(user.getPeerId(), userId)) {
                return user;
            }
        }
        return null;
    }

    public static long getGifNumber(RoomUser remoteUser) {
        if (remoteUser.getProperties().containsKey("giftnumber")) {
            // The property value is turned into a string and parsed as a long, so a non-numeric
            // value throws NumberFormatException. A missing key gives 0.
            return Long.parseLong(remoteUser.getProperties().get( "giftnumber").toString());
        }
        return 0;
    }
}
