package com.zalnotra.course;

/** A page of a document in the thumbnail list: its picture address and its page number. */
public class DocThumbnailBean {
    private final String thumbnailUrl;
    /**
     * Set once: there are no setters.
     */
    private final int page;

    public DocThumbnailBean(String thumbnailUrl, int page) {
        this.thumbnailUrl = thumbnailUrl;
        this.page = page;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getPage() {
        return page;
    }
}
