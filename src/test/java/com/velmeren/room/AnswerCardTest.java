/*
 * Robolectric tests of the answer card in the one-to-many classroom against a local school server.
 * OneToManyRoom.enter opens the room activity in a given role. Extra Peer objects join as other
 * users: each publishes through its own room, and last(name) returns the latest message of that
 * name it received. The card's views are looked up in the AnswerPopupWindow singleton, so the
 * helpers read the card currently shown. The tests check the question the teacher sends, the live
 * and final counts, the trophies, the accuracy, and what a student sees on sending an answer, on
 * coming back, and on receiving a trophy.
 */
package com.velmeren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.AppTestSupport;
import com.zalnotra.R;
import com.zalnotra.toolcase.answer.AnswerPopupWindow;
import com.zalnotra.ui.activity.OneToManyActivity;
import com.zalnotra.ui.view.ClassRoomTitleBarView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/** The answer card in the one-to-many room: the teacher asks, students answer, the counts and the accuracy follow. */
@RunWith(RobolectricTestRunner.class)
public class AnswerCardTest {
    private SchoolServer server;
    /**
     * Must be set by every test before tearDown runs, since tearDown clicks its exit button.
     */
    private OneToManyActivity room;

    @After
    public void tearDown() {
        // Leaves through the room's exit button before the server is stopped, so the room does not
        // run on against a stopped server.
        room.findViewById(R.id.tk_room_exit).performClick();
        server.stop();
    }

    private static View card(int id) {
        return AnswerPopupWindow.getInstance().contentView.findViewById(id);
    }

    private static String text(int id) {
        return ((TextView) card(id)).getText().toString();
    }

    private static void tapOption(int index) {
        GridView grid = (GridView) card(R.id.gridview);
        // The view from getView is not attached to the grid, so its click reaches only listeners
        // set on the view itself, not the grid's item-click listener.
        grid.getAdapter().getView(index, null, grid).performClick();
    }

    /** A student's answer as the answer panel sends it: the options chosen, and what changed since the last answer. */
    private static void answer(OneToManyRoom.Peer student, String quesId, int chosen, JSONObject actions, int modify) throws Exception {
        JSONArray options = new JSONArray();
        // Builds four options A to D and marks only index chosen; for chosen 2 just C has hasChose
        // true, with answerIndex 2.
        for (int i = 0; i < 4; i++) options.put(new JSONObject().put("hasChose", i == chosen).put("answer", "ABCD".substring(i, i + 1)).put("answerIndex", i));
        JSONObject data = new JSONObject().put("clientStudentId", student.room.getMySelf().getPeerId()).put("options", options)
                .put("actions", actions).put("modify", modify).put("stuName", student.room.getMySelf().getNickName()).put("quesID", quesId);
        // actions and modify go both in the JSON body and in this extra map.
        Map<String, Object> ext = new HashMap<>();
        ext.put("type", "count");
        ext.put("write2DB", true);
        ext.put("toRoles", new int[]{0, 1, 4});
        ext.put("modify", modify);
        ext.put("actions", actions);
        // Sent under the id Question_109, the id the student test's Question message also uses.
        student.room.pubMsg("AnswerCommit", "Question_109", "__all", data.toString(), false, "Question", null, ext);
    }

    @Test
    public void teacherAsksStudentsAnswerAndTheCountsAndAccuracyAreRight() throws Exception {
        server = AppTestSupport.startServer();
        room = OneToManyRoom.enter(0);
        OneToManyRoom.Peer s1 = new OneToManyRoom.Peer("11", "Ann", 2), s2 = new OneToManyRoom.Peer("12", "Bo", 2),
                s3 = new OneToManyRoom.Peer("13", "Cy", 2), s4 = new OneToManyRoom.Peer("14", "Di", 2);
        TKRoomManager.getInstance().pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);

        ClassRoomTitleBarView.cb_tool_case.performClick(); // the tool box, then its answer card
        // Row 0 of the tool box list opens the answer card.
        OneToManyRoom.tapRow((RecyclerView) OneToManyRoom.latestPopup().getContentView(), 0);
        tapOption(1); // B is right
        assertEquals(room.getString(R.string.answer_right) + "B", text(R.id.answer_preinstall_or_my));
        card(R.id.tk_item_add).performClick(); // a fifth option, E
        card(R.id.tv_answer_button).performClick();
        // A student peer's copy of the start message shows what the teacher actually sent,
        // including the fifth option added on the card.
        JSONObject question = new JSONObject(s1.last("Question"));
        assertEquals("start", question.getString("action"));
        assertEquals(5, question.getJSONArray("options").length());
        // rightOptions holds zero-based indexes, so [1] means B.
        assertEquals("[1]", question.getJSONArray("rightOptions").toString());
        assertEquals(View.VISIBLE, card(R.id.answer_statistics_view).getVisibility());

        String quesId = question.getString("quesID");
        // An action of 1 adds a vote to an option and -1 takes one away; the modify=1 call below
        // moves one vote from C to A.
        answer(s1, quesId, 1, new JSONObject().put("1", 1), 0);
        answer(s2, quesId, 2, new JSONObject().put("2", 1), 0);
        answer(s2, quesId, 0, new JSONObject().put("2", -1).put("0", 1), 1); // Bo changes C to A
        answer(s3, quesId, 1, new JSONObject().put("1", 1), 0);
        // Traced: the first and third students chose B (2), the second moved from C to A (A 1, C
        // 0), so three of the four students have answered.
        assertEquals(2, ((SeekBar) card(R.id.answer_sbar_b)).getProgress()); // live, as the answers come
        assertEquals(1, ((SeekBar) card(R.id.answer_sbar_a)).getProgress()); // Bo's change moved his vote from C to A
        assertEquals(0, ((SeekBar) card(R.id.answer_sbar_c)).getProgress());
        assertEquals("3/4", text(R.id.tv_answer_people_count));

        card(R.id.tv_answer_end_or_restart).performClick(); // end: the room's count, then the end for all
        AppTestSupport.waitUntil(() -> text(R.id.tv_answer_end_or_restart).equals(room.getString(R.string.answer_restart)));
        assertEquals("end", new JSONObject(s4.last("Question")).getString("action"));
        assertEquals("E", new JSONObject(s4.last("Question")).getJSONArray("options").getJSONObject(4).getString("answer"));
        // One count per option A to E: A 1, B 2, and C, D and E 0, matching the live bars.
        assertEquals("[1,2,0,0,0]", new JSONObject(s4.last("PublishResult")).getJSONArray("result").toString());
        AppTestSupport.waitUntil(() -> "1".equals(String.valueOf(s3.room.getMySelf().getProperties().get("giftnumber")))); // the room gives trophies (autoSendGift)
        assertEquals("1", String.valueOf(s1.room.getMySelf().getProperties().get("giftnumber"))); // to the right answers only
        // The second student ended on A, a wrong option, so no giftnumber property was ever set
        // and the lookup gives null.
        assertEquals(null, s2.room.getMySelf().getProperties().get("giftnumber"));
        assertEquals(1, ((SeekBar) card(R.id.answer_sbar_a)).getProgress());
        assertEquals(0, ((SeekBar) card(R.id.answer_sbar_c)).getProgress());

        card(R.id.answer_detail).performClick(); // the answers as the server kept them: 2 of 3 right
        // Two of the three answers are right, and 2/3 shown to two places is 66.67%.
        AppTestSupport.waitUntil(() -> text(R.id.tv_answer_accuracy).endsWith("66.67%"));
        assertEquals("3/4", text(R.id.tv_answer_people_count)); // three of the four students answered
        assertEquals(room.getString(R.string.tk_answer_yes) + "(3)", text(R.id.tk_tv_answer_yes));
        // The yes count of 3 and the no count of 1 add up to the four students present.
        assertEquals(room.getString(R.string.tk_answer_no) + "(1)", text(R.id.tk_tv_answer_no));

        card(R.id.tk_iv_minimize).performClick(); // put away in the minimized-tools strip, and back from it
        assertFalse(AnswerPopupWindow.getInstance().isShowing());
        // Row 0 of the minimized-tools strip brings the card back.
        OneToManyRoom.tapRow(OneToManyRoom.latestPopup().getContentView().findViewById(R.id.tk_recyclerView), 0);
        assertTrue(AnswerPopupWindow.getInstance().isShowing());
        // Each peer leaves here; the main room is left in tearDown.
        for (OneToManyRoom.Peer p : new OneToManyRoom.Peer[]{s1, s2, s3, s4}) p.room.leaveRoom();
    }

    @Test
    public void studentAnswersOnceAndFindsTheAnswerKeptOnReturning() throws Exception {
        server = AppTestSupport.startServer();
        room = OneToManyRoom.enter(2);
        OneToManyRoom.Peer teacher = new OneToManyRoom.Peer("1", "Tina", 0);
        teacher.room.pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        JSONArray options = new JSONArray();
        // Three options, none chosen, and rightOptions [2] makes C the right one.
        for (String name : new String[]{"A", "B", "C"}) options.put(new JSONObject().put("answer", name).put("hasChose", false));
        JSONObject start = new JSONObject().put("action", "start").put("quesID", "ques_1").put("options", options)
                .put("rightOptions", new JSONArray().put(2)).put("state", new JSONObject().put("questionType", "ChoiceQuestion"));
        teacher.room.pubMsg("Question", "Question_109", "__allExceptAuditor", start.toString(), true, "ClassBegin", null);
        // Checked right after publishing, with no wait, so the card opens while the message is
        // delivered.
        assertTrue(AnswerPopupWindow.getInstance().isShowing());
        assertEquals(3, ((GridView) card(R.id.gridview)).getAdapter().getCount());

        tapOption(2);
        card(R.id.tv_answer_commit).performClick();
        JSONObject sent = new JSONObject(teacher.last("AnswerCommit"));
        assertEquals("2", sent.getString("clientStudentId"));
        assertTrue(sent.getJSONArray("options").getJSONObject(2).getBoolean("hasChose"));
        // A first answer has only the added vote: option 2 counted once.
        assertEquals("{\"2\":1}", sent.getJSONObject("actions").toString());
        // The chosen index 2 is in the start message's rightOptions, so the student's side marks
        // the answer right.
        assertEquals(1, sent.getInt("isRight")); // C is the teacher's right option

        room.findViewById(R.id.tk_room_exit).performClick(); // back in the room: the card shows the answer already given
        room = OneToManyRoom.enter(2);
        // Entering again rebuilds the room; the commit button reads as submitted only once the
        // earlier answer has come back.
        AppTestSupport.waitUntil(() -> text(R.id.tv_answer_commit).equals(room.getString(R.string.submitted)));
        GridView grid = (GridView) card(R.id.gridview);
        // The adapter's view for option C is a CheckBox; it must come back checked from the kept
        // answer.
        assertTrue(((android.widget.CheckBox) grid.getAdapter().getView(2, null, grid)).isChecked());
        assertNotNull(teacher.last("Question"));
        teacher.room.leaveRoom();
    }

    @Test
    public void aTrophyGivenFliesToTheStudentAndCountsInTheTitleBar() throws Exception {
        server = AppTestSupport.startServer();
        room = OneToManyRoom.enter(2);
        OneToManyRoom.Peer teacher = new OneToManyRoom.Peer("1", "Tina", 0);
        ViewGroup stage = room.findViewById(R.id.tk_rel_parent);
        java.util.List<View> flown = new java.util.ArrayList<>();
        // The listener records every child added to the stage, so a view that is added and then
        // removed is still counted.
        stage.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                flown.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        Map<String, Object> trophy = new HashMap<>();
        trophy.put("giftnumber", 1);
        // The property is changed on user id 2, the id the student test shows this room's user
        // sending answers under.
        teacher.room.changeUserProperty("2", "__all", trophy); // the teacher gives Sam a trophy
        // Advances the main looper's clock by two seconds so the posted and delayed work of the
        // trophy's flight runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("1", ((TextView) room.findViewById(R.id.txt_gift_num)).getText().toString());
        assertEquals(1, flown.size()); // the trophy flew to the count, and is gone
        assertTrue(flown.get(0) instanceof android.widget.ImageView);
        // A null parent shows the flying image was removed from the stage once it reached the
        // count.
        assertEquals(null, flown.get(0).getParent());
        teacher.room.leaveRoom();
    }
}
