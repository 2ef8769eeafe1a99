package com.zalnotra.toolcase.groups;

import android.app.Activity;
import android.view.View;

import com.zalnotra.entity.RandomGroupingDetailsBean;
import com.zalnotra.toolcase.minimize.ToolsMinimizeType;

import java.util.ArrayList;
import java.util.List;

/** The window of the groups made at random. */
public class RandomGroupingDetailsPopupWindow extends GroupingDetailsPopupWindow {
    private static final RandomGroupingDetailsPopupWindow INSTANCE = new RandomGroupingDetailsPopupWindow();

    public static RandomGroupingDetailsPopupWindow getInstance() {
        return INSTANCE;
    }

    /**
     * Shows (or hides) the groups; groupCount: how many were asked for; isDiscussioning: the groups
     * are discussing, under the grouping message json ("" when not sent from here).
     */
    public void setPopVisibility(Activity activity, View rootView, boolean visible, String groupCount, List<RandomGroupingDetailsBean> list, boolean isDiscussioning, String json) {
        if (!visible) {
            dismiss();
            return;
        }
        // The list is copied before groups is cleared, so passing groups itself as list does not
        // leave it empty.
        List<RandomGroupingDetailsBean> copy = new ArrayList<>(list);
        groups.clear();
        groups.addAll(copy);
        discussing = isDiscussioning;
        sentData = json;
        showWindow(activity, rootView);
    }

    @Override
    protected ToolsMinimizeType minimizeType() {
        return ToolsMinimizeType.group_random;
    }

    @Override
    protected String groupMode() {
        // "1" marks random grouping; the manual window sends "0".
        return "1";
    }

    @Override
    protected List<RandomGroupingDetailsBean> groupsToSend() {
        // The caller gets a copy, so changing it leaves the shown groups as they are.
        return new ArrayList<>(groups);
    }
}
