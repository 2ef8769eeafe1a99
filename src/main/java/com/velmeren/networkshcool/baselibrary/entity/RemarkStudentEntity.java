package com.velmeren.networkshcool.baselibrary.entity;

/** A student of a course and whether a remark was written. */
public class RemarkStudentEntity {
    private int id;
    private String nickname;
    private String avatar;
    /**
     * An int flag that is 0 when the reply leaves it out.
     */
    private int is_remark;
    public int getId() { return id; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public int getIs_remark() { return is_remark; }
}
