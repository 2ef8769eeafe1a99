package com.zalnotra.weplayer.util;

import android.content.Context;

import java.io.File;

public final class StorageUtils {
    private StorageUtils() {
    }

    /** The app's external cache folder when there is one, else its internal cache folder. */
    public static File getCacheDirectory(Context context) {
        // This is null when shared storage is not available, for example when it is unmounted.
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
