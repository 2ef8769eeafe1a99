/*
 * Serializable row for the lesson list, carrying a lesson's id, room name and start time. It also
 * carries three display flags, entering, shown in the app and shown now. These can be passed
 * between screens as one object.
 */
package com.velmeren.networkshcool.baselibrary.entity;

import java.io.Serializable;

/**
 * Filename:    LessonEntity.java
 * Description: 课程列表
 */
public class LessonEntity implements Serializable {
    private int id;
    private String roomname;
    /**
     * Stored as a plain int, with no unit or conversion applied in this class.
     */
    private int starttime;
    /**
     * Boolean accessors drop the "is" prefix on the setter side, as setEnter and isEnter show,
     * which matters for any tool that maps properties by name.
     */
    private boolean isEnter;
    private boolean isShowInApp; //是否在app中显示该课程
    private boolean isNowShow; //是否现在显示课程

    public boolean isNowShow() {
        return isNowShow;
    }

    /**
     * Assigns the field directly; no other flag is checked or updated.
     */
    public void setNowShow(boolean nowShow) {
        isNowShow = nowShow;
    }

    public boolean isShowInApp() {
        return isShowInApp;
    }

    public void setShowInApp(boolean showInApp) {
        isShowInApp = showInApp;
    }

    public boolean isEnter() {
        return isEnter;
    }

    public void setEnter(boolean enter) {
        isEnter = enter;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public int getStarttime() {
        return starttime;
    }

    public void setStarttime(int starttime) {
        this.starttime = starttime;
    }
}
