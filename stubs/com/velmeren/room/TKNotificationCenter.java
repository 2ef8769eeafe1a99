// Stand-in for the room SDK's notification center: nothing in this tree registers for its
// notifications, so a notification posted reaches no one.
package com.velmeren.room;

public class TKNotificationCenter {
    private static final TKNotificationCenter INSTANCE = new TKNotificationCenter();

    public static TKNotificationCenter getInstance() {
        return INSTANCE;
    }

    public void postNotificationName(int id, Object... args) {
    }
}
