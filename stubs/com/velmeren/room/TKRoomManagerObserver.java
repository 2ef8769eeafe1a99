// Stand-in for the room SDK's room observer: what a joined peer hears from its room. Every
// callback has an empty default, so an observer overrides only what it handles.
package com.velmeren.room;

import com.velmeren.media.entity.TKAudioFrame;
import com.velmeren.room.entity.RoomUser;
import java.util.Map;
import org.json.JSONObject;

public interface TKRoomManagerObserver {
    /** The local peer is in the room; users already there and saved messages follow. */
    default void onRoomJoin() {}
    /** The local peer left (leaveRoom, or evicted). */
    default void onRoomLeave() {}
    /** inList: the user was already in the room when the local peer joined. */
    default void onUserJoined(RoomUser user, boolean inList) {}
    default void onUserLeft(RoomUser user) {}
    /** changed: only the properties changed by this call; user already carries them. */
    default void onUserPropertyChanged(RoomUser user, Map<String, Object> changed, String fromId) {}
    /** data: the published String (a JSONObject is sent as its text) or Map; inList: a saved message replayed on join. */
    default void onRemotePubMsg(String id, String name, long ts, Object data, boolean inList, String fromId) {}
    default void onRemoteDelMsg(String name, Object data, boolean inList, long ts, String fromId) {}
    default void onInfo(int code, String text) {}
    /** message: the sender's extra attributes plus "msg" (the text), "ts" and "toID" (its target). */
    default void onMessageReceived(RoomUser fromUser, JSONObject message) {}
    /** status 1 publishing, 0 not; follows the user's "publishstate" (1 audio, 2 video, 3 both). */
    default void onUserVideoStatus(String peerId, int status, String deviceId) {}
    default void onUserAudioStatus(String peerId, int status) {}
    default void onConnectionLost() {}
    default void onKickedout(int reason) {}
    /** state 1 shared, 0 stopped. */
    default void onShareMediaState(String peerId, int state, Map<String, Object> attrs) {}
    default void onShareScreenState(String peerId, int state) {}
    /** The audio of a remote user the local peer plays (playAudio), frame by frame. */
    default void onAudioFrame(String peerId, TKAudioFrame frame) {}

    /** Told when the local peer has left its group's media channel. */
    interface GroupExitListener {
        void onExitGroup();
    }
}
