// Stand-in for the SDK's repackaged WebRTC peer-connection factory.
package org.tkwebrtc;

public class PeerConnectionFactory {
    /**
     * Unlike WebRTC, this ignores the configuration and the constraints.
     */
    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration config, MediaConstraints constraints, PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }
}
