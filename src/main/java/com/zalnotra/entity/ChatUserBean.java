package com.zalnotra.entity;

/** The sender of a chat line: nickname, peer id and room role. */
public class ChatUserBean {
    private final String nickName, peerid;
    private final int role;

    /**
     * All three are fixed at construction; only the nickname has a getter.
     */
    public ChatUserBean(String nickName, String peerid, int role) {
        this.nickName = nickName;
        this.peerid = peerid;
        this.role = role;
    }

    public String getNickName() {
        return nickName;
    }
}
