package com.velmeren.room;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.lessons.LessonsTestSupport;
import com.zalnotra.ui.activity.OneToManyActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * For the classroom tests: a lesson moved to now and entered from lesson detail's Enter (the
 * one-to-many lesson 109, teacher Tina, user 1, among them), and further peers in its room that keep what they hear.
 */
final class OneToManyRoom {
    /**
     * Only static helpers and the nested Peer live here, so the class is never instantiated.
     */
    private OneToManyRoom() {
    }

    /** Enters lesson 109 as the teacher (role 0) or as student Sam (role 2). */
    static OneToManyActivity enter(int role) throws Exception {
        moveToNow("109");
        // This runs after moveToNow, which needs the teacher's login to update the lesson. For
        // role 0 the teacher stays logged in; any other role logs in as the student.
        if (role != 0) AppTestSupport.login("86-13800000002", "learn123");
        return Robolectric.buildActivity(OneToManyActivity.class, joinFromDetails("109", role)).setup().get();
    }

    /** The lesson's teacher logs in (and stays so) and moves the lesson to now: it began a minute ago and lasts an hour. */
    static void moveToNow(String serial) {
        String[] lesson = lesson(serial);
        AppTestSupport.login(lesson[4], lesson[5]);
        Map<String, Object> times = new HashMap<>();
        // Lesson times go to the server in seconds. With now = 1,000,000 the lesson runs from
        // 999,940 to 1,003,600.
        long now = System.currentTimeMillis() / 1000;
        times.put("starttime", now - 60);
        times.put("endtime", now + 3600);
        // blockingFirst waits for the update, so the room is open before anyone tries to join it.
        RetrofitServiceManager.getInstance().getApiService("teacher", "v1").updateClass(serial, times).blockingFirst();
    }

    /** Joins the lesson's room from its details as the logged-in user in the role; gives the room screen's start. */
    static Intent joinFromDetails(String serial, int role) throws Exception {
        LessonDetailActivity details = tapEnter(serial, role);
        // Peeking does not consume the started activity, so the wait can poll it.
        // getNextStartedActivity then takes it off the queue.
        AppTestSupport.waitUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        return shadowOf(details).getNextStartedActivity();
    }

    /** The lessons entered (seed.json): serial, My courses' tab of its course (Music Theory holds no lesson yet: 1), course, lesson, its teacher's account and password. */
    private static final String[][] LESSONS = {{"103", "0", "Piano Basics", "Piano Basics 3", "86-13800000001", "teach123"},
            {"104", "0", "Piano Basics", "Piano Basics 4", "86-13800000001", "teach123"}, {"105", "0", "Piano Basics", "Piano Basics 5", "86-13800000001", "teach123"},
            {"109", "0", "Piano Basics", "Choir Class", "86-13800000001", "teach123"},
            {"106", "1", "Music Theory", "Music Theory 1", "86-13800000003", "both123"}, {"108", "1", "Music Theory", "Music Theory Live", "86-13800000003", "both123"}};

    private static String[] lesson(String serial) {
        // An unknown serial makes get() throw NoSuchElementException. Every serial used must be in
        // LESSONS.
        return Arrays.stream(LESSONS).filter(l -> l[0].equals(serial)).findFirst().get();
    }

    /**
     * Opens the lesson's details from its row (Me -> My courses -> its course) and taps Enter, as the logged-in user
     * with the identity the login keeps for the role (7 teacher: role 0; 8 student: role 2).
     */
    static LessonDetailActivity tapEnter(String serial, int role) throws Exception {
        // The identity is saved before the details are built, so Enter acts in the chosen role.
        // Every role other than 0 counts as a student.
        AppPrefsUtil.saveUserIdentity(role == 0 ? "7" : "8");
        String[] lesson = lesson(serial);
        // The tab index is kept as text in the table, so it is parsed here; for example "1" opens
        // the Music Theory tab.
        Intent row = LessonsTestSupport.lessonFromMyCourses(Integer.parseInt(lesson[1]), lesson[2], lesson[3]);
        LessonDetailActivity details = Robolectric.buildActivity(LessonDetailActivity.class, row).setup().get();
        TextView name = details.findViewById(com.velmeren.networkshcool.baselibrary.R.id.tv_lesson_name);
        // Enter is tapped only once the lesson's name has loaded into the details.
        AppTestSupport.waitUntil(() -> name.getText().length() > 0);
        details.findViewById(com.velmeren.networkshcool.baselibrary.R.id.bt_enterroom).performClick();
        return details;
    }

    /** A peer in the room that keeps the messages it hears (name + "=" + data; a deleted one as "deleted " + name). */
    static final class Peer implements TKRoomManagerObserver {
        /**
         * Each peer has its own manager, apart from the TKRoomManager.getInstance() that the app's
         * screen uses.
         */
        final TKRoomManager room = TKRoomManager.newPeer();
        final List<String> heard = new ArrayList<>();

        Peer(String id, String name, int role) {
            this("109", id, name, role);
        }

        /** A peer in the room of lesson `serial`. */
        Peer(String serial, String id, String name, int role) {
            // The observer is registered before joining, so nothing delivered while joining is
            // missed.
            room.registerRoomObserver(this);
            Map<String, Object> params = new HashMap<>();
            params.put("serial", serial);
            params.put("userid", id);
            params.put("userrole", role);
            room.joinRoom("127.0.0.1", 0, name, params, null);
        }

        @Override
        public void onRemotePubMsg(String id, String name, long ts, Object data, boolean inList, String fromId) {
            heard.add(name + "=" + data);
        }

        @Override
        public void onRemoteDelMsg(String name, Object data, boolean inList, long ts, String fromId) {
            heard.add("deleted " + name);
        }

        /** The data of the last message of that name heard. */
        String last(String name) {
            // The search runs from the newest entry back, so the latest message wins. The "="
            // keeps one name from matching a longer name, and "deleted" entries never match.
            // Returns null if no such message was heard.
            for (int i = heard.size() - 1; i >= 0; i--) if (heard.get(i).startsWith(name + "=")) return heard.get(i).substring(name.length() + 1);
            return null;
        }
    }

    /** Taps a button of a room bar that takes the touches itself (page bar, drawing toolbar), as a finger would. */
    static void tap(View bar, View button) {
        // Idling first lets pending layout run, so the button's screen position is current.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        // This is the button's centre in screen coordinates. A 40 by 40 button at (100, 700) is
        // tapped at (120, 720).
        float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, at the same spot, so the bar reads a tap rather than
        // a move.
        bar.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps row `position` of a shown list as the user would. */
    static void tapRow(RecyclerView list, int position) {
        tapRow(list, position, 0);
    }

    /** Taps the row at `position` of a shown list (or the row's view `id`, when not 0) as a finger would. */
    static void tapRow(RecyclerView list, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        if (list.getWidth() == 0) { // a popup's list: no window lays it out here
            // A popup's list is measured within at most 1280 by 1280 and laid out, so its rows get
            // view holders.
            list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        }
        // If the row at that position has no view holder after layout, this throws
        // NullPointerException.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
    }
}
