package com.zalnotra.viewutils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmeren.room.entity.RoomUser;
import com.zalnotra.R;
import com.zalnotra.room.RoomSession;
import com.zalnotra.tools.Tools;
import com.zalnotra.utils.TKUserUtil;

/**
 * The room's member list, opened from the title bar's member box: each user in the room, with a
 * remove button for the teacher that asks first (RemoveUserDialogClick) and then takes the user out.
 */
public class MemberListPopupWindowUtils {
    /** The list; hidden once a user is removed. */
    public View memberListView;

    /**
     * Each call builds a new list from the members at that moment; an open list does not update.
     */
    public PopupWindow showMemberList(Activity activity, View anchor) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundResource(R.drawable.bg_ffffff_10);
        for (RoomUser user : RoomSession.getInstance().getMemberList()) {
            LinearLayout row = new LinearLayout(activity);
            // The padding values are pixels, not dp.
            row.setPadding(24, 12, 24, 12);
            TextView name = new TextView(activity);
            name.setText(user.getNickName());
            // Width 0 with weight 1 lets the name take the space left by the remove button.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // Only a teacher gets remove buttons.
            if (TKUserUtil.mySelf_isTeacher()) {
                TextView remove = new TextView(activity);
                remove.setText(R.string.tk_member_remove);
                // Asks first; the dialog's handler receives this util and the user to remove.
                remove.setOnClickListener(v -> Tools.showDialog(activity, R.string.remind, activity.getString(R.string.tk_member_remove_ask, user.getNickName()),
                        activity.getString(R.string.cancel), activity.getString(R.string.ensure), new RemoveUserDialogClick(this, user)));
                row.addView(remove);
            }
            list.addView(row);
        }
        // Kept so the handler can hide the list after a removal.
        memberListView = list;
        // Focusable, so the popup takes key events such as back.
        PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.showAsDropDown(anchor);
        return popup;
    }
}
