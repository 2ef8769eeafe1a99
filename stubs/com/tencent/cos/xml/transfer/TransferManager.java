// Stand-in for the cloud storage (COS) SDK (not served by a registry): starts uploads of local files.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;

public class TransferManager {
    private final CosXmlSimpleService service;

    public TransferManager(CosXmlSimpleService service, TransferConfig config) {
        this.service = service;
    }

    /** Starts uploading srcPath to bucket/cosPath at once; uploadId resumes an earlier upload and is null for a new one. */
    public CosUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        // This stub ignores uploadId and always starts a new upload, where the SDK resumes that
        // earlier upload.
        return new CosUploadTask(service, bucket, cosPath, srcPath);
    }
}
