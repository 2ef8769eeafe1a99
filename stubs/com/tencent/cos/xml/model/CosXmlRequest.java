// Stand-in for the cloud storage (COS) SDK (not served by a registry): the request an upload task sends: bucket and
// object key.
package com.tencent.cos.xml.model;

public class CosXmlRequest {
    public final String bucket;
    public final String cosPath;

    public CosXmlRequest(String bucket, String cosPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
    }
}
