package com.velmeren.networkshcool.baselibrary.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's own folders on external storage (internal storage when there is none).
 */
public class SDCardUtils {

    public static File getExternalFilesDir(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        // Null when external storage is unavailable; then a folder of the same name under internal
        // storage is used.
        if (dir == null) dir = new File(context.getFilesDir(), type);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }
}
