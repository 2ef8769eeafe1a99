// Stand-in for the SDK's repackaged video cache listener.
package com.classroomsdk.thirdpartysource.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
