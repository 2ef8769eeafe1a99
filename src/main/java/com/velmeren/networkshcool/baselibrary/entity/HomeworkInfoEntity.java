package com.velmeren.networkshcool.baselibrary.entity;

/**
 * One homework row of a homework list. status: a student's "0" draft, "1" not submitted, "2" waiting
 * for marking, "3" marked, "4" not passed; a teacher's "0" draft, "1"/"2" published, "3" ended.
 * time_status: 1 not begun, 2 in progress, 3 finished. Times are seconds.
 */
public class HomeworkInfoEntity {
    private String title;
    /**
     * status is text while time_status is an int. Compare status with equals.
     */
    private String status;
    private int time_status;
    private long create_time;
    /**
     * submit_time is text here, while create_time is a long in seconds.
     */
    private String submit_time;
    private int submits;
    private int unsubmits;
    private int unremarks;
    private int files;

    public String getTitle() { return title; }
    public String getStatus() { return status; }
    public int getTime_status() { return time_status; }
    public long getCreate_time() { return create_time; }
    public String getSubmit_time() { return submit_time; }
    public int getSubmits() { return submits; }
    public int getUnsubmits() { return unsubmits; }
    public int getUnremarks() { return unremarks; }
    public int getFiles() { return files; }
}
