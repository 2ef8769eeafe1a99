/*
 * Routes the one-to-many room's tool messages to the tool windows, which are singletons, so this
 * class keeps no state of its own. onPubMsg turns a published message into a call on the answer
 * card, the grouping helpers, the speaking test, the timer or the courseware panel, and each
 * window it shows is anchored to the board container. onDelMsg closes or resets the same tool when
 * its message is deleted. release closes the windows and resets the tool menu's small tools.
 * Message times come in as milliseconds and are passed on as whole seconds.
 */
package com.zalnotra.ui.activity;

import android.view.View;

import com.zalnotra.toolcase.answer.AnswerPopupWindow;
import com.zalnotra.toolcase.groups.AgainGroupingPopupWindow;
import com.zalnotra.toolcase.groups.GroupingDetailsPopupWindow;
import com.zalnotra.toolcase.groups.ManualGroupingDetailsPopupWindow;
import com.zalnotra.toolcase.groups.RandomGroupingDetailsPopupWindow;
import com.classroomsdk.manage.WhiteBoradManager;
import com.zalnotra.toolcase.TimerPopupWindw;
import com.zalnotra.ui.dialog.CourseDialog;
import com.zalnotra.toolcase.minimize.MinimizeToolsPopupWindow;
import com.zalnotra.toolcase.toolsmenu.SmallToolsType;
import com.zalnotra.toolcase.toolsmenu.ToolsPopupWindow;
import com.zalnotra.utils.OralUtil;
import com.zalnotra.utils.StartGroupingDataUtil;
import com.zalnotra.utils.TKUserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The room messages of the tools the one-to-many room shows. Answer card: "Question" (action
 * start / end / open), the students' "AnswerCommit" (to the teacher), "GetQuestionCount" (the
 * room's count), "PublishResult". Groups: "Grouping", "DiscussionOrView", "SynchronizeTeacherAV".
 * Speaking test: "SpeechAssessment" (to the students), then the "UpdateTime" it asks for.
 */
final class RoomToolMessages {
    /**
     * Only the static entry points are used; no instance is made.
     */
    private RoomToolMessages() {
    }

    /**
     * A name with no case falls to default and does nothing. A JSON error ends the method; any
     * step already taken for that message stays done.
     */
    static void onPubMsg(OneToManyActivity a, String name, long ts, String data, boolean inList) {
        View root = a.mRootHolder.rel_wb_container;
        AnswerPopupWindow answer = AnswerPopupWindow.getInstance();
        try {
            switch (name) {
                case "Question":
                    JSONObject q = new JSONObject(data);
                    String action = q.optString("action");
                    // The activity is set even when the action matches no branch below, such as
                    // "open" on a student's screen.
                    answer.setActivity(a);
                    if ("start".equals(action)) {
                        answer.showPopupWindow(root);
                        // Integer division drops the milliseconds: a ts of 90500 becomes 90.
                        answer.setStartData(q, ts / 1000, inList);
                    } else if ("end".equals(action)) {
                        answer.showPopupWindow(root);
                        answer.setEndData(q, inList);
                    } else if ("open".equals(action) && TKUserUtil.mySelf_isTeacher()) {
                        answer.showPopupWindow(root);
                    }
                    break;
                case "AnswerCommit":
                    // Students skip this. A commit that comes before the window has its content
                    // view is dropped.
                    if (!TKUserUtil.mySelf_isStudent() && answer.contentView != null) answer.setStuCommit(new JSONObject(data));
                    break;
                case "GetQuestionCount":
                    answer.setQuestionCount(new JSONObject(data));
                    break;
                case "PublishResult":
                    answer.publishResultOperation(new JSONObject(data).optBoolean("hasPub"));
                    break;
                case GroupingDetailsPopupWindow.GROUPING:
                    StartGroupingDataUtil.remoteGroupingPubMsg(data, a, root, inList, null, true);
                    break;
                case GroupingDetailsPopupWindow.VISIT:
                    StartGroupingDataUtil.discussionOrView(data, inList, a, true);
                    break;
                case GroupingDetailsPopupWindow.SYNC:
                    StartGroupingDataUtil.synchronizeTeacherAV(data, inList, a);
                    break;
                case "SpeechAssessment":
                    // Only students take the test; other roles ignore the message.
                    if (!TKUserUtil.mySelf_isStudent()) break;
                    OralUtil.getInstance().setContext(a);
                    OralUtil.getInstance().setRootview(root);
                    OralUtil.getInstance().acceptAss(data, ts / 1000);
                    break;
                // The false marks a published timer. The deletion below passes true with null view
                // and data.
                case TimerPopupWindw.TIMER:
                    TimerPopupWindw.getInstance().onTimer(a, root, data, false);
                    break;
                case "DocumentChange": // the room's file list changed: an open courseware panel lists it again
                    if (CourseDialog.getInstance().isAdded()) CourseDialog.getInstance().onUpdateRvCourse(WhiteBoradManager.getInstance().getDocList());
                    break;
                case "UpdateTime":
                    // The server tick reaches the speaking test only for a student whose test
                    // status is "start"; otherwise it is ignored here.
                    if (TKUserUtil.mySelf_isStudent() && "start".equals(OralUtil.getInstance().status)) OralUtil.getInstance().isShowOralDialog(ts / 1000);
                    break;
                default:
            }
        } catch (JSONException ignored) {
            // a tool message that is not JSON is not one of these tools'
        }
    }

    static void onDelMsg(OneToManyActivity a, String name, boolean inList) {
        switch (name) {
            case "Question":
                AnswerPopupWindow.getInstance().dismiss();
                break;
            case GroupingDetailsPopupWindow.GROUPING:
                // The grouping is only torn down if a grouping message has been kept.
                if (StartGroupingDataUtil.mSendGroupMsgDataBean != null) StartGroupingDataUtil.delGroupingPubMsg();
                break;
            case GroupingDetailsPopupWindow.VISIT:
                // Deletion reuses the publish helpers with empty data; for the view message, false
                // marks the end.
                StartGroupingDataUtil.discussionOrView("", inList, a, false);
                break;
            case GroupingDetailsPopupWindow.SYNC:
                StartGroupingDataUtil.synchronizeTeacherAV("", inList, a);
                break;
            case "SpeechAssessment":
                OralUtil.getInstance().closeAllORalPop();
                break;
            case TimerPopupWindw.TIMER:
                TimerPopupWindw.getInstance().onTimer(a, null, null, true);
                break;
            default:
        }
    }

    /** The room is left: the tools' windows close and forget it. */
    static void release() {
        // The answer card is dismissed before its instance is reset.
        AnswerPopupWindow.getInstance().dismiss();
        AnswerPopupWindow.getInstance().resetInstance();
        MinimizeToolsPopupWindow.getInstance().dismiss();
        MinimizeToolsPopupWindow.getInstance().destroy();
        RandomGroupingDetailsPopupWindow.getInstance().dismiss();
        ManualGroupingDetailsPopupWindow.getInstance().dismiss();
        AgainGroupingPopupWindow.getInstance().dismiss();
        ToolsPopupWindow.getInstance().dismiss();
        TimerPopupWindw.getInstance().dismiss();
        // Every SmallToolsType value is reset, not only those that were opened.
        for (SmallToolsType type : SmallToolsType.values()) ToolsPopupWindow.getInstance().setSmallToolReset(type);
    }
}
