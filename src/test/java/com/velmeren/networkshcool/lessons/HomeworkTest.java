/*
 * Opens Piano Basics lessons through LessonsTestSupport's My courses path and follows them into
 * the homework and remark screens, against a SchoolServer started for each test. The homework test
 * checks counts, files and the student list, then deletes through the more menu and a confirm
 * dialog. It deletes first as another teacher, whose attempt leaves the screen open, then as the
 * owner. The remark test is refused until the required stars are given, then commits and edits a
 * remark. The marking test drives the whiteboard page through its JavaScript interface and checks
 * that the marked picture is uploaded and served back.
 */
package com.velmeren.networkshcool.lessons;

import static com.velmeren.networkshcool.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.RemarkCommitListAdapter;
import com.velmeren.networkshcool.baselibrary.adapter.RemarkListAdapter;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkCorrectActivity;
import com.velmeren.networkshcool.baselibrary.entity.HomeworkDetailInfoEntity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkCommentActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkRemarkActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.weiget.TKJobMediaView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import schoolserver.SchoolServer;

/** Homework detail and the lesson remark screen as lesson detail opens them; marking an answer's picture on the marking page. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Every test starts logged in as the teacher tina; tests that switch accounts log in again
        // themselves.
        LessonsTestSupport.login("tina@school.test", "teach123", "7");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Measures and lays out the given view at 720 by 4000 so its RecyclerView children bind.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 4000);
    }

    /**
     * Returns once the lesson name text is non-empty, taken as the lesson details having loaded.
     */
    private LessonDetailActivity lesson(String name) throws InterruptedException {
        LessonDetailActivity a = Robolectric.buildActivity(LessonDetailActivity.class, LessonsTestSupport.lessonFromMyCourses("Piano Basics", name)).setup().get();
        waitUntil(() -> ((TextView) a.findViewById(R.id.tv_lesson_name)).getText().length() > 0);
        return a;
    }

    /**
     * Waits for the title Scales practice, the homework that each caller opens.
     */
    private HomeworkDetailActivity detail(Intent intent) throws InterruptedException {
        HomeworkDetailActivity d = Robolectric.buildActivity(HomeworkDetailActivity.class, intent).setup().get();
        waitUntil(() -> "Scales practice".contentEquals(((TextView) d.findViewById(R.id.tv_hw_title)).getText()));
        return d;
    }

    /**
     * Delete takes two steps. The more menu is a plain Dialog found through ShadowDialog, and the
     * confirm is a DialogFragment, taken as the first attached fragment once one exists. Nothing
     * is awaited after the confirm, so callers check the outcome.
     */
    private static void deleteFromMore(HomeworkDetailActivity d) throws InterruptedException {
        d.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        waitUntil(() -> !d.getSupportFragmentManager().getFragments().isEmpty());
        Fragment sure = d.getSupportFragmentManager().getFragments().get(0);
        ((DialogFragment) sure).getDialog().findViewById(R.id.mk_tv_ensure).performClick();
    }

    @Test
    public void teacherOpensTheLessonsHomeworkAndOnlyItsTeacherDeletesIt() throws Exception {
        LessonDetailActivity a = lesson("Piano Basics 1");
        a.findViewById(R.id.bt_homework).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeworkDetailActivity.class.getName(), open.getComponent().getClassName());
        HomeworkDetailActivity d = detail(open);
        // Only the start of the counts text is compared.
        assertTrue(((TextView) d.findViewById(R.id.tv_hw_counts)).getText().toString().startsWith("Submitted 1 of 2, 1 not yet"));
        assertEquals("C major scale.mp3", ((TextView) ((LinearLayout) d.findViewById(R.id.ll_hw_files)).getChildAt(0)).getText().toString());
        assertEquals(2, ((LinearLayout) d.findViewById(R.id.ll_hw_students)).getChildCount());
        ((LinearLayout) d.findViewById(R.id.ll_hw_students)).getChildAt(1).performClick(); // mark the second student
        // The start comes after the click returns, so peek waits without removing it and get then
        // takes it.
        waitUntil(() -> shadowOf(d).peekNextStartedActivity() != null);
        Intent marking = shadowOf(d).getNextStartedActivity();
        assertEquals(HomeworkCommentActivity.class.getName(), marking.getComponent().getClassName());
        assertEquals(1, marking.getIntExtra("homeworkposition", -1));
        // The students travel as a Parcelable list whose statuses are compared in order.
        List<HomeworkDetailInfoEntity> states = marking.getParcelableArrayListExtra("students");
        assertEquals("[2, 1]", Arrays.toString(states.stream().mapToInt(HomeworkDetailInfoEntity::getStatus).toArray())); // one handed in, one not

        // another teacher is refused: the screen stays
        LessonsTestSupport.login("lee@school.test", "both123", "7");
        // Built from the same intent after logging in as lee, so this screen's requests use lee's
        // token.
        HomeworkDetailActivity other = detail(open);
        // Lee's delete is refused. That is only checked after the owner's delete finishes, when
        // other must still not be finishing.
        deleteFromMore(other);

        LessonsTestSupport.login("tina@school.test", "teach123", "7");
        // Logged back in as tina, so the first screen's delete goes out with tina's token.
        deleteFromMore(d);
        waitUntil(d::isFinishing);
        assertFalse(other.isFinishing());
        LessonDetailActivity again = lesson("Piano Basics 1");
        // With the homework deleted, the lesson's homework button shows the publish-homework
        // string again.
        assertEquals(again.getString(R.string.mk_pub_homework), ((TextView) again.findViewById(R.id.bt_homework)).getText().toString());
    }

    @Test
    public void teacherRemarksAStudentRequiredPartsFirstAndEditsItLater() throws Exception {
        LessonDetailActivity a = lesson("Piano Basics 1");
        RecyclerView students = a.findViewById(R.id.rv_peoplelist);
        // Both student rows are awaited before layout so that child 0 exists.
        waitUntil(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 2);
        layout(students);
        students.getChildAt(0).findViewById(R.id.tv_rightfunction).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeworkRemarkActivity.class.getName(), open.getComponent().getClassName());

        HomeworkRemarkActivity r = Robolectric.buildActivity(HomeworkRemarkActivity.class, open).setup().get();
        RecyclerView rv = r.findViewById(R.id.rv_remark);
        // The form uses RemarkCommitListAdapter with two entries. A successful commit swaps in
        // RemarkListAdapter, and the waits below use that swap as the signal.
        waitUntil(() -> rv.getAdapter() instanceof RemarkCommitListAdapter && rv.getAdapter().getItemCount() == 2);
        // "Attention" needs its stars: refused until they are given
        r.findViewById(R.id.tv_remark_commit).performClick();
        // Checked with no wait, so the refusal comes during the click.
        assertEquals("Attention: fill in the required parts", ShadowToast.getTextOfLatestToast());
        layout(rv);
        ((ViewGroup) rv.getChildAt(0).findViewById(R.id.remark_star)).getChildAt(3).performClick();
        ((EditText) rv.getChildAt(0).findViewById(R.id.mJobTitleEt)).setText("Listens well");
        // After the fourth child of the star group is clicked and text is entered, the commit goes
        // through.
        r.findViewById(R.id.tv_remark_commit).performClick();
        waitUntil(() -> rv.getAdapter() instanceof RemarkListAdapter);
        layout(rv);
        assertNotNull(LessonsTestSupport.findText(rv, "Listens well"));

        // read back on a new screen, then edited: the new text replaces the old
        HomeworkRemarkActivity back = Robolectric.buildActivity(HomeworkRemarkActivity.class, open).setup().get();
        // A second screen built from the same intent shows the saved remark in RemarkListAdapter
        // first.
        RecyclerView rv2 = back.findViewById(R.id.rv_remark);
        waitUntil(() -> rv2.getAdapter() instanceof RemarkListAdapter);
        assertEquals("Listens well", ((RemarkListAdapter) rv2.getAdapter()).getList().get(0).getText().getValue());
        back.findViewById(R.id.tv_remark_edit).performClick();
        layout(rv2);
        ((EditText) rv2.getChildAt(0).findViewById(R.id.mJobTitleEt)).setText("Listens very well");
        // Kept so the wait can tell when the commit replaces the edit-mode adapter with a new one.
        RecyclerView.Adapter<?> edited = rv2.getAdapter();
        back.findViewById(R.id.tv_remark_commit).performClick();
        waitUntil(() -> rv2.getAdapter() instanceof RemarkListAdapter && rv2.getAdapter() != edited);
        // Still two entries after the edit, so the new text replaced the first entry's text
        // instead of adding an entry.
        assertEquals(2, rv2.getAdapter().getItemCount());
        assertEquals("Listens very well", ((RemarkListAdapter) rv2.getAdapter()).getList().get(0).getText().getValue());
    }

    @Test
    public void teacherMarksAnAnswersPictureAndTheMarkedPictureIsUploaded() throws Exception {
        LessonDetailActivity a = lesson("Piano Basics 1");
        a.findViewById(R.id.bt_homework).performClick();
        HomeworkDetailActivity d = detail(shadowOf(a).getNextStartedActivity());
        ((LinearLayout) d.findViewById(R.id.ll_hw_students)).getChildAt(0).performClick(); // Sam, who handed in a page
        waitUntil(() -> shadowOf(d).peekNextStartedActivity() != null);
        HomeworkCommentActivity c = Robolectric.buildActivity(HomeworkCommentActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        LinearLayout records = c.findViewById(R.id.mRecordContainerLl);
        // The file label is awaited, then the test climbs to the item root, mJobExtRootRl, and
        // clicks it.
        waitUntil(() -> LessonsTestSupport.findText(records, "sam-page.png") != null);
        View page = LessonsTestSupport.findText(records, "sam-page.png");
        while (page.getId() != R.id.mJobExtRootRl) page = (View) page.getParent();
        page.performClick();
        Intent marking = shadowOf(c).getNextStartedActivity();
        assertEquals(HomeworkCorrectActivity.class.getName(), marking.getComponent().getClassName());

        // the local marking page gets the picture and hands the marked one back as a data: URL
        HomeworkCorrectActivity m = Robolectric.buildActivity(HomeworkCorrectActivity.class, marking).setup().get();
        WebView web = m.findViewById(R.id.webviewContainer);
        // Only the prefix is checked, since the URL ends in a time parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:///android_asset/whiteboard/index.html?time="));
        // The object registered under the name JsInterface; the test calls androidFunc directly
        // with the JSON messages the page would send.
        HomeworkCorrectActivity.JsInterface js = (HomeworkCorrectActivity.JsInterface) shadowOf(web).getJavascriptInterface("JsInterface");
        // onloadSuccess makes the activity evaluate JavaScript in the page: a mobileDispatch call
        // with action imgsChangs that includes the picture's URL.
        js.androidFunc("{\"action\":\"onloadSuccess\",\"data\":{}}");
        waitUntil(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        String sent = shadowOf(web).getLastEvaluatedJavascript();
        String picture = server.baseUrl() + "files/homework/sam-page.png"; // Sam's handed-in page, which the page loads
        assertTrue(sent, sent.startsWith("mobileDispatch({\"action\":\"imgsChangs\"") && sent.contains(picture));
        // The picture URL sent to the page must return HTTP 200 from the server.
        assertEquals(200, ((HttpURLConnection) new URL(picture).openConnection()).getResponseCode());
        // updataImg hands back a data: URL for picture index 0, and the activity then finishes
        // with result code 100.
        js.androidFunc("{\"action\":\"updataImg\",\"data\":{\"data\":\"data:image/png;base64,iVBORw0K\",\"currentIndex\":0}}");
        waitUntil(m::isFinishing);
        assertEquals(100, shadowOf(m).getResultCode());

        // the marked picture is the remark's file: written to a file, uploaded, served back
        TKJobMediaView files = c.findViewById(R.id.mCommentEditView).findViewById(R.id.mJobMediaView);
        // Done when the comment screen's media view holds one item whose URL is on the test
        // server.
        waitUntil(() -> files.getMediaList().size() == 1 && files.getMediaList().get(0).getUrl().startsWith(server.baseUrl()));
        HttpURLConnection get = (HttpURLConnection) new URL(files.getMediaList().get(0).getUrl()).openConnection();
        assertEquals(200, get.getResponseCode());
        // At least one byte must come back, so the served file is not empty.
        assertTrue(get.getInputStream().read() != -1);
    }
}
