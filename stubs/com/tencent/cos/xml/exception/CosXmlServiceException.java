// Stand-in for the cloud storage (COS) SDK (not served by a registry): a request the service refused. The local
// store refuses nothing, so it never raises one.
package com.tencent.cos.xml.exception;

/**
 * The SDK's class carries the service's error code and request id; this stub carries none.
 */
public class CosXmlServiceException extends Exception {
}
