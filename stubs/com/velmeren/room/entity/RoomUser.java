// Stand-in for the room SDK's user entity. A peer's id, nick name and role, and its properties;
// the flags the code reads (publish state, drawing right, hand up, cameras ...) live in the
// properties under the keys the code changes, so changeUserProperty updates them.
package com.velmeren.room.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RoomUser {
    private String peerId;
    private String nickName;
    private int role;
    private final ConcurrentHashMap<String, Object> properties = new ConcurrentHashMap<>();

    public RoomUser() {
    }

    public RoomUser(String peerId, String nickName, int role, Map<String, Object> props) {
        this.peerId = peerId;
        this.nickName = nickName;
        this.role = role;
        if (props != null) putAll(props);
    }

    /** Null values remove the key (the map takes no nulls). */
    public void putAll(Map<String, Object> props) {
        for (Map.Entry<String, Object> e : props.entrySet()) {
            if (e.getValue() == null) properties.remove(e.getKey());
            else properties.put(e.getKey(), e.getValue());
            if ("role".equals(e.getKey()) && e.getValue() instanceof Number) role = ((Number) e.getValue()).intValue();
            if ("nickname".equals(e.getKey()) && e.getValue() != null) nickName = e.getValue().toString();
        }
    }

    public String getPeerId() { return peerId; }
    public void setPeerId(String peerId) { this.peerId = peerId; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public int getRole() { return role; }
    public void setRole(int role) { this.role = role; }
    public ConcurrentHashMap<String, Object> getProperties() { return properties; }

    public int getPublishState() {
        Object v = properties.get("publishstate");
        if (v instanceof Number) return ((Number) v).intValue();
        try { return v == null ? 0 : Integer.parseInt(v.toString()); } catch (NumberFormatException e) { return 0; }
    }

    public boolean isCanDraw() { return flag("candraw"); }
    public boolean isRaiseHand() { return flag("raisehand"); }
    public boolean isDisableVideo() { return flag("disablevideo"); }
    public boolean isDisableAudio() { return flag("disableaudio"); }
    public boolean isHasVideo() { return flag("hasvideo"); }
    public boolean isHasAudio() { return flag("hasaudio"); }
    public String getTkMainCamera() { return text("tk_maincamera"); }
    public String getTkViceCamera() { return text("tk_vicecamera"); }
    public String getTkVersion() { return text("tk_version"); }

    private boolean flag(String key) {
        Object v = properties.get(key);
        return v instanceof Boolean ? (Boolean) v : v != null && "true".equalsIgnoreCase(v.toString());
    }

    private String text(String key) {
        Object v = properties.get(key);
        return v == null ? "" : v.toString();
    }
}
