package com.velmeren.networkshcool.baselibrary.entity;

/** A newer app version: its name, download url and notes. */
public class SysVersionEntity {
    private String version;
    private String url;
    private String content;
    /**
     * Fields left out of a reply stay null, since none has a default.
     */
    public String getVersion() { return version; }
    public String getUrl() { return url; }
    public String getContent() { return content; }
}
