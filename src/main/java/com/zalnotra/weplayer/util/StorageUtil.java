package com.zalnotra.weplayer.util;

import java.io.File;

public final class StorageUtil {
    private StorageUtil() {
    }

    /** Deletes the file at path; true only when a file was there and is gone. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // This is false for a folder, for a missing path, or when the delete fails.
        return file.isFile() && file.delete();
    }
}
