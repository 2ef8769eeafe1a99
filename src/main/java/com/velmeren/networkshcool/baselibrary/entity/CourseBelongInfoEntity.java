/*
 * A course's id and name; being Serializable, it can go into Intent extras or bundles.
 */
package com.velmeren.networkshcool.baselibrary.entity;

import java.io.Serializable;

public class CourseBelongInfoEntity implements Serializable {
    private int id;
    private String name;
    public int getId() { return id; }
    public String getName() { return name; }
}
