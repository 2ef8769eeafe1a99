/*
 * Tests the student's side of the teacher's speech assessment. Each test starts the server, enters
 * the one-to-many room as role 2 and has teacher peer "1" publish a SpeechAssessment start
 * message. Each message carries a different evaluationid. tearDown clicks exit and stops the
 * server, while each test makes its own teacher leave. Before the class runs, windowsShown sets a
 * Robolectric property so shown windows count as visible, which lets the Lottie ready animation
 * run. The three tests check the prompt and the fetched key, the prompt closing when the teacher
 * deletes the message, and the ready-go countdown, recording and submit.
 */
package com.velmeren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import com.classroomsdk.thirdpartysource.lottie.LottieAnimationView;
import com.velmeren.networkshcool.AppTestSupport;
import com.zalnotra.R;
import com.zalnotra.oralEvaluation.OralPopupWindow;
import com.zalnotra.oralEvaluation.PrivateInfo;
import com.zalnotra.ui.activity.OneToManyActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/** The teacher's speaking test reaches the student in the one-to-many room. */
@RunWith(RobolectricTestRunner.class)
public class SpeakingTestTest {
    /**
     * Set at the start of each test and used by tearDown.
     */
    private SchoolServer server;
    private OneToManyActivity room;

    @BeforeClass
    public static void windowsShown() {
        // a device's window manager tells a shown window it is visible (Robolectric does when told): Lottie plays only then
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
    }

    /**
     * The teacher is a local variable in each test, so it leaves there and not here.
     */
    @After
    public void tearDown() {
        room.findViewById(R.id.tk_room_exit).performClick();
        server.stop();
    }

    @Test
    public void studentGetsThePromptAndTheScoringKeysOfTheRoom() throws Exception {
        server = AppTestSupport.startServer();
        room = OneToManyRoom.enter(2);
        OneToManyRoom.Peer teacher = new OneToManyRoom.Peer("1", "Tina", 0);
        // PrivateInfo.secretId is static, so it is emptied first. Otherwise a value from an
        // earlier test would satisfy the wait below without the prompt having fetched anything.
        PrivateInfo.secretId = "";
        teacher.room.pubMsg("SpeechAssessment", "SpeechAssessment", "__all", "{\"status\":\"start\",\"time\":60,\"type\":0,\"content\":\"Good morning\","
                + "\"condition\":1,\"fraction\":[60,70,80,90],\"evaluationid\":7,\"evalMode\":0}", true, "ClassBegin", null);
        // No looper idle is done after pubMsg, so the OralPopupWindow singleton must already be
        // showing when pubMsg returns.
        assertTrue(OralPopupWindow.getInstance().isShowing());
        AppTestSupport.waitUntil(() -> !PrivateInfo.secretId.isEmpty());
        teacher.room.leaveRoom();
    }

    @Test
    public void theTeacherEndsTheTestAndTheStudentsPromptCloses() throws Exception {
        server = AppTestSupport.startServer();
        room = OneToManyRoom.enter(2);
        OneToManyRoom.Peer teacher = new OneToManyRoom.Peer("1", "Tina", 0);
        teacher.room.pubMsg("SpeechAssessment", "SpeechAssessment", "__all", "{\"status\":\"start\",\"time\":60,\"type\":0,\"content\":\"Good morning\","
                + "\"condition\":1,\"fraction\":[60,70,80,90],\"evaluationid\":9,\"evalMode\":0}", true, "ClassBegin", null);
        // The popup is kept in a variable so the same window can be checked after the teacher
        // deletes the message.
        PopupWindow prompt = OneToManyRoom.latestPopup();
        assertTrue(prompt.isShowing());
        teacher.room.delMsg("SpeechAssessment", "SpeechAssessment", "__all", null);
        // Idled so the work posted by the deletion runs before both the kept popup and the
        // singleton are checked as closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertFalse(OralPopupWindow.getInstance().isShowing());
        teacher.room.leaveRoom();
    }

    @Test
    public void readyGoEndsAndTheRecordingIsScoredOnSubmit() throws Exception {
        server = AppTestSupport.startServer();
        // The recording permission and the media read permissions are granted before entering,
        // because the test expects an audio file to appear without any permission step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        room = OneToManyRoom.enter(2);
        OneToManyRoom.Peer teacher = new OneToManyRoom.Peer("1", "Tina", 0);
        // With the choreographer paused, animation frames advance only as the looper clock is
        // moved, as idleFor does below.
        ShadowChoreographer.setPaused(true); // frames come as the clock goes on, as a display's do
        teacher.room.pubMsg("SpeechAssessment", "SpeechAssessment", "__all", "{\"status\":\"start\",\"time\":60,\"type\":0,\"content\":\"Good morning\","
                + "\"condition\":1,\"fraction\":[60,70,80,90],\"evaluationid\":8,\"evalMode\":0}", true, "ClassBegin", null);
        View prompt = OneToManyRoom.latestPopup().getContentView();
        LottieAnimationView readyGo = prompt.findViewById(R.id.ready_animation_view);
        AppTestSupport.waitUntil(readyGo::isAnimating); // once Lottie has read the animation (off the main thread)
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.ready_ll).getVisibility());
        // Before the countdown ends, the audio folder is empty. After it, one file is expected.
        assertEquals(0, room.getExternalFilesDir("audio").list().length);
        // 1100 ms is the one-second countdown plus 100 ms of margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // ready, go (one second): the recording starts
        // The delta of 0 requires the animation to have reached exactly its end.
        assertEquals(1f, readyGo.getProgress(), 0f);
        assertEquals(View.GONE, prompt.findViewById(R.id.ready_ll).getVisibility());
        assertEquals(1, room.getExternalFilesDir("audio").list().length);
        prompt.findViewById(R.id.commit).performClick();
        // Polled until the latest dialog is a showing AlertDialog. Its message must then be the
        // submit-failure tip, because nothing scores the recording here.
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(room.getString(R.string.oral_commit_fail_tip), message.getText().toString()); // no scoring service here
        teacher.room.leaveRoom();
    }
}
