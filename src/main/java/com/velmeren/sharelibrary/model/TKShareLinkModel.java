/*
 * Plain holder for a shared link's three text fields, with no checks on what is set.
 */
package com.velmeren.sharelibrary.model;

/** A link to share: title, description and address. */
public class TKShareLinkModel {
    private String title;
    private String desc;
    private String url;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    @Override
    public String toString() {
        // Joins the fields one per line; an unset field prints as null.
        return title + "\n" + desc + "\n" + url;
    }
}
