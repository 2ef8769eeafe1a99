/*
 * Runs end-to-end homework flows in Robolectric against a SchoolServer that is started before and
 * stopped after each test. homeworkButton logs a user in, opens a lesson's detail from My courses
 * and returns the intent its homework button started. Each test builds the next screen from that
 * intent. attach writes a real temporary file and returns it as the file picker's result. click
 * presses a button and checks the toast it shows at once. The first test covers the publish,
 * hand-in and take-back flow, including a screen re-created while the picker is open. The second
 * covers marking with stock phrases, asking for a redo and the student's view of the remark.
 */
package com.velmeren.networkshcool.lessons;

import static com.velmeren.networkshcool.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkCommentActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkPublishActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkWriteActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.NoticeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import androidx.recyclerview.widget.RecyclerView;

import schoolserver.SchoolServer;

/** Homework from the lesson detail: the teacher publishes it to chosen students, a student hands in an answer, the teacher marks it. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkPublishWriteTest {
    /**
     * Assigned in setUp, so tearDown can always stop it.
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

    /** The lesson detail that homeworkButton opened last. */
    private static LessonDetailActivity detail;

    /** The lesson's detail as a user, opened from My courses; its homework button starts the next screen. */
    static Intent homeworkButton(String account, String pwd, String identity, String lesson) throws Exception {
        // Login comes first, so the detail loads as this user with the identity given.
        LessonsTestSupport.login(account, pwd, identity);
        LessonDetailActivity a = detail = Robolectric.buildActivity(LessonDetailActivity.class, LessonsTestSupport.lessonFromMyCourses("Piano Basics", lesson)).setup().get();
        // The lesson name appears only after the detail has loaded, and the homework button is
        // pressed only after that.
        waitUntil(() -> lesson.contentEquals(((TextView) a.findViewById(R.id.tv_lesson_name)).getText()));
        a.findViewById(R.id.bt_homework).performClick();
        // Which screen starts depends on the user and the lesson. The tests expect the publish
        // screen for the teacher on lesson 2, the detail screen on lesson 1 and the write screen
        // for a student.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Picks a new file with this text through the add-file button of the media view. */
    static void attach(Activity a, View media, String name, String text) throws Exception {
        // The file is written to its own temporary folder, so its name is exactly the one given
        // and can later be found as text on screen.
        File f = new File(Files.createTempDirectory("hw").toFile(), name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        media.findViewById(R.id.mJobOperateFileTv).performClick();
        // The picker is started by the media view's pick fragment, so it is read from the
        // activity's started-for-result queue.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A file: URI makes the picker fragment use the file's own path without copying it. The
        // path then reaches the media view's onPicked.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    private static void click(Activity a, int id, String toast) {
        a.findViewById(id).performClick();
        // A null toast skips the check. The toast is read right after the click, so these
        // validations must show it without waiting on the server.
        if (toast != null) assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherSavesADraftPublishesItToAChosenStudentWhoHandsIn() throws Exception {
        Intent start = homeworkButton("tina@school.test", "teach123", "7", "Piano Basics 2");
        assertEquals(HomeworkPublishActivity.class.getName(), start.getComponent().getClassName());
        ActivityController<HomeworkPublishActivity> turned = Robolectric.buildActivity(HomeworkPublishActivity.class, start).setup();
        HomeworkPublishActivity first = turned.get();
        LinearLayout shown = first.findViewById(R.id.ll_publish_students);
        // Waits until both of the lesson's students are listed before anything is checked.
        waitUntil(() -> shown.getChildCount() == 2);
        EditText title = first.findViewById(R.id.et_publish_title);
        // The title is pre-filled and ends with the lesson's name.
        assertEquals(true, title.getText().toString().endsWith(" Piano Basics 2"));

        // A title of only spaces is rejected just like an empty one.
        title.setText(" ");
        click(first, R.id.btn_publish, "Please enter a title");
        title.setText("Sight reading");
        // A title alone is not enough; content or a file is also required.
        click(first, R.id.btn_publish, "Please describe the homework or add a file");
        // the screen turned while the file picker is open: no second picker, and the file picked reaches the turned screen
        first.findViewById(R.id.mJobOperateFileTv).performClick();
        // The request code is kept so the answer can be delivered to the re-created screen later.
        int request = shadowOf(first).getNextStartedActivityForResult().requestCode;
        // On re-creation, the pick fragment is restored with saved state and does not start a
        // second picker. The loop checks that no new activity started for a result is a content
        // picker.
        HomeworkPublishActivity p = turned.recreate().get();
        for (ShadowActivity.IntentForResult next; (next = shadowOf(p).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(Intent.ACTION_GET_CONTENT, next.intent.getAction());
        }
        File page2 = new File(Files.createTempDirectory("hw").toFile(), "page2.txt");
        Files.write(page2.toPath(), "bars 9-16".getBytes("UTF-8"));
        // The restored fragment finds the bar on the new screen by its path of view ids and passes
        // it the picked file.
        shadowOf(p).callOnActivityResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(page2)));
        assertNotNull(LessonsTestSupport.findText(p.findViewById(R.id.mJobMediaView), "page2.txt"));
        LinearLayout students = p.findViewById(R.id.ll_publish_students);
        waitUntil(() -> students.getChildCount() == 2);
        ((EditText) p.findViewById(R.id.et_publish_content)).setText("Play page 3 slowly.");
        // With a title and content set, the remaining check is that at least one student is
        // chosen.
        click(p, R.id.btn_publish, "Please choose at least one student");
        ((CheckBox) LessonsTestSupport.findText(students, "Sam Student")).setChecked(true);
        attach(p, p.findViewById(R.id.mJobMediaView), "page3.txt", "bars 1-8");
        p.findViewById(R.id.btn_publish_draft).performClick();
        // Saving a draft closes the screen; the toast is checked only after that.
        waitUntil(p::isFinishing);
        assertEquals("Draft saved", ShadowToast.getTextOfLatestToast());

        // the draft opens again from the lesson detail as it was saved, and is published
        start = homeworkButton("tina@school.test", "teach123", "7", "Piano Basics 2");
        HomeworkPublishActivity d = Robolectric.buildActivity(HomeworkPublishActivity.class, start).setup().get();
        LinearLayout chosen = d.findViewById(R.id.ll_publish_students);
        // The reopened draft must restore the chosen student, the content and the attached file.
        waitUntil(() -> chosen.getChildCount() == 2 && ((CheckBox) LessonsTestSupport.findText(chosen, "Sam Student")).isChecked());
        assertEquals("Play page 3 slowly.", ((EditText) d.findViewById(R.id.et_publish_content)).getText().toString());
        assertNotNull(LessonsTestSupport.findText(d.findViewById(R.id.mJobMediaView), "page3.txt"));
        d.findViewById(R.id.btn_publish).performClick();
        waitUntil(d::isFinishing);
        assertEquals("Homework published", ShadowToast.getTextOfLatestToast());
        // the lesson detail behind reloads, and lists each of its two students once
        long reloaded = System.currentTimeMillis() + 2000;
        // The reload has no visible end, so the test waits a fixed two seconds. The count must
        // then still be 2, meaning each student appears once.
        waitUntil(() -> System.currentTimeMillis() > reloaded);
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_peoplelist)).getAdapter().getItemCount());

        // Sam, chosen, opens it from the same lesson and hands in an answer with a file
        start = homeworkButton("sam@school.test", "learn123", "8", "Piano Basics 2");
        // For a chosen student the homework button opens the write screen.
        assertEquals(HomeworkWriteActivity.class.getName(), start.getComponent().getClassName());
        HomeworkWriteActivity w = Robolectric.buildActivity(HomeworkWriteActivity.class, start).setup().get();
        View answer = w.findViewById(R.id.ll_write_answer);
        waitUntil(() -> answer.getVisibility() == View.VISIBLE);
        assertNotNull(LessonsTestSupport.findText(w.findViewById(R.id.mJobContentView), "Sight reading"));
        assertNotNull(LessonsTestSupport.findText(w.findViewById(R.id.mWriteTaskMediaView), "page3.txt"));
        // An empty answer is refused with a toast.
        click(w, R.id.btn_write_submit, "Write an answer or add a file");
        ((EditText) w.findViewById(R.id.et_write_content)).setText("Done twice.");
        attach(w, w.findViewById(R.id.mJobMediaView), "take1.txt", "my take");
        w.findViewById(R.id.btn_write_submit).performClick();
        LinearLayout records = w.findViewById(R.id.ll_write_records);
        // After handing in, there is one record and the answer form is hidden.
        waitUntil(() -> records.getChildCount() == 1 && answer.getVisibility() == View.GONE);
        assertNotNull(LessonsTestSupport.findText(records, "take1.txt"));

        // an answer not yet marked can be taken back, and then written again
        w.findViewById(R.id.btn_write_rollback).performClick();
        // Taking back an answer that is not yet marked removes the record and shows the form
        // again.
        waitUntil(() -> records.getChildCount() == 0 && answer.getVisibility() == View.VISIBLE);

        // Ana was not chosen: the homework is not hers
        LessonsTestSupport.login("ana@school.test", "learn456", "8");
        // Ana is logged in with the same identity and uses the same intent Sam used. Only the
        // assignment differs.
        Robolectric.buildActivity(HomeworkWriteActivity.class, start).setup();
        waitUntil(() -> "This homework is not assigned to you".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void teacherMarksAnAnswerWithAStockPhraseAndAsksForARedo() throws Exception {
        // lesson 101's homework, then Sam's row on its detail
        HomeworkDetailActivity d = Robolectric.buildActivity(HomeworkDetailActivity.class,
                homeworkButton("tina@school.test", "teach123", "7", "Piano Basics 1")).setup().get();
        // Sam's row is the first of the two student rows.
        LinearLayout rows = d.findViewById(R.id.ll_hw_students);
        waitUntil(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).performClick();
        // peek waits for the started activity without taking it off the queue, so the next line
        // can take it.
        waitUntil(() -> shadowOf(d).peekNextStartedActivity() != null);
        HomeworkCommentActivity c = Robolectric.buildActivity(HomeworkCommentActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        View edit = c.findViewById(R.id.mCommentEditView);
        LinearLayout records = c.findViewById(R.id.mRecordContainerLl);
        TextView title = c.findViewById(R.id.mCommentTitleTv);
        // One answer to mark and the editor open; the title counts 0 marked of 2.
        waitUntil(() -> records.getChildCount() == 1 && edit.getVisibility() == View.VISIBLE);
        assertEquals("Marking 0/2", title.getText().toString());

        // a stock phrase fills the remark; the teacher's own text is kept as a new one
        c.findViewById(R.id.mCommentShortcutIv).performClick();
        RecyclerView phrases = c.findViewById(R.id.mCommentShortcutRv);
        waitUntil(() -> phrases.getVisibility() == View.VISIBLE && phrases.getAdapter().getItemCount() == 3);
        // Measuring with 0 (unspecified) and laying out 1000 by 1000 creates the rows, so findText
        // can reach them.
        phrases.measure(0, 0);
        phrases.layout(0, 0, 1000, 1000);
        LessonsTestSupport.findText(phrases, "Good effort, watch the rhythm.").performClick();
        EditText text = edit.findViewById(R.id.mCommentEt);
        assertEquals("Good effort, watch the rhythm.", text.getText().toString());
        text.setText("Keep the wrist loose.");
        // Saving keeps the teacher's own text as a new stock phrase, so the list grows from 3 to 4
        // below.
        edit.findViewById(R.id.mCommentSaveLl).performClick();
        edit.findViewById(R.id.mHomeworkRedoIv).performClick();
        edit.findViewById(R.id.mCommentSubmitBtn).performClick();
        // Submitting the remark with redo set raises the count to 1/2, closes the editor and adds
        // the remark to the records.
        waitUntil(() -> "Marking 1/2".contentEquals(title.getText()) && edit.getVisibility() == View.GONE
                && LessonsTestSupport.findText(records, "Keep the wrist loose.") != null);

        // editing the remark loads it back, with the new stock phrase offered
        records.findViewById(R.id.mJobCommentMore).performClick();
        // Edit is chosen from the dialog opened by the record's more button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit).performClick();
        waitUntil(() -> edit.getVisibility() == View.VISIBLE && phrases.getAdapter().getItemCount() == 4);
        assertEquals("Keep the wrist loose.", text.getText().toString());

        // Sam, opening it from its notice (main menu -> Notices), sees the remark and may hand in again
        LessonsTestSupport.login("sam@school.test", "learn123", "8");
        // Sam reaches the homework through the main menu's notices rather than the lesson detail.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.ll_main_notice).performClick();
        NoticeActivity n = Robolectric.buildActivity(NoticeActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView notices = n.findViewById(R.id.rv_noticelist);
        LessonsTestSupport.row(notices, "New homework").performClick();
        HomeworkWriteActivity w = Robolectric.buildActivity(HomeworkWriteActivity.class, shadowOf(n).getNextStartedActivity()).setup().get();
        View answer = w.findViewById(R.id.ll_write_answer);
        LinearLayout done = w.findViewById(R.id.ll_write_records);
        waitUntil(() -> answer.getVisibility() == View.VISIBLE && LessonsTestSupport.findText(done, "Keep the wrist loose.") != null);
        // The record's pass label is shown, and the answer form stays open so Sam may hand in
        // again.
        assertEquals(View.VISIBLE, done.findViewById(R.id.mRecordPassTv).getVisibility());
        ((EditText) w.findViewById(R.id.et_write_content)).setText("Again, looser.");
        w.findViewById(R.id.btn_write_submit).performClick();
        // The new answer is added as a second record, and the form closes again.
        waitUntil(() -> done.getChildCount() == 2 && answer.getVisibility() == View.GONE);
    }
}
