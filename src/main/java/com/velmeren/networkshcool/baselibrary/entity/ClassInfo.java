package com.velmeren.networkshcool.baselibrary.entity;

/** A created class; id is the lesson serial. */
public class ClassInfo {
    /**
     * The id is text, unlike the int ids of the course entities, so compare it with equals.
     */
    private String id;
    private String name;
    public String getId() { return id; }
    public String getName() { return name; }
}
