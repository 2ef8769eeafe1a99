/*
 * A lesson file with a long id, its name, a download URL and a preview URL.
 */
package com.velmeren.networkshcool.baselibrary.entity;

public class LessonFilesEntity {
    private long fileid;
    private String filename;
    private String download_url;
    private String preview_url;
    public long getFileid() { return fileid; }
    public String getFilename() { return filename; }
    public String getDownload_url() { return download_url; }
    public String getPreview_url() { return preview_url; }
}
