package com.zalnotra.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Saved values in a named preferences file. */
public class SharePreferencesHelper {
    private static SharedPreferences prefs(Context context, String file) {
        // The caller names the file; the same key in two files holds two separate values.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String file, String key, int def) {
        return prefs(context, file).getInt(key, def);
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String file, String key, String def) {
        return prefs(context, file).getString(key, def);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    /** A saved switch of the room ("courseFunctionGuide": the courseware guide was seen), in the "room" file. */
    public static boolean get(Context context, String key, boolean def) {
        // Unlike the other methods, this always reads the "room" file; def comes back if the key
        // was never saved.
        return prefs(context, "room").getBoolean(key, def);
    }
}
