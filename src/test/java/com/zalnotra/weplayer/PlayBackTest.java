/*
 * Uploads a recording to the local school server, then opens lesson detail for the first lesson of
 * Piano Basics as a logged-in student. It checks the whole replay path: the chooser dialog, the
 * Intent it starts and the PlayBackMp4Activity built from that Intent. ShadowMediaPlayer is given
 * a fixed duration, so the player can reach its playing state without real media. The same Intent
 * is reused at the end to start a second player and check its other back button.
 */
package com.zalnotra.weplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.lessons.LessonsTestSupport;
import com.zalnotra.weplayer.download.VideoCacheManager;
import com.zalnotra.weplayer.ui.PlayBackMp4Activity;
import com.zalnotra.weplayer.weplayer.BaseWeVideoView;
import com.zalnotra.weplayer.weplayer.DefinitionWeVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.HttpURLConnection;
import java.net.URL;

import schoolserver.SchoolServer;

/** A lesson's recording, chosen on lesson detail (reached from the Me tab), played in the player (and downloaded into its cache): speed, full screen, close. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackTest {
    /**
     * Created inside the test, so stop relies on startServer having run.
     */
    private SchoolServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void playsRecordingFromLessonDetail() throws Exception {
        server = AppTestSupport.startServer();
        LessonsTestSupport.login("sam@school.test", "learn123", "8");
        // Puts 50,000 zero bytes at the path of the second recording, so the player and its cache
        // have a file to fetch; the 200 confirms the upload.
        HttpURLConnection put = (HttpURLConnection) new URL(server.baseUrl() + "files/records/101-2.mp4").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(new byte[50_000]);
        assertEquals(200, put.getResponseCode());
        // Every media source reports 90,000 ms, which getDuration later returns.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90_000, 0));

        // Me -> My courses -> Piano Basics -> its first lesson -> Playback: the lesson's two recordings to choose from
        LessonDetailActivity lesson = Robolectric.buildActivity(LessonDetailActivity.class, LessonsTestSupport.lessonFromMyCourses("Piano Basics", "Piano Basics 1")).setup().get();
        AppTestSupport.waitUntil(() -> "Piano Basics 1".contentEquals(((TextView) lesson.findViewById(R.id.tv_lesson_name)).getText()));
        lesson.findViewById(R.id.bt_replay).performClick();
        AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListView chooser = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Item 1 is the second recording, Replay2, whose file is 101-2.mp4.
        assertEquals("Replay2", chooser.getAdapter().getItem(1));
        // The chooser's click starts the player through an Intent, so the test takes it from the
        // lesson's started activities and builds the player itself.
        chooser.performItemClick(null, 1, 1);

        Intent started = shadowOf(lesson).getNextStartedActivity();
        assertEquals(PlayBackMp4Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("company_id")); // the app's company
        assertTrue(started.getStringExtra("mp4Url").endsWith("/files/records/101-2.mp4"));
        ActivityController<PlayBackMp4Activity> c = Robolectric.buildActivity(PlayBackMp4Activity.class, started).setup();
        PlayBackMp4Activity player = c.get();
        DefinitionWeVideoView view = player.findViewById(R.id.dwv_1);
        // The player starts in full screen and playing, titled with the lesson name.
        AppTestSupport.waitUntil(() -> view.getCurrentPlayState() == BaseWeVideoView.STATE_PLAYING);
        assertTrue(view.isFullScreen());
        assertEquals("Piano Basics 1", ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertEquals(90_000, view.getDuration());
        String url = started.getStringExtra("mp4Url"); // meanwhile the player's cache downloads the recording
        // The cache's proxy URL for the recording turns into a file: URL once the download has
        // finished.
        AppTestSupport.waitUntil(() -> VideoCacheManager.getInstance(player).getProxyUrl(url).startsWith("file:"));

        TextView speed = player.findViewById(R.id.tv_speed);
        assertEquals("1.0X", speed.getText().toString());
        // One tap steps the speed from 1.0 to 1.25, on the video view as well as on the label.
        speed.performClick();
        assertEquals("1.25X", speed.getText().toString());
        assertEquals(1.25f, view.getSpeed(), 0f);
        player.findViewById(R.id.iv_lower_land).performClick(); // next and previous: a single recording, nothing to step to
        player.findViewById(R.id.iv_top_land).performClick();
        assertTrue(view.isFullScreen() && view.getCurrentPlayState() == BaseWeVideoView.STATE_PLAYING);

        player.findViewById(R.id.fullscreen_land).performClick();
        // The landscape full-screen button leaves full screen.
        assertTrue(!view.isFullScreen());

        player.findViewById(R.id.back).performClick();
        assertTrue(player.isFinishing());
        // After Back the speed label reads 1.0X again.
        assertEquals("1.0X", speed.getText().toString());
        PlayBackMp4Activity again = Robolectric.buildActivity(PlayBackMp4Activity.class, started).setup().get();
        // performClick returns true only when a click listener ran, so this also checks that
        // btn_back has one.
        assertTrue(again.findViewById(R.id.btn_back).performClick() && again.isFinishing()); // the page's own Back closes it too
    }
}
