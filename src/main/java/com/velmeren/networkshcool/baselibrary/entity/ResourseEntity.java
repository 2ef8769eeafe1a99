/*
 * Holds a file's id, name, size and type as strings, with getters only, so nothing in this class
 * sets them.
 */
package com.velmeren.networkshcool.baselibrary.entity;

/** A course material file. */
public class ResourseEntity {
    private String id;
    private String filename;
    private String size;
    private String filetype;
    public String getId() { return id; }
    public String getFilename() { return filename; }
    public String getSize() { return size; }
    public String getFiletype() { return filetype; }
}
