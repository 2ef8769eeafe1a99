/*
 * Holds one video's download details for display: title, play URL, content ID, progress, state,
 * sizes, speed, local path and list flags for expanded and selected. The size and speed setters do
 * not store their input as given. setVideoSize and setDownloadedSize take a byte count as a
 * decimal string and store readable text built by byteToMB, and setSpeed adds a per-second suffix.
 * Most fields are also public, so writing them directly skips that formatting.
 */
package com.zalnotra.weplayer.download;

import java.io.Serializable;
import java.util.Locale;

/**
 * des:下载实体
 */

public class DownLoadVideoEntity implements Serializable {

    private String cover;
    public String title;
    public String playUrl;
    public String contentID;
    public String progress;
    public String videoSize;
    public String downloadedSize;
    public String speed;
    public int state;
    private boolean isExpand;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String courseID) {
        this.contentID = courseID;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public DownLoadVideoEntity() {
    }

    public int getState() {
        return state;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        // Long.parseLong throws NumberFormatException on null or non-numeric input, so callers
        // must pass a raw byte count, not a size that is already formatted; getVideoSize then
        // returns the formatted text.
        this.videoSize = byteToMB(Long.parseLong(videoSize));
    }

    public String getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(String downloadedSize) {
        this.downloadedSize = byteToMB(Long.parseLong(downloadedSize));
    }

    private String downloadPath;

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    private boolean isSelected;

    /**
     * Picks the largest unit the length reaches by dividing by powers of 1024. For example,
     * 1572864 bytes is 1.5 MB and prints "1.5 MB". 157286400 bytes is 150 MB, which is above 100,
     * so it prints with no decimal as "150 MB". Zero returns the text "获取中" instead of "0 B".
     */
    private String byteToMB(long length) {
        if (length == 0) {
            return "获取中";
        } else if (length >= 1024 * 1024 * 1024) {
            return String.format(Locale.CHINA, "%.1f GB", (float) length / (1024 * 1024 * 1024));
        } else if (length >= 1024 * 1024) {
            float f = (float) length / (1024 * 1024);
            if (f > 100) {
                return String.format("%.0f MB", f);
            } else {
                return String.format("%.1f MB", f);
            }
        } else if (length > 1024) {
            float f = (float) length / 1024;
            if (f > 100) {
                return String.format("%.0f KB", f);
            } else {
                return String.format("%.1f KB", f);
            }
        } else {
            return String.format(Locale.CHINA, "%d B", length);
        }
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        // Only the exact string "0.000000" becomes "0 KB/s". Any other value, null included, gets
        // "/s" appended, so "1.2 MB" becomes "1.2 MB/s".
        if ("0.000000".equals(speed))
            this.speed = "0 KB/s";
        else this.speed = speed + "/s";
    }

    /**
     * Goes through the setters, so videoSize and downloadedSize must be numeric byte strings or
     * construction throws, and speed gets its suffix. cover and downloadPath stay null until they
     * are set.
     */
    public DownLoadVideoEntity(String title, String playUrl, String courseID, String progress, int state, String videoSize, String speed, String downloadedSize) {
        this.setTitle(title);
        this.setPlayUrl(playUrl);
        this.setContentID(courseID);
        this.setProgress(progress);
        this.setState(state);
        this.setVideoSize(videoSize);
        this.setSpeed(speed);
        this.setDownloadedSize(downloadedSize);
    }

}
