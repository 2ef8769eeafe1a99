// Stand-in for the room SDK's listener of a signalling connection: connection changes, server
// notifications and the answers to sent messages, each with the connection type it came from.
package com.velmeren.signaling;

public interface RoomListener {
    void onRoomConnected(String connectionType);

    void onRoomDisconnected(String reason, String connectionType);

    void onRoomConnectionLost(String connectionType);

    void onRoomReconnectAttempt(Object[] args, String connectionType);

    void onRoomConnectionError(Object[] args, String connectionType);

    void onRoomNotification(String method, Object[] args, String connectionType, boolean fromCache);

    void onRoomResponse(String method, Object[] data, Object userdata, Object userarg, String connectionType);

    void onRoomLeave(String connectionType);
}
