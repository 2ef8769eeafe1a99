// Stand-in for the live/VOD player SDK's licence entry (the served SDK works in native Android libraries that do
// not load here). The stand-in players need no licence, and no licence service is reachable to check one, so
// setLicence reports that on the main thread.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TXLiveBase {
    public static final int LICENCE_NOT_CHECKED = -1;
    private static final TXLiveBase INSTANCE = new TXLiveBase();
    private static TXLiveBaseListener listener;

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public static void setListener(TXLiveBaseListener l) {
        listener = l;
    }

    public void setLicence(Context context, String url, String key) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onLicenceLoaded(LICENCE_NOT_CHECKED, "no licence service reachable for " + url);
        });
    }
}
