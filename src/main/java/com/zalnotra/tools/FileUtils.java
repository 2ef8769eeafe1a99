package com.zalnotra.tools;

import android.content.Context;

import java.io.File;

/** Where the room keeps its files. */
public class FileUtils {
    /** The app's external files folder followed by dir (e.g. "/talk/crash/"). */
    public static String getFilePath(Context context, String dir) {
        File base = context.getExternalFilesDir(null);
        // When external storage is unavailable, getExternalFilesDir gives null and internal
        // storage is used. dir is appended as is, so it must start with "/".
        return (base != null ? base : context.getFilesDir()).getAbsolutePath() + dir;
    }
}
