/*
 * A class template's int id, name and type description, with getters only.
 */
package com.velmeren.networkshcool.baselibrary.entity;

public class ClassTemplate {
    private int id;
    private String name;
    private String typeDes;
    public int getId() { return id; }
    public String getName() { return name; }
    public String getTypeDes() { return typeDes; }
}
