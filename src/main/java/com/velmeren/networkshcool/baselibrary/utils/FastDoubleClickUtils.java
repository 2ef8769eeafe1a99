package com.velmeren.networkshcool.baselibrary.utils;

/**
 * Tells a second tap on the same view within half a second from a real one.
 */
public class FastDoubleClickUtils {

    private static final long INTERVAL = 500;
    private static long lastTime;
    private static int lastId;

    public static synchronized boolean isFastDoubleClick(int viewId) {
        long now = System.currentTimeMillis();
        boolean fast = viewId == lastId && now - lastTime < INTERVAL;
        // Every call resets the clock, fast or not, so steady taps under 500 ms apart keep
        // counting as fast.
        lastTime = now;
        lastId = viewId;
        return fast;
    }
}
