/*
 * Runs a countdown popup shared by the room. The teacher's version adds a minutes field and start
 * and close buttons, and every client's countdown is driven by onTimer when the "Timer" message
 * arrives or is deleted. showPopupWindow and onTimer both go through show, which first dismisses
 * any existing popup, then builds the title and time views. The popupWindow, time and countDown
 * fields are shared by these paths, and dismiss clears them together.
 */
package com.zalnotra.toolcase;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.R;
import com.zalnotra.toolcase.toolsmenu.SmallToolsType;
import com.zalnotra.toolcase.toolsmenu.ToolsPopupWindow;
import com.zalnotra.utils.TKUserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The room's timer tool: the teacher sets the minutes and starts a countdown that the whole room
 * sees (room message "Timer" {"action":"start","seconds":n}, deleted when the teacher closes it).
 * The tool popups that start with it create themselves under its lock.
 */
public class TimerPopupWindw {
    public static final String TIMER = "Timer";
    /**
     * Volatile so the double-checked lazy creation in getInstance never hands out a half-built
     * instance.
     */
    private static volatile TimerPopupWindw instance;
    private PopupWindow popupWindow;
    private TextView time;
    private CountDownTimer countDown;

    public static TimerPopupWindw getInstance() {
        if (instance == null) {
            synchronized (TimerPopupWindw.class) {
                if (instance == null) instance = new TimerPopupWindw();
            }
        }
        return instance;
    }

    /** The teacher's timer: the minutes, start and close. */
    public void showPopupWindow(Activity activity, View root) {
        LinearLayout box = show(activity, root);
        EditText minutes = new EditText(activity);
        minutes.setId(R.id.tk_timer_minutes);
        minutes.setInputType(InputType.TYPE_CLASS_NUMBER);
        minutes.setHint(R.string.minutes);
        minutes.setText("5");
        box.addView(minutes);
        TextView start = button(activity, box, R.string.answer_release);
        start.setId(R.id.tk_timer_start);
        start.setOnClickListener(v -> {
            // Text that is not a whole number parses to 0, and anything under 1 becomes 1. So
            // "abc" sends 60 seconds and "5" sends 300.
            int seconds = 60 * Math.max(1, parse(minutes.getText().toString()));
            try {
                // Only publishes the message; no local countdown starts here, since only onTimer
                // runs one. "Timer" serves as both id and name, so delMsg can remove it.
                TKRoomManager.getInstance().pubMsg(TIMER, TIMER, RoomPubMsgToIdUtil.getInstance().getToExauditor(),
                        new JSONObject().put("action", "start").put("seconds", seconds).toString(), true, "ClassBegin", null);
            } catch (JSONException ignored) {
            }
        });
        TextView close = button(activity, box, R.string.tk_tool_close);
        close.setId(R.id.tk_timer_close);
        close.setOnClickListener(v -> {
            // Deletes the room message first, then closes the local popup, which also cancels the
            // countdown.
            TKRoomManager.getInstance().delMsg(TIMER, TIMER, RoomPubMsgToIdUtil.getInstance().getToExauditor(), null);
            dismiss();
        });
    }

    /** A timer message heard: the countdown shows (the students' timer opens for it), or goes when deleted. */
    public void onTimer(Activity activity, View root, String data, boolean deleted) {
        if (deleted) {
            // A teacher's popup is left alone here, since the close button already dismissed it
            // locally.
            if (!TKUserUtil.mySelf_isTeacher()) dismiss();
            return;
        }
        // A popup already showing is reused, so the teacher sees the countdown above their
        // controls. Otherwise a plain popup with no controls is built.
        if (popupWindow == null || !popupWindow.isShowing()) show(activity, root);
        JSONObject msg;
        try {
            msg = new JSONObject(data);
        } catch (JSONException e) {
            // Bad data returns before any countdown starts, leaving a newly built popup at 00:00.
            return;
        }
        // Cancels the previous countdown so two timers never write to the time view.
        if (countDown != null) countDown.cancel();
        // A missing "seconds" key gives 0, so the countdown ends at once and shows 00:00.
        countDown = new CountDownTimer(msg.optInt("seconds") * 1000L, 1000) {
            @Override
            public void onTick(long left) {
                // Rounds up to whole seconds: 59,500 ms left shows as 60 (01:00), so the display
                // does not drop a second early.
                setTime((left + 999) / 1000);
            }

            @Override
            public void onFinish() {
                setTime(0);
            }
        }.start();
        // Shows the full time at once rather than waiting for the first tick.
        setTime(msg.optInt("seconds"));
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (countDown != null) countDown.cancel();
        countDown = null;
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
        popupWindow = null;
    }

    private LinearLayout show(Activity activity, View root) {
        // Dismissing the old popup here fires its dismiss listener too.
        dismiss();
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(24, 16, 24, 16);
        TextView title = new TextView(activity);
        title.setText(R.string.timer);
        box.addView(title);
        time = new TextView(activity);
        time.setId(R.id.tk_timer_time);
        time.setTextSize(28);
        time.setTextColor(Color.BLACK);
        time.setText("00:00");
        box.addView(time);
        popupWindow = new PopupWindow(box, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(false);
        // Every dismissal, whether by the user or by dismiss, resets the tools menu's timer entry.
        popupWindow.setOnDismissListener(() -> ToolsPopupWindow.getInstance().setSmallToolReset(SmallToolsType.timer));
        // A finishing activity gets no window, but the popupWindow field is still set, so
        // isShowing stays false.
        if (!activity.isFinishing()) popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
        return box;
    }

    private static TextView button(Activity activity, LinearLayout box, int text) {
        TextView b = new TextView(activity);
        b.setText(text);
        b.setTextColor(Color.WHITE);
        b.setBackgroundColor(Color.rgb(0x2f, 0x80, 0xed));
        b.setPadding(24, 12, 24, 12);
        b.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 12;
        box.addView(b, lp);
        return b;
    }

    private void setTime(long seconds) {
        // Minutes are not wrapped into hours: 300 seconds show 05:00 and 6000 seconds show 100:00.
        if (time != null) time.setText(String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
