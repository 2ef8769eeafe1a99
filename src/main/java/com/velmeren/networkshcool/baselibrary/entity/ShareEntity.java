/*
 * Carries one url string, readable through getUrl and set nowhere here.
 */
package com.velmeren.networkshcool.baselibrary.entity;

public class ShareEntity {
    private String url;
    public String getUrl() { return url; }
}
