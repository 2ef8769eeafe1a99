/*
 * Shows or hides the group-discussion label and sets its text through static views. One method
 * serves the classroom title bar and one the playback bar. Both build the text with the same
 * helper.
 */
package com.zalnotra.utils;

import android.app.Activity;
import android.view.View;

import com.zalnotra.R;
import com.zalnotra.ui.holder.TKBaseRootHolder;
import com.zalnotra.ui.view.ClassRoomTitleBarView;

/** The "group N discussing" label of the room's title bar (and of the playback bar). */
public class GroupTitleUtil {
    public static void setTitle(Activity activity, boolean show, int groupNo) {
        // These static views exist only once the title bar has set them; until then the call does
        // nothing.
        if (ClassRoomTitleBarView.tv_group_discussing == null) return;
        ClassRoomTitleBarView.ll_group_discussing.setVisibility(show ? View.VISIBLE : View.GONE);
        ClassRoomTitleBarView.tv_group_discussing.setText(text(activity, groupNo));
    }

    public static void setPlayBackTitle(Activity activity, boolean show, int groupNo) {
        // Same guard for the playback bar's label.
        if (TKBaseRootHolder.play_back_tv_group_discussing == null) return;
        TKBaseRootHolder.play_back_ll_group_discussing.setVisibility(show ? View.VISIBLE : View.GONE);
        TKBaseRootHolder.play_back_tv_group_discussing.setText(text(activity, groupNo));
    }

    private static String text(Activity activity, int groupNo) {
        // A positive number fills the numbered string, e.g. 3 gives the "group 3" form; zero or
        // less uses the plain string.
        return groupNo > 0 ? activity.getString(R.string.group_discussing_n, groupNo) : activity.getString(R.string.group_discussing_1);
    }
}
