/*
 * Read-only holder of the chat history: a list of DataBean messages, each with an optional
 * ExtraBean. No setters exist, so every getter returns null or zero for a field that was never
 * filled.
 */
package com.zalnotra.entity;

import java.util.List;

/** The room server's chat history (/ClientAPI/getChatList): its messages. */
public class GetHistoryMsgBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** One message: text (or picture name) msg, its kind, time ts (ms), sender, target and chat type. */
    public static class DataBean {
        private String msg, msgtype, nickname, fromID, toID;
        /**
         * Held as long because millisecond times pass 2147483647 after about 24.8 days from the
         * epoch, beyond the int range.
         */
        private long ts;
        private int role, type;
        /**
         * May be null for a message without extra attributes, so check it before reading the red
         * packet or trophy fields.
         */
        private ExtraBean extra;

        public String getMsg() {
            return msg;
        }

        public String getMsgtype() {
            return msgtype;
        }

        public long getTs() {
            return ts;
        }

        public String getNickname() {
            return nickname;
        }

        public String getFromID() {
            return fromID;
        }

        public int getRole() {
            return role;
        }

        public String getToID() {
            return toID;
        }

        public int getType() {
            return type;
        }

        public ExtraBean getExtra() {
            return extra;
        }
    }

    /** The message's extra attributes as sent. */
    public static class ExtraBean {
        /**
         * Same names as ChatData's setters setRedpacket_id, setRedpacket_blessing and
         * setTrophyTitleId, so the values can be copied across one to one.
         */
        private String redpacket_id, redpacket_blessing, fromNickname, trophyTitleId;

        public String getRedpacket_id() {
            return redpacket_id;
        }

        public String getRedpacket_blessing() {
            return redpacket_blessing;
        }

        public String getFromNickname() {
            return fromNickname;
        }

        public String getTrophyTitleId() {
            return trophyTitleId;
        }
    }
}
