package com.zalnotra.ui.activity;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.velmeren.room.TKRoomManager;
import com.velmeren.room.TKRoomManagerObserver;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.room.RoomClient;
import com.zalnotra.room.RoomOperation;
import com.zalnotra.room.RoomSession;
import com.zalnotra.room.RoomVariable;
import com.zalnotra.utils.TKUserUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the room activities: once the subclass has built its screen, it joins the room that
 * RoomClient checked, hears the room as its observer, and keeps the room session's state (in the
 * room, class begun, the class clock, the other users). Subclasses override the room callbacks
 * and call super.
 */
public abstract class TKBaseActivity extends AppCompatActivity implements TKRoomManagerObserver {
    /** The screen's size in pixels, and the margins and the tool bar height of the room layouts. */
    public static int mScreenValueWidth, mScreenValueHeight, wid, hid;
    public static int allMargin, videoMargin, toolBarHeight;
    /** The room's video layout in use (0: the videos beside the board). */
    public static int mLayoutState;
    /** Whether the screen has a notch (a cut-out at the top), and its height. */
    public static boolean isHaiping;
    public static int haipingHeight;

    public boolean isFrontCamera = true;
    private boolean joinAsked;

    /**
     * The screen values are static, so each new room activity sets them again. They come from the
     * system display, not the app's resources. For example, density 2 gives allMargin 16,
     * videoMargin 8 and toolBarHeight 80.
     */
    public TKBaseActivity() {
        DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
        wid = mScreenValueWidth = m.widthPixels;
        hid = mScreenValueHeight = m.heightPixels;
        allMargin = Math.round(8 * m.density);
        videoMargin = Math.round(4 * m.density);
        toolBarHeight = Math.round(40 * m.density);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Display cutouts exist from API 28. The insets are null while the window is not attached.
        if (Build.VERSION.SDK_INT >= 28 && getWindow().getDecorView().getRootWindowInsets() != null
                && getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null) {
            isHaiping = true;
            haipingHeight = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout().getSafeInsetTop();
        }
        // Joins only once per activity instance, even if onPostCreate runs again.
        if (joinAsked) return;
        joinAsked = true;
        joinRoom();
    }

    /** Joins the room that RoomClient checked, as this screen. */
    protected void joinRoom() {
        // Copied, so that removing the password leaves RoomClient's map as it was.
        Map<String, Object> params = new HashMap<>(RoomClient.getInstance().getJoinParams());
        params.remove("password"); // checked by the room server already; not a room property
        // Registered before the join, so the join's callbacks reach this screen.
        TKRoomManager.getInstance().registerRoomObserver(this);
        int result = TKRoomManager.getInstance().joinRoom(RoomVariable.host, RoomVariable.port,
                String.valueOf(params.get("nickname")), params, null);
        // A non-zero result means the join did not start, so the screen closes.
        if (result != 0) finish();
    }

    @Override
    public void onRoomJoin() {
        RoomSession.isInRoom = true;
        RoomSession.isRoomLeaved = false;
    }

    @Override
    public void onRoomLeave() {
        RoomSession.isInRoom = false;
        RoomSession.isRoomLeaved = true;
        RoomOperation.stopClock();
    }

    /** After the room is left: subclasses let go of what they hold, then finish. */
    public void onRoomRelease() {
    }

    @Override
    public void onUserJoined(RoomUser user, boolean inList) {
        // A user is listed once, even if the join is heard twice.
        if (!RoomSession.memberList.contains(user)) RoomSession.memberList.add(user);
    }

    @Override
    public void onUserLeft(RoomUser user) {
        RoomSession.memberList.remove(user);
    }

    /** A user's trophy count ("giftnumber") is kept in the room session. */
    @Override
    public void onUserPropertyChanged(RoomUser user, Map<String, Object> changed, String fromId) {
        if (changed.containsKey("giftnumber")) RoomSession.getInstance().getStudentTrophy().put(user.getPeerId(), TKUserUtil.getGifNumber(user));
    }

    /** "ClassBegin" starts the class (its time is the class start); "UpdateTime" sets the server time. */
    @Override
    public void onRemotePubMsg(String id, String name, long ts, Object data, boolean inList, String fromId) {
        if ("ClassBegin".equals(name)) {
            RoomSession.isClassBegin = true;
            RoomOperation.classStartTime = ts / 1000;
            // At class begin the server time only moves forward. "UpdateTime" sets it as sent.
            RoomOperation.serviceTime = Math.max(RoomOperation.serviceTime, ts / 1000);
        } else if ("UpdateTime".equals(name)) {
            RoomOperation.serviceTime = ts / 1000;
        }
    }

    /** "ClassBegin" deleted: the class is over. */
    @Override
    public void onRemoteDelMsg(String name, Object data, boolean inList, long ts, String fromId) {
        if ("ClassBegin".equals(name)) {
            RoomSession.isClassBegin = false;
            RoomOperation.stopClock();
        }
    }
}
