// Stand-in for the live player SDK's player API (the served SDK works in native Android libraries that do not load
// here); V2TXLivePlayerImpl does the work.
package com.tencent.live2;

import com.tencent.rtmp.ui.TXCloudVideoView;

public interface V2TXLivePlayer {
    void setObserver(V2TXLivePlayerObserver observer);

    void setRenderView(TXCloudVideoView view);

    void setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode);

    /** Buffer bounds in seconds. */
    void setCacheParams(float minTime, float maxTime);

    /** Volume reports every intervalMs through onPlayoutVolumeUpdate; 0 stops them. */
    void enableVolumeEvaluation(int intervalMs);

    /** 0 when opening began, -1 when the URL cannot be opened. */
    int startLivePlay(String url);

    void stopPlay();

    void pauseAudio();

    void resumeAudio();

    void pauseVideo();

    void resumeVideo();

    /** The current frame comes back through onSnapshotComplete (null when there is none). */
    void snapshot();
}
