// Stand-in for the SDK's repackaged socket.io acknowledgement callback.
package com.velmeren.signaling.io.tksocket.client;

public interface Ack {
    void call(Object... args);
}
