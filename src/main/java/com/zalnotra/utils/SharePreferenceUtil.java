package com.zalnotra.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The room's own saved settings (one preferences file). */
public class SharePreferenceUtil {
    private static SharedPreferences prefs(Context context) {
        // Every method here uses this one private file, so keys from different features must not
        // clash.
        return context.getSharedPreferences("tk_room_settings", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() writes to disk in the background; a read right after already sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** Whether I signed in to the live room's current sign-in (reset when the sign-in ends). */
    public static boolean isLiveRoomSignInInfo(Context context) {
        // False until saved, so a fresh install counts as not signed in.
        return getBoolean(context, "live_room_sign_in", false);
    }

    public static void saveLiveRoomSignInInfo(Context context, boolean signedIn) {
        putBoolean(context, "live_room_sign_in", signedIn);
    }

    /** The web form pages' version the room server gave last. */
    public static void saveLiveRoomWebFormVersion(Context context, String version) {
        putString(context, "live_room_web_form_version", version);
    }
}
