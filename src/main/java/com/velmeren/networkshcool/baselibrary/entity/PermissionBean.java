package com.velmeren.networkshcool.baselibrary.entity;

/** A permission the app asks for, with why it needs it. */
public class PermissionBean {
    /**
     * Filled through setters. permissionName holds the permission and permissionDes the reason
     * given.
     */
    private String permissionName;
    private String permissionDes;

    public String getPermissionName() { return permissionName; }
    public void setPermissionName(String permissionName) { this.permissionName = permissionName; }
    public String getPermissionDes() { return permissionDes; }
    public void setPermissionDes(String permissionDes) { this.permissionDes = permissionDes; }
}
