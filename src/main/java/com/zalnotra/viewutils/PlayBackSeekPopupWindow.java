package com.zalnotra.viewutils;

/** The recording's play bar: tells its listener when playing starts or pauses. */
public class PlayBackSeekPopupWindow {
    public interface PlayBackListener {
        void playingState(boolean isPlaying);
    }

    private PlayBackListener listener;

    public void setPlayBackListener(PlayBackListener listener) {
        this.listener = listener;
    }

    /** The recording started (true) or paused (false). */
    public void setPlaying(boolean playing) {
        // With no listener set, the change is dropped; only the last listener set hears it.
        if (listener != null) listener.playingState(playing);
    }
}
