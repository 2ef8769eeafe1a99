// Stand-in for the cloud storage (COS) SDK (not served by a registry): a request that failed on this side (here:
// reading the file or writing the local store).
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
