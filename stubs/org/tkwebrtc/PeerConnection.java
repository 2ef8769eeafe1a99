// Stand-in for the SDK's repackaged WebRTC peer connection. No network transport is made: the
// configuration is kept, the remote side's streams are handed to the observer as they arrive,
// and close() ends the connection.
package org.tkwebrtc;

import java.util.List;

public class PeerConnection {
    public static class IceServer {
    }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);
    }

    private final Observer observer;
    private MediaStream remote;
    private boolean closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    /** The remote side's stream arrives (or is replaced). */
    public void addRemoteStream(MediaStream stream) {
        if (closed) return;
        if (remote != null) observer.onRemoveStream(remote);
        remote = stream;
        observer.onAddStream(stream);
    }

    public void close() {
        closed = true;
    }
}
