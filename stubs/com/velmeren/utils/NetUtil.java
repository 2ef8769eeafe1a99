// Stand-in for the room SDK's network state helper.
package com.velmeren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetUtil {
    private NetUtil() {
    }

    /** -1 no network, 1 Wi-Fi, 0 mobile or other. */
    public static int getNetWorkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return -1;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }
}
