/*
 * The manual-grouping variant of the grouping-details window. Its state lives in static lists of
 * ManualGroupDataHoldingUtil. The right list holds the students not yet grouped: tag says whether
 * they can be grouped, and checked says whether they are ticked. The left list holds the groups
 * made so far. Each refresh rebuilds the shown groups, from the left list or, while discussing,
 * from the snapshot stored at Start. It then rebuilds the student checkboxes and lets the base
 * class update the title and buttons.
 */
package com.zalnotra.toolcase.groups;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.velmeren.room.entity.RoomUser;
import com.zalnotra.R;
import com.zalnotra.entity.ManualGroupingStudentBean;
import com.zalnotra.entity.ManualGroupingStudentDetailsBean;
import com.zalnotra.entity.RandomGroupingDetailsBean;
import com.zalnotra.toolcase.minimize.ToolsMinimizeType;
import com.zalnotra.utils.GroupingNumsUtil;
import com.zalnotra.utils.ManualGroupDataHoldingUtil;
import com.zalnotra.utils.StartGroupingDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The window where the teacher makes the groups: the students not yet grouped are ticked and made
 * a group; those left over stay "unGrouped". What it shows is kept in ManualGroupDataHoldingUtil.
 */
public class ManualGroupingDetailsPopupWindow extends GroupingDetailsPopupWindow {
    /**
     * One instance is shared by every activity; showWindow rebuilds the views when the activity
     * changes.
     */
    private static final ManualGroupingDetailsPopupWindow INSTANCE = new ManualGroupingDetailsPopupWindow();
    /**
     * Holds one checkbox per ungrouped student; it is set in onContentView, before showWindow
     * first calls refresh.
     */
    private LinearLayout students;

    public static ManualGroupingDetailsPopupWindow getInstance() {
        return INSTANCE;
    }

    /**
     * Shows (or hides) the manual groups; isDiscussioning: they are discussing; the teacher's visit
     * to a group (checked, at position, type 0 joined / 1 viewing) as it was kept.
     */
    public void setPopVisibility(Activity activity, View rootView, boolean visible, boolean isDiscussioning, int position, boolean checked, int type) {
        if (!visible) {
            dismiss();
            return;
        }
        // While the right list is null, it is seeded with the groupable students (enabled) and
        // then the others (disabled), with an empty left list beside it.
        if (ManualGroupDataHoldingUtil.manualGroupingRightDataList == null) {
            List<ManualGroupingStudentBean> right = new ArrayList<>();
            for (RoomUser u : GroupingNumsUtil.canGroupingStudentLists()) right.add(student(u, true));
            for (RoomUser u : GroupingNumsUtil.notCanGroupingStudentList()) right.add(student(u, false));
            ManualGroupDataHoldingUtil.manualGroupingRightDataList = right;
            ManualGroupDataHoldingUtil.manualGroupingLeftDataList = new ArrayList<>();
        }
        discussing = isDiscussioning;
        // A missing stored message becomes "", so sentData is never null.
        sentData = ManualGroupDataHoldingUtil.ManualGroupDiscussioningSendServiceData == null ? "" : ManualGroupDataHoldingUtil.ManualGroupDiscussioningSendServiceData;
        showWindow(activity, rootView);
        // The visit is restored only after showWindow has built the adapter and refresh has filled
        // groups, so position can be checked. Type 1 maps to "view"; any other value maps to
        // "discussion".
        if (checked && position >= 0 && position < groups.size()) changeDVButton(groups.get(position).getGroupId(), type == 1 ? "view" : "discussion", true);
    }

    /**
     * tag records whether the student can be grouped; refresh uses it to enable or disable the
     * checkbox.
     */
    private static ManualGroupingStudentBean student(RoomUser u, boolean canGroup) {
        ManualGroupingStudentBean b = new ManualGroupingStudentBean();
        b.setPeerId(u.getPeerId());
        b.setNickName(u.getNickName());
        b.setTag(canGroup);
        return b;
    }

    @Override
    protected void onContentView(View view) {
        view.findViewById(R.id.ll_manual).setVisibility(View.VISIBLE);
        students = view.findViewById(R.id.ll_manual_students);
        view.findViewById(R.id.tv_add_group).setOnClickListener(v -> addGroup());
    }

    /** The students ticked become a new group. */
    private void addGroup() {
        List<ManualGroupingStudentDetailsBean.StudentAttr> attrs = new ArrayList<>();
        List<ManualGroupingStudentBean> right = ManualGroupDataHoldingUtil.manualGroupingRightDataList;
        // Iterates over a copy, because ticked students are removed from the right list inside the
        // loop; removing from the list being iterated would throw ConcurrentModificationException.
        for (ManualGroupingStudentBean s : new ArrayList<>(right)) {
            if (!s.isChecked()) continue;
            ManualGroupingStudentDetailsBean.StudentAttr a = new ManualGroupingStudentDetailsBean.StudentAttr();
            a.setPeerIdDetails(s.getPeerId());
            a.setNickNameDetails(s.getNickName());
            attrs.add(a);
            right.remove(s);
        }
        // Nothing ticked: no empty group is added, and nothing is refreshed.
        if (attrs.isEmpty()) return;
        ManualGroupingStudentDetailsBean group = new ManualGroupingStudentDetailsBean();
        group.setList(attrs);
        // The left list is set together with the right list in setPopVisibility, so it is present
        // whenever the right list is.
        ManualGroupDataHoldingUtil.manualGroupingLeftDataList.add(group);
        refresh();
    }

    @Override
    protected void refresh() {
        groups.clear();
        // While discussing, the snapshot taken at Start is shown, so ticking or adding groups
        // afterwards cannot change the groups under discussion.
        if (discussing && ManualGroupDataHoldingUtil.ManualGroupDiscussioningData != null) {
            groups.addAll(ManualGroupDataHoldingUtil.ManualGroupDiscussioningData);
        } else if (ManualGroupDataHoldingUtil.manualGroupingLeftDataList != null) {
            for (ManualGroupingStudentDetailsBean g : ManualGroupDataHoldingUtil.manualGroupingLeftDataList) {
                if (g.getList() == null) continue;
                RandomGroupingDetailsBean b = new RandomGroupingDetailsBean();
                List<RandomGroupingDetailsBean.StudentData> data = new ArrayList<>();
                for (ManualGroupingStudentDetailsBean.StudentAttr a : g.getList()) {
                    RandomGroupingDetailsBean.StudentData d = new RandomGroupingDetailsBean.StudentData();
                    d.setUserId(a.getPeerIdDetails());
                    d.setNickName(a.getNickNameDetails());
                    data.add(d);
                }
                // Ids come from the count before adding: the first group is "group0", and the
                // third is "group2". Entries with a null list take no number.
                b.setGroupId("group" + groups.size());
                b.setStudentData(data);
                groups.add(b);
            }
        }
        students.removeAllViews();
        List<ManualGroupingStudentBean> right = ManualGroupDataHoldingUtil.manualGroupingRightDataList;
        // Checkboxes are offered only outside a discussion. Ticking writes straight into the bean,
        // so addGroup reads the beans, not the views.
        if (!discussing && right != null) {
            for (ManualGroupingStudentBean s : right) {
                CheckBox box = new CheckBox(mActivity);
                box.setText(s.getNickName());
                box.setChecked(s.isChecked());
                box.setEnabled(s.isTag());
                box.setOnCheckedChangeListener((b, on) -> s.setChecked(on));
                students.addView(box);
            }
        }
        contentView.findViewById(R.id.ll_manual).setVisibility(discussing ? View.GONE : View.VISIBLE);
        // The base refresh runs last, because it counts groups and sets their button flags.
        super.refresh();
    }

    @Override
    protected ToolsMinimizeType minimizeType() {
        return ToolsMinimizeType.group_manual;
    }

    @Override
    protected String groupMode() {
        return "0";
    }

    @Override
    protected List<RandomGroupingDetailsBean> groupsToSend() {
        // StartGroupingDataUtil builds the list to send from both the groups made and the students
        // left over.
        return StartGroupingDataUtil.getManualGroupList(ManualGroupDataHoldingUtil.manualGroupingLeftDataList, ManualGroupDataHoldingUtil.manualGroupingRightDataList);
    }

    @Override
    protected void onStarted() {
        // The base onClick has already replaced groups with the sent list. The copy and sentData
        // are stored so that setPopVisibility can show the same discussion again.
        ManualGroupDataHoldingUtil.ManualGroupDiscussioningData = new ArrayList<>(groups);
        ManualGroupDataHoldingUtil.ManualGroupDiscussioningSendServiceData = sentData;
    }
}
