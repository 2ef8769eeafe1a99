package com.zalnotra.utils;

import com.velmeren.room.entity.RoomUser;
import com.zalnotra.room.RoomSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Who takes part in grouping: the students (role 2) in the room can be grouped; the auditing
 * students (role 6) are in the room but only watch, so they stay "unGrouped". At least two groups
 * are made, so grouping needs at least two students.
 */
public class GroupingNumsUtil {
    private static final int MIN_GROUPS = 2;

    private static List<RoomUser> withRole(int role) {
        List<RoomUser> list = new ArrayList<>();
        // Reads the shared member list on every call, so results follow users joining and leaving.
        for (RoomUser user : RoomSession.memberList) {
            if (user.getRole() == role) list.add(user);
        }
        return list;
    }

    public static List<RoomUser> canGroupingStudentLists() {
        return withRole(2);
    }

    public static List<RoomUser> canGroupingStudents() {
        return canGroupingStudentLists();
    }

    public static int canGroupingStudentNum() {
        return canGroupingStudentLists().size();
    }

    public static List<RoomUser> notCanGroupingStudentList() {
        return withRole(6);
    }

    public static List<RoomUser> auditStudentList() {
        return notCanGroupingStudentList();
    }

    /**
     * Matched by peer id; an auditing student, or an id not in the room, gives false.
     */
    public static boolean studntCanGroup(String peerId) {
        for (RoomUser user : canGroupingStudentLists()) {
            if (user.getPeerId().equals(peerId)) return true;
        }
        return false;
    }

    public static boolean isCanGroup() {
        // At least one student for each of the minimum two groups.
        return canGroupingStudentNum() >= MIN_GROUPS;
    }

    public static int getMinGroupNums() {
        return MIN_GROUPS;
    }

    public static ArrayList<RoomUser> copyMemberList() {
        // A new list holding the same user objects; later changes to memberList do not reach it.
        return new ArrayList<>(RoomSession.memberList);
    }
}
