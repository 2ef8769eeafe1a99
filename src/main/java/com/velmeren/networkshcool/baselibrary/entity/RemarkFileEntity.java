/*
 * A file attached to a remark: id, name and preview address, all settable. It must be Serializable
 * because RemarkConfig2, which is itself Serializable, holds a list of these files. Without that,
 * serializing a remark item with a non-empty file list would throw NotSerializableException.
 */
package com.velmeren.networkshcool.baselibrary.entity;

import java.io.Serializable;

public class RemarkFileEntity implements Serializable {
    private String id;
    private String name;
    private String preview_url;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPreview_url() { return preview_url; }
    public void setPreview_url(String preview_url) { this.preview_url = preview_url; }
}
