/*
 * Carries per-peer network statistics: upstream figures are kept as Strings and downstream figures
 * as longs, all set through the constructor and adjustable by setters. A static helper resolves a
 * peer id to a nickname by scanning RoomSession.playingList, which is shared static state held
 * outside this class, so its result depends on that list's contents at the time of the call.
 * toString reports only the peer id and nickname, not the counters.
 */
package com.zalnotra.entity;

import com.zalnotra.room.RoomSession;
import com.velmeren.room.entity.RoomUser;

import java.util.List;

/**
 * Description:实时网络状态
 */
public class UpAndDownNetWorkBean {


    /**
     * Up and down fields use different types, so a caller comparing both directions must parse the
     * String side first.
     */
    private String peerId;
    private String nickName;
    private String upBitsPerSecond;
    private String upPacketsLost;
    private String upTotalPackets;
    private String upTurrentDelay;
    private long downCurrentDelay;
    private long downBitsPerSecond;
    private long downPacketsLost;
    private long downTotalPackets;

    public UpAndDownNetWorkBean(String peerId, String nickName, String upBitsPerSecond, String upPacketsLost, String upTotalPackets,
                                String upTurrentDelay, long downCurrentDelay, long downBitsPerSecond, long downPacketsLost, long downTotalPackets) {
        this.peerId = peerId;
        this.nickName = nickName;
        this.upBitsPerSecond = upBitsPerSecond;
        this.upPacketsLost = upPacketsLost;
        this.upTotalPackets = upTotalPackets;
        this.upTurrentDelay = upTurrentDelay;
        this.downCurrentDelay = downCurrentDelay;
        this.downBitsPerSecond = downBitsPerSecond;
        this.downPacketsLost = downPacketsLost;
        this.downTotalPackets = downTotalPackets;
    }

    public String getPeerId() {
        return peerId;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUpBitsPerSecond() {
        return upBitsPerSecond;
    }

    public void setUpBitsPerSecond(String upBitsPerSecond) {
        this.upBitsPerSecond = upBitsPerSecond;
    }

    public String getUpPacketsLost() {
        return upPacketsLost;
    }

    public void setUpPacketsLost(String upPacketsLost) {
        this.upPacketsLost = upPacketsLost;
    }

    public String getUpTotalPackets() {
        return upTotalPackets;
    }

    public void setUpTotalPackets(String upTotalPackets) {
        this.upTotalPackets = upTotalPackets;
    }

    public String getUpTurrentDelay() {
        return upTurrentDelay;
    }

    public void setUpTurrentDelay(String upTurrentDelay) {
        this.upTurrentDelay = upTurrentDelay;
    }

    public long getDownCurrentDelay() {
        return downCurrentDelay;
    }

    public void setDownCurrentDelay(long downCurrentDelay) {
        this.downCurrentDelay = downCurrentDelay;
    }

    public long getDownBitsPerSecond() {
        return downBitsPerSecond;
    }

    public void setDownBitsPerSecond(long downBitsPerSecond) {
        this.downBitsPerSecond = downBitsPerSecond;
    }

    public long getDownPacketsLost() {
        return downPacketsLost;
    }

    public void setDownPacketsLost(long downPacketsLost) {
        this.downPacketsLost = downPacketsLost;
    }

    public long getDownTotalPackets() {
        return downTotalPackets;
    }

    public void setDownTotalPackets(long downTotalPackets) {
        this.downTotalPackets = downTotalPackets;
    }

    /**
     * Reads the static field on every call, so each step of the loop in getNickNameToPeerId sees
     * whatever RoomSession.playingList holds at that moment.
     */
    private static List<RoomUser> getPlayingList() {
        return RoomSession.playingList;
    }

    /**
     * Walks the whole list without stopping early, so when several users share the peer id the
     * last match's nickname wins. With no match, or an empty list, it returns an empty string.
     * Example: entries p1/Ann and p2/Bob with peerId p2 give Bob.
     */
    public static String getNickNameToPeerId(String peerId) {
        String nickName = "";
        for (int i = 0; i < getPlayingList().size(); i++) {
            if (peerId.equals(getPlayingList().get(i).getPeerId())) {
                nickName = getPlayingList().get(i).getNickName();
            }
        }
        return nickName;
    }

    /**
     * Only identity fields appear, so log lines built from it omit all bandwidth, loss and delay
     * values.
     */
    @Override
    public String toString() {
        return "UpAndDownNetWorkBean{" +
                "peerId='" + peerId + '\'' +
                ", nickName='" + nickName + '\'' +
                '}';
    }
}
