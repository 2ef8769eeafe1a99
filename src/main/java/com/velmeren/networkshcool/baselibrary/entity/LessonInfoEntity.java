/*
 * Mirrors the lesson reply as Gson reads it, plus one flag that only the client sets. The nested
 * types hold the lesson's user, its homeworks and its remark form. LessonRemark carries a switch
 * and a list of RemarkConfig2 items, and each item has star, text and file Parts plus the values
 * the teacher fills in. The remark types are Serializable and have setters for the filled values,
 * so a form can be handed to another screen and edited there.
 */
package com.velmeren.networkshcool.baselibrary.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A lesson (class room) as the lesson list and lesson detail show it. state: "1" not started,
 * "2" in progress, "3" ended, "4" ended with recording. Times are unix seconds.
 */
public class LessonInfoEntity {
    private String serial;
    private String room_id;
    private String roomname;
    private String roomtype;
    private String pwd;
    private String nickname;
    private String state;
    private String company_id;
    private String type_name;
    private String intro;
    private String times;
    private long starttime;
    private long endtime;
    private long before_enter;
    private int show_record;
    private int is_ai;
    private int is_appoint;
    /**
     * Declared as Object, so Gson fills it with its generic types (a map for a JSON object, a list
     * for an array), and callers must cast it.
     */
    private Object lesson_config;
    private User user;
    private Course course;
    private List<TeacherOrAssitorEntity> teachers;
    private List<Homework> homeworks;
    private LessonRemark lesson_remark;
    /**
     * Public as well as having a getter, so it can also be read or replaced directly.
     */
    public NetworkDisk network_disk;
    /** Set on the client once the recording state was shown. */
    private transient boolean change;

    public String getSerial() { return serial; }
    public String getRoom_id() { return room_id; }
    public String getRoomname() { return roomname; }
    public String getRoomtype() { return roomtype; }
    public String getPwd() { return pwd; }
    public String getNickname() { return nickname; }
    public String getState() { return state; }
    /**
     * Along with setChange and the remark-form setters, one of the few setters here; the state
     * string can be updated locally without parsing the reply again.
     */
    public void setState(String state) { this.state = state; }
    public String getCompany_id() { return company_id; }
    public String getType_name() { return type_name; }
    public String getIntro() { return intro; }
    public String getTimes() { return times; }
    public long getStarttime() { return starttime; }
    public long getEndtime() { return endtime; }
    public long getBefore_enter() { return before_enter; }
    public int getShow_record() { return show_record; }
    public int getIs_ai() { return is_ai; }
    public int getIs_appoint() { return is_appoint; }
    public Object getLesson_config() { return lesson_config; }
    public User getUser() { return user; }
    public Course getCourse() { return course; }
    public List<TeacherOrAssitorEntity> getTeachers() { return teachers; }
    public List<Homework> getHomeworks() { return homeworks; }
    public LessonRemark getLesson_remark() { return lesson_remark; }
    public NetworkDisk getNetwork_disk() { return network_disk; }
    /**
     * change is transient, so Gson neither reads nor writes it, and every parsed lesson starts
     * with false.
     */
    public boolean isChange() { return change; }
    public void setChange(boolean change) { this.change = change; }

    public static class User {
        private String userid;
        private String nickname;
        public String getUserid() { return userid; }
        public String getNickname() { return nickname; }
    }

    public static class Homework {
        private String id;
        private String is_draft;
        private String student_id;
        public String getId() { return id; }
        public String getIs_draft() { return is_draft; }
        public String getStudent_id() { return student_id; }
    }

    public static class StudentsBean {
        private String userid;
        private String nickname;
        public String getUserid() { return userid; }
        public String getNickname() { return nickname; }
    }

    /** Whether remarks are on for the lesson, and the remark form. */
    public static class LessonRemark {
        @SerializedName("switch")
        private int switchX;
        private List<RemarkConfig2> remarks;
        public int getSwitchX() { return switchX; }
        public List<RemarkConfig2> getRemarks() { return remarks; }
    }

    /** One remark item: which parts it has (star, text, file) and what the teacher filled in. */
    public static class RemarkConfig2 implements Serializable {
        private String name;
        private Part is_star;
        private Part is_text;
        private Part is_file;
        private int star;
        private String text;
        /**
         * Starts as an empty list, and that list is kept when the reply has no "file" key, because
         * Gson builds the object through its no-arg constructor.
         */
        private List<RemarkFileEntity> file = new ArrayList<>();
        public String getName() { return name; }
        public Part getIs_star() { return is_star; }
        public Part getIs_text() { return is_text; }
        public Part getIs_file() { return is_file; }
        public int getStar() { return star; }
        /**
         * star and text have setters because the teacher's answers are written into the item on
         * the client.
         */
        public void setStar(int star) { this.star = star; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public List<RemarkFileEntity> getFile() { return file; }
    }

    /**
     * One Part type serves the star, text and file parts of a remark item. Only require has a
     * setter, so whether a part must be filled can change locally while its switch stays as
     * parsed.
     */
    public static class Part implements Serializable {
        @SerializedName("switch")
        private int switchX;
        private int require;
        public int getSwitchX() { return switchX; }
        public int getRequire() { return require; }
        public void setRequire(int require) { this.require = require; }
    }
}
