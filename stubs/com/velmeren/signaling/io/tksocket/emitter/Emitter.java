// Stand-in for the SDK's repackaged socket.io event emitter: listeners by event name.
package com.velmeren.signaling.io.tksocket.emitter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Emitter {
    public interface Listener {
        void call(Object... args);
    }

    private final Map<String, List<Listener>> listeners = new ConcurrentHashMap<>();

    public Emitter on(String event, Listener listener) {
        listeners.computeIfAbsent(event, e -> new CopyOnWriteArrayList<>()).add(listener);
        return this;
    }

    public Emitter emit(String event, Object... args) {
        List<Listener> list = listeners.get(event);
        if (list != null) for (Listener l : list) l.call(args);
        return this;
    }
}
