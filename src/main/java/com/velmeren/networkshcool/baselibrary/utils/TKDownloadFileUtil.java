/*
 * Fetches a URL with OkHttp, streams the body into path plus ".part" on OkHttp's callback thread,
 * renames that file onto path when complete, and posts the outcome to the main thread. The single
 * shared instance keeps one listener, read only when the posted result runs, so setting a new
 * listener redirects the results of downloads already in flight.
 */
package com.velmeren.networkshcool.baselibrary.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file to a path; the listener hears the result on the main thread.
 */
public class TKDownloadFileUtil {

    public interface DownloadListener {
        void onSuccess();

        void onFail();
    }

    private static final TKDownloadFileUtil INSTANCE = new TKDownloadFileUtil();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private DownloadListener listener;

    public static TKDownloadFileUtil getInstance() {
        return INSTANCE;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void downloadFileOnly(String url, String path) {
        // A null or empty URL fails at once, still reported through the main-thread post.
        if (url == null || url.isEmpty()) {
            report(false);
            return;
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                report(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(path);
                // Writing to a side file keeps a partial download from ever sitting under path;
                // any failure deletes it.
                File part = new File(path + ".part");
                try (Response r = response) {
                    // A non-success status or a missing body becomes an IOException so it takes
                    // the same cleanup and failure path.
                    if (!r.isSuccessful() || r.body() == null) throw new IOException("HTTP " + r.code());
                    File dir = file.getParentFile();
                    if (dir != null) dir.mkdirs();
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                    }
                    // A false from renameTo is treated as failure, so the part file is deleted and
                    // the listener hears onFail.
                    if (!part.renameTo(file)) throw new IOException("rename failed");
                    report(true);
                } catch (IOException e) {
                    part.delete();
                    report(false);
                }
            }
        });
    }

    private void report(boolean ok) {
        main.post(() -> {
            if (listener == null) return;
            if (ok) listener.onSuccess();
            else listener.onFail();
        });
    }
}
