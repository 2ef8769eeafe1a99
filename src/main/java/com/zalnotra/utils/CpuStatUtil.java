package com.zalnotra.utils;

import android.content.Context;
import android.os.Process;
import android.os.SystemClock;

/** How busy the processor is with the app: its share (percent, of all cores) since the last reading. */
public class CpuStatUtil {
    private static long lastCpu = Process.getElapsedCpuTime(), lastWall = SystemClock.elapsedRealtime();

    public static synchronized int getUsedPercentValue(Context context) {
        long cpu = Process.getElapsedCpuTime(), wall = SystemClock.elapsedRealtime();
        // Wall time times cores is full capacity: 2 s of CPU over 1 s on 4 cores gives 50.
        long spent = cpu - lastCpu, passed = (wall - lastWall) * Runtime.getRuntime().availableProcessors();
        lastCpu = cpu;
        lastWall = wall;
        // No time passed gives 0; the result is capped at 100.
        return passed <= 0 ? 0 : (int) Math.min(100, spent * 100 / passed);
    }
}
