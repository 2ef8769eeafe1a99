// Stand-in for the cloud storage (COS) SDK's auth part (not served by a registry): credentials valid for a time span.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {
    /** Whether the credentials are valid now. */
    boolean isValid();
}
