/*
 * Plays recordings through the TimeShiftVideoUtils singleton, with Robolectric's ShadowMediaPlayer
 * as the media backend. Each test registers a duration for a URL, creates the player with a
 * listener that records events as strings, and moves the main looper clock to let playback run.
 * release calls onRelease after every test, since the singleton outlives the test instance.
 */
package com.zalnotra.weplayer.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The time-shift player plays the recording's URL and reports its events to the control view's listener. */
@RunWith(RobolectricTestRunner.class)
public class TimeShiftVideoUtilsTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty each time, while utils
     * is the shared singleton.
     */
    private final List<String> events = new ArrayList<>();
    private final TimeShiftVideoUtils utils = TimeShiftVideoUtils.getInstance();

    private void create() {
        Context c = RuntimeEnvironment.getApplication();
        utils.onCreatePlayer(c, new TXCloudVideoView(c), new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle b) {
                // Progress is recorded in whole seconds, so for example 1500 ms gives "progress
                // 1".
                events.add(event == TXVodPlayer.EVT_PLAY_PROGRESS ? "progress " + b.getInt(TXVodPlayer.PROGRESS_MS) / 1000 : "event " + event);
            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle status) {
            }
        });
    }

    private static ShadowMediaPlayer.MediaInfo media(String url, int durationMs) {
        // The MediaInfo arguments are the duration and a 100 ms preparation delay.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 100);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        return info;
    }

    private void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @After
    public void release() {
        utils.onRelease();
    }

    @Test
    public void playsPausesResumesAndEnds() {
        media("http://127.0.0.1/shift/1.m3u8", 3000);
        create();
        utils.playTimeShift("http://127.0.0.1/shift/1.m3u8");
        idle(1150);
        utils.pauseTimeShift();
        idle(5000);
        utils.resumeTimeShift();
        idle(5000);
        // Nothing is recorded during the 5-second pause. Progress resumes at second 1 and the end
        // event follows second 2 of the 3-second clip, so paused time is not counted as playback.
        assertEquals(Arrays.asList("event " + TXVodPlayer.EVT_PLAY_BEGIN, "progress 0", "progress 1", "progress 1", "progress 2",
                "event " + TXVodPlayer.EVT_PLAY_END), events);
    }

    @Test
    public void mediaErrorStopsProgressAndUnknownUrlPlaysNothing() {
        // An error is scheduled at 1.5 s into playback. The list ends with EVT_PLAY_ERROR after
        // "progress 1", with no further progress in the rest of the 5 seconds.
        media("http://127.0.0.1/shift/2.m3u8", 3000).scheduleErrorAtOffset(1500, 1, -1004);
        create();
        utils.playTimeShift("http://127.0.0.1/shift/2.m3u8");
        idle(5000);
        assertEquals(Arrays.asList("event " + TXVodPlayer.EVT_PLAY_BEGIN, "progress 0", "progress 1", "event " + TXVodPlayer.EVT_PLAY_ERROR), events);

        events.clear();
        // Stopped before the next play. The URL has no registered MediaInfo, and the test expects
        // no events at all, not even an error.
        utils.stopTimeShift();
        utils.playTimeShift("http://127.0.0.1/shift/none.m3u8");
        idle(5000);
        assertEquals(Collections.emptyList(), events);
    }
}
