// Stand-in for the object-storage (OBS) SDK (not served by a registry): what every upload request names.
package com.obs.services.model;

public class PutObjectBasicRequest {
    private String bucketName;
    private String objectKey;
    private ProgressListener progressListener;
    private long progressInterval = 100 * 1024;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /** The listener hears of progress each time this many more bytes are sent. */
    public long getProgressInterval() {
        return progressInterval;
    }

    public void setProgressInterval(long progressInterval) {
        this.progressInterval = progressInterval;
    }
}
