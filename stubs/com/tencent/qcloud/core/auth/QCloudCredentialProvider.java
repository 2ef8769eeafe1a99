// Stand-in for the cloud storage (COS) SDK's auth part (not served by a registry): hands out the credentials that
// requests are made with.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {
    QCloudLifecycleCredentials getCredentials();
}
