/*
 * Each call builds a fresh list of group counts, from GroupingNumsUtil's minimum up to the number
 * of students who can be grouped. The count equal to the target's current text is marked. The list
 * is shown as a focusable drop-down under the anchor. Tapping a count writes it into the target
 * and closes the window.
 */
package com.zalnotra.toolcase.groups;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.adapter.GroupingNumsAdapter;
import com.zalnotra.entity.GroupingNumsBean;
import com.zalnotra.utils.GroupingNumsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks how many groups to make, under the anchor: from the fewest groups up to one group per
 * student who can be grouped. The count picked is written into the target text view.
 */
public class GroupingNumsPopupWindow {
    private final Activity activity;
    private final TextView target;
    /**
     * Height of the list; 0 or less means wrap content.
     */
    private final int height;
    private PopupWindow popupWindow;

    public GroupingNumsPopupWindow(Activity activity, TextView target, int height) {
        this.activity = activity;
        this.target = target;
        this.height = height;
    }

    public void showGroupNumsPopupWindow(View anchor) {
        List<GroupingNumsBean> counts = new ArrayList<>();
        // max is never below the minimum, so the list always has at least one entry. With a
        // minimum of 2 and 5 groupable students it offers 2, 3, 4, 5; with 1 student it offers
        // just 2.
        int max = Math.max(GroupingNumsUtil.getMinGroupNums(), GroupingNumsUtil.canGroupingStudentNum());
        for (int n = GroupingNumsUtil.getMinGroupNums(); n <= max; n++) {
            // The entry is marked only when its digits match the target's whole text.
            counts.add(new GroupingNumsBean(String.valueOf(n), String.valueOf(n).contentEquals(target.getText())));
        }
        RecyclerView list = new RecyclerView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new GroupingNumsAdapter(activity, counts) {
            @Override
            public void itemClick(String groupNums) {
                target.setText(groupNums);
                // popupWindow is already set here, because the window is created below before the
                // list can be shown or tapped.
                popupWindow.dismiss();
            }
        });
        // The anchor's width is used once it has been laid out; a width of 0 falls back to wrap
        // content.
        popupWindow = new PopupWindow(list, anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT, height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Nothing is shown for a finishing activity, which can no longer host a window.
        if (!activity.isFinishing()) popupWindow.showAsDropDown(anchor);
    }
}
