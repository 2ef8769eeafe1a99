// Stand-in for the object-storage (OBS) SDK (not served by a registry): an object's metadata.
package com.obs.services.model;

public class ObjectMetadata {
    private Long contentLength;

    /** The number of bytes to upload, or null when unknown. */
    public Long getContentLength() {
        return contentLength;
    }

    public void setContentLength(Long contentLength) {
        this.contentLength = contentLength;
    }
}
