package com.zalnotra.plusfunction;

import android.util.Log;

/** Usage statistics of the room: what was done in the member list (an event id and its label), logged. */
public class TkStatisticsManager {
    private static final TkStatisticsManager INSTANCE = new TkStatisticsManager();

    public static TkStatisticsManager getInstance() {
        return INSTANCE;
    }

    public void onEventUserListClick(String event, String label) {
        // Only logs at debug level; a null event or label prints as "null".
        Log.d("TkStatistics", "userlist " + event + " " + label);
    }
}
