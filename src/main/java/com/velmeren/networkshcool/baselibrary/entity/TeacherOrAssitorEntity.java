package com.velmeren.networkshcool.baselibrary.entity;

/** A teacher (type "1") or assistant (type "2") of a lesson. */
public class TeacherOrAssitorEntity {
    private String userid;
    private String name;
    /**
     * Type is text, so compare it with "1" or "2", not with numbers.
     */
    private String type;
    public String getUserid() { return userid; }
    public String getName() { return name; }
    public String getType() { return type; }
}
