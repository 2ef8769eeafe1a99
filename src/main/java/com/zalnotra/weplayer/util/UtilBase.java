package com.zalnotra.weplayer.util;

import android.content.Context;

import com.zalnotra.weplayer.download.VideoCacheManager;

/** Sets the player up once per process: its cache server, with the cache folder and limits. */
public final class UtilBase {
    private UtilBase() {
    }

    public static void init(Context context) {
        // The call is made for its side effect of building the manager; the result is not kept.
        VideoCacheManager.getInstance(context);
    }
}
