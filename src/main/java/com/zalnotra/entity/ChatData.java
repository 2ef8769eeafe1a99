package com.zalnotra.entity;

/**
 * One line of the room chat: a user's message (text, picture or red packet) or a system line.
 * type: 0 to everyone, 1 private, 2 to the own group; toId/toName: the target of a private line;
 * msgtype: "txt", "onlyimg" or "redenvelope"; trans/transText: shown translated, and the
 * translation; chatMsgState: 1 marks the all-muted notice.
 */
public class ChatData {
    private ChatUserBean user;
    /**
     * Both default to false: a user line, not shown translated.
     */
    private boolean stystemMsg, trans;
    private String message, time, toId, toName, msgtype, image, transText;
    private String redpacket_id, redpacket_blessing, trophyTitleId;
    private long msgTime;
    /**
     * type defaults to 0, a line to everyone; chatMsgState defaults to 0.
     */
    private int type, chatMsgState;

    public ChatUserBean getUser() {
        return user;
    }

    public void setUser(ChatUserBean user) {
        this.user = user;
    }

    public boolean isStystemMsg() {
        return stystemMsg;
    }

    public void setStystemMsg(boolean stystemMsg) {
        this.stystemMsg = stystemMsg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Only sets the shown-translated flag.
     */
    public void setTrans(boolean trans) {
        this.trans = trans;
    }

    /**
     * This overload, taking a String, stores the translation text, not the flag.
     */
    public void setTrans(String transText) {
        this.transText = transText;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setRedpacket_id(String redpacket_id) {
        this.redpacket_id = redpacket_id;
    }

    public void setRedpacket_blessing(String redpacket_blessing) {
        this.redpacket_blessing = redpacket_blessing;
    }

    public void setTrophyTitleId(String trophyTitleId) {
        this.trophyTitleId = trophyTitleId;
    }

    public void setChatMsgState(int chatMsgState) {
        this.chatMsgState = chatMsgState;
    }
}
