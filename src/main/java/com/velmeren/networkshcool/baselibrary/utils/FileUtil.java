package com.velmeren.networkshcool.baselibrary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velmeren.networkshcool.baselibrary.TKBaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files before upload: pictures are scaled down and saved again as JPEG, other files pass as they are.
 */
public class FileUtil {

    private static final int MAX_SIDE = 1920;

    /** Returns the path of the file to upload: a compressed copy for a picture, else path itself. */
    public static String compressFile(String path, String type) {
        // The comparison is case-sensitive, so "JPG" passes through unchanged.
        if (type == null || !(type.equals("jpg") || type.equals("jpeg") || type.equals("png") || type.equals("webp"))) {
            return path;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // outWidth stays non-positive when the file cannot be decoded, and the path is then
        // returned as is.
        if (bounds.outWidth <= 0) return path;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / opts.inSampleSize > MAX_SIDE) opts.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) return path;
        // A fresh name on each call. PNG and WEBP input are also saved as JPEG.
        File out = new File(TKBaseApplication.myApplication.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return path;
        } finally {
            // Recycled on every path, after compress has finished writing.
            bitmap.recycle();
        }
    }
}
