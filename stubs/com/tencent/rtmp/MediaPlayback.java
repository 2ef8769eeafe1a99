// Part of the stand-in for the live/VOD player SDK (its served form works in native Android libraries that do not
// load here); not a class of that SDK. Plays a URL with android.media.MediaPlayer into a TXCloudVideoView and
// reports what happens to the player that owns it. Created and used on the main thread, where MediaPlayer calls back.
package com.tencent.rtmp;

import android.media.MediaPlayer;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class MediaPlayback {
    public interface Events {
        /** The stream is open and playing. */
        void onPrepared();

        /** Buffering began (true) or ended (false). */
        void onStall(boolean stalled);

        void onCompletion();

        void onError(int code, String msg);
    }

    private final Events events;
    private MediaPlayer mp;
    private TXCloudVideoView view;
    private boolean prepared, muted, videoPaused;

    public MediaPlayback(Events events) {
        this.events = events;
    }

    public void setView(TXCloudVideoView v) {
        if (view != null && view != v) view.bindPlayer(null);
        view = v;
        if (v != null && mp != null && !videoPaused) v.bindPlayer(mp);
    }

    public TXCloudVideoView getView() {
        return view;
    }

    /** Opens the URL and starts playing once prepared; 0 when opening began, -1 when the URL cannot be opened. */
    public int start(String url) {
        stop(false);
        MediaPlayer p = new MediaPlayer();
        p.setOnPreparedListener(x -> {
            prepared = true;
            x.start();
            events.onPrepared();
        });
        p.setOnCompletionListener(x -> events.onCompletion());
        p.setOnErrorListener((x, what, extra) -> {
            events.onError(what, "media error " + what + "/" + extra);
            return true;
        });
        p.setOnInfoListener((x, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) events.onStall(true);
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) events.onStall(false);
            return false;
        });
        p.setOnVideoSizeChangedListener((x, w, h) -> {
            if (view != null) view.setVideoSize(w, h);
        });
        try {
            p.setDataSource(url);
        } catch (Exception e) {
            p.release();
            return -1;
        }
        mp = p;
        setMuted(muted);
        if (view != null && !videoPaused) view.bindPlayer(p);
        p.prepareAsync();
        return 0;
    }

    public boolean isPlaying() {
        return prepared && mp.isPlaying();
    }

    public void pause() {
        if (isPlaying()) mp.pause();
    }

    public void resume() {
        if (prepared && !mp.isPlaying()) mp.start();
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (mp != null) mp.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
    }

    /** While the video is paused the picture is not drawn; the sound goes on. */
    public void setVideoPaused(boolean paused) {
        videoPaused = paused;
        if (view != null) view.bindPlayer(paused ? null : mp);
    }

    public int positionMs() {
        return prepared ? mp.getCurrentPosition() : 0;
    }

    public int durationMs() {
        return prepared ? mp.getDuration() : 0;
    }

    public int audioSessionId() {
        return mp != null ? mp.getAudioSessionId() : 0;
    }

    public void stop(boolean clearLastFrame) {
        if (mp != null) mp.release();
        mp = null;
        prepared = false;
        if (view != null) {
            view.bindPlayer(null);
            if (clearLastFrame) view.clearLastFrame();
        }
    }
}
