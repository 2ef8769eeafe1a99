// Stand-in for the cloud storage (COS) SDK's auth part (not served by a registry): temporary keys with a session
// token, valid from startTime to expiredTime (seconds since the epoch). Only the time span is kept: the local store
// that uploads go to (see CosXmlService) signs nothing.
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials implements QCloudLifecycleCredentials {
    private final long startTime;
    private final long expiredTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String token, long startTime, long expiredTime) {
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    @Override
    public boolean isValid() {
        long now = System.currentTimeMillis() / 1000;
        return now >= startTime && now < expiredTime;
    }
}
