/*
 * Tests of group discussion in the one-to-many room. As teacher, they open grouping from the title
 * bar's tool box and decode the "Grouping" message that a student peer receives. As a student,
 * they let a teacher peer publish that message and watch the student's own properties change.
 * Extra peers are kept in a list so that tearDown can make each of them leave before the room is
 * exited and the server stopped.
 */
package com.velmeren.room;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.AppTestSupport;
import com.zalnotra.R;
import com.zalnotra.ui.activity.OneToManyActivity;
import com.zalnotra.ui.view.ClassRoomTitleBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** Groups in the one-to-many room: the teacher splits the students at random; a student goes into the group given. */
@RunWith(RobolectricTestRunner.class)
public class GroupingTest {
    /**
     * Each test starts the server and enters the room, so both fields must be set before tearDown
     * runs.
     */
    private SchoolServer server;
    private OneToManyActivity room;
    /**
     * Every peer made through peer(), in creation order, so that tearDown can make all of them
     * leave.
     */
    private final List<OneToManyRoom.Peer> peers = new ArrayList<>();

    @After
    public void tearDown() {
        // The peers leave before the room's own exit and the server stop, which the exit and the
        // peers' leaving still need.
        for (OneToManyRoom.Peer p : peers) p.room.leaveRoom();
        room.findViewById(R.id.tk_room_exit).performClick();
        server.stop();
    }

    private OneToManyRoom.Peer peer(String id, int role) {
        // The nickname is "S" followed by the id, so names stay distinct.
        OneToManyRoom.Peer p = new OneToManyRoom.Peer(id, "S" + id, role);
        peers.add(p);
        return p;
    }

    @Test
    public void teacherSplitsTheStudentsAtRandomAndAuditorsStayUngrouped() throws Exception {
        server = AppTestSupport.startServer();
        room = OneToManyRoom.enter(0);
        OneToManyRoom.Peer first = peer("11", 2);
        // The tool box button is a static field of the title bar view, reached without the room
        // instance; row 2 of the tool box list is grouping.
        ClassRoomTitleBarView.cb_tool_case.performClick(); // the tool box, then its groups
        OneToManyRoom.tapRow((RecyclerView) OneToManyRoom.latestPopup().getContentView(), 2);
        View regroup = OneToManyRoom.latestPopup().getContentView();
        // Random grouping offers 2 groups by default.
        assertEquals("2", ((TextView) regroup.findViewById(R.id.tv_random_regrouping_num)).getText().toString());

        // With a single student in the room there is nothing to split, so a toast refuses the
        // request.
        regroup.findViewById(R.id.tv_regrouping).performClick(); // one student: no groups
        assertEquals(room.getString(R.string.can_not_grouping_tip), ShadowToast.getTextOfLatestToast());
        for (String id : new String[]{"12", "13", "14", "15"}) peer(id, 2);
        // Role 6 is an auditor, who joins but is left out of every group.
        peer("16", 6); // an auditing student
        // A static flag: a big class is refused with its own toast. It is reset before the next
        // click, which would otherwise fail in the same way, and so that no later test sees it.
        OneToManyActivity.isBigClass = true;
        regroup.findViewById(R.id.tv_regrouping).performClick();
        assertEquals(room.getString(R.string.big_class_tip), ShadowToast.getTextOfLatestToast());
        OneToManyActivity.isBigClass = false;
        regroup.findViewById(R.id.tv_regrouping).performClick();

        PopupWindow groups = OneToManyRoom.latestPopup();
        // The popup's title carries the number of groups made, here 2.
        assertEquals(room.getString(R.string.tk_groups_made, 2), ((TextView) groups.getContentView().findViewById(R.id.tv_group_title)).getText().toString());
        // Starting the discussion publishes the groups; groupMode "1" marks a random split.
        groups.getContentView().findViewById(R.id.tv_start_discussion).performClick();
        JSONObject sent = new JSONObject(first.last("Grouping"));
        assertEquals("opened", sent.getString("state"));
        assertEquals("1", sent.getString("groupMode"));
        // Each entry is one user with a one-element "group" array, so users are collected under
        // the first element, the group's key.
        Map<String, List<String>> byGroup = new HashMap<>();
        JSONArray entries = sent.getJSONArray("groups");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            byGroup.computeIfAbsent(e.getJSONArray("group").getString(0), k -> new ArrayList<>()).add(e.getString("userId"));
        }
        // Auditor 16 is the only ungrouped user; removing that key leaves just the real groups in
        // the map.
        assertEquals(Collections.singletonList("16"), byGroup.remove("unGrouped"));
        List<Integer> sizes = new ArrayList<>();
        List<String> everyone = new ArrayList<>();
        for (List<String> g : byGroup.values()) {
            sizes.add(g.size());
            everyone.addAll(g);
        }
        // The split is random, so sizes and members are sorted before comparing: five students
        // into 2 groups give sizes 2 and 3.
        Collections.sort(sizes);
        Collections.sort(everyone);
        assertEquals("[2, 3]", sizes.toString());
        assertEquals("[11, 12, 13, 14, 15]", everyone.toString()); // each student in one group
        assertEquals(View.VISIBLE, ClassRoomTitleBarView.ll_group_discussing.getVisibility());

        // The same button ends a running discussion, sending state "closed" and hiding the title
        // bar's discussing indicator.
        groups.getContentView().findViewById(R.id.tv_start_discussion).performClick(); // end the discussion
        assertEquals("closed", new JSONObject(first.last("Grouping")).getString("state"));
        assertEquals(View.GONE, ClassRoomTitleBarView.ll_group_discussing.getVisibility());
    }

    @Test
    public void teacherMakesGroupsByHandAndTheRestStayUngrouped() throws Exception {
        server = AppTestSupport.startServer();
        room = OneToManyRoom.enter(0);
        OneToManyRoom.Peer first = peer("11", 2);
        for (String id : new String[]{"12", "13", "14"}) peer(id, 2);
        ClassRoomTitleBarView.cb_tool_case.performClick();
        OneToManyRoom.tapRow((RecyclerView) OneToManyRoom.latestPopup().getContentView(), 2);
        View regroup = OneToManyRoom.latestPopup().getContentView();
        // Manual mode first, so the regroup button opens the hand-made groups popup instead of
        // splitting at random.
        regroup.findViewById(R.id.tv_manual_regrouping).performClick();
        regroup.findViewById(R.id.tv_regrouping).performClick();

        View groups = OneToManyRoom.latestPopup().getContentView();
        ViewGroup students = groups.findViewById(R.id.ll_manual_students); // the students not grouped yet, as they came
        for (int[] group : new int[][]{{0, 1}, {0}}) { // 11 and 12, then 13
            // Picked students leave the list, so after 11 and 12 (children 0 and 1) are grouped,
            // 13 becomes child 0.
            for (int i : group) students.getChildAt(i).performClick();
            groups.findViewById(R.id.tv_add_group).performClick();
        }
        // Only 14 remains unpicked.
        assertEquals(1, students.getChildCount());
        groups.findViewById(R.id.tv_start_discussion).performClick();
        JSONObject sent = new JSONObject(first.last("Grouping"));
        // groupMode "0" marks groups made by hand.
        assertEquals("0", sent.getString("groupMode"));
        JSONArray e = sent.getJSONArray("groups"); // the ones left over first, then the groups made
        assertEquals("14 unGrouped", e.getJSONObject(0).getString("userId") + " " + e.getJSONObject(0).getJSONArray("group").getString(0));
        // 11 and 12 were grouped together, so entries 1 and 2 share a group key; entry 3, 13
        // alone, has a different key.
        assertEquals(e.getJSONObject(1).getJSONArray("group").getString(0), e.getJSONObject(2).getJSONArray("group").getString(0));
        assertEquals("11 12 13", e.getJSONObject(1).getString("userId") + " " + e.getJSONObject(2).getString("userId") + " " + e.getJSONObject(3).getString("userId"));
        assertNotEquals(e.getJSONObject(1).getJSONArray("group").getString(0), e.getJSONObject(3).getJSONArray("group").getString(0));
    }

    @Test
    public void studentGoesIntoItsGroupAndLeavesItWhenTheDiscussionEnds() throws Exception {
        server = AppTestSupport.startServer();
        // Role 2 enters as a student, whose own peer id is the "2" in the message below.
        room = OneToManyRoom.enter(2);
        OneToManyRoom.Peer teacher = peer("1", 0);
        // Students 2 and 4 share g1, and 5 is alone in g2.
        String opened = "{\"state\":\"opened\",\"groupMode\":\"1\",\"groups\":[{\"userId\":\"2\",\"nickName\":\"Sam\",\"group\":[\"g1\"]},"
                + "{\"userId\":\"4\",\"nickName\":\"Ana\",\"group\":[\"g1\"]},{\"userId\":\"5\",\"nickName\":\"Max\",\"group\":[\"g2\"]}]}";
        teacher.room.pubMsg("Grouping", "Grouping", "__all", opened, true, "ClassBegin", null);
        // The student's group is set on its user properties through the server, so the test waits
        // until the teacher's view of user 2 has it.
        AppTestSupport.waitUntil(() -> teacher.room.getUser("2").getProperties().get("group") != null);
        assertArrayEquals(new String[]{"g1"}, (String[]) teacher.room.getUser("2").getProperties().get("group"));
        // Publish state 3 means the student is on air, heard only by its own group.
        assertEquals(3, teacher.room.getUser("2").getPublishState()); // on air to the own group
        assertEquals(View.VISIBLE, ClassRoomTitleBarView.ll_group_discussing.getVisibility());

        // Only the state value contains "opened", so the replacement sends the same groups with
        // state "closed".
        teacher.room.pubMsg("Grouping", "Grouping", "__all", opened.replace("opened", "closed"), true, "ClassBegin", null);
        // Ending the discussion leaves an empty group array rather than removing the property, and
        // takes the student off air.
        assertEquals(0, ((String[]) teacher.room.getUser("2").getProperties().get("group")).length);
        assertEquals(0, teacher.room.getUser("2").getPublishState());
        assertEquals(View.GONE, ClassRoomTitleBarView.ll_group_discussing.getVisibility());
    }
}
