// Part of the room SDK stand-in: one room held in memory, shared by every peer (TKRoomManager)
// joined to it in this process, with its properties and its saved messages.
package com.velmeren.room;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONException;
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

    /** The answer counts kept by message id: {answerCount, values: {option: count}}. */
    final Map<String, JSONObject> counts = new HashMap<>();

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

    synchronized void count(String id, Map<String, Object> ext) {
        JSONObject c = countOf(id);
        Object a = ext.get("actions");
        JSONObject actions = a instanceof JSONObject ? (JSONObject) a : a instanceof Map ? new JSONObject((Map<?, ?>) a) : new JSONObject();
        try {
            if (!"1".equals(String.valueOf(ext.get("modify")))) c.put("answerCount", c.optInt("answerCount") + 1);
            JSONObject values = c.getJSONObject("values");
            for (java.util.Iterator<String> it = actions.keys(); it.hasNext(); ) {
                String k = it.next();
                values.put(k, values.optInt(k) + actions.optInt(k));
            }
        } catch (JSONException ignored) {
        }
    }

    synchronized JSONObject countOf(String id) {
        JSONObject c = counts.get(id);
        if (c == null) {
            c = new JSONObject();
            try {
                c.put("answerCount", 0).put("values", new JSONObject());
            } catch (JSONException ignored) {
            }
            counts.put(id, c);
        }
        return c;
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
