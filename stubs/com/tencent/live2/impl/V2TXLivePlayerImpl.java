// Stand-in for the live player SDK's player (the served SDK works in native Android libraries that do not load
// here): plays the stream URL with android.media.MediaPlayer into the render view. It reports onConnected and
// onVideoPlaying when the stream plays, onVideoLoading when it stalls or stops sending, onError on a media error,
// and the playout volume measured with android.media.audiofx.Visualizer. Use it on the main thread.
package com.tencent.live2.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.SurfaceView;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.MediaPlayback;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * In this stub onStatisticsUpdate is never called, unlike the SDK player, which reports playback
 * statistics while playing.
 */
public class V2TXLivePlayerImpl implements V2TXLivePlayer, MediaPlayback.Events {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MediaPlayback playback = new MediaPlayback(this);
    private V2TXLivePlayerObserver observer;
    private boolean fit, firstPlay;
    private int volumeIntervalMs;
    private Visualizer visualizer;
    private final Runnable volume = new Runnable() {
        @Override
        public void run() {
            if (visualizer == null) return;
            byte[] wave = new byte[visualizer.getCaptureSize()];
            int peak = 0;
            if (visualizer.getWaveForm(wave) == Visualizer.SUCCESS) {
                for (byte b : wave) peak = Math.max(peak, Math.abs((b & 0xff) - 128));
            }
            // In this stub the volume comes from the output waveform, not from the SDK's own
            // measurement. It is the largest distance of an 8-bit sample from the midpoint 128,
            // scaled to 0..100, so a peak of 64 gives 50. When the capture fails, or the audio is
            // silent, it gives 0.
            if (observer != null) observer.onPlayoutVolumeUpdate(V2TXLivePlayerImpl.this, Math.min(100, peak * 100 / 128));
            main.postDelayed(this, volumeIntervalMs);
        }
    };

    public V2TXLivePlayerImpl(Context context) {
    }

    @Override
    public void setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer;
    }

    @Override
    public void setRenderView(TXCloudVideoView view) {
        if (view != null) view.setFitMode(fit);
        playback.setView(view);
    }

    @Override
    public void setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode) {
        fit = mode == V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit;
        if (playback.getView() != null) playback.getView().setFitMode(fit);
    }

    /** MediaPlayer sizes its own buffer, so the bounds have no effect here. */
    @Override
    public void setCacheParams(float minTime, float maxTime) {
    }

    @Override
    public void enableVolumeEvaluation(int intervalMs) {
        volumeIntervalMs = intervalMs;
        stopVolume();
        if (playback.isPlaying()) startVolume();
    }

    @Override
    public int startLivePlay(String url) {
        stopVolume();
        firstPlay = true;
        return playback.start(url);
    }

    @Override
    public void stopPlay() {
        stopVolume();
        playback.stop(false);
    }

    @Override
    public void pauseAudio() {
        playback.setMuted(true);
    }

    @Override
    public void resumeAudio() {
        playback.setMuted(false);
    }

    @Override
    public void pauseVideo() {
        playback.setVideoPaused(true);
    }

    @Override
    public void resumeVideo() {
        playback.setVideoPaused(false);
    }

    @Override
    public void snapshot() {
        TXCloudVideoView view = playback.getView();
        SurfaceView sv = view != null ? view.getSurfaceView() : null;
        if (sv == null || sv.getWidth() == 0 || sv.getHeight() == 0 || !sv.getHolder().getSurface().isValid()) {
            main.post(() -> snapshotDone(null));
            return;
        }
        Bitmap b = Bitmap.createBitmap(sv.getWidth(), sv.getHeight(), Bitmap.Config.ARGB_8888);
        PixelCopy.request(sv, b, result -> snapshotDone(result == PixelCopy.SUCCESS ? b : null), main);
    }

    private void snapshotDone(Bitmap b) {
        if (observer != null) observer.onSnapshotComplete(this, b);
    }

    private void startVolume() {
        if (volumeIntervalMs <= 0) return;
        try {
            visualizer = new Visualizer(playback.audioSessionId());
            visualizer.setEnabled(true);
        } catch (RuntimeException e) { // the audio effect is not available on this device: no volume reports
            visualizer = null;
            return;
        }
        main.postDelayed(volume, volumeIntervalMs);
    }

    private void stopVolume() {
        main.removeCallbacks(volume);
        if (visualizer != null) visualizer.release();
        visualizer = null;
    }

    @Override
    public void onPrepared() {
        if (observer != null) {
            observer.onConnected(this, new Bundle());
            observer.onVideoPlaying(this, firstPlay, new Bundle());
        }
        firstPlay = false;
        startVolume();
    }

    @Override
    public void onStall(boolean stalled) {
        if (observer == null) return;
        if (stalled) observer.onVideoLoading(this, new Bundle());
        else observer.onVideoPlaying(this, false, new Bundle());
    }

    /** A live stream that ends has stopped sending: the picture stalls. */
    @Override
    public void onCompletion() {
        stopVolume();
        if (observer != null) observer.onVideoLoading(this, new Bundle());
    }

    @Override
    public void onError(int code, String msg) {
        stopVolume();
        if (observer != null) observer.onError(this, code, msg, new Bundle());
    }
}
