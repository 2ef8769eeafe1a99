/*
 * Lists the room manager's address list as plain text lines in a read-only popup.
 */
package com.zalnotra.toolcase;

import com.velmeren.room.TKRoomManager;
import com.zalnotra.setting.ChoicePopup;

import java.util.ArrayList;
import java.util.List;

/** Lists the room's server locations. */
public class LocationMessagePopupWindow extends ChoicePopup {
    private static final LocationMessagePopupWindow INSTANCE = new LocationMessagePopupWindow();

    public static LocationMessagePopupWindow getInstance() {
        return INSTANCE;
    }

    public void showPopupWindow() {
        List<String> lines = new ArrayList<>();
        // Each entry becomes text through String.valueOf, so a null entry shows as the word
        // "null".
        for (Object a : TKRoomManager.getInstance().getAddressList()) lines.add(String.valueOf(a));
        show(lines, null);
    }
}
