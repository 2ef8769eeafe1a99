// Stand-in for the cloud storage (COS) SDK (not served by a registry): what a finished upload gives back: where the
// object now is.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public final String accessUrl;

    public CosXmlResult(String accessUrl) {
        this.accessUrl = accessUrl;
    }
}
