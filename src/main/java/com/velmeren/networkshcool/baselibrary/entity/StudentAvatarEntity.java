/*
 * Plain mutable record for one avatar in the strip: student and homework ids, name, image url, a
 * selected flag, a finished flag, finish time and serial, each with a setter.
 */
package com.velmeren.networkshcool.baselibrary.entity;

/**
 * One student in the strip of avatars of a homework being marked.
 */
public class StudentAvatarEntity {
    private String studentid;
    private String studentname;
    private String avatarurl;
    /**
     * Starts false, so a new entry is unselected until setIsselected(true); the getter is named
     * isIsselected after the field.
     */
    private boolean isselected;
    /**
     * Also starts false, so a freshly built entry counts as unfinished until set.
     */
    private boolean isfinished;
    private String workfinishedtime;
    private String homeworkid;
    private String serial;

    public String getStudentid() { return studentid; }
    public void setStudentid(String studentid) { this.studentid = studentid; }
    public String getStudentname() { return studentname; }
    public void setStudentname(String studentname) { this.studentname = studentname; }
    public String getAvatarurl() { return avatarurl; }
    public void setAvatarurl(String avatarurl) { this.avatarurl = avatarurl; }
    public boolean isIsselected() { return isselected; }
    public void setIsselected(boolean isselected) { this.isselected = isselected; }
    public boolean isIsfinished() { return isfinished; }
    public void setIsfinished(boolean isfinished) { this.isfinished = isfinished; }
    public void setWorkfinishedtime(String workfinishedtime) { this.workfinishedtime = workfinishedtime; }
    public String getHomeworkid() { return homeworkid; }
    public void setHomeworkid(String homeworkid) { this.homeworkid = homeworkid; }
    public void setSerial(String serial) { this.serial = serial; }
}
