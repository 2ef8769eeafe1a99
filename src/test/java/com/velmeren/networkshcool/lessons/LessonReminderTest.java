/*
 * Checks that the main menu raises a lesson reminder from the schedule and that the reminder
 * dialog can join the lesson or close. Each run starts a local school server and logs in with
 * identity "7" before any screen is built. The test then advances the main looper by two simulated
 * days until the menu starts LessonNotifyDialogActivity for the next lesson. It builds that dialog
 * twice from the same Intent, once for each button.
 */
package com.velmeren.networkshcool.lessons;

import static com.velmeren.networkshcool.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.LessonEntity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonNotifyDialogActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.zalnotra.room.RoomVariable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import schoolserver.SchoolServer;

/** The lesson reminder: raised by the main menu from the schedule before the next lesson; join goes to the classroom, cancel closes. */
@RunWith(RobolectricTestRunner.class)
public class LessonReminderTest {
    /**
     * Started fresh for each test and stopped in tearDown, so every test sees the server's
     * starting data.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // The login has to be saved before the menu is built, because the menu loads the schedule
        // with the saved token.
        LessonsTestSupport.login("tina@school.test", "teach123", "7");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reminderBeforeTheNextLessonJoinsOrCancels() throws Exception {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // dealNumInfo is set once the menu's data has arrived; the reminder is timed from that
        // data.
        waitUntil(() -> menu.dealNumInfo != null);
        Thread.sleep(500);
        waitUntil(() -> true);
        // Before any looper time passes, nothing has been started yet, so the reminder is not
        // shown as soon as the menu opens.
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
        // the next lesson (Piano Basics 3) starts tomorrow at 10:00: its reminder comes within two days
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(2));
        Intent remind = shadowOf(menu).getNextStartedActivity();
        assertEquals(LessonNotifyDialogActivity.class.getName(), remind.getComponent().getClassName());
        // The lesson travels in the Intent as a Serializable extra under the key "lessonEntity".
        LessonEntity lesson = (LessonEntity) remind.getSerializableExtra("lessonEntity");
        assertEquals("Piano Basics 3", lesson.getRoomname());

        // Built from the menu's own Intent, so the dialog reads the same lesson extra.
        LessonNotifyDialogActivity dialog = Robolectric.buildActivity(LessonNotifyDialogActivity.class, remind).setup().get();
        assertTrue(((TextView) dialog.findViewById(R.id.tvToastMsg)).getText().toString().startsWith("Piano Basics 3 starts in"));
        dialog.findViewById(R.id.tvOk).performClick();
        // Join is shown to work when the room serial changes to "103" and the dialog finishes.
        // Both happen after the click, so the test waits for them.
        waitUntil(() -> "103".equals(RoomVariable.serial) && dialog.isFinishing());

        // The first dialog has already finished, so a second one built from the same Intent checks
        // the cancel path.
        LessonNotifyDialogActivity other = Robolectric.buildActivity(LessonNotifyDialogActivity.class, remind).setup().get();
        other.findViewById(R.id.tvCancle).performClick();
        // Cancel finishes the dialog straight away, so no wait is needed.
        assertTrue(other.isFinishing());
    }
}
