package com.zalnotra.setting;

import com.zalnotra.R;
import com.zalnotra.room.RoomSession;
import com.zalnotra.room.RoomVariable;

import java.util.Arrays;

/** Shows the room's network: the room server and whether the room is connected. */
public class NetworkStatusPopupWindow extends ChoicePopup {
    private static final NetworkStatusPopupWindow INSTANCE = new NetworkStatusPopupWindow();

    public static NetworkStatusPopupWindow getInstance() {
        return INSTANCE;
    }

    /** value divided by divisor. */
    public static double chuFa(long divisor, int value) {
        // The division is done in double, so a divisor of 0 gives Infinity or NaN instead of
        // throwing. For example, chuFa(1000, 1500) is 1.5.
        return value / (double) divisor;
    }

    public void showPopupWindow() {
        // Two lines, the server as host:port and the connection state. Both are read when shown
        // and not updated while the popup is open.
        show(Arrays.asList(activity.getString(R.string.tk_network_server, RoomVariable.host + ":" + RoomVariable.port),
                activity.getString(RoomSession.isInRoom ? R.string.tk_network_connected : R.string.tk_network_disconnected)), null);
    }
}
