// Part of the room SDK stand-in: one room held in memory, shared by every peer (TKRoomManager)
// joined to it in this process, with its properties and its saved messages.
package com.velmeren.room;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONObject;

final class Room {
    /** Rooms by room id (serial). */
    private static final Map<String, Room> ROOMS = new HashMap<>();

    final String id;
    final JSONObject properties = new JSONObject();
    /** Joined peers by peer id, in joining order. */
    final LinkedHashMap<String, TKRoomManager> peers = new LinkedHashMap<>();
    /** Messages published with save=true, by message id, kept for late joiners. */
    final LinkedHashMap<String, Msg> saved = new LinkedHashMap<>();

    private Room(String id) {
        this.id = id;
    }

    static synchronized Room get(String id) {
        Room room = ROOMS.get(id);
        if (room == null) ROOMS.put(id, room = new Room(id));
        return room;
    }

    static synchronized void dropIfEmpty(Room room) {
        if (room.peers.isEmpty()) ROOMS.remove(room.id);
    }

    static final class Msg {
        final String name, id, fromId, toId, assocMsg, assocUser;
        final Object data;
        final long ts;
        final Map<String, Object> ext;

        Msg(String name, String id, String fromId, String toId, Object data, long ts, String assocMsg, String assocUser, Map<String, Object> ext) {
            this.name = name;
            this.id = id;
            this.fromId = fromId;
            this.toId = toId;
            this.data = data;
            this.ts = ts;
            this.assocMsg = assocMsg;
            this.assocUser = assocUser;
            this.ext = ext;
        }
    }
}
