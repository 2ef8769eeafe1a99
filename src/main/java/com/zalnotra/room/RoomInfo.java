package com.zalnotra.room;

import org.json.JSONObject;

/**
 * The room entered, as the room server's check answered it ("room" of checkroom).
 */
public class RoomInfo {
    private static final RoomInfo INSTANCE = new RoomInfo();
    private JSONObject room = new JSONObject();

    public static RoomInfo getInstance() {
        return INSTANCE;
    }

    void setRoom(JSONObject room) {
        this.room = room == null ? new JSONObject() : room;
    }

    /** A switch of the room's "functions" settings; off when the room does not name it. */
    boolean isOn(String function) {
        JSONObject f = room.optJSONObject("functions");
        return f != null && f.optBoolean(function);
    }

    public String getSerial() {
        return room.optString("serial");
    }

    public String getRoomName() {
        return room.optString("roomname");
    }

    public String getCompanyid() {
        return room.optString("companyid");
    }

    /** 0 one-to-one, 3 one-to-many, 4 and 7 live, 8 live pulled through the outside player. */
    public int getRoomType() {
        return room.optInt("roomtype");
    }

    public int getRoomlayout() {
        return room.optInt("roomlayout");
    }

    /** Start and end of the lesson, in unix seconds. */
    public long getStarttime() {
        return room.optLong("starttime");
    }

    public long getEndtime() {
        return room.optLong("endtime");
    }

    /** The room's video frame ratio, width to height; 4:3 (a 320x240 camera) unless the room gives one. */
    public double getWid_ratio() {
        return room.optDouble("wid_ratio", 4);
    }

    public double getHid_ratio() {
        return room.optDouble("hid_ratio", 3);
    }

    /** 1 when the lesson is taught by the AI teacher. */
    public int isAiClass() {
        return room.optInt("is_ai");
    }

    public String getLiveIntroduction() {
        return room.optString("live_introduction");
    }

    public String getLiveRtmp() {
        return room.optString("liveRtmp");
    }

    public String getHelpaddress() {
        return room.optString("helpaddress");
    }

    public String getAdLinkUrl() {
        return room.optString("adLinkUrl");
    }
}
