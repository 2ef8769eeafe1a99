package com.zalnotra.weplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.velmeren.corelibrary.TKJoinBackRoomModel;
import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.R;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.LessonStuEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.presenters.LessonDetailPresenter;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.views.LessonDetailView;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import schoolserver.SchoolServer;

/** A lesson's recording, asked for as lesson detail asks, played in the player (and downloaded into its cache): speed, full screen, close. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackTest {
    private SchoolServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void playsRecordingFromLessonDetail() throws Exception {
        server = AppTestSupport.startServer();
        Map<String, Object> login = new HashMap<>();
        login.put("account", "86-13800000002");
        login.put("type", 1);
        login.put("mode", 2);
        login.put("pwd_or_code", "learn123");
        MySPUtilsUser.getInstance().saveUserToken(RetrofitServiceManager.getInstance()
                .getApiService(VariableConfig.UrlPathHelp.USER, "v2").login(login).blockingFirst().body().getData().getToken());
        HttpURLConnection put = (HttpURLConnection) new URL(server.baseUrl() + "files/records/101.mp4").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(new byte[50_000]);
        assertEquals(200, put.getResponseCode());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90_000, 0));

        Activity lesson = Robolectric.buildActivity(Activity.class).setup().get();
        TKJoinBackRoomModel[] got = new TKJoinBackRoomModel[1];
        new LessonDetailPresenter(lesson, new Recordings(got)).requestJoinPlaybackRoom("101");
        AppTestSupport.waitUntil(() -> got[0] != null);
        PublicPracticalMethodFromJAVA.getInstance().handlePlayback(lesson, got[0]);

        Intent started = shadowOf(lesson).getNextStartedActivity();
        assertEquals(PlayBackMp4Activity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("mp4Url").endsWith("/files/records/101.mp4"));
        ActivityController<PlayBackMp4Activity> c = Robolectric.buildActivity(PlayBackMp4Activity.class, started).setup();
        PlayBackMp4Activity player = c.get();
        DefinitionWeVideoView view = player.findViewById(R.id.dwv_1);
        AppTestSupport.waitUntil(() -> view.getCurrentPlayState() == BaseWeVideoView.STATE_PLAYING);
        assertTrue(view.isFullScreen());
        assertEquals("Piano Basics 1", ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertEquals(90_000, view.getDuration());
        String url = started.getStringExtra("mp4Url"); // meanwhile the player's cache downloads the recording
        AppTestSupport.waitUntil(() -> VideoCacheManager.getInstance(player).getProxyUrl(url).startsWith("file:"));

        TextView speed = player.findViewById(R.id.tv_speed);
        assertEquals("1.0X", speed.getText().toString());
        speed.performClick();
        assertEquals("1.25X", speed.getText().toString());
        assertEquals(1.25f, view.getSpeed(), 0f);

        player.findViewById(R.id.fullscreen_land).performClick();
        assertTrue(!view.isFullScreen());

        player.findViewById(R.id.back).performClick();
        assertTrue(player.isFinishing());
        assertEquals("1.0X", speed.getText().toString());
        PlayBackMp4Activity again = Robolectric.buildActivity(PlayBackMp4Activity.class, started).setup().get();
        assertTrue(again.findViewById(R.id.btn_back).performClick() && again.isFinishing()); // the page's own Back closes it too
    }

    /** The part of lesson detail's view that gets the recordings. */
    private static class Recordings implements LessonDetailView<Object> {
        private final TKJoinBackRoomModel[] got;

        Recordings(TKJoinBackRoomModel[] got) {
            this.got = got;
        }

        @Override
        public void joinPlaybackRoom(boolean code, List<TKJoinBackRoomModel> list) {
            got[0] = list.get(0);
        }

        @Override
        public void lessonDetailCallback(boolean ok, Object e) {
        }

        @Override
        public void lessonFilesCallback(boolean ok, Object e, String msg, String flag) {
        }

        @Override
        public void deleteClassCallback(boolean ok, Object e) {
        }

        @Override
        public void getStuList(LessonStuEntity e) {
        }

        @Override
        public void deleteStuCallback(boolean ok, int userId, String msg) {
        }
    }
}
