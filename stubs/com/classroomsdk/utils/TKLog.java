// Stand-in for the whiteboard SDK's log: writes to logcat; lines meant for upload are kept in
// memory (the last 500) until the room is left.
package com.classroomsdk.utils;

import android.util.Log;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class TKLog {
    private static final String TAG = "TKLog";
    private static final int KEEP = 500;
    private static final ArrayDeque<String> pending = new ArrayDeque<>();

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static synchronized void uploadLog(String msg) {
        Log.i(TAG, msg);
        if (pending.size() == KEEP) pending.removeFirst();
        pending.addLast(msg);
    }

    /** The last line of a room: it and the kept lines are handed over and the buffer emptied. */
    public static synchronized List<String> uploadLogWithLeaveRoom(String msg) {
        uploadLog(msg);
        List<String> lines = new ArrayList<>(pending);
        pending.clear();
        return lines;
    }
}
