// Stand-in for the SDK's peer connection wrapper: one connection by id, observing its PeerConnection
// and keeping the remote stream it receives.
package com.velmeren.media;

import org.tkwebrtc.MediaStream;
import org.tkwebrtc.PeerConnection;

public class TKPeerConnection implements PeerConnection.Observer {
    private PeerConnection pc;
    private MediaStream mediaStream;

    public TKPeerConnection(String connectionId, boolean preferIsac, boolean videoCallEnabled, boolean preferH264,
                            TKMediaEngine.NBMPeerConnectionParameters parameters, String localId, boolean isRoomPlayBack) {
    }

    public void setPc(PeerConnection pc) {
        this.pc = pc;
    }

    public PeerConnection getPc() {
        return pc;
    }

    public MediaStream getMediaStream() {
        return mediaStream;
    }

    @Override
    public void onAddStream(MediaStream stream) {
        mediaStream = stream;
    }

    @Override
    public void onRemoveStream(MediaStream stream) {
        if (mediaStream == stream) mediaStream = null;
    }

    public void close() {
        if (pc != null) pc.close();
        mediaStream = null;
    }
}
