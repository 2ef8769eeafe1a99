/*
 * Base activity for the classroom screens; subclasses choose the layout through getLayoutId and
 * extend the room callbacks. Clicks on exit, back and the title bar become room commands: leave,
 * or publish or delete ClassBegin. The room's callbacks update the state label, the title bar and
 * the drawing toolbar. Leaving always passes through onRoomLeave, which rejoins when refreshing is
 * set and otherwise falls to onRoomRelease, which tears down the room singletons and finishes. The
 * static RoomSession.isClassBegin flag drives every class-state display.
 */
package com.zalnotra.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import androidx.core.content.ContextCompat;

import com.velmeren.corelibrary.TKJoinBackRoomModel;
import com.velmeren.networkshcool.baselibrary.TKExtManage;
import com.velmeren.networkshcool.baselibrary.entity.LessonStuEntity;
import com.velmeren.networkshcool.baselibrary.presenters.LessonDetailPresenter;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.views.LessonDetailView;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.R;
import com.zalnotra.room.RoomClient;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomOperation;
import com.zalnotra.room.RoomSession;
import com.zalnotra.room.RoomVariable;
import com.zalnotra.skin.SkinUtil;
import com.zalnotra.ui.view.ClassRoomTitleBarView;
import com.zalnotra.ui.view.DeviceProblemPopupwindow;
import com.zalnotra.ui.view.PagesViewTemp;
import com.zalnotra.ui.view.ToolsView;
import com.zalnotra.ui.view.changenetline.OptimalNetworkDialog;
import com.zalnotra.ui.view.changenetline.ServiceBean;
import com.zalnotra.utils.TKUserUtil;
import com.zalnotra.utils.ActivityManagerUtil;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The classroom screen of one-to-one and one-to-many rooms: the room's name and whether class has
 * begun, and the way out. Leaving (the exit button or back) leaves the room; once it is left the
 * session is released and the screen closes, back to where the room was entered from.
 */
public class BaseClassRoomActivity extends TKBaseActivity {
    /**
     * Both must exist in every layout getLayoutId returns, because onCreate sets their text
     * without null checks.
     */
    protected TextView tvRoomName, tvClassState;
    /** The room's title bar, in the layouts that have one. */
    public ClassRoomTitleBarView titleBarView;
    /** The questionnaire, red packets and Go board of the room. */
    public ClassRoomTools roomTools;
    /** The page bar under the board and the drawing toolbar, once the room is joined. */
    public PagesViewTemp pagesViewTemp;
    /**
     * Added together with pagesViewTemp on the first onRoomJoin, and null before that.
     */
    public ToolsView toolsView;
    /** The room is being left to be joined again (the title bar's refresh). */
    private boolean refreshing;

    /** Whether the microphone may be used (oral evaluation records it). */
    public static boolean oralAudioCanUse(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerUtil.getInstance().watch(getApplication());
        // setContentView has to run before the findViewById calls; subclasses change the layout
        // only through getLayoutId.
        setContentView(getLayoutId());
        titleBarView = findViewById(R.id.title_bar);
        tvRoomName = findViewById(R.id.tk_room_name);
        tvClassState = findViewById(R.id.tk_room_class_state);
        tvRoomName.setText(RoomInfo.getInstance().getRoomName());
        findViewById(R.id.tk_room_exit).setOnClickListener(v -> onClickExitActivity());
        // Layouts without a title bar leave titleBarView null, so it is checked here and in
        // showClassInTitleBar and showTime.
        if (titleBarView != null) titleBarView.initOnClick(this::onTitleBarClick, null);
        showClassState();
        // Created last; the message callbacks use roomTools, so they rely on onCreate having
        // finished.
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

    /**
     * The title bar's buttons: back leaves; the teacher begins and ends the class; flip camera
     * turns to the other camera; refresh leaves the room and joins it again; the report button
     * tells what to do when the camera or microphone fails; the network line picks the room's line;
     * the playback list offers the lesson's recordings.
     */
    protected void onTitleBarClick(View v) {
        int id = v.getId();
        if (id == R.id.llyt_back) {
            onClickExitActivity();
        } else if (id == R.id.txt_class_begin) {
            // Deletes ClassBegin when class has begun and otherwise publishes it to "__all".
            // Nothing changes locally here; the labels update in onRemotePubMsg and onRemoteDelMsg
            // when a ClassBegin message is handled.
            if (RoomSession.isClassBegin) TKRoomManager.getInstance().delMsg("ClassBegin", "ClassBegin", "__all", "{}");
            else TKRoomManager.getInstance().pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        } else if (id == R.id.flip_camera) {
            // The flag is flipped first, so the position passed on is the new one.
            isFrontCamera = !isFrontCamera;
            TKRoomManager.getInstance().selectCameraPosition(isFrontCamera);
        } else if (id == R.id.tk_img_refresh_room) {
            // Set before leaveRoom, so that onRoomLeave rejoins instead of releasing the room and
            // closing the screen.
            refreshing = true;
            TKRoomManager.getInstance().leaveRoom();
        } else if (id == R.id.iv_report_problem) {
            DeviceProblemPopupwindow.getInstance().showPopupWindow(this, v, getString(R.string.tk_title_report), getString(R.string.tk_report_problem_content));
        } else if (id == R.id.playback_list) {
            // Only joinPlaybackRoom is handled; the presenter's other callbacks are left empty.
            new LessonDetailPresenter(this, new LessonDetailView<Object>() {
                @Override
                public void lessonDetailCallback(boolean isSucc, Object entity) {
                }

                @Override
                public void lessonFilesCallback(boolean isSucc, Object entity, String errMsg, String flag) {
                }

                @Override
                public void deleteClassCallback(boolean isSucc, Object entity) {
                }

                @Override
                public void joinPlaybackRoom(boolean code, List<TKJoinBackRoomModel> records) {
                    showRecordings(records);
                }

                @Override
                public void getStuList(LessonStuEntity lessonStuEntity) {
                }

                @Override
                public void deleteStuCallback(boolean isSucc, int userId, String errMsg) {
                }
            }).requestJoinPlaybackRoom(RoomInfo.getInstance().getSerial());
        } else if (id == R.id.llyt_net_line) {
            OptimalNetworkDialog lines = new OptimalNetworkDialog();
            // The list holds the current host alone, labelled as the room's line and preselected.
            lines.setData(Collections.singletonList(new ServiceBean(RoomVariable.host, R.string.tk_net_line_room)), RoomVariable.host);
            lines.setCallBack(line -> {
                titleBarView.tk_line_name.setText(line.stringRes);
                // A different line is stored in RoomVariable.host, and the room is then left and
                // rejoined through the refresh branch above. This works only because ivRefreshRoom
                // carries the id tk_img_refresh_room.
                if (!line.serviceName.equals(RoomVariable.host)) {
                    RoomVariable.host = line.serviceName;
                    onTitleBarClick(titleBarView.ivRefreshRoom);
                }
            });
            lines.showDialog(getSupportFragmentManager(), null, "OptimalNetworkDialog");
        }
    }

    /** The playback list: the lesson's recordings to choose from; the one chosen plays in the player. */
    private void showRecordings(List<TKJoinBackRoomModel> records) {
        if (records.isEmpty()) {
            Toast.makeText(this, R.string.join_playback_room_desc, Toast.LENGTH_SHORT).show();
            return;
        }
        String[] items = new String[records.size()];
        // Labels are the mk_reply string followed by a 1-based number: three recordings give that
        // text with 1, 2 and 3.
        for (int i = 0; i < items.length; i++) items[i] = getString(R.string.mk_reply) + (i + 1);
        new AlertDialog.Builder(this).setTitle(R.string.join_playback_list_title).setItems(items, (dialog, which) -> {
            TKJoinBackRoomModel record = records.get(which);
            // The company and user ids are filled in on the chosen record before it is handed to
            // handlePlayback.
            record.setCompanyId(TKExtManage.getInstance().getCompanyId());
            record.setUserId(AppPrefsUtil.getUserId());
            PublicPracticalMethodFromJAVA.getInstance().handlePlayback(this, record);
        }).show();
    }

    /**
     * The title bar as the class stands: the teacher's begin/end button, the students' hand, and
     * the class time running once class has begun (before it, the countdown to the lesson's start).
     */
    protected void showClassInTitleBar() {
        if (titleBarView == null) return;
        // Every control is set on each call, so the bar follows the user's role and the class
        // state each time ClassBegin arrives or the room is joined.
        titleBarView.txt_class_begin.setVisibility(TKUserUtil.mySelf_isTeacher() ? View.VISIBLE : View.GONE);
        titleBarView.txt_class_begin.setText(RoomSession.isClassBegin ? R.string.tk_title_class_over : R.string.tk_title_class_begin);
        titleBarView.rl_hand_up.setVisibility(TKUserUtil.mySelf_isStudent() ? View.VISIBLE : View.GONE);
        ClassRoomTitleBarView.cb_tool_case.setVisibility(TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isAssistant() ? View.VISIBLE : View.GONE);
        SkinUtil.getInstance().setTopBarTimeUi(titleBarView);
        titleBarView.isShowTimeArrow();
        if (RoomSession.isClassBegin) {
            RoomOperation.getInstance().isAlreadyBegin = true;
            titleBarView.onStopTime();
            titleBarView.updateTime(false);
            // A new timer is made only while RoomOperation.timerAddTime is null, so repeated calls
            // share one. Later ticks that find class not begun still count but don't refresh the
            // clock.
            if (RoomOperation.timerAddTime == null) {
                RoomOperation.timerAddTime = new Timer();
                RoomOperation.timerAddTime.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's own thread every second, after a one-second delay.
                        // serviceTime counts up, and localTime is the seconds since
                        // classStartTime: for example 1060 − 1000 gives 60. The clock label is
                        // then updated back on the UI thread.
                        RoomOperation.serviceTime++;
                        RoomOperation.localTime = RoomOperation.serviceTime - RoomOperation.classStartTime;
                        if (RoomSession.isClassBegin) runOnUiThread(() -> showTime());
                    }
                }, 1000, 1000);
            }
        } else {
            titleBarView.updateTime(true);
            titleBarView.tv_statue.setVisibility(View.VISIBLE);
            titleBarView.tv_statue.setText(R.string.tk_room_waiting);
            // starttime is in seconds, so the current time is divided by 1000 before comparing; a
            // lesson whose start has already passed shows no countdown.
            if (RoomInfo.getInstance().starttime > System.currentTimeMillis() / 1000) titleBarView.onStartNoInClassTime(System.currentTimeMillis() / 1000);
        }
    }

    /** The class clock has moved on (each second once class has begun). */
    public void showTime() {
        if (titleBarView != null) titleBarView.updateTime(false);
    }

    /** Leaves the room; onRoomLeave then releases it. */
    public void onClickExitActivity() {
        TKRoomManager.getInstance().leaveRoom();
        // If RoomSession.isInRoom is already false, this releases at once instead of waiting for
        // onRoomLeave. The isFinishing check in onRoomRelease stops a second release from tearing
        // the room down again.
        if (!RoomSession.isInRoom) onRoomRelease();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity directly; it always goes
        // through leaving the room.
        onClickExitActivity();
    }

    @Override
    public void onRoomJoin() {
        super.onRoomJoin();
        // Only the first join builds the page bar and the toolbar; a rejoin after refresh reuses
        // them.
        if (pagesViewTemp == null) {
            ViewGroup screen = findViewById(R.id.tk_rel_parent);
            pagesViewTemp = new PagesViewTemp(this);
            screen.addView(pagesViewTemp, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            pagesViewTemp.setDefaultLayout();
            // Inflated with attachToRoot false so the parent's layout params apply, then added
            // explicitly.
            toolsView = (ToolsView) getLayoutInflater().inflate(R.layout.tk_layout_tools_view, screen, false);
            screen.addView(toolsView);
            // The toolbar shows here only when class has already begun; otherwise the ClassBegin
            // message shows it later.
            if (RoomSession.isClassBegin) toolsView.showTools(TKUserUtil.mySelf_isCanDraw());
        }
        showClassInTitleBar();
        // The hand-up views are bound again on every join, including a rejoin after refresh.
        if (titleBarView != null) RoomOperation.getInstance().handAction(titleBarView.iv_hand_up, titleBarView.txt_hand_up, titleBarView.rl_hand_up, this);
    }

    /** In class, whoever has the pen ("candraw") has the drawing toolbar. */
    @Override
    public void onRemotePubMsg(String id, String name, long ts, Object data, boolean inList, String fromId) {
        super.onRemotePubMsg(id, name, ts, data, inList, fromId);
        // Every published message refreshes the state label, not only ClassBegin.
        showClassState();
        if ("ClassBegin".equals(name)) showClassInTitleBar();
        roomTools.onPubMsg(id, name, data);
        if ("ClassBegin".equals(name) && toolsView != null) toolsView.showTools(TKUserUtil.mySelf_isCanDraw()); // a class begun before the join shows them at the join
    }

    @Override
    public void onUserPropertyChanged(RoomUser user, Map<String, Object> changed, String fromId) {
        super.onUserPropertyChanged(user, changed, fromId);
        // Only a change to the user's own candraw property updates the toolbar.
        if (changed.containsKey("candraw") && user.getPeerId().equals(TKUserUtil.mySelf_peerId())) toolsView.showTools(TKUserUtil.mySelf_isCanDraw());
    }

    @Override
    public void onRemoteDelMsg(String name, Object data, boolean inList, long ts, String fromId) {
        super.onRemoteDelMsg(name, data, inList, ts, fromId);
        showClassState();
        if ("ClassBegin".equals(name)) showClassInTitleBar();
        roomTools.onDelMsg(name, data);
    }

    @Override
    public void onMessageReceived(RoomUser fromUser, JSONObject message) {
        // super is not called here; chat messages go only to roomTools.
        roomTools.onChat(fromUser, message);
    }

    @Override
    public void onRoomLeave() {
        super.onRoomLeave();
        // Cleared before joinRoom, so a later leave releases the room as usual.
        if (refreshing) {
            refreshing = false;
            joinRoom();
            return;
        }
        onRoomRelease();
    }

    @Override
    public void onRoomRelease() {
        super.onRoomRelease();
        // After finish() isFinishing is true, so any later call returns here, after super, without
        // releasing twice.
        if (isFinishing()) return;
        // Tools are released before the session is reset and the room manager destroyed; finish
        // comes last.
        roomTools.release();
        RoomSession.getInstance().resetRoomSession();
        RoomClient.getInstance().leftRoomComplete();
        TKRoomManager.getInstance().destroy();
        finish();
    }
}
