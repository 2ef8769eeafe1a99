package com.zalnotra.room;

import com.velmeren.room.entity.RoomUser;
import com.zalnotra.entity.ChatData;
import com.zalnotra.utils.ChatManager;
import com.zalnotra.utils.DisableChatUtil;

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
    /** The room chat; chatDataCache: the lines received while the chat was not shown (unread). */
    public static List<ChatData> chatList = new ArrayList<>();
    public static List<ChatData> chatDataCache = new ArrayList<>();

    /** The last sound level heard from each user (by peer id) while their stream plays. */
    public static java.util.Map<String, Integer> audioVolumes = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Each report replaces the last level, so the map holds one entry per peer.
     */
    public void onAudioVolume(String peerId, int volume) {
        audioVolumes.put(peerId, volume);
    }

    /** The users in the room apart from the local one (memberList), brought up to date with the room. */
    public List<RoomUser> getMemberList() {
        // The user map comes from the room, with the local user then removed by peer id.
        java.util.Map<String, RoomUser> users = com.velmeren.room.TKRoomManager.getInstance().getUsers();
        users.remove(com.velmeren.room.TKRoomManager.getInstance().getMySelf() == null ? null : com.velmeren.room.TKRoomManager.getInstance().getMySelf().getPeerId());
        // Members still in the room keep their place, members who left are dropped, and newcomers
        // go at the end. The same list object is returned, so holders see the change.
        memberList.retainAll(users.values());
        for (RoomUser u : users.values()) if (!memberList.contains(u)) memberList.add(u);
        return memberList;
    }

    /** The users on stage (publishing audio or video), whose streams play (playingList). */
    public List<RoomUser> getPlatformMemberList() {
        // Rebuilt from scratch on each call into the shared list, so anyone holding it sees it
        // change.
        playingList.clear();
        // A publish state above 0 means the user sends audio, video or both.
        for (RoomUser u : com.velmeren.room.TKRoomManager.getInstance().getUsers().values()) if (u.getPublishState() > 0) playingList.add(u);
        return playingList;
    }

    /** The trophies each user (by peer id) has, as their "giftnumber" tells. */
    private final java.util.Map<String, Object> studentTrophy = new java.util.concurrent.ConcurrentHashMap<>();

    public java.util.Map<String, Object> getStudentTrophy() {
        return studentTrophy;
    }

    public static RoomSession getInstance() {
        return INSTANCE;
    }

    /**
     * Everything of the room goes back to its start. isRoomLeaved keeps its value.
     */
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
        chatList.clear();
        chatDataCache.clear();
        DisableChatUtil.isAllDisChatNew = false;
        ChatManager.getInstance().resetInstance();
        // studentTrophy is cleared with the rest, so trophy counts never carry over into the next
        // room.
        studentTrophy.clear();
    }
}
