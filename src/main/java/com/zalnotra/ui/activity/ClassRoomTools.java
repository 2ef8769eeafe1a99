package com.zalnotra.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velmeren.room.entity.RoomUser;
import com.zalnotra.toolcase.ToolCaseMgr;
import com.zalnotra.toolcase.toolsmenu.SmallToolsType;
import com.zalnotra.toolcase.toolsmenu.ToolsPopupWindow;
import com.zalnotra.tools.CrashHandler;
import com.zalnotra.tools.forms.FormDataUtil;
import com.zalnotra.ui.dialog.TkLiveRedPacketDialog;
import com.zalnotra.ui.live.TKLiveWjDialog;
import com.zalnotra.utils.TKUserUtil;
import com.zalnotra.utils.WeiQiAndroidToJsUtil;
import com.zalnotra.viewutils.WeiQiWebViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The room screen's questionnaire, red packets and Go board, opened by the room messages that name
 * them: "QuestionnaireIn" (a form published, ended or its results sent), "ArousalQuestionnaire"
 * deleted (the staff closed it), a chat message of msgtype "redenvelope", "WeiQi" (the Go board,
 * its moves "WeiQi_play"/"WeiQi_step"/"WeiQi_liberty"). Also keeps the room's crash handler.
 */
public class ClassRoomTools {
    private final BaseClassRoomActivity activity;
    /** Red packets this user has opened: they open on their record list. */
    private final Set<String> openedPackets = new HashSet<>();
    private WebView weiQiView;

    ClassRoomTools(BaseClassRoomActivity activity) {
        this.activity = activity;
        // The handler is bound to this screen and is not kept in a field.
        new CrashHandler(activity);
    }

    private static boolean staff() {
        return TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isAssistant();
    }

    /** The tool box's form entry (staff): the room's forms, the one being answered first. */
    public void openForms() {
        // This call must come before the next line, which reads FormDataUtil.tkLiveWjDialog.
        FormDataUtil.getInstance(activity);
        FormDataUtil.tkLiveWjDialog.getFormateData("1", "", true);
        FormDataUtil.tkLiveWjDialog.show();
    }

    void onPubMsg(String id, String name, Object data) {
        if ("QuestionnaireIn".equals(name)) {
            questionnaire(String.valueOf(data));
        } else if ("WeiQi".equals(name)) {
            // The board is built once and reused by later "WeiQi" messages until closeWeiQi clears
            // the field.
            if (weiQiView == null) {
                weiQiView = new WebView(activity);
                View board = activity.getWhiteBoardView();
                // When the board view is not a ViewGroup, the Go board covers the activity's whole
                // content frame instead.
                ViewGroup parent = board instanceof ViewGroup ? (ViewGroup) board : activity.findViewById(android.R.id.content);
                parent.addView(weiQiView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                WeiQiWebViewUtil.onWebInit(activity, weiQiView);
                ToolCaseMgr.getInstance().weiQiView = weiQiView;
            }
            WeiQiWebViewUtil.WEIQISHOESTATE = true;
        } else if (name.startsWith("WeiQi_")) {
            // Until the page has loaded, moves wait in MSGMAP. "WeiQi_play" is keyed by message id
            // so every move is kept; the others are keyed by name, so only the latest of each kind
            // stays.
            if (WeiQiWebViewUtil.WEBVIEWPAGEFINSH) WeiQiAndroidToJsUtil.remoteMsg(data, name, true);
            else WeiQiWebViewUtil.MSGMAP.put("WeiQi_play".equals(name) ? id : name, data);
        }
    }

    void onDelMsg(String name, Object data) {
        TKLiveWjDialog dialog = FormDataUtil.tkLiveWjDialog;
        if ("ArousalQuestionnaire".equals(name) && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else if ("ClassBegin".equals(name) && dialog != null && TKUserUtil.mySelf_isTeacher()) {
            dialog.classOver();
        } else if ("WeiQi".equals(name)) {
            closeWeiQi();
        } else if ("WeiQi_play".equals(name) && WeiQiWebViewUtil.WEBVIEWPAGEFINSH) {
            WeiQiAndroidToJsUtil.remoteMsg(data, name, false);
        }
    }

    /**
     * Staff follow the form's new state in their list (or courseware page); others get the form
     * to answer when it is published, hand in their answers when it ends, and see the results
     * when they are sent.
     */
    private void questionnaire(String data) {
        JSONObject msg;
        try {
            msg = new JSONObject(data);
        } catch (JSONException e) {
            return;
        }
        String action = msg.optString("action");
        TKLiveWjDialog dialog = FormDataUtil.tkLiveWjDialog;
        if (staff()) {
            if (dialog == null) return;
            if (msg.optBoolean("isFromPpt")) dialog.refreshFormdataPPT(action);
            else dialog.refreshFormDataStatus(msg);
            if ("result".equals(action)) dialog.endQuestionnaireTeacher(msg.optString("id"));
        } else if ("end".equals(action)) {
            if (dialog != null) dialog.endQuestionnaire();
        } else {
            FormDataUtil.getInstance(activity);
            dialog = FormDataUtil.tkLiveWjDialog;
            dialog.setFormId(msg.optString("id")).setFormNum(msg.optString("form_number"));
            dialog.loadUrl();
            dialog.show();
        }
    }

    /** A red packet sent in the chat: others open it (staff and those who opened it see who got what). */
    void onChat(RoomUser from, JSONObject message) {
        // Only packets sent by someone else are shown; a message with a null sender also stops
        // here.
        if (!"redenvelope".equals(message.optString("msgtype")) || from == null || TKUserUtil.isMyself(from.getPeerId())) return;
        String id = message.optString("redpacket_id");
        TkLiveRedPacketDialog red = TkLiveRedPacketDialog.getInstance();
        red.setRedpacketId(id).setBlessing(message.optString("redpacket_blessing")).setRedUser(from.getNickName())
                .setRedUserRole(from.getRole()).onOpenDetail(openedPackets.contains(id) || staff() || TKUserUtil.mySelf_isPatrol());
        // Any callback, whatever its state, marks the packet as opened for its next message.
        red.setOnCallBackListener((packetId, state) -> openedPackets.add(packetId));
        red.show(activity.getSupportFragmentManager(), "redpacket");
    }

    private void closeWeiQi() {
        // This also runs when no board is open; the null check covers that case.
        if (weiQiView != null && weiQiView.getParent() instanceof ViewGroup) ((ViewGroup) weiQiView.getParent()).removeView(weiQiView);
        weiQiView = null;
        ToolCaseMgr.getInstance().weiQiView = null;
        ToolsPopupWindow.getInstance().setSmallToolReset(SmallToolsType.wei_qi);
        WeiQiWebViewUtil.reset();
    }

    /** The room is left: its dialogs and the Go board go. */
    void release() {
        if (FormDataUtil.tkLiveWjDialog != null && FormDataUtil.tkLiveWjDialog.isShowing()) FormDataUtil.tkLiveWjDialog.dismiss();
        // Cleared after the dismiss, so no later code reaches this activity's dialog through the
        // static field.
        FormDataUtil.tkLiveWjDialog = null;
        closeWeiQi();
    }
}
