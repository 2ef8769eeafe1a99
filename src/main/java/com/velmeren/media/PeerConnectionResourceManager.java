/*
 * Keeps a thread-safe map of peer connections keyed by connection id, built from one factory and
 * one set of media parameters fixed in the constructor. createPeerConnection builds each
 * connection, registers it and returns it. The lookup and close methods work on that same map. The
 * two remote-audio methods post their work to the shared executor and find the target by stream id
 * in the same map, so a stream id must match a connection id to have any effect.
 */
package com.velmeren.media;

import android.util.Log;

import com.velmeren.utils.LooperExecutor;

import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import org.tkwebrtc.MediaConstraints;
import org.tkwebrtc.MediaStream;
import org.tkwebrtc.PeerConnection;
import org.tkwebrtc.PeerConnectionFactory;

import solvevia.elvishew.xlog.XLog;

final class PeerConnectionResourceManager {
    private final static String TAG = "PCResourceManager";
    private LooperExecutor executor;
    private TKMediaEngine.NBMPeerConnectionParameters peerConnectionParameters;
    private PeerConnectionFactory factory;
    private ConcurrentHashMap<String, TKPeerConnection> connections;
    private boolean videoCallEnabled;
    private boolean preferIsac;
    private boolean preferH264;
    private String localId;
    private boolean isRoomPlayBack=false;
    /**
     * Codec preferences are worked out once here and passed to every connection created later, so
     * changing the parameters afterwards has no effect on them.
     */
    PeerConnectionResourceManager(PeerConnectionFactory factory, TKMediaEngine.NBMPeerConnectionParameters peerConnectionParameters, LooperExecutor executor,String localId,boolean isRoomPlayBack) {
        this.peerConnectionParameters = peerConnectionParameters;
        this.executor = executor;
        this.factory = factory;
        videoCallEnabled = peerConnectionParameters.videoCallEnabled;
        this.localId=localId;
        this.isRoomPlayBack=isRoomPlayBack;
        // Check if H264 / ISAC are the preferred codecs.
        preferH264 = videoCallEnabled && peerConnectionParameters.videoCodec != null
                && peerConnectionParameters.videoCodec.equals(TKMediaConfiguration.NBMVideoCodec.H264.toString());
        // ISAC is preferred only when the audio codec string equals the ISAC enum's name exactly;
        // a null codec leaves it false.
        preferIsac = (peerConnectionParameters.audioCodec != null
                && peerConnectionParameters.audioCodec.equals(TKMediaConfiguration.NBMAudioCodec.ISAC.toString()));
        connections = new ConcurrentHashMap<>();
    }
    void setLocalId(String localId) {
        this.localId = localId;
    }

       TKPeerConnection createPeerConnection(TKMediaEngine.SignalingParameters signalingParameters, MediaConstraints pcConstraints, String connectionId, boolean islocal) {
        XLog.i( "createPeerConnection connectionId= " + connectionId + " islocal=" + islocal+" pcConstraints="+pcConstraints.toString(),TAG, 0);
        Log.d(TAG, "PCConstraints: " + pcConstraints.toString());
        // Create peer connection client.
        LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<>();
        // The configuration gets no ICE servers here, as the list stays empty.
        PeerConnection.RTCConfiguration rtcConfig =
                new PeerConnection.RTCConfiguration(iceServers);
        // MAXBUNDLE puts all media on one transport, and REQUIRE makes RTCP share the RTP port.
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        // The wrapper is built before the native connection because it is passed to the factory as
        // the event observer; setPc then links the two.
        TKPeerConnection connection = new TKPeerConnection(connectionId, preferIsac,
                videoCallEnabled, preferH264, peerConnectionParameters,localId,isRoomPlayBack);
        connection.setPc(factory.createPeerConnection(rtcConfig, pcConstraints, connection));
        // A reused connectionId replaces the earlier map entry without closing the earlier
        // connection.
        connections.put(connectionId, connection);
        Log.d(TAG, "Peer connection created.");
        return connection;
    }
    TKPeerConnection getConnection(String connectionId) {
        // An empty map gives null; otherwise a missing id also gives null from get.
        return connections.size() == 0 ? null : connections.get(connectionId);
    }
    Collection<TKPeerConnection> getConnections() {
        return connections.values();
    }
    void closeConnection(String connectionId) {
        TKPeerConnection connection = connections.remove(connectionId);
        if (connection != null)
            connection.close();
    }
    /**
     * The connection under localId is closed and removed first, then every remaining one is
     * closed, and the map is emptied at the end.
     */
    void closeAllConnections() {
        if (connections.containsKey(localId))
            closeConnection(localId);
        for (TKPeerConnection connection : connections.values()) {
            connection.close();
        }
        connections.clear();
    }

    /**
     * Runs later on the executor, so a connection closed in the meantime is skipped by the null
     * check; only the first audio track is changed.
     */
    void setRemoteStreamAudioVolume(final String streamId, final double volume) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (connections.get(streamId) != null) {
                    MediaStream mediaStream = connections.get(streamId).getMediaStream();
                    if (mediaStream != null && mediaStream.audioTracks.size() > 0)
                        mediaStream.audioTracks.get(0).setVolume(volume);
                }
            }
        });
    }

    /**
     * Like the volume call, this changes only the first audio track, and does nothing if the
     * stream or its audio is missing.
     */
    void setEnableRemoteStreamAudio(final String streamId, final boolean enable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (connections.get(streamId) != null) {
                    MediaStream mediaStream = connections.get(streamId).getMediaStream();
                    if (mediaStream != null && mediaStream.audioTracks.size() > 0) {
                        mediaStream.audioTracks.get(0).setEnabled(enable);
                        XLog.i("setEnableRemoteStreamAudio setEnable  enable= " + enable + "  streamId = " + streamId,TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
                    }
                }
            }
        });
    }
}
