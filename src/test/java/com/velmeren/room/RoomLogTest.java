package com.velmeren.room;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velmeren.networkshcool.AppTestSupport;
import com.zalnotra.R;
import com.zalnotra.ui.activity.LiveClassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import schoolserver.SchoolServer;

/**
 * The room's log lines and crash reports, in the live lesson 106 entered from its details. A class of its own:
 * the log printer is the process's, made once with the files folder of the first room entered.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomLogTest {

    private static LiveClassActivity join() throws Exception {
        return Robolectric.buildActivity(LiveClassActivity.class, OneToManyRoom.joinFromDetails("106", 2)).setup().get();
    }

    @Test
    public void theRoomsLogLinesReachTheLogServiceAndACrashIsSentWhenTheRoomIsEnteredAgain() throws Exception {
        // Any handler left over is cleared, so the one called below is installed by entering the
        // room.
        Thread.setDefaultUncaughtExceptionHandler(null);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        SchoolServer server = AppTestSupport.startServer();
        OneToManyRoom.moveToNow("106");
        AppTestSupport.login("86-13800000002", "learn123");
        LiveClassActivity room = join();
        // the room's log lines, tagged with the room, the user and the device's Android id
        String logs = new String(java.nio.file.Files.readAllBytes(new java.io.File(room.getFilesDir(), "log-androidstore.log").toPath()));
        assertTrue(logs, logs.contains("\"serial\":\"106\"") && logs.contains("\"peerid\":\"2\"") && logs.contains("connect = url")
                && logs.contains("ANDROID_ID" + AppTestSupport.ANDROID_ID));
        // The handler is called directly rather than thrown, so the test thread keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // The key is read exactly as the app writes it.
        String saved = com.zalnotra.utils.SharePreferenceUtil.getString(room, "carsh-file-name", "");
        byte[] report = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(saved));
        String log = new String(report);
        assertTrue(log.contains("TalkSerial:106") && log.contains("TalkPeeId:2") && log.contains("IllegalStateException: boom"));
        room.findViewById(R.id.tk_room_exit).performClick();

        LiveClassActivity again = join();
        // The default "x" tells a missing key from an emptied one. The wait ends only once the
        // saved crash file name has been cleared.
        AppTestSupport.waitUntil(() -> com.zalnotra.utils.SharePreferenceUtil.getString(again, "carsh-file-name", "x").isEmpty());
        assertFalse(new java.io.File(saved).exists());
        Request get = new Request.Builder().url(server.baseUrl() + "ClientAPI/crash/" + new java.io.File(saved).getName()).build();
        assertArrayEquals(report, new OkHttpClient().newCall(get).execute().body().bytes()); // the file as it was, no more
        again.findViewById(R.id.tk_room_exit).performClick();
        server.stop();
    }
}
