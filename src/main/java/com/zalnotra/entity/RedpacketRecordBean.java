package com.zalnotra.entity;

/** Who opened a red packet, when, and how much (packetNum) they got. */
public class RedpacketRecordBean {
    /**
     * All four are strings, the amount included: "1" + "2" concatenates to "12", so parse
     * packetNum before summing.
     */
    private final String creatTime, userName, packetNum, userId;

    public RedpacketRecordBean(String creatTime, String userName, String packetNum, String userId) {
        this.creatTime = creatTime;
        this.userName = userName;
        this.packetNum = packetNum;
        this.userId = userId;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getPacketNum() {
        return packetNum;
    }
}
