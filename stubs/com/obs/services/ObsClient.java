// Stand-in for the object-storage (OBS) SDK (not served by a registry): uploads objects into a local folder,
// <end point folder>/<bucket>/<object key> (see ObsConfiguration), reporting progress to the request's listener.
// An http(s) end point also gets the object by PUT <end point>/<bucket>/<object key>, as the real service would.
// The access keys and security token are taken but not checked: the local store has no access control.
package com.obs.services;

import com.obs.services.exception.ObsException;
import com.obs.services.model.ProgressListener;
import com.obs.services.model.ProgressStatus;
import com.obs.services.model.PutObjectBasicRequest;
import com.obs.services.model.PutObjectRequest;
import com.obs.services.model.UploadFileRequest;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ObsClient implements Closeable {
    private final ObsConfiguration config;

    public ObsClient(String accessKey, String secretKey, String securityToken, ObsConfiguration config) {
        this.config = config;
    }

    private File objectFile(PutObjectBasicRequest request) {
        String endPoint = config.getEndPoint() == null ? "" : config.getEndPoint();
        File root = endPoint.startsWith("file:") ? new File(URI.create(endPoint))
                : endPoint.startsWith("/") ? new File(endPoint)
                : new File(System.getProperty("java.io.tmpdir"), "obs/" + endPoint.replaceAll("[^A-Za-z0-9._-]", "_"));
        File target = new File(new File(root, request.getBucketName()), request.getObjectKey());
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new ObsException("Cannot create " + parent, -1, null);
        }
        return target;
    }

    private void publish(PutObjectBasicRequest request, File target) throws IOException {
        String endPoint = config.getEndPoint() == null ? "" : config.getEndPoint();
        if (!endPoint.startsWith("http")) return;
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                endPoint.replaceAll("/+$", "") + "/" + request.getBucketName() + "/" + request.getObjectKey()).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.setFixedLengthStreamingMode(target.length());
        try (OutputStream out = c.getOutputStream()) {
            java.nio.file.Files.copy(target.toPath(), out);
        }
        if (c.getResponseCode() / 100 != 2) throw new IOException("PUT " + c.getURL() + ": HTTP " + c.getResponseCode());
        c.disconnect();
    }

    public void putObject(PutObjectRequest request) {
        File target = objectFile(request);
        Long length = request.getMetadata() == null ? null : request.getMetadata().getContentLength();
        try (InputStream in = request.getFile() != null ? new FileInputStream(request.getFile()) : request.getInput()) {
            if (in == null) throw new ObsException("The request has neither a file nor an input stream", -1, null);
            long total = request.getFile() != null ? request.getFile().length() : length == null ? -1 : length;
            Progress progress = new Progress(request, total);
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[64 * 1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    progress.add(n);
                }
            }
            publish(request, target);
            progress.finish();
        } catch (IOException e) {
            throw new ObsException("Upload of " + request.getObjectKey() + " failed: " + e.getMessage(), -1, e);
        }
    }

    /** Copies the file's parts into place with taskNum threads, each part read and written at its own offset. */
    public void uploadFile(UploadFileRequest request) {
        File source = new File(request.getUploadFile());
        File target = objectFile(request);
        long total = source.length();
        Progress progress = new Progress(request, total);
        ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, request.getTaskNum()));
        try (FileChannel in = new RandomAccessFile(source, "r").getChannel();
             FileChannel out = new RandomAccessFile(target, "rw").getChannel()) {
            out.truncate(total);
            List<Future<?>> parts = new ArrayList<>();
            long partSize = Math.max(1, request.getPartSize());
            for (long offset = 0; offset < total; offset += partSize) {
                long start = offset, end = Math.min(total, offset + partSize);
                parts.add(pool.submit(() -> {
                    ByteBuffer buffer = ByteBuffer.allocate(64 * 1024);
                    for (long position = start; position < end; ) {
                        buffer.clear().limit((int) Math.min(buffer.capacity(), end - position));
                        int n = in.read(buffer, position);
                        if (n < 0) throw new IOException("File shrank during upload: " + source);
                        buffer.flip();
                        while (buffer.hasRemaining()) position += out.write(buffer, position);
                        progress.add(n);
                    }
                    return null;
                }));
            }
            for (Future<?> part : parts) part.get();
            publish(request, target);
            progress.finish();
        } catch (Exception e) {
            if (e instanceof ObsException) throw (ObsException) e;
            throw new ObsException("Upload of " + request.getObjectKey() + " failed: " + e, -1, e);
        } finally {
            pool.shutdownNow();
        }
    }

    /** Nothing stays open between requests. */
    @Override
    public void close() throws IOException {
    }

    /** Counts the bytes sent and reports every progressInterval bytes, and 100 % once at the end. */
    private static final class Progress {
        private final ProgressListener listener;
        private final long interval, total, startNanos = System.nanoTime();
        private long done, reported;

        Progress(PutObjectBasicRequest request, long total) {
            listener = request.getProgressListener();
            interval = request.getProgressInterval();
            this.total = total;
        }

        synchronized void add(long bytes) {
            done += bytes;
            if (listener != null && done - reported >= interval && done < total) {
                reported = done;
                listener.progressChanged(status((int) (done * 100 / total)));
            }
        }

        synchronized void finish() {
            if (listener != null) listener.progressChanged(status(100));
        }

        private ProgressStatus status(int percentage) {
            double seconds = Math.max(1e-3, (System.nanoTime() - startNanos) / 1e9);
            return new ProgressStatus(done / seconds, percentage);
        }
    }
}
