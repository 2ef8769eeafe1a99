package com.velmeren.corelibrary;

/**
 * What it takes to enter a live class room: room and lesson ids, password, the user and role
 * (0 teacher, 2 student), lesson state and start time (unix seconds).
 */
public class TKJoinRoomModel {
    private String roomId;
    private String serialId;
    private String pwd;
    /**
     * A String here, unlike the int state of TKJoinBackRoomModel, so compare it as text.
     */
    private String state;
    private String nickName;
    private String userId;
    /**
     * Unix seconds, not milliseconds. Multiply by 1000 before comparing it with
     * System.currentTimeMillis.
     */
    private long startTime;
    /**
     * Left at 0, a teacher, when never set.
     */
    private int userRole;

    public String getRoomId() { return roomId; }
    public void setRoomId(String roomId) { this.roomId = roomId; }
    public String getSerialId() { return serialId; }
    public void setSerialId(String serialId) { this.serialId = serialId; }
    public String getPwd() { return pwd; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public int getUserRole() { return userRole; }
    public void setUserRole(int userRole) { this.userRole = userRole; }
}
