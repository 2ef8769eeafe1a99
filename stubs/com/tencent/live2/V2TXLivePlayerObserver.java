// Stand-in for the live player SDK's observer (the served SDK works in native Android libraries that do not load
// here). Callbacks come on the main thread; each does nothing unless overridden.
package com.tencent.live2;

import android.graphics.Bitmap;
import android.os.Bundle;

public abstract class V2TXLivePlayerObserver {
    public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
    }

    public void onWarning(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
    }

    /** The stream is open. */
    public void onConnected(V2TXLivePlayer player, Bundle extraInfo) {
    }

    /** The picture stalls: buffering, or the stream stopped sending. */
    public void onVideoLoading(V2TXLivePlayer player, Bundle extraInfo) {
    }

    /** The picture plays: firstPlay on the first time after startLivePlay. */
    public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {
    }

    /** volume 0..100. */
    public void onPlayoutVolumeUpdate(V2TXLivePlayer player, int volume) {
    }

    /**
     * This stub's player never calls this, where the SDK reports statistics at intervals while
     * playing.
     */
    public void onStatisticsUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayerStatistics statistics) {
    }

    public void onSnapshotComplete(V2TXLivePlayer player, Bitmap image) {
    }

    public void onRenderVideoFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveVideoFrame videoFrame) {
    }

    public void onReceiveSeiMessage(V2TXLivePlayer player, int payloadType, byte[] data) {
    }
}
