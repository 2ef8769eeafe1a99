// Stand-in for the SDK's repackaged video cache server. Files already complete in the cache
// folder (named by the generator) are played from there; any other URL is played as it is, as the
// real server does when it can't proxy. Nothing is downloaded here.
package com.classroomsdk.thirdpartysource.videocache;

import android.content.Context;
import android.net.Uri;
import com.classroomsdk.thirdpartysource.videocache.file.Md5FileNameGenerator;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpProxyCacheServer {
    private final File cacheDirectory;
    private final Md5FileNameGenerator fileNameGenerator;
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();

    private HttpProxyCacheServer(Builder builder) {
        cacheDirectory = builder.cacheDirectory;
        fileNameGenerator = builder.fileNameGenerator;
    }

    private File cacheFile(String url) {
        return new File(cacheDirectory, fileNameGenerator.generate(url));
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    public String getProxyUrl(String url) {
        return isCached(url) ? Uri.fromFile(cacheFile(url)).toString() : url;
    }

    public synchronized void registerCacheListener(CacheListener listener, String url) {
        if (!listeners.containsKey(url)) listeners.put(url, new ArrayList<>());
        listeners.get(url).add(listener);
        if (isCached(url)) listener.onCacheAvailable(cacheFile(url), url, 100);
    }

    public synchronized void unregisterCacheListener(CacheListener listener) {
        for (List<CacheListener> list : listeners.values()) list.remove(listener);
    }

    public synchronized void shutdown() {
        listeners.clear();
    }

    public static final class Builder {
        private File cacheDirectory;
        private Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        private long maxCacheSize = 512L * 1024 * 1024;
        private int maxCacheFilesCount;

        public Builder(Context context) {
            cacheDirectory = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File dir) {
            cacheDirectory = dir;
            return this;
        }

        public Builder fileNameGenerator(Md5FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public Builder maxCacheSize(long bytes) {
            maxCacheSize = bytes;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            maxCacheFilesCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
