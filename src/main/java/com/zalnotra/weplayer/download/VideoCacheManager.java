/*
 * Sets up a local HTTP proxy cache server so that video URLs can play through a cached copy on
 * disk. The server lives in a static field. The private constructor, reached through the
 * getInstance singleton, builds it with a 20-file limit, MD5-based file names and a folder taken
 * from external storage, the app cache or a fixed data path. The static getProxy builds a
 * different server with a 1 GB limit, but only when none exists yet. getProxyUrl, the listener
 * calls and shutdown all use that static server, so one of the two must run first.
 */
package com.zalnotra.weplayer.download;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.classroomsdk.thirdpartysource.videocache.CacheListener;
import com.classroomsdk.thirdpartysource.videocache.HttpProxyCacheServer;
import com.classroomsdk.thirdpartysource.videocache.file.Md5FileNameGenerator;
import com.zalnotra.weplayer.util.LogUtils;
import com.zalnotra.weplayer.util.StorageUtil;
import com.zalnotra.weplayer.util.StorageUtils;

import java.io.File;

/**
 * des:本地服务器缓存
 */

public class VideoCacheManager implements CacheListener {

    private static VideoCacheManager mInstance;
    private static HttpProxyCacheServer mCacheServer;
    private static final String TAG = "VCM";

    /**
     * Uses the application context so the singleton does not keep an activity alive.
     * Double-checked locking builds the instance once, and that constructor overwrites any server
     * getProxy made earlier.
     */
    public static VideoCacheManager getInstance(Context context) {
        final Context cxt = context.getApplicationContext();
        if (mInstance == null) {
            synchronized (VideoCacheManager.class) {
                if (mInstance == null) {
                    mInstance = new VideoCacheManager(cxt);
                }
            }
        }

        return mInstance;
    }

    public void stopCacheAndShutdown(String url) {
    }

    private VideoCacheManager(Context context) {
        LogUtils.d("VideoCacheManager");
        File videoCacheFolder = getCacheDirectory(context);

        Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();

        // Cache files are named by the MD5 of their URL, and clearDefaultCache relies on this to
        // find them again.
        mCacheServer = new HttpProxyCacheServer.Builder(context)
                .maxCacheFilesCount(20)
                .cacheDirectory(videoCacheFolder)
                .fileNameGenerator(fileNameGenerator).build();
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        LogUtils.d("VideoCacheManager");
        // Returns any server that already exists, including the one the constructor built. The 1
        // GB limit in newProxy therefore applies only when getProxy runs before any getInstance
        // call.
        return mCacheServer == null ? (mCacheServer = newProxy(context)) : mCacheServer;
    }

    private static HttpProxyCacheServer newProxy(Context context) {
        LogUtils.d("VideoCacheManager");
        return new HttpProxyCacheServer.Builder(context)
                .maxCacheSize(1024 * 1024 * 1024)
                .build();
    }

    private File getCacheDirectory(Context context) {
        LogUtils.d("getCacheDirectory");
        File parentFile = getCacheParentDirectory(context);
        File cacheDir = new File(parentFile, "");

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        return cacheDir;
    }

    /**
     * Tries three sources in order. First comes the mp4Cache folder under StorageUtils when
     * external storage reports mounted. Next is the app's internal cache dir, and last a fixed
     * path under /data/data for the package. A NullPointerException from the storage-state query
     * counts as not mounted.
     */
    private File getCacheParentDirectory(Context context) {
        File appCacheDir = null;
        String externalStorageState = "";
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            externalStorageState = "";
        }
        LogUtils.d("getCacheDirectory externalStorageState:" + externalStorageState);
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            LogUtils.d("getCacheDirectory externalStorageState:" + externalStorageState);
            appCacheDir = getExternalCacheDir(context);
        }

        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }

        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            Log.i(TAG, "---xb--- Can't define system cache directory! '" + cacheDirPath + "%s' will be used.");
            appCacheDir = new File(cacheDirPath);
        }
        LogUtils.d("appCacheDir: " + appCacheDir.getAbsolutePath() + " appCacheDir.getName(): " + appCacheDir.getName());
        return appCacheDir;
    }

    private static File getExternalCacheDir(Context context) {
        // This is the same mp4Cache folder that clearDefaultCache deletes from; it is created if
        // it does not exist yet.
        String path = StorageUtils.getCacheDirectory(context).getPath() + File.separator + "mp4Cache/";
        File dataDir = new File(path);
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        return dataDir;
    }

    public String getProxyUrl(String url) {
        LogUtils.d("getProxyUrl");
        // The returned URL points at the local server. The log line also reports whether the URL
        // is already fully cached.
        String proxyUrl = mCacheServer.getProxyUrl(url);
        Log.i(TAG, String.format("getProxyUrl:isCached=%b,url=%s,proxyUrl=%s", mCacheServer.isCached(url), url, proxyUrl));
        return proxyUrl;
    }

    //开始准备
    public void registerCacheListener(String url) {
        LogUtils.d("registerCacheListener startPrepare");
        // Registers this manager for cache progress on that URL, so onCacheAvailable receives its
        // updates.
        mCacheServer.registerCacheListener(this, url);
    }

    public void unregisterCacheListener() {
        //结束
        mCacheServer.unregisterCacheListener(this);
    }

    public void shutdown() {
        mCacheServer.shutdown();
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        LogUtils.d("percentsAvailable: " + percentsAvailable);
        // Only finished caching (100 percent with a file) gets the detailed message; every update
        // still logs its percentage above.
        if ((cacheFile != null) && (percentsAvailable == 100)) {
            String msg = String.format("onCacheAvailable:cacheFile=%s,url=%s,percentsAvailable=%d", cacheFile.getAbsolutePath(), url, percentsAvailable);
            LogUtils.d("percentsAvailable msg: " + msg);
        }
    }

    /**
     * Rebuilds from the URL's MD5 name the three files the cache may hold: the partial file with a
     * .download suffix, the finished cache file, and the file prefixed with downed. Returns true
     * if at least one deletion succeeded, and false when none did, for example when nothing for
     * that URL was ever cached.
     */
    public static boolean clearDefaultCache(Context context, String url) {

        String fileNameString = new Md5FileNameGenerator().generate(url);

        String downingCachePath = StorageUtils.getCacheDirectory(context).getPath() + File.separator + "mp4Cache/" +
                fileNameString + ".download"; // 正在缓存的
        String cachedPath = StorageUtils.getCacheDirectory(context).getPath() + File.separator + "mp4Cache/" +
                fileNameString; // 已经缓存过的
        String downedPath = StorageUtils.getCacheDirectory(context).getPath() + File.separator + "mp4Cache/"
                + "downed" + fileNameString; // 已经下载过的
        LogUtils.d("cachingPath: " + downingCachePath + " cachedPath: " + cachedPath + " downedPath: " + downedPath);
        boolean cachingDelete = StorageUtil.deleteFile(downingCachePath);
        boolean cachedDelete = StorageUtil.deleteFile(cachedPath);
        boolean downedDelete = StorageUtil.deleteFile(downedPath);
        LogUtils.d("cachingDelete: " + cachingDelete + " cachedDelete: " + cachedDelete + " downedDelete: " + downedDelete);
        if (cachingDelete || cachedDelete || downedDelete) {
            return true;
        } else {
            return false;
        }
    }

}
