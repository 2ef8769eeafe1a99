package com.zalnotra.utils;

import android.util.Log;

/** Usage events of the room's tools (logged). */
public class AliYunBuryingPoint {
    public static void BuryingPointEvent(String event) {
        // Only writes to logcat under the tag "BuryingPoint".
        Log.d("BuryingPoint", event);
    }
}
