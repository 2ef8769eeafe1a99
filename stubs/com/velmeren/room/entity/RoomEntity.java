// Stand-in for the room SDK's room description, read from the room's properties.
package com.velmeren.room.entity;

import org.json.JSONObject;

public class RoomEntity {
    private final JSONObject properties;

    public RoomEntity(JSONObject properties) {
        this.properties = properties;
    }

    public String getRoomLayout() { return properties.optString("roomlayout", "0"); }
    public int getIpType() { return properties.optInt("iptype"); }
}
