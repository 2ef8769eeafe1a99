/*
 * Report fields of a finished lesson: serial, room name, start and end as longs, an int attendance
 * value and the report content. All are read-only.
 */
package com.velmeren.networkshcool.baselibrary.entity;

/** A finished lesson's report. */
public class LessonReportEntity {
    private String serial;
    private String roomname;
    private long starttime;
    private long endtime;
    private int attendance;
    private String content;
    public String getSerial() { return serial; }
    public String getRoomname() { return roomname; }
    public long getStarttime() { return starttime; }
    public long getEndtime() { return endtime; }
    public int getAttendance() { return attendance; }
    public String getContent() { return content; }
}
