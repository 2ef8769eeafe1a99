/*
 * Describes one file in the network disk by its numeric id, display name and two URLs, one for
 * download and one for preview. Plain setters fill it in, and toString dumps every field for
 * logging.
 */
package com.velmeren.networkshcool.baselibrary.entity;

/**
 * Filename:    NetworkDiskFileEntity.java
 */
public class NetworkDiskFileEntity {

    private int fileid;
    private String filename;
    private String download_url;
    private String preview_url;

    public void setFileid(int fileid) {
        this.fileid = fileid;
    }

    public int getFileid() {
        return fileid;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public String getPreview_url() {
        return preview_url;
    }

    /**
     * String fields are wrapped in single quotes, and a null one prints as 'null', so an unset URL
     * stays visible in logs.
     */
    @Override
    public String toString() {
        return "NetworkDiskFileEntity{" +
                "fileid=" + fileid +
                ", filename='" + filename + '\'' +
                ", download_url='" + download_url + '\'' +
                ", preview_url='" + preview_url + '\'' +
                '}';
    }
}
