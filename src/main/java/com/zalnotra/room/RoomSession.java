package com.zalnotra.room;

import com.velmeren.room.entity.RoomUser;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the room session in use, shared by the room screens; reset when the room is left.
 */
public class RoomSession {
    private static final RoomSession INSTANCE = new RoomSession();

    public static boolean isInRoom;
    public static boolean isRoomLeaved;
    public static boolean isClassBegin;
    public static boolean isShareScreen;
    /** The room is a big (live) class. */
    public static boolean _bigroom;
    public static boolean isOnliyAudioRoom;
    public static boolean isPublishMp4;
    public static boolean isPublishMp3;
    public static boolean fullScreen;
    /** The users in the room apart from the local one. */
    public static List<RoomUser> memberList = new ArrayList<>();
    /** The users whose streams are being played. */
    public static List<RoomUser> playingList = new ArrayList<>();

    /** The last sound level heard from each user (by peer id) while their stream plays. */
    public static java.util.Map<String, Integer> audioVolumes = new java.util.concurrent.ConcurrentHashMap<>();

    public void onAudioVolume(String peerId, int volume) {
        audioVolumes.put(peerId, volume);
    }

    /** The trophies each user (by peer id) has, as their "giftnumber" tells. */
    private final java.util.Map<String, Object> studentTrophy = new java.util.concurrent.ConcurrentHashMap<>();

    public java.util.Map<String, Object> getStudentTrophy() {
        return studentTrophy;
    }

    public static RoomSession getInstance() {
        return INSTANCE;
    }

    public void resetRoomSession() {
        isInRoom = false;
        isClassBegin = false;
        isShareScreen = false;
        _bigroom = false;
        isOnliyAudioRoom = false;
        isPublishMp4 = false;
        isPublishMp3 = false;
        fullScreen = false;
        memberList.clear();
        playingList.clear();
        audioVolumes.clear();
        studentTrophy.clear();
    }
}
