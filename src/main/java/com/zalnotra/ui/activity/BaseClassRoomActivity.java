package com.zalnotra.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.R;
import com.zalnotra.room.RoomClient;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomSession;
import com.zalnotra.ui.view.ClassRoomTitleBarView;
import com.zalnotra.ui.view.PagesViewTemp;
import com.zalnotra.ui.view.ToolsView;
import com.zalnotra.utils.TKUserUtil;
import com.zalnotra.utils.ActivityManagerUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * The classroom screen of one-to-one and one-to-many rooms: the room's name and whether class has
 * begun, and the way out. Leaving (the exit button or back) leaves the room; once it is left the
 * session is released and the screen closes, back to where the room was entered from.
 */
public class BaseClassRoomActivity extends TKBaseActivity {
    protected TextView tvRoomName, tvClassState;
    /** The room's title bar, in the layouts that have one. */
    public ClassRoomTitleBarView titleBarView;
    /** The questionnaire, red packets and Go board of the room. */
    public ClassRoomTools roomTools;
    /** The page bar under the board and the drawing toolbar, once the room is joined. */
    public PagesViewTemp pagesViewTemp;
    public ToolsView toolsView;

    /** Whether the microphone may be used (oral evaluation records it). */
    public static boolean oralAudioCanUse(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerUtil.getInstance().watch(getApplication());
        setContentView(getLayoutId());
        titleBarView = findViewById(R.id.title_bar);
        tvRoomName = findViewById(R.id.tk_room_name);
        tvClassState = findViewById(R.id.tk_room_class_state);
        tvRoomName.setText(RoomInfo.getInstance().getRoomName());
        findViewById(R.id.tk_room_exit).setOnClickListener(v -> onClickExitActivity());
        showClassState();
        roomTools = new ClassRoomTools(this);
    }

    /** The board's area (rel_wb_container) in the layouts that have one. */
    public android.view.View getWhiteBoardView() {
        return findViewById(R.id.rel_wb_container);
    }

    protected int getLayoutId() {
        return R.layout.tk_activity_classroom;
    }

    protected void showClassState() {
        tvClassState.setText(RoomSession.isClassBegin ? R.string.tk_room_in_class : R.string.tk_room_waiting);
    }

    /** Leaves the room; onRoomLeave then releases it. */
    public void onClickExitActivity() {
        TKRoomManager.getInstance().leaveRoom();
        if (!RoomSession.isInRoom) onRoomRelease();
    }

    @Override
    public void onBackPressed() {
        onClickExitActivity();
    }

    @Override
    public void onRoomJoin() {
        super.onRoomJoin();
        if (pagesViewTemp != null) return;
        ViewGroup screen = findViewById(R.id.tk_rel_parent);
        pagesViewTemp = new PagesViewTemp(this);
        screen.addView(pagesViewTemp, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pagesViewTemp.setDefaultLayout();
        toolsView = (ToolsView) getLayoutInflater().inflate(R.layout.tk_layout_tools_view, screen, false);
        screen.addView(toolsView);
    }

    /** In class, whoever has the pen ("candraw") has the drawing toolbar. */
    @Override
    public void onRemotePubMsg(String id, String name, long ts, Object data, boolean inList, String fromId) {
        super.onRemotePubMsg(id, name, ts, data, inList, fromId);
        showClassState();
        roomTools.onPubMsg(id, name, data);
        if ("ClassBegin".equals(name)) toolsView.showTools(TKUserUtil.mySelf_isCanDraw());
    }

    @Override
    public void onUserPropertyChanged(RoomUser user, Map<String, Object> changed, String fromId) {
        super.onUserPropertyChanged(user, changed, fromId);
        if (changed.containsKey("candraw") && user.getPeerId().equals(TKUserUtil.mySelf_peerId())) toolsView.showTools(TKUserUtil.mySelf_isCanDraw());
    }

    @Override
    public void onRemoteDelMsg(String name, Object data, boolean inList, long ts, String fromId) {
        super.onRemoteDelMsg(name, data, inList, ts, fromId);
        showClassState();
        roomTools.onDelMsg(name, data);
    }

    @Override
    public void onMessageReceived(RoomUser fromUser, JSONObject message) {
        roomTools.onChat(fromUser, message);
    }

    @Override
    public void onRoomLeave() {
        super.onRoomLeave();
        onRoomRelease();
    }

    @Override
    public void onRoomRelease() {
        super.onRoomRelease();
        if (isFinishing()) return;
        roomTools.release();
        RoomSession.getInstance().resetRoomSession();
        RoomClient.getInstance().leftRoomComplete();
        TKRoomManager.getInstance().destroy();
        finish();
    }
}
