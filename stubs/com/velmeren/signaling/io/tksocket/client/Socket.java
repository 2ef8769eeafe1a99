// Stand-in for the SDK's repackaged socket.io socket. Sockets opened on the same address meet in an
// in-process hub that plays the signalling server's relay: an emitted event reaches every socket
// connected there, the sender included, and the ack answers once it has been delivered.
package com.velmeren.signaling.io.tksocket.client;

import com.velmeren.signaling.io.tksocket.emitter.Emitter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Socket extends Emitter {
    private static final Map<String, List<Socket>> HUBS = new ConcurrentHashMap<>();
    private final String address;
    private volatile boolean connected;

    Socket(String address) {
        this.address = address;
    }

    public Socket connect() {
        if (connected) return this;
        HUBS.computeIfAbsent(address, a -> new CopyOnWriteArrayList<>()).add(this);
        connected = true;
        super.emit("connect");
        return this;
    }

    public boolean connected() {
        return connected;
    }

    public Socket disconnect() {
        if (!connected) return this;
        List<Socket> hub = HUBS.get(address);
        if (hub != null) hub.remove(this);
        connected = false;
        super.emit("disconnect", "io client disconnect");
        return this;
    }

    public Socket close() {
        return disconnect();
    }

    /** Sends an event to the hub; nothing goes out while not connected. */
    public Emitter emit(String event, Object[] args, Ack ack) {
        // Dropped while disconnected here; socket.io buffers it and sends it on connect.
        if (!connected) return this;
        for (Socket s : HUBS.getOrDefault(address, new CopyOnWriteArrayList<>())) s.deliver(event, args);
        if (ack != null) ack.call();
        return this;
    }

    private void deliver(String event, Object[] args) {
        super.emit(event, args);
    }
}
