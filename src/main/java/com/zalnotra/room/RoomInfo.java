package com.zalnotra.room;

import org.json.JSONObject;

/**
 * The room entered, as the room server's check answered it ("room" of checkroom).
 */
public class RoomInfo {
    private static final RoomInfo INSTANCE = new RoomInfo();
    /**
     * Never null: setRoom swaps null for an empty object. Before any room, text getters return ""
     * and number getters 0.
     */
    private JSONObject room = new JSONObject();
    /** The lesson's start (unix seconds), as getStarttime(). */
    public long starttime;

    public static RoomInfo getInstance() {
        return INSTANCE;
    }

    void setRoom(JSONObject room) {
        // null, as given on leaving, becomes an empty room, so every getter falls back to its
        // default.
        this.room = room == null ? new JSONObject() : room;
        // Runs after the assignment so starttime comes from the new room; after leaving it is 0.
        starttime = getStarttime();
    }

    /** A switch of the room's "functions" settings; off when the room does not name it. */
    boolean isOn(String function) {
        // A missing "functions" object turns every switch off.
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
        // 0 when absent, which roomActivity then treats as a one-to-one room.
        return room.optInt("roomtype");
    }

    public int getRoomlayout() {
        return room.optInt("roomlayout");
    }

    /** Start and end of the lesson, in unix seconds. */
    public long getStarttime() {
        // Seconds, not milliseconds: multiply by 1000 for Java time, e.g. 90 gives 90000.
        return room.optLong("starttime");
    }

    public long getEndtime() {
        return room.optLong("endtime");
    }

    /** The room's video frame ratio, width to height; 4:3 (a 320x240 camera) unless the room gives one. */
    public double getWid_ratio() {
        // The defaults give 4/3, about 1.33; a room sending only one ratio key mixes it with the
        // other default.
        return room.optDouble("wid_ratio", 4);
    }

    public double getHid_ratio() {
        return room.optDouble("hid_ratio", 3);
    }

    /** 1 when the lesson is taught by the AI teacher. */
    public int isAiClass() {
        // Returns an int, not a boolean, so compare it with 1.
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

    /** The room's skin: page background colour and picture, header colour, icon shade (1 deep). */
    public String getBackgroundcolor() {
        return room.optString("backgroundcolor");
    }

    public String getBackgroundimg() {
        return room.optString("backgroundimg");
    }

    public String getHeaderBackgroundColor() {
        return room.optString("headerBackgroundColor");
    }

    public String getShadeicon() {
        return room.optString("shadeicon");
    }

    /** The watermark on the video tiles: picture, corner (1-4), opacity and size (percent). */
    public String getWatermark_path() {
        return room.optString("watermark_path");
    }

    public String getPosition() {
        return room.optString("position");
    }

    public String getOpacity() {
        return room.optString("opacity");
    }

    public String getImgsize() {
        return room.optString("imgsize");
    }

    /** The room's layout before a live room changed it. */
    public int getOldRoomLayout() {
        // Falls back to the current roomlayout, so without oldroomlayout both getters agree.
        return room.optInt("oldroomlayout", getRoomlayout());
    }

    /** The time-shift address of the live stream; the seconds to go back are appended. */
    public String getTimeshiftUrl() {
        return room.optString("timeshiftUrl");
    }

    /** Minutes the class may run over its end. */
    public int getDelayOverMin() {
        return room.optInt("delay_over_min");
    }

    /** 1: users may upload files to the room. */
    public int getOpen_uploadfile() {
        return room.optInt("open_uploadfile");
    }

    /** 1: students see live subtitles; the language the teacher's speech is recognised in. */
    public int getStu_subtitle() {
        return room.optInt("stu_subtitle");
    }

    public String getTea_subtitle_language() {
        return room.optString("tea_subtitle_language");
    }

    /** The most trophies a student can get in a class (0: no limit). */
    public int getMaxtrophies() {
        // 0 means no limit, so check for 0 before comparing a count against it.
        return room.optInt("maxtrophies");
    }

    /** The room's trophies ("trophy"), the first one given by default. */
    public java.util.List<com.zalnotra.entity.Trophy> getTrophyList() {
        org.json.JSONArray a = room.optJSONArray("trophy");
        // A missing "trophy" array gives a new empty list, never null; otherwise each call parses
        // a fresh list.
        return a == null ? new java.util.ArrayList<>() : new com.google.gson.Gson().fromJson(a.toString(),
                new com.google.gson.reflect.TypeToken<java.util.List<com.zalnotra.entity.Trophy>>() {}.getType());
    }
}
