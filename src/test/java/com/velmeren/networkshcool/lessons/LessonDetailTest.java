/*
 * Robolectric tests that drive the lesson detail screen against a local school server, once as a
 * teacher and once as a student. Each test starts a fresh server in setUp, signs in, and opens the
 * detail through open(), which builds the intent as the course list would. The test then clicks
 * through the screen's buttons and dialogs. It checks the clipboard, the activities started and
 * the data the server reports back. The server is stopped after each test.
 */
package com.velmeren.networkshcool.lessons;

import static com.velmeren.networkshcool.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.ApiService;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.FileEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.BrowserActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.ClassCreateActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonReportlActivity;
import com.velmeren.networkshcool.baselibrary.ui.dialog.ActiveRecordDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKShareDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.NetworkDiskDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/** Lesson detail as the lesson rows open it (Me -> My courses -> a course): the teacher's and the student's actions. */
@RunWith(RobolectricTestRunner.class)
public class LessonDetailTest {
    /**
     * Replaced before every test and stopped after it, so no lesson or student changes leak from
     * one test to the next.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns only once the title shows the lesson name, so callers can rely on the first load
     * having been applied.
     */
    private LessonDetailActivity open(String serial, String name) throws InterruptedException {
        Intent row = LessonsTestSupport.lessonFromMyCourses("Piano Basics", name);
        // Checks that the row's intent carries the expected serial before the activity is built
        // from it, so a wrong row fails here and not deeper in.
        assertEquals(serial, row.getStringExtra("serial"));
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first request has been sent.
        LessonDetailActivity a = Robolectric.buildActivity(LessonDetailActivity.class, row).setup().get();
        TextView title = a.findViewById(R.id.tv_lesson_name);
        waitUntil(() -> name.contentEquals(title.getText()));
        return a;
    }

    private String clip(Context c) {
        // Reads the text of the first item of the primary clip; it throws when nothing has been
        // copied, which fails the calling test.
        return ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void teacherCopiesInvitesLinksFilesPreparesRemovesAStudentAndEdits() throws Exception {
        LessonsTestSupport.login("tina@school.test", "teach123", "7");
        // Stored before open() is called, because the activity is built afterwards and sees only
        // what is saved by then.
        MySPUtilsUser.getInstance().saveUserAdminCompanyId(1);
        LessonDetailActivity a = open("103", "Piano Basics 3");
        RecyclerView students = a.findViewById(R.id.rv_peoplelist);
        // Two students must be listed before the clicks start, because the long press below
        // removes one and then waits for the count to drop to one.
        waitUntil(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 2);

        a.findViewById(R.id.tv_copy).performClick();
        assertEquals(((TextView) a.findViewById(R.id.tv_class_num)).getText().toString(), clip(a));
        a.findViewById(R.id.invite_stu).performClick();
        MKShareDialog share = (MKShareDialog) ShadowDialog.getLatestDialog();
        share.findViewById(R.id.mCYIv).performClick();
        // The clipboard text is passed as the failure message so a wrong link is shown in full;
        // only the prefix up to lang= is fixed.
        assertTrue(clip(a), clip(a).startsWith("http://class.example/invite.html?lessonId=103&lang="));

        // link warmups.docx from the teacher's disk (inside "My notes"); preparation then opens it
        a.findViewById(R.id.bt_relatedcourse).performClick();
        NetworkDiskDialog disk = (NetworkDiskDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> LessonsTestSupport.findText(disk, "My notes /") != null);
        LessonsTestSupport.findText(disk, "My notes /").performClick();
        waitUntil(() -> LessonsTestSupport.findText(disk, "warmups.docx") != null);
        LessonsTestSupport.findText(disk, "warmups.docx").performClick();
        disk.findViewById(R.id.tv_disk_confirm).performClick();
        Thread.sleep(600);
        a.findViewById(R.id.bt_prelesson).performClick();
        // A one-element array lets the lambda store the intent it finds, because a lambda may not
        // assign to a local variable.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the test loops until the
        // preparation click has started something.
        waitUntil(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(BrowserActivity.class.getName(), started[0].getComponent().getClassName());
        // getLongExtra falls back to 0, so a missing fileId fails against the expected 7.
        assertEquals(7L, started[0].getLongExtra("fileId", 0));
        assertEquals("warmups.docx", ((FileEntity) started[0].getParcelableExtra("KEY_PARAM1")).getFileName());

        // a long press removes a student
        students.measure(0, 0);
        students.layout(0, 0, 1000, 2000);
        students.getChildAt(0).performLongClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        LessonsTestSupport.findText(sure, "Delete").performClick();
        waitUntil(() -> students.getAdapter().getItemCount() == 1);

        a.findViewById(R.id.iv_more).performClick();
        LessonsTestSupport.findText(ShadowDialog.getLatestDialog(), "Edit").performClick();
        // Read at once with no wait, so the Edit entry must start the edit screen during the click
        // itself.
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(ClassCreateActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("103", edit.getStringExtra("lessonId"));
        // the edit screen as the detail starts it: a new name is saved and the detail reloads it
        ClassCreateActivity c = Robolectric.buildActivity(ClassCreateActivity.class, edit).setup().get();
        ((EditText) c.findViewById(R.id.edit_txt)).setText("Piano Basics 3b");
        c.findViewById(R.id.save).performClick();
        waitUntil(c::isFinishing);
        // The detail reads the new name back only after the edit screen finishes; the wait covers
        // that reload.
        waitUntil(() -> "Piano Basics 3b".contentEquals(((TextView) a.findViewById(R.id.tv_lesson_name)).getText()));
    }

    @Test
    public void studentSeesTeachersActivatesARecordingAndOpensTheReport() throws Exception {
        LessonsTestSupport.login("sam@school.test", "learn123", "8");
        LessonDetailActivity a = open("102", "Piano Basics 2");
        RecyclerView teachers = a.findViewById(R.id.rv_peoplelist);
        // Asserted without waiting: the list must already be filled once open() has seen the
        // title.
        assertTrue(teachers.getAdapter().getItemCount() > 0);
        // the second recording waits for activation (state 12): the activation dialog opens, and activates it
        a.findViewById(R.id.bt_replay).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Picks position 1 in the list of recordings.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ActiveRecordDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        // Uses the app's own API client to ask the server directly, so the check rests on the
        // stored state and not on the screen.
        ApiService api = RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1");
        // blockingFirst waits for the first response; the loop repeats the request until the
        // second item's state reads 0.
        waitUntil(() -> api.joinPlaybackRoom("102").blockingFirst().body().getData().get(1).getState() == 0);
        a.findViewById(R.id.bt_comment).performClick();
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(LessonReportlActivity.class.getName(), report.getComponent().getClassName());
        // The report screen is built from the intent the detail started, so it receives the lesson
        // data that intent carries.
        LessonReportlActivity r = Robolectric.buildActivity(LessonReportlActivity.class, report).setup().get();
        TextView attended = r.findViewById(R.id.tv_report_attendance);
        waitUntil(() -> "Attended".contentEquals(attended.getText()));
    }
}
