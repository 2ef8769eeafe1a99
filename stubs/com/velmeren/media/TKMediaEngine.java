// Stand-in for the SDK's media engine: each peer keeps its connections in a
// PeerConnectionResourceManager, one for its own stream (its peer id) and one for each remote
// stream it plays. The remote stream arrives at once, with an audio track when the remote
// publishes audio; no media flows.
package com.velmeren.media;

import com.velmeren.utils.LooperExecutor;

import org.tkwebrtc.AudioTrack;
import org.tkwebrtc.MediaConstraints;
import org.tkwebrtc.MediaStream;
import org.tkwebrtc.PeerConnectionFactory;

public class TKMediaEngine {
    public static class NBMPeerConnectionParameters {
        public final boolean videoCallEnabled;
        public final String videoCodec;
        public final String audioCodec;

        public NBMPeerConnectionParameters(boolean videoCallEnabled, String videoCodec, String audioCodec) {
            this.videoCallEnabled = videoCallEnabled;
            this.videoCodec = videoCodec;
            this.audioCodec = audioCodec;
        }
    }

    public static class SignalingParameters {
    }

    private final LooperExecutor executor = new LooperExecutor();
    private final PeerConnectionResourceManager connections;

    public TKMediaEngine(String localId, boolean isRoomPlayBack) {
        executor.requestStart();
        NBMPeerConnectionParameters parameters = new NBMPeerConnectionParameters(true,
                TKMediaConfiguration.NBMVideoCodec.VP8.toString(), TKMediaConfiguration.NBMAudioCodec.OPUS.toString());
        connections = new PeerConnectionResourceManager(new PeerConnectionFactory(), parameters, executor, localId, isRoomPlayBack);
    }

    /** Connects to peerId's stream (the own one when local) and receives it. */
    public TKPeerConnection connect(String peerId, boolean local, boolean withAudio) {
        TKPeerConnection c = connections.createPeerConnection(new SignalingParameters(), new MediaConstraints(), peerId, local);
        MediaStream stream = new MediaStream(peerId);
        if (withAudio) stream.audioTracks.add(new AudioTrack());
        c.getPc().addRemoteStream(stream);
        return c;
    }

    public TKPeerConnection getConnection(String peerId) {
        return connections.getConnection(peerId);
    }

    public void disconnect(String peerId) {
        connections.closeConnection(peerId);
    }

    public void setRemoteVolume(String peerId, double volume) {
        connections.setRemoteStreamAudioVolume(peerId, volume);
    }

    public void close() {
        connections.closeAllConnections();
        executor.requestStop();
    }
}
