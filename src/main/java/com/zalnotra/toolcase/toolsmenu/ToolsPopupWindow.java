/*
 * A singleton that builds the tool box menu anew each time it is shown. It keeps
 * SmallToolsResourceData.types that are in OPENED, and drops the group tool while grouping and
 * screen sharing while sharing. It lists the map's shared SmallToolsBean objects. A tap marks the
 * bean checked, closes the menu and opens that tool over root. Marks are cleared through
 * setSmallToolReset: by the grouping windows, by the red packet dialog closing, and at once for
 * screen sharing and forms.
 */
package com.zalnotra.toolcase.toolsmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.classroomsdk.http.HttpHelp;
import com.classroomsdk.http.ResponseCallBack;
import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.classroomsdk.thirdpartysource.http.RequestParams;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.R;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomVariable;
import com.zalnotra.screenshare.ScreenSharePopupWindow;
import com.zalnotra.toolcase.TimerPopupWindw;
import com.zalnotra.ui.activity.BaseClassRoomActivity;
import com.zalnotra.viewutils.WeiQiWebViewUtil;
import com.zalnotra.entity.RandomGroupingDetailsBean;
import com.zalnotra.room.RoomSession;
import com.zalnotra.toolcase.answer.AnswerPopupWindow;
import com.zalnotra.toolcase.groups.AgainGroupingPopupWindow;
import com.zalnotra.toolcase.groups.ManualGroupingDetailsPopupWindow;
import com.zalnotra.toolcase.groups.RandomGroupingDetailsPopupWindow;
import com.zalnotra.utils.ManualGroupDataHoldingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The tool box menu, under the title bar's tool box button: the tools of SmallToolsResourceData
 * that this room opens (answer card, timer, groups unless the room is already grouping, red
 * packets, Go board, screen sharing unless sharing, forms); a tool in use is marked and not
 * offered again until it is closed, but for the open Go board, whose entry asks whether to close it.
 */
public class ToolsPopupWindow {
    /**
     * isScreenShare and isGrouping are set from outside, through screenShare and
     * updateForGrouping.
     */
    private static final ToolsPopupWindow INSTANCE = new ToolsPopupWindow();
    /** Screen sharing is on; the room is in group discussion (the tool box is then off). */
    public boolean isScreenShare, isGrouping;
    /**
     * The current menu; null after dismiss.
     */
    private PopupWindow popupWindow;

    /** The tools a room opens, in SmallToolsResourceData's order (small board, turntables and responder have no window here). */
    private static final List<SmallToolsType> OPENED = java.util.Arrays.asList(SmallToolsType.answer, SmallToolsType.timer,
            SmallToolsType.group, SmallToolsType.red_packets, SmallToolsType.wei_qi, SmallToolsType.screen_share, SmallToolsType.associate);

    public static ToolsPopupWindow getInstance() {
        return INSTANCE;
    }

    public void screenShare() {
        // Copies RoomSession's flag as it is at the call; later changes count only after another
        // call.
        isScreenShare = RoomSession.isShareScreen;
    }

    public void updateForGrouping(boolean grouping) {
        isGrouping = grouping;
    }

    /** A tool has been closed: it is no longer marked in use in the box. */
    public void setSmallToolReset(SmallToolsType type) {
        // The map's beans are the very objects listed in the menu, so clearing the mark here shows
        // the next time the menu opens. An unknown type changes nothing.
        SmallToolsBean tool = SmallToolsResourceData.getSmallToolsMap().get(type);
        if (tool != null) tool.isCheck = false;
    }

    /** Shows the box under anchor; the tools open over root. */
    public void showPopupWindow(Activity activity, View anchor, View root) {
        List<SmallToolsBean> tools = new ArrayList<>();
        for (SmallToolsType type : SmallToolsResourceData.types) {
            // For example, while isGrouping is true the group entry is left out, and types outside
            // OPENED never appear.
            if (!OPENED.contains(type) || (type == SmallToolsType.group && isGrouping) || (type == SmallToolsType.screen_share && isScreenShare)) continue;
            tools.add(SmallToolsResourceData.getSmallToolsMap().get(type));
        }
        RecyclerView list = new RecyclerView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setLayoutManager(new LinearLayoutManager(activity));
        SmallToolsAdapter adapter = new SmallToolsAdapter(activity, tools);
        // position indexes the filtered tools list, the same list the adapter shows.
        adapter.mListener = (a, v, position) -> {
            SmallToolsBean tool = tools.get(position);
            // Marked before opening; tools that finish at once (screen share, forms) clear the
            // mark again inside open.
            tool.isCheck = true;
            dismiss();
            open(activity, tool.type, root);
        };
        list.setAdapter(adapter);
        // Any earlier menu is closed before the reference is replaced, so it does not stay on
        // screen untracked.
        dismiss();
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With the transparent background set, a touch outside closes the menu.
        popupWindow.setOutsideTouchable(true);
        if (!activity.isFinishing()) popupWindow.showAsDropDown(anchor);
    }

    private void open(Activity activity, SmallToolsType type, View root) {
        if (type == SmallToolsType.answer) {
            // The activity is set before showing, so the answer window uses the current activity.
            AnswerPopupWindow.getInstance().setActivity(activity);
            AnswerPopupWindow.getInstance().showPopupWindow(root);
        } else if (type == SmallToolsType.group) {
            AgainGroupingPopupWindow groups = AgainGroupingPopupWindow.getInstance();
            // The callbacks are replaced every time grouping is opened. Random groups go to the
            // random window, not discussing and with no sent message (""). Manual goes to the
            // manual window with its stored data cleared first. close only clears the group mark.
            groups.setSendJsonData(new AgainGroupingPopupWindow.SendJsonData() {
                @Override
                public void randomJsonContent(List<RandomGroupingDetailsBean> groupList, String numberOfGroups) {
                    RandomGroupingDetailsPopupWindow.getInstance().setPopVisibility(activity, root, true, numberOfGroups, groupList, false, "");
                }

                @Override
                public void manualJsonContent() {
                    ManualGroupDataHoldingUtil.clearManualGroup();
                    // Not discussing, and no visit is restored (checked false).
                    ManualGroupingDetailsPopupWindow.getInstance().setPopVisibility(activity, root, true, false, 0, false, 0);
                }

                @Override
                public void close() {
                    setSmallToolReset(SmallToolsType.group);
                }
            });
            groups.setPopVisibility(activity, root, true, true);
        } else if (type == SmallToolsType.timer) {
            TimerPopupWindw.getInstance().showPopupWindow(activity, root);
        } else if (type == SmallToolsType.red_packets) {
            sendRedPacket(activity);
        } else if (type == SmallToolsType.wei_qi) {
            // When the Go board is already shown, a dialog appears instead of opening it again.
            if (WeiQiWebViewUtil.WEIQISHOESTATE) WeiQiWebViewUtil.showDialog();
            else WeiQiWebViewUtil.openWeiQi(true);
        } else if (type == SmallToolsType.screen_share) {
            setSmallToolReset(type);
            // The mark is cleared at once; the entry is still hidden while isScreenShare is true.
            ScreenSharePopupWindow.getInstance().publishShareScreen(activity);
        } else if (type == SmallToolsType.associate) {
            setSmallToolReset(type);
            ((BaseClassRoomActivity) activity).roomTools.openForms();
        }
    }

    /**
     * The teacher's red packet: shares, coins and a blessing; the room's web server keeps it, and
     * the room's chat carries it to the students, who open it there.
     */
    private void sendRedPacket(Activity activity) {
        // The form is built in code: shares and coins are number fields prefilled with 2 and 10,
        // and the blessing starts empty.
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        EditText shares = field(activity, form, R.id.tk_redpacket_shares, R.string.tk_redpacket_shares, "2", true);
        EditText coins = field(activity, form, R.id.tk_redpacket_coins, R.string.tk_redpacket_coins, "10", true);
        EditText blessing = field(activity, form, R.id.tk_redpacket_blessing, R.string.tk_redpacket_blessing, "", false);
        new AlertDialog.Builder(activity).setTitle(R.string.red_packets).setView(form)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.tk_chat_send, (d, w) -> {
                    RequestParams params = new RequestParams();
                    params.put("serial", RoomInfo.getInstance().getSerial());
                    // The fields' raw text is sent as typed, with no check here.
                    params.put("packetNum", shares.getText().toString());
                    params.put("totalNum", coins.getText().toString());
                    params.put("blessing", blessing.getText().toString());
                    HttpHelp.getInstance().post("https://" + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/sendRedPacket", params, new ResponseCallBack() {
                        @Override
                        public void success(int statusCode, JSONObject response) {
                            // A non-zero result shows the server's msg as a toast, and no chat
                            // message is sent.
                            if (response.optInt("result") != 0) {
                                Toast.makeText(activity, response.optString("msg"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Map<String, Object> ext = new HashMap<>();
                            ext.put("msgtype", "redenvelope");
                            // The response's data field is the packet id that the chat message
                            // carries to everyone, with the blessing text.
                            ext.put("redpacket_id", response.optString("data"));
                            ext.put("redpacket_blessing", blessing.getText().toString());
                            TKRoomManager.getInstance().sendMessage(activity.getString(R.string.red_packets), RoomPubMsgToIdUtil.getInstance().getToAll(), ext);
                        }

                        @Override
                        public void failure(int statusCode, Throwable error, JSONObject response) {
                        }
                    });
                })
                .setOnDismissListener(d -> setSmallToolReset(SmallToolsType.red_packets)).show();
    }

    /**
     * Adds the field to the form at each call, so the fields stack in call order: shares, coins,
     * blessing.
     */
    private static EditText field(Activity activity, LinearLayout form, int id, int hint, String text, boolean number) {
        EditText field = new EditText(activity);
        field.setId(id);
        field.setHint(hint);
        field.setText(text);
        if (number) field.setInputType(InputType.TYPE_CLASS_NUMBER);
        form.addView(field);
        return field;
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
        // Cleared even when the menu was not showing, so showPopupWindow always builds a new one.
        popupWindow = null;
    }
}
