/*
 * Keeps one shared TXVodPlayer behind a lazily created singleton for time-shift playback.
 * onCreatePlayer must run first, because play, pause, resume and stop do nothing while no player
 * exists. onRelease stops and detaches the player and clears the singleton, so the next
 * getInstance starts with no player.
 */
package com.zalnotra.weplayer.util;

import android.content.Context;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TimeShiftVideoUtils {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static TimeShiftVideoUtils INSTANCE;

    public TXVodPlayer txVodPlayer;

    private TimeShiftVideoUtils() {
    }

    public static TimeShiftVideoUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (TimeShiftVideoUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TimeShiftVideoUtils();
                }
            }
        }
        return INSTANCE;
    }

    public TXVodPlayer onCreatePlayer(Context context, TXCloudVideoView playerView, ITXVodPlayListener callBack) {
        // Each call replaces the held player with a new one bound to playerView and callBack.
        txVodPlayer = new TXVodPlayer(context);
        txVodPlayer.setRenderMode(1);
        txVodPlayer.setPlayerView(playerView);
        txVodPlayer.setVodListener(callBack);
        return txVodPlayer;
    }

    public void playTimeShift(String path) {
        if (txVodPlayer != null)
            txVodPlayer.startVodPlay(path);
    }

    public void pauseTimeShift() {
        if (txVodPlayer != null)
            txVodPlayer.pause();
    }

    public void resumeTimeShift() {
        if (txVodPlayer != null)
            txVodPlayer.resume();
    }

    public void stopTimeShift() {
        if (txVodPlayer != null)
            txVodPlayer.stopPlay(true); // true是清除最后一帧画面
    }

    public void onRelease() {
        if (txVodPlayer != null) {
            txVodPlayer.stopPlay(true);// true是清除最后一帧画面
            // Detaching the listener stops further callbacks to callBack from this player.
            txVodPlayer.setVodListener(null);
            txVodPlayer = null;
        }
        INSTANCE = null;
    }
}
