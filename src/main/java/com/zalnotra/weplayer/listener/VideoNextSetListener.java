package com.zalnotra.weplayer.listener;

/**
 * What the player's controller hands back to its screen: close, progress report, next video, the
 * message button.
 */
public interface VideoNextSetListener {
    void onDissmissVideo();

    /**
     * Both times are in milliseconds; play_duration counts only time spent playing.
     */
    void onReportVideo(long current_times, long play_duration, String videoId);

    void onPlayVideo(String videoId);

    void onIntentClick();
}
