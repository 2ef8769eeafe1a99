/*
 * One approval request with a nested Extra for the lesson or homework it concerns and an
 * Extra.Config that carries the lesson's network disk. All fields have getters only. id is an
 * Integer, so it stays null when the reply leaves it out, while the int fields type, state and
 * status fall back to 0.
 */
package com.velmeren.networkshcool.baselibrary.entity;

/** One approval request (leave, homework ...). */
public class DealItemInfoEntity {
    private Integer id;
    private int type;
    private int state;
    private int status;
    private String title;
    private String text;
    private String desc;
    private Extra extra;
    public Integer getId() { return id; }
    public int getType() { return type; }
    public int getState() { return state; }
    public int getStatus() { return status; }
    public String getTitle() { return title; }
    public String getText() { return text; }
    public String getDesc() { return desc; }
    public Extra getExtra() { return extra; }
    public static class Extra {
        private String roomname;
        private int homework_id;
        private String room_id;
        private String company_id;
        private long starttime;
        private long endtime;
        private Config config;
        public String getRoomname() { return roomname; }
        public int getHomework_id() { return homework_id; }
        public String getRoom_id() { return room_id; }
        public String getCompany_id() { return company_id; }
        public long getStarttime() { return starttime; }
        public long getEndtime() { return endtime; }
        public Config getConfig() { return config; }
        public static class Config {
            /**
             * A public field with no getter, so callers read network_disk directly from the
             * Config.
             */
            public NetworkDisk network_disk;
        }
    }
}
