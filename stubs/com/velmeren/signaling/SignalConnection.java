// Stand-in for the room SDK's signalling connection base: what the room asks of a connection,
// and the ids of the messages already passed on (shared by every connection, against repeats).
package com.velmeren.signaling;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public abstract class SignalConnection<P extends SignalingParams> {
    public static final ConcurrentHashMap<String, String> cacheMap = new ConcurrentHashMap<>();

    public interface OnlineMemberCountCallback {
        void callback(int count);
    }

    public abstract void init(Context context, P params, RoomListener listener);

    public abstract void destory();

    /** Names the connection in what it reports; by default its class name. */
    public String getConnectionType() {
        return getClass().getSimpleName();
    }

    public abstract void connect();

    public abstract boolean connected();

    public abstract void close();

    public abstract void disconnect();

    public abstract void sendMessageToConnection(String method, Object userdata, Object... args);

    public abstract void getGroupOnlineMemberCount(OnlineMemberCountCallback callback);
}
