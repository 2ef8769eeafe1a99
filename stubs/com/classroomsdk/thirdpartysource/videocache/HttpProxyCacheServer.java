// Stand-in for the SDK's repackaged video cache server. Files already complete in the cache
// folder (named by the generator) are played from there; any other URL is played as it is, and a
// listener registered for it starts its download into "<name>.download", renamed to <name> when
// complete; the listeners hear the progress in percent.
package com.classroomsdk.thirdpartysource.videocache;

import android.content.Context;
import android.net.Uri;
import com.classroomsdk.thirdpartysource.videocache.file.Md5FileNameGenerator;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpProxyCacheServer {
    private final File cacheDirectory;
    private final Md5FileNameGenerator fileNameGenerator;
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final Set<String> downloading = new HashSet<>();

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

    /**
     * An uncached URL comes back unchanged, so the player streams it directly; the library instead
     * returns a localhost proxy URL that caches while playing.
     */
    public String getProxyUrl(String url) {
        return isCached(url) ? Uri.fromFile(cacheFile(url)).toString() : url;
    }

    /**
     * Here registering a listener starts the download; in the library the download follows the
     * player's request to the proxy.
     */
    public synchronized void registerCacheListener(CacheListener listener, String url) {
        if (!listeners.containsKey(url)) listeners.put(url, new ArrayList<>());
        listeners.get(url).add(listener);
        if (isCached(url)) listener.onCacheAvailable(cacheFile(url), url, 100);
        else if (downloading.add(url)) new Thread(() -> download(url), "video-cache").start();
    }

    private void download(String url) {
        File done = cacheFile(url), part = new File(done.getPath() + ".download");
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            long total = c.getContentLengthLong(), got = 0;
            cacheDirectory.mkdirs();
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    got += n;
                    if (total > 0 && got < total) tell(part, url, (int) (got * 100 / total));
                }
            }
            if (!part.renameTo(done)) throw new IOException("can't complete " + done);
            tell(done, url, 100);
        } catch (IOException e) {
            part.delete();
        } finally {
            synchronized (this) {
                downloading.remove(url);
            }
        }
    }

    private void tell(File file, String url, int percent) {
        List<CacheListener> those;
        synchronized (this) {
            those = new ArrayList<>(listeners.containsKey(url) ? listeners.get(url) : new ArrayList<>());
        }
        for (CacheListener l : those) l.onCacheAvailable(file, url, percent);
    }

    public synchronized void unregisterCacheListener(CacheListener listener) {
        for (List<CacheListener> list : listeners.values()) list.remove(listener);
    }

    /**
     * Only the listeners are cleared; a running download goes on, and there is no proxy server to
     * stop as in the library.
     */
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

        /**
         * The size and file-count limits are stored but never read, so nothing is evicted, unlike
         * the library's LRU cache.
         */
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
