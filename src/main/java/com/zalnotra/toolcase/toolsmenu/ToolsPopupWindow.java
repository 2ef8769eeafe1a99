package com.zalnotra.toolcase.toolsmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.entity.RandomGroupingDetailsBean;
import com.zalnotra.room.RoomSession;
import com.zalnotra.toolcase.answer.AnswerPopupWindow;
import com.zalnotra.toolcase.groups.AgainGroupingPopupWindow;
import com.zalnotra.toolcase.groups.ManualGroupingDetailsPopupWindow;
import com.zalnotra.toolcase.groups.RandomGroupingDetailsPopupWindow;
import com.zalnotra.utils.ManualGroupDataHoldingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The tool box menu, under the title bar's tool box button: the tools the room offers (the answer
 * card, and the groups unless the room is already grouping); a tool in use is marked and not
 * offered again until it is closed. Which tools it offers follows screen sharing and grouping.
 */
public class ToolsPopupWindow {
    private static final ToolsPopupWindow INSTANCE = new ToolsPopupWindow();
    /** Screen sharing is on; the room is in group discussion (the tool box is then off). */
    public boolean isScreenShare, isGrouping;
    private PopupWindow popupWindow;

    public static ToolsPopupWindow getInstance() {
        return INSTANCE;
    }

    public void screenShare() {
        isScreenShare = RoomSession.isShareScreen;
    }

    public void updateForGrouping(boolean grouping) {
        isGrouping = grouping;
    }

    /** A tool has been closed: it is no longer marked in use in the box. */
    public void setSmallToolReset(SmallToolsType type) {
        SmallToolsBean tool = SmallToolsResourceData.getSmallToolsMap().get(type);
        if (tool != null) tool.isCheck = false;
    }

    /** Shows the box under anchor; the tools open over root. */
    public void showPopupWindow(Activity activity, View anchor, View root) {
        List<SmallToolsBean> tools = new ArrayList<>();
        tools.add(SmallToolsResourceData.getSmallToolsMap().get(SmallToolsType.answer));
        if (!isGrouping) tools.add(SmallToolsResourceData.getSmallToolsMap().get(SmallToolsType.group));
        RecyclerView list = new RecyclerView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setLayoutManager(new LinearLayoutManager(activity));
        SmallToolsAdapter adapter = new SmallToolsAdapter(activity, tools);
        adapter.mListener = (a, v, position) -> {
            SmallToolsBean tool = tools.get(position);
            tool.isCheck = true;
            dismiss();
            open(activity, tool.type, root);
        };
        list.setAdapter(adapter);
        dismiss();
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        if (!activity.isFinishing()) popupWindow.showAsDropDown(anchor);
    }

    private void open(Activity activity, SmallToolsType type, View root) {
        if (type == SmallToolsType.answer) {
            AnswerPopupWindow.getInstance().setActivity(activity);
            AnswerPopupWindow.getInstance().showPopupWindow(root);
        } else if (type == SmallToolsType.group) {
            AgainGroupingPopupWindow groups = AgainGroupingPopupWindow.getInstance();
            groups.setSendJsonData(new AgainGroupingPopupWindow.SendJsonData() {
                @Override
                public void randomJsonContent(List<RandomGroupingDetailsBean> groupList, String numberOfGroups) {
                    RandomGroupingDetailsPopupWindow.getInstance().setPopVisibility(activity, root, true, numberOfGroups, groupList, false, "");
                }

                @Override
                public void manualJsonContent() {
                    ManualGroupDataHoldingUtil.clearManualGroup();
                    ManualGroupingDetailsPopupWindow.getInstance().setPopVisibility(activity, root, true, false, 0, false, 0);
                }

                @Override
                public void close() {
                    setSmallToolReset(SmallToolsType.group);
                }
            });
            groups.setPopVisibility(activity, root, true, true);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
        popupWindow = null;
    }
}
