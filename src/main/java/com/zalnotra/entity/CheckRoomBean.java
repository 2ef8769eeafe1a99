/*
 * Holds the result of a room check as plain mutable state: each private field has a matching
 * getter and setter that store and return the value with no checks or conversion. Two nested
 * static types group related values, PullurlBean for four stream addresses and ShareBean for
 * sharing details. The outer object only refers to them, so both stay null until setPullurl or
 * setShare is called. Nothing here is computed or validated, so any defaulting has to happen in
 * the code that fills or reads the object.
 */
package com.zalnotra.entity;

import java.io.Serializable;

/**
 * 检查房间信息结果的 实体类
 */
public class CheckRoomBean {

    public void setSynceditingversion(String synceditingversion) {
        this.synceditingversion = synceditingversion;
    }

    public String getSynceditingversion() {
        return synceditingversion;
    }

    /**
     * String fields such as this one read as null until their setter runs; no getter substitutes
     * an empty string.
     */
    private String synceditingversion;
    /**
     * Reference to the nested stream-address holder; getPullurl returns null when no instance was
     * set, so callers must check it before reading rtmp, flv, m3u8 or timeshiftUrl.
     */
    private PullurlBean pullurl;
    private String shadeicon;
    private ShareBean share;/*分享的信息*/
    /**
     * The int fields islanguagepack, is_expired and livemaxvideo default to 0 when never set, so a
     * missing value cannot be told apart from an explicit 0.
     */
    private int islanguagepack;
    private String helpaddress;
    private int is_expired;
    private String area;
    private int livemaxvideo;
    private String colourid;
    private String backgroundcolor;
    /**
     * Kept as a String rather than a boolean, so any check on it has to compare text in the
     * caller.
     */
    private String support_connection;
    private String roomlayout;
    private String backgroundimg;
    private String roomtype;
    private String roomname;
    private String skinId;
    private String tplId;
    private String live_introduction;//直播简介

    /**
     * Returns the same ShareBean instance that was set, not a copy, so changes made through it
     * show up here too.
     */
    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String getRoomtype() {
        return roomtype;
    }

    public void setRoomtype(String roomtype) {
        this.roomtype = roomtype;
    }

    /**
     * Returns the raw int; no mapping to a boolean happens here, so callers decide which values
     * they treat as expired.
     */
    public int getIs_expired() {
        return is_expired;
    }

    public void setIs_expired(int is_expired) {
        this.is_expired = is_expired;
    }

    public String getSupport_connection() {
        return support_connection;
    }

    public void setSupport_connection(String support_connection) {
        this.support_connection = support_connection;
    }

    public String getLive_introduction() {
        return live_introduction;
    }

    public void setLive_introduction(String live_introduction) {
        this.live_introduction = live_introduction;
    }

    public String getColourid() {
        return colourid;
    }

    public void setColourid(String colourid) {
        this.colourid = colourid;
    }

    public String getRoomlayout() {
        return roomlayout;
    }

    public void setRoomlayout(String roomlayout) {
        this.roomlayout = roomlayout;
    }

    public String getTplId() {
        return tplId;
    }

    public void setTplId(String tplId) {
        this.tplId = tplId;
    }

    public String getSkinId() {
        return skinId;
    }

    public void setSkinId(String skinId) {
        this.skinId = skinId;
    }

    public int getIslanguagepack() {
        return islanguagepack;
    }

    public void setIslanguagepack(int islanguagepack) {
        this.islanguagepack = islanguagepack;
    }

    public String getHelpaddress() {
        return helpaddress;
    }

    public void setHelpaddress(String helpaddress) {
        this.helpaddress = helpaddress;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getLivemaxvideo() {
        return livemaxvideo;
    }

    public void setLivemaxvideo(int livemaxvideo) {
        this.livemaxvideo = livemaxvideo;
    }

    public PullurlBean getPullurl() {
        return pullurl;
    }

    public void setPullurl(PullurlBean pullurl) {
        this.pullurl = pullurl;
    }

    public void setShadeicon(String shadeicon) {
        this.shadeicon = shadeicon;
    }

    public String getShadeicon() {
        return shadeicon;
    }

    public void setBackgroundimg(String backgroundimg) {
        this.backgroundimg = backgroundimg;
    }

    public String getBackgroundcolor() {
        return backgroundcolor;
    }


    public void setBackgroundcolor(String backgroundcolor) {
        this.backgroundcolor = backgroundcolor;
    }

    public String getBackgroundimg() {
        return backgroundimg;
    }

    /**
     * Groups four stream address strings under one reference; like the outer class, it only stores
     * what its setters receive.
     */
    public static class PullurlBean {

        private String rtmp;
        private String flv;
        private String m3u8;
        private String timeshiftUrl;

        public String getFlv() {
            return flv;
        }

        public void setFlv(String flv) {
            this.flv = flv;
        }

        public String getM3u8() {
            return m3u8;
        }

        public void setM3u8(String m3u8) {
            this.m3u8 = m3u8;
        }

        public String getRtmp() {
            return rtmp;
        }

        public void setRtmp(String rtmp) {
            this.rtmp = rtmp;
        }

        public String getTimeshiftUrl() {
            return timeshiftUrl;
        }

        public void setTimeshiftUrl(String timeshiftUrl) {
            this.timeshiftUrl = timeshiftUrl;
        }
    }

    /**
     * The only type here that implements Serializable, so a ShareBean can be passed where
     * Serializable is required, whereas CheckRoomBean itself cannot.
     */
    public static class ShareBean implements Serializable {
        /**
         * share_pic : 分享图标
         * share_link : 分享链接
         * share_title : 分享标题
         * share_description : 分享内容
         */

        private String share_pic;
        private String share_title;
        private String share_description;
        private String share_link;

        public String getShare_pic() {
            return share_pic;
        }

        public void setShare_pic(String share_pic) {
            this.share_pic = share_pic;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public String getShare_description() {
            return share_description;
        }

        public void setShare_description(String share_description) {
            this.share_description = share_description;
        }

        public String getShare_link() {
            return share_link;
        }

        public void setShare_link(String share_link) {
            this.share_link = share_link;
        }

        /**
         * Lists all four fields in declaration order; a null field is concatenated as the text
         * null, e.g. ShareBean{share_pic='null', ...}.
         */
        @Override
        public String toString() {
            return "ShareBean{" +
                    "share_pic='" + share_pic + '\'' +
                    ", share_title='" + share_title + '\'' +
                    ", share_description='" + share_description + '\'' +
                    ", share_link='" + share_link + '\'' +
                    '}';
        }
    }
}
