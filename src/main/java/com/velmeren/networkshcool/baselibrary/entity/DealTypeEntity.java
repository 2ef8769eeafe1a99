/*
 * An approval type with an id and a name and two separate selection flags, isSeleted and
 * isNewSelected. Both flags start false and change only through their own setters.
 */
package com.velmeren.networkshcool.baselibrary.entity;

public class DealTypeEntity {
    private int id;
    private String name;
    private boolean isSeleted;
    private boolean isNewSelected;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isSeleted() { return isSeleted; }
    public void setSeleted(boolean isSeleted) { this.isSeleted = isSeleted; }
    public boolean isNewSelected() { return isNewSelected; }
    public void setNewSelected(boolean isNewSelected) { this.isNewSelected = isNewSelected; }
}
