/*
 * Drives the courseware panel of live lesson 106 in two roles: the app's user and an in-process
 * peer that records what the room broadcasts. Setup clears the shared whiteboard document state,
 * starts the server, moves the lesson to now and binds files 3 and 4. Each test calls enter(),
 * which launches the room and joins the peer. The tests then act on the panel opened by
 * openPanel() and assert on the peer's pages and media lists and on the app's own state. tearDown
 * needs the peer set by enter(), and each test leaves the room so the panel is removed.
 */
package com.velmeren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.classroomsdk.manage.WhiteBoradManager;
import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.zalnotra.R;
import com.zalnotra.course.CourseThumbnailDialog;
import com.zalnotra.room.RoomSession;
import com.zalnotra.ui.activity.LiveClassActivity;
import com.zalnotra.ui.dialog.CourseDialog;
import com.zalnotra.ui.live.helper.TKBaseResponseCallBack;
import com.zalnotra.ui.live.helper.TKLiveApi;
import com.zalnotra.ui.view.PagesViewTemp;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/**
 * The courseware panel of the live lesson 106 (files 3, a PDF, and 4, an MP3, are bound to it): the
 * app's user opens it from the title bar's file box; the other side is an in-process peer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class CoursewareTest {
    private SchoolServer server;
    /**
     * Set by enter(). tearDown calls leaveRoom on it, so every test must call enter() first.
     */
    private TKRoomManager peer;
    /**
     * Each entry is a message name, a space and its data, for ShowPage and DocumentChange messages
     * only, in the order the peer heard them.
     */
    private final List<String> pages = new ArrayList<>();
    /**
     * Each entry is the share state, a colon and the file name. For example, "1:C major scale.mp3"
     * is recorded when the file starts playing and "0:C major scale.mp3" when it is closed.
     */
    private final List<String> media = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // WhiteBoradManager is reached through getInstance and keeps its documents between tests,
        // so setup empties the list and clears the current document before each test.
        WhiteBoradManager.getInstance().getDocList().clear();
        WhiteBoradManager.getInstance().setCurrentFileDoc(null);
        server = AppTestSupport.startServer();
        OneToManyRoom.moveToNow("106"); // the lesson's teacher moves it to now and binds two files
        Map<String, Object> files = new HashMap<>();
        files.put("resources", Arrays.asList(3, 4));
        // blockingFirst waits for the bind to finish, so the room lists both files when a test
        // enters it.
        RetrofitServiceManager.getInstance().getApiService("teacher", "v1").onBindCourse(106, files).blockingFirst();
    }

    @After
    public void tearDown() {
        peer.leaveRoom();
        server.stop();
    }

    /** Enters lesson 106 from its details as role (0 teacher, 2 student); then the peer (the other role) joins and hears pages, files and media. */
    private LiveClassActivity enter(int role, String peerId, int peerRole) throws Exception {
        // role 0 enters as the teacher and role 2 as the student. The peer takes the other role,
        // as passed in peerRole.
        Intent started = OneToManyRoom.joinFromDetails("106", role);
        LiveClassActivity room = Robolectric.buildActivity(LiveClassActivity.class, started).setup().get();
        peer = TKRoomManager.newPeer();
        peer.registerRoomObserver(new TKRoomManagerObserver() {
            @Override
            public void onRemotePubMsg(String id, String name, long ts, Object data, boolean inList, String fromId) {
                // ShowPage and DocumentChange are the only messages kept; shownFile and lastShown
                // strip the prefix to parse the JSON data.
                if ("ShowPage".equals(name) || "DocumentChange".equals(name)) pages.add(name + " " + data);
            }

            @Override
            public void onShareMediaState(String peerId, int state, Map<String, Object> attrs) {
                media.add(state + ":" + attrs.get("filename"));
            }
        });
        Map<String, Object> params = new HashMap<>();
        params.put("serial", "106");
        params.put("userid", peerId);
        params.put("userrole", peerRole);
        // Joins the same serial "106" with the given user id and role, so the peer hears what the
        // app's user publishes in this room.
        peer.joinRoom("127.0.0.1", 0, "Peer", params, null);
        return room;
    }

    /** Opens the panel from the title bar and waits for the room's files to be listed. */
    private RecyclerView openPanel(LiveClassActivity room) throws Exception {
        room.titleBarView.cb_file_person_media_list.performClick();
        // The panel's view is created later, and the bound files arrive from the server, so the
        // wait ends when two rows are attached.
        AppTestSupport.waitUntil(() -> CourseDialog.getInstance().getView() != null
                && ((RecyclerView) CourseDialog.getInstance().getView().findViewById(R.id.tk_rv_course_list)).getChildCount() == 2);
        return CourseDialog.getInstance().getView().findViewById(R.id.tk_rv_course_list);
    }

    /**
     * Only attached rows are searched. A missing row throws AssertionError, which the last test
     * catches while it waits.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tk_tv_course_name)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    private String shownFile(int i) throws Exception {
        // Returns the file id of the i-th entry, which must be a ShowPage. For example, "ShowPage
        // {"filedata":{"fileid":"3"}}" gives "3".
        return new JSONObject(pages.get(i).substring("ShowPage ".length())).getJSONObject("filedata").getString("fileid");
    }

    private static void leave(LiveClassActivity room) {
        room.findViewById(R.id.tk_room_exit).performClick();
        // Running the queued main-looper work lets the panel's removal finish before callers check
        // CourseDialog.isAdded.
        shadowOf(Looper.getMainLooper()).idle(); // the panel's removal goes through
    }

    @Test
    public void teacherShowsFilePlaysAudioAndUnbindsIt() throws Exception {
        // The app's user is the teacher and the peer is student "2".
        LiveClassActivity room = enter(0, "2", 2);
        RecyclerView list = openPanel(room);
        View search = CourseDialog.getInstance().getView();
        ((android.widget.EditText) search.findViewById(R.id.tk_et_course)).setText("slides"); // a search counts what it finds
        search.findViewById(R.id.tv_course_search_commit).performClick();
        TextView found = search.findViewById(R.id.tk_tv_course_search_result);
        assertEquals(View.VISIBLE, found.getVisibility());
        // Only "Lesson 1 slides.pdf" matches "slides", so the result text is formatted with a
        // count of 1.
        assertEquals(room.getString(R.string.tk_tv_course_result, 1), found.getText().toString());
        search.findViewById(R.id.tv_course_search_cancle).performClick();
        // Cancelling the search brings back the full list of two files.
        AppTestSupport.waitUntil(() -> list.getChildCount() == 2);

        row(list, "Lesson 1 slides.pdf").performClick(); // before class: shown on the teacher's board only
        // The teacher's board shows file 3, but the peer hears nothing because the class has not
        // begun.
        assertEquals("3", WhiteBoradManager.getInstance().getCurrentFileDoc().getFileid());
        assertTrue(pages.isEmpty());

        // The teacher publishes ClassBegin to "__all" as a saved message, and from then on pages
        // and media reach the peer.
        TKRoomManager.getInstance().pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        row(list, "Lesson 1 slides.pdf").performClick(); // already in use: nothing is sent
        assertTrue(pages.isEmpty());
        row(list, "C major scale.mp3").performClick();
        // Playing the MP3 reaches the peer as share state 1 and shows the audio seek bar.
        assertEquals("1:C major scale.mp3", media.get(0));
        assertEquals(View.VISIBLE, room.mRootHolder.mp3ControlView.lin_audio_seek.getVisibility());
        room.mRootHolder.mp3ControlView.img_close_mp3.performClick();
        // Closing the player sends state 0 and hides the playing disk.
        assertEquals("0:C major scale.mp3", media.get(1));
        assertEquals(View.GONE, room.mRootHolder.mp3ControlView.fl_play_disk.getVisibility());

        View panel = CourseDialog.getInstance().getView();
        panel.findViewById(R.id.tk_iv_use_del1).performClick(); // the blank board, for everyone
        // The blank board's ShowPage is the first message the peer hears, with file id "0".
        assertEquals("0", shownFile(0));
        row(list, "Lesson 1 slides.pdf").performClick();
        // After the blank board the slides count as a new choice, so selecting them again sends a
        // ShowPage for file 3.
        assertEquals("3", shownFile(1));

        // the MP3's menu: take it off the room (it was bound from the catalogue), after asking
        row(list, "C major scale.mp3").findViewById(R.id.tk_iv_course_more).performClick();
        CourseDialog.getInstance().getDialog().findViewById(R.id.tk_tv_course_delect).performClick();
        // The confirmation AlertDialog appears only after queued main-looper work has run, so the
        // test runs it before clicking the positive button.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitUntil(() -> pages.size() == 3);
        // Unbinding the MP3 reaches the peer as a third message, a DocumentChange for file 4.
        assertEquals("4", new JSONObject(pages.get(2).substring("DocumentChange ".length())).getJSONObject("filedata").getString("fileid"));
        List<String> left = new ArrayList<>();
        // The room's file list is read back from the server. The callback stores either the
        // response or the error text, and the test waits until one arrives.
        TKLiveApi.getInstance().requestRoomFile(new TKBaseResponseCallBack() {
            @Override
            public void onSuccess(String response) {
                left.add(response);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                left.add(errorMsg);
            }
        }, "", "", 15, "");
        AppTestSupport.waitUntil(() -> !left.isEmpty());
        // One file, the slides, is still bound to the room.
        assertEquals(1, new JSONObject(left.get(0)).getJSONArray("roomfile").length());
        AppTestSupport.waitUntil(() -> list.getChildCount() == 1); // and the class tab no longer lists it
        assertEquals("Lesson 1 slides.pdf", ((TextView) list.getChildAt(0).findViewById(R.id.tk_tv_course_name)).getText().toString());

        row(list, "Lesson 1 slides.pdf").findViewById(R.id.tk_iv_course_more).performClick(); // a bound file keeps its name
        CourseDialog.getInstance().getDialog().findViewById(R.id.tk_tv_course_rename).performClick();
        // A rename on a bound file is refused with a toast instead of opening the rename field.
        assertEquals(room.getString(R.string.tk_course_rename_err1), ShadowToast.getTextOfLatestToast());
        CourseDialog.getInstance().getView().findViewById(R.id.tv_title_public).performClick(); // the company's files: the slides are bound again
        AppTestSupport.waitUntil(() -> list.getChildCount() == 2);
        row(list, "Lesson 1 slides.pdf").findViewById(R.id.tk_iv_course_more).performClick();
        CourseDialog.getInstance().getDialog().findViewById(R.id.tk_tv_course_bind).performClick();
        // The bind result comes back from the server, so the test waits for the success toast.
        AppTestSupport.waitUntil(() -> room.getString(R.string.tk_course_bind_success).equals(ShadowToast.getTextOfLatestToast()));
        leave(room);
        // After leaving the room, the courseware dialog is no longer added.
        assertFalse(CourseDialog.getInstance().isAdded());
    }

    @Test
    public void studentSeesClassFilesOnlyCannotChangeThemInClassAndGetsTrophy() throws Exception {
        // Logs in as a student account; the room then sees the app's user as a student.
        AppTestSupport.login("86-13800000002", "learn123");
        // The app's user is a student, and the peer is teacher "3" who begins the class.
        LiveClassActivity room = enter(2, "3", 0);
        peer.pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        RecyclerView list = openPanel(room);
        View panel = CourseDialog.getInstance().getView();
        // A student gets no personal-files tab and no add button.
        assertEquals(View.GONE, panel.findViewById(R.id.tv_title_personal).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.tk_iv_course_add).getVisibility());
        row(list, "Lesson 1 slides.pdf").performClick(); // no pen: nothing changes
        row(list, "C major scale.mp3").performClick();
        // Without drawing rights, the student's clicks send no page or media message to the peer.
        assertTrue(pages.isEmpty());
        assertTrue(media.isEmpty());
        // The student's board keeps showing the blank board, file id "0".
        assertEquals("0", WhiteBoradManager.getInstance().getCurrentFileDoc().getFileid());

        Map<String, Object> trophy = new HashMap<>(); // the teacher gives the student a trophy
        trophy.put("giftnumber", 1);
        trophy.put("trophyname", "Star");
        // The peer sets the trophy properties for user "2", the app's student, and sends them to
        // everyone.
        peer.changeUserProperty("2", "__all", trophy);
        // RoomSession keeps the student's trophy count as a Long under user id "2".
        assertEquals(1L, RoomSession.getInstance().getStudentTrophy().get("2"));
        leave(room);
    }

    /** The last ShowPage the peer heard, its filedata. */
    private JSONObject lastShown() throws Exception {
        // Walks back from the newest entry to the nearest ShowPage. Callers must already have
        // recorded at least one, because the index has no lower bound and would go below zero.
        for (int i = pages.size() - 1; ; i--) if (pages.get(i).startsWith("ShowPage ")) return new JSONObject(pages.get(i).substring("ShowPage ".length())).getJSONObject("filedata");
    }

    @Test
    public void aManyPageFileTurnsForAllAndShowsItsThumbnails() throws Exception {
        LiveClassActivity room = enter(0, "2", 2);
        RecyclerView list = openPanel(room);
        TKRoomManager.getInstance().pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        row(list, "Lesson 1 slides.pdf").performClick();
        // The bound slides have 6 pages, and the ShowPage data carries that count as pagenum.
        assertEquals(6, lastShown().getInt("pagenum"));
        CourseDialog.getInstance().dismiss();
        PagesViewTemp bar = room.pagesViewTemp;
        // The page bar updates through queued main-looper work, so the test runs it before reading
        // "1 / 6".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 / 6", bar.tv_nums.getText().toString());

        OneToManyRoom.tap(bar, bar.iv_right);
        // Tapping the right arrow sends a ShowPage with currpage 2 and updates the bar to "2 / 6".
        assertEquals(2, lastShown().getInt("currpage"));
        assertEquals("2 / 6", bar.tv_nums.getText().toString());
        assertEquals(View.VISIBLE, bar.iv_thumbnail.getVisibility());
        OneToManyRoom.tap(bar, bar.iv_thumbnail);
        // The thumbnail dialog is a fragment added with its class name as its tag.
        CourseThumbnailDialog thumbnails = (CourseThumbnailDialog) room.getSupportFragmentManager().findFragmentByTag(CourseThumbnailDialog.class.getName());
        RecyclerView thumbs = thumbnails.getView().findViewById(R.id.tk_recyclerview);
        // There is one thumbnail for each of the file's 6 pages.
        assertEquals(6, thumbs.getAdapter().getItemCount());
        // Running the looper lays out the thumbnail rows before they are searched by their
        // position text.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < thumbs.getChildCount(); i++) { // tap page 4's thumbnail: the board turns for all
            View row = thumbs.getChildAt(i);
            if ("4".equals(((TextView) row.findViewById(R.id.tk_tv_position)).getText().toString())) row.performClick();
        }
        // Tapping thumbnail 4 sends currpage 4 to everyone and moves the bar to "4 / 6".
        assertEquals(4, lastShown().getInt("currpage"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4 / 6", bar.tv_nums.getText().toString());
        leave(room);
    }

    @Test
    public void aPdfUploadedInTheRoomHasItsPagesAndCanBeRenamed() throws Exception {
        LiveClassActivity room = enter(0, "2", 2);
        RecyclerView list = openPanel(room);
        CourseDialog.getInstance().getView().findViewById(R.id.tk_iv_course_add).performClick();
        OneToManyRoom.latestPopup().getContentView().findViewById(R.id.tk_tv_cloud_file).performClick();
        // The cloud-file option starts a picker for a result, and its Intent is needed to deliver
        // the chosen file back.
        Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
        Uri pdf = Uri.parse("file:///sdcard/Download/scales.pdf"); // three pages under one page tree
        // A minimal PDF: a catalog points to a pages tree with Count 3 and three Kids, and each
        // page names that tree as its Parent.
        String text = "%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n2 0 obj <</Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3>> endobj\n"
                + "3 0 obj <</Type /Page /Parent 2 0 R>> endobj\n4 0 obj <</Type /Page /Parent 2 0 R>> endobj\n5 0 obj <</Type/Page/Parent 2 0 R>> endobj\n%%EOF\n";
        // ISO-8859-1 turns each character into exactly one byte, so the bytes match the text as
        // written.
        shadowOf(room.getContentResolver()).registerInputStream(pdf, new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
        // Delivering RESULT_OK with the file's Uri uploads it into the room, and the peer later
        // hears a DocumentChange for it.
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pdf));
        AppTestSupport.waitUntil(() -> pages.stream().anyMatch(p -> p.startsWith("DocumentChange") && p.contains("scales.pdf")));
        String added = pages.stream().filter(p -> p.startsWith("DocumentChange") && p.contains("scales.pdf")).findFirst().get();
        // The uploaded file's data reports the 3 pages from the pages tree.
        assertEquals(3, new JSONObject(added.substring("DocumentChange ".length())).getJSONObject("filedata").getInt("pagenum"));

        // The list now has three rows: the two bound files plus the upload.
        AppTestSupport.waitUntil(() -> list.getChildCount() == 3);
        row(list, "scales.pdf").findViewById(R.id.tk_iv_course_more).performClick(); // uploaded here: it takes a new name
        android.app.Dialog menu = CourseDialog.getInstance().getDialog();
        menu.findViewById(R.id.tk_tv_course_rename).performClick();
        // For a file uploaded in the room, the rename option opens the rename field.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tk_cl_layout2).getVisibility());
        ((android.widget.EditText) menu.findViewById(R.id.tv_et_rename)).setText("C major scales");
        menu.findViewById(R.id.tk_tv_course_rename_commit).performClick();
        // The typed name has no extension, and the stored name ends in ".pdf": "C major scales"
        // becomes "C major scales.pdf".
        AppTestSupport.waitUntil(() -> WhiteBoradManager.getInstance().getDocList().stream().anyMatch(d -> "C major scales.pdf".equals(d.getFilename())));
        leave(room);
    }

    @Test
    public void teacherAddsAPictureFromTheAlbumAndThePanelListsIt() throws Exception {
        LiveClassActivity room = enter(0, "2", 2);
        RecyclerView list = openPanel(room);
        View add = CourseDialog.getInstance().getView().findViewById(R.id.tk_iv_course_add);
        // A teacher sees the add button that is hidden from students.
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        OneToManyRoom.latestPopup().getContentView().findViewById(R.id.tk_tv_cloud_album).performClick();
        Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
        // The album option asks for a picture with ACTION_PICK, started for a result.
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri picture = Uri.parse("file:///sdcard/Pictures/scale-chart.png");
        // The content resolver serves a few bytes for the picture's Uri, so the upload has data to
        // read.
        shadowOf(room.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G', 0, 1, 2}));
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        AppTestSupport.waitUntil(() -> pages.stream().anyMatch(p -> p.startsWith("DocumentChange") && p.contains("scale-chart.png")));
        // The row appears after the upload finishes. row throws until then, so the error counts as
        // not yet and the wait tries again.
        AppTestSupport.waitUntil(() -> {
            try {
                return row(list, "scale-chart.png") != null;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        leave(room);
    }
}
