package com.zalnotra.toolcase.groups;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.room.TKRoomManager;
import com.zalnotra.R;
import com.zalnotra.adapter.RandomGroupingDetailsAdapter;
import com.zalnotra.entity.RandomGroupingDetailsBean;
import com.zalnotra.toolcase.minimize.MinimizeToolsPopupWindow;
import com.zalnotra.toolcase.minimize.ToolsMinimizeType;
import com.zalnotra.toolcase.toolsmenu.SmallToolsType;
import com.zalnotra.toolcase.toolsmenu.ToolsPopupWindow;
import com.zalnotra.utils.ManualGroupDataHoldingUtil;
import com.zalnotra.utils.StartGroupingDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's window of the groups made (random or manual). Start sends the room's grouping
 * message ("Grouping", state "opened") and End the same with state "closed"; while groups discuss
 * the teacher may view or join a group ("DiscussionOrView", deleted to leave it) and let every
 * group hear the teacher ("SynchronizeTeacherAV", deleted to stop). Closing it ends the grouping:
 * the grouping messages are deleted.
 */
public abstract class GroupingDetailsPopupWindow implements View.OnClickListener, RandomGroupingDetailsAdapter.OnVisitListener {
    /**
     * The room message names. Each one is published under the same string as both name and id.
     */
    public static final String GROUPING = "Grouping", VISIT = "DiscussionOrView", SYNC = "SynchronizeTeacherAV";

    /** What the confirmation of showExceptionRemind does when it is not the end of the grouping. */
    public interface OnRemindListener {
        void onOk();
    }

    protected Activity mActivity;
    protected View mRootView;
    protected View contentView;
    protected PopupWindow popupWindow;
    protected final List<RandomGroupingDetailsBean> groups = new ArrayList<>();
    protected boolean discussing;
    /** The grouping message sent for the groups shown ("" before Start). */
    protected String sentData = "";
    protected RandomGroupingDetailsAdapter adapter;
    private CheckBox cbSync;
    private TextView tvStart, tvTitle;

    protected abstract ToolsMinimizeType minimizeType();

    /** "1" random, "0" manual. */
    protected abstract String groupMode();

    /** The groups to start the discussion with. */
    protected abstract List<RandomGroupingDetailsBean> groupsToSend();

    protected void showWindow(Activity activity, View rootView) {
        // The view is built once per activity. A new activity gets new views and a new adapter,
        // after the old popup is dismissed.
        if (contentView == null || activity != mActivity) {
            dismiss();
            mActivity = activity;
            contentView = LayoutInflater.from(activity).inflate(R.layout.tk_grouping_details_pop, null);
            tvTitle = contentView.findViewById(R.id.tv_group_title);
            cbSync = contentView.findViewById(R.id.cb_sync_av);
            tvStart = contentView.findViewById(R.id.tv_start_discussion);
            RecyclerView rv = contentView.findViewById(R.id.rv_groups);
            rv.setLayoutManager(new LinearLayoutManager(activity));
            // The adapter shows the groups list itself, so changes to groups appear after
            // notifyDataSetChanged.
            adapter = new RandomGroupingDetailsAdapter(activity, groups, this);
            rv.setAdapter(adapter);
            for (int id : new int[]{R.id.cb_sync_av, R.id.tv_start_discussion, R.id.tv_regroup, R.id.iv_group_minimize, R.id.iv_group_close}) {
                contentView.findViewById(id).setOnClickListener(this);
            }
            onContentView(contentView);
            // -2 is WRAP_CONTENT for both width and height.
            popupWindow = new PopupWindow(contentView, -2, -2);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mActivity = activity;
        mRootView = rootView;
        refresh();
        // Shown only when not showing already, so a repeat call just refreshes.
        if (!popupWindow.isShowing() && !activity.isFinishing()) {
            popupWindow.showAtLocation(rootView.getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    /** Lets a subclass bind its own views. */
    protected void onContentView(View view) {
    }

    protected void refresh() {
        // Counts the groups apart from "unGrouped". Three groups plus unGrouped show as 3.
        int real = 0;
        for (RandomGroupingDetailsBean g : groups) {
            // Visit buttons appear only while discussing and never on the unGrouped entry.
            g.setShowButton(discussing && !"unGrouped".equals(g.getGroupId()));
            if (!"unGrouped".equals(g.getGroupId())) real++;
        }
        tvTitle.setText(mActivity.getString(R.string.tk_groups_made, real));
        tvStart.setText(discussing ? R.string.tk_end_discussion : R.string.tk_start_discussion);
        cbSync.setVisibility(discussing ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.tv_regroup).setVisibility(discussing ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
    }

    /** Shows whether every group hears the teacher. */
    public void changeAVButton(boolean synchronize) {
        if (cbSync != null) cbSync.setChecked(synchronize);
    }

    /** Marks the group the teacher views or joins (type "view" or not), or none when !on. */
    public void changeDVButton(String groupId, String type, boolean on) {
        if (adapter == null) return;
        // Only one group is marked at a time. on == false clears both the group and the type.
        adapter.visitedGroupId = on ? groupId : null;
        adapter.visitType = on ? type : null;
        adapter.notifyDataSetChanged();
    }

    /** The number of the group the teacher is in (groups counted from 1), or -1. */
    public int getGroupNumber() {
        if (adapter == null || adapter.visitedGroupId == null) return -1;
        // When the first entry is unGrouped it takes number 0, so real groups count from 1 either
        // way. Both [unGrouped, A, B] and [A, B] give B the number 2.
        int offset = !groups.isEmpty() && "unGrouped".equals(groups.get(0).getGroupId()) ? 0 : 1;
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getGroupId().equals(adapter.visitedGroupId)) return i + offset;
        }
        return -1;
    }

    /** true: put away in the minimized-tools strip; false: shown again. */
    public void doMinimizeEvent(boolean minimize) {
        if (minimize) {
            dismiss();
            // Dismissed before being added to the strip, where it can be reopened.
            MinimizeToolsPopupWindow.getInstance().addMinimizeTool(mActivity, minimizeType(), null, true);
        } else if (mActivity != null) {
            showWindow(mActivity, mRootView);
        }
    }

    /** Asks before going on; type 1 with no listener: the grouping ends when confirmed. */
    public void showExceptionRemind(int title, String message, String cancel, String ok, int type, OnRemindListener listener) {
        // No dialog over a finishing activity, or before any showWindow.
        if (mActivity == null || mActivity.isFinishing()) return;
        new AlertDialog.Builder(mActivity).setTitle(title).setMessage(message).setNegativeButton(cancel, null)
                .setPositiveButton(ok, (d, w) -> {
                    // A listener, when given, takes the place of ending the grouping.
                    if (listener != null) listener.onOk();
                    else if (type == 1) exitGrouping();
                }).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        TKRoomManager room = TKRoomManager.getInstance();
        if (id == R.id.tv_start_discussion) {
            if (!discussing) {
                List<RandomGroupingDetailsBean> send = groupsToSend();
                // The data is built and the list replaced before the message goes out. The groups
                // shown are then the ones sent, and endDiscussion later changes this same
                // sentData.
                sentData = StartGroupingDataUtil.getManualSendGroupMsgData(send, groupMode());
                groups.clear();
                groups.addAll(send);
                discussing = true;
                onStarted();
                room.pubMsg(GROUPING, GROUPING, "__all", sentData, true, "ClassBegin", null);
            } else {
                endDiscussion();
            }
            // Runs after either branch so the title, buttons and sync box match the new state.
            refresh();
        } else if (id == R.id.cb_sync_av) {
            // The box's state after the tap decides whether the message is published or deleted.
            if (cbSync.isChecked()) room.pubMsg(SYNC, SYNC, "__all", "{\"synchronize\":true}", true, "ClassBegin", null);
            else room.delMsg(SYNC, SYNC, "__all", "{}");
        } else if (id == R.id.tv_regroup) {
            boolean random = "1".equals(groupMode());
            AgainGroupingPopupWindow.getInstance().setPopVisibility(mActivity, mRootView, true, random);
        } else if (id == R.id.iv_group_minimize) {
            doMinimizeEvent(true);
        } else if (id == R.id.iv_group_close) {
            showExceptionRemind(R.string.group, mActivity.getString(R.string.quit_group_tip), mActivity.getString(R.string.no), mActivity.getString(R.string.exit), 1, null);
        }
    }

    /** After Start: a subclass keeps what it needs of the discussion. */
    protected void onStarted() {
    }

    @Override
    public void onVisit(RandomGroupingDetailsBean group, String type) {
        // A second tap on the same group with the same type leaves the group. Any other tap moves
        // the visit there, replacing the earlier visit message.
        if (group.getGroupId().equals(adapter.visitedGroupId) && type.equals(adapter.visitType)) {
            changeDVButton(null, null, false);
            TKRoomManager.getInstance().delMsg(VISIT, VISIT, "__all", "{}");
        } else {
            changeDVButton(group.getGroupId(), type, true);
            // For example, the body is {"groupid":"g1","type":"view"}.
            TKRoomManager.getInstance().pubMsg(VISIT, VISIT, "__all", "{\"groupid\":\"" + group.getGroupId() + "\",\"type\":\"" + type + "\"}", true, "ClassBegin", null);
        }
    }

    private void endDiscussion() {
        TKRoomManager room = TKRoomManager.getInstance();
        // The visited group is left first, so no visit remains once the discussion ends.
        if (adapter.visitedGroupId != null) {
            changeDVButton(null, null, false);
            room.delMsg(VISIT, VISIT, "__all", "{}");
        }
        // Sync is deleted whether or not it was on, and the box is unchecked to match.
        room.delMsg(SYNC, SYNC, "__all", "{}");
        changeAVButton(false);
        discussing = false;
        // Sent last, after the visit and sync messages are gone. sentData is kept until
        // exitGrouping.
        room.pubMsg(GROUPING, GROUPING, "__all", StartGroupingDataUtil.changeSendData(sentData), true, "ClassBegin", null);
    }

    /** Ends the grouping: the discussion (if on) ends, the grouping message goes, and the window closes. */
    public void exitGrouping() {
        // The discussion ends first, so its visit and sync messages go before the grouping message
        // is deleted.
        if (discussing) endDiscussion();
        TKRoomManager.getInstance().delMsg(GROUPING, GROUPING, "__all", "{}");
        groups.clear();
        // Set back to "" so the next Start builds fresh data.
        sentData = "";
        ManualGroupDataHoldingUtil.clearManualGroup();
        MinimizeToolsPopupWindow.getInstance().removeMinimizeTool(minimizeType());
        ToolsPopupWindow.getInstance().setSmallToolReset(SmallToolsType.group);
        // Dismissed last, after the minimized strip and the tools menu entry are reset.
        dismiss();
    }
}
