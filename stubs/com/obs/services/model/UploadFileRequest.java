// Stand-in for the object-storage (OBS) SDK (not served by a registry): a multipart upload of a local file, in
// parts of partSize bytes sent by taskNum threads.
package com.obs.services.model;

public class UploadFileRequest extends PutObjectBasicRequest {
    private final String uploadFile;
    private long partSize = 5 * 1024 * 1024;
    private int taskNum = 1;

    public UploadFileRequest(String bucketName, String objectKey, String uploadFile) {
        setBucketName(bucketName);
        setObjectKey(objectKey);
        this.uploadFile = uploadFile;
    }

    public String getUploadFile() {
        return uploadFile;
    }

    public long getPartSize() {
        return partSize;
    }

    public void setPartSize(long partSize) {
        this.partSize = partSize;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }
}
