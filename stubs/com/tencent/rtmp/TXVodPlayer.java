// Stand-in for the live/VOD player SDK's VOD player (the served SDK works in native Android libraries that do not
// load here): plays the URL with android.media.MediaPlayer into the player view and reports begin, progress (each
// second while playing), loading, end and error through ITXVodPlayListener.onPlayEvent on the main thread.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer implements MediaPlayback.Events {
    public static final int EVT_PLAY_BEGIN = 1, EVT_PLAY_PROGRESS = 2, EVT_PLAY_LOADING = 3, EVT_PLAY_END = 4, EVT_PLAY_ERROR = -1;
    /** Bundle keys: position and length in ms (progress), message (error). */
    public static final String PROGRESS_MS = "progress_ms", DURATION_MS = "duration_ms", MESSAGE = "message";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final MediaPlayback playback = new MediaPlayback(this);
    private ITXVodPlayListener listener;
    private boolean fit;
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (!playback.isPlaying()) return;
            Bundle b = new Bundle();
            b.putInt(PROGRESS_MS, playback.positionMs());
            b.putInt(DURATION_MS, playback.durationMs());
            event(EVT_PLAY_PROGRESS, b);
            main.postDelayed(this, 1000);
        }
    };

    public TXVodPlayer(Context context) {
    }

    /** 1 keeps the whole frame in the view; any other mode fills the view, cropping the frame. */
    public void setRenderMode(int mode) {
        fit = mode == 1;
        if (playback.getView() != null) playback.getView().setFitMode(fit);
    }

    public void setPlayerView(TXCloudVideoView view) {
        if (view != null) view.setFitMode(fit);
        playback.setView(view);
    }

    public void setVodListener(ITXVodPlayListener l) {
        listener = l;
    }

    /** 0 when opening began, -1 when the URL cannot be opened. */
    public int startVodPlay(String url) {
        main.removeCallbacks(progress);
        return playback.start(url);
    }

    public void pause() {
        playback.pause();
        main.removeCallbacks(progress);
    }

    public void resume() {
        playback.resume();
        main.removeCallbacks(progress);
        main.post(progress);
    }

    public void stopPlay(boolean clearLastFrame) {
        main.removeCallbacks(progress);
        playback.stop(clearLastFrame);
    }

    private void event(int event, Bundle b) {
        if (listener != null) listener.onPlayEvent(this, event, b);
    }

    @Override
    public void onPrepared() {
        event(EVT_PLAY_BEGIN, new Bundle());
        main.post(progress);
    }

    @Override
    public void onStall(boolean stalled) {
        if (stalled) event(EVT_PLAY_LOADING, new Bundle());
    }

    @Override
    public void onCompletion() {
        main.removeCallbacks(progress);
        event(EVT_PLAY_END, new Bundle());
    }

    @Override
    public void onError(int code, String msg) {
        main.removeCallbacks(progress);
        Bundle b = new Bundle();
        b.putString(MESSAGE, msg);
        event(EVT_PLAY_ERROR, b);
    }
}
