// Stand-in for the room SDK's notification center: posts a numbered notification to the
// delegates registered for that number.
package com.velmeren.room;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TKNotificationCenter {
    private static final TKNotificationCenter INSTANCE = new TKNotificationCenter();
    private final Map<Integer, List<NotificationCenterDelegate>> delegates = new HashMap<>();

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    public static TKNotificationCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void addObserver(NotificationCenterDelegate delegate, int id) {
        List<NotificationCenterDelegate> list = delegates.get(id);
        if (list == null) delegates.put(id, list = new ArrayList<>());
        if (!list.contains(delegate)) list.add(delegate);
    }

    public synchronized void removeObserver(NotificationCenterDelegate delegate, int id) {
        List<NotificationCenterDelegate> list = delegates.get(id);
        if (list != null) list.remove(delegate);
    }

    public void postNotificationName(int id, Object... args) {
        List<NotificationCenterDelegate> list;
        synchronized (this) {
            list = delegates.containsKey(id) ? new ArrayList<>(delegates.get(id)) : new ArrayList<>();
        }
        for (NotificationCenterDelegate d : list) d.didReceivedNotification(id, args);
    }
}
