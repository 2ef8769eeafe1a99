package com.zalnotra.entity;

/** The teacher's visit to a group: which group, and "view" (listen only) or taking part. */
public class DiscussionOrViewBean {
    /**
     * With no setters or constructor, both fields stay null until set reflectively.
     */
    private String groupid;
    private String type;

    public String getGroupid() {
        return groupid;
    }

    public String getType() {
        return type;
    }
}
