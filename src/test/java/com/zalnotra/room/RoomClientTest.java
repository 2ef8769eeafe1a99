/*
 * Checks RoomClient.roomActivity's mapping from room type to activity: 0 gives OneToOne, 3 gives
 * OneToMany, 4 and 7 give LiveClass, and 8 gives LiveTxVideoRoom. Once the CustomizedManage
 * singleton is given OneToManyActivity through setOnetoLive, types 4 and 8 both map to it. Plain
 * JUnit runs this without Robolectric.
 */
package com.zalnotra.room;

import static org.junit.Assert.assertEquals;

import com.zalnotra.tools.CustomizedManage;
import com.zalnotra.ui.activity.LiveClassActivity;
import com.zalnotra.ui.activity.LiveTxVideoRoomActivity;
import com.zalnotra.ui.activity.OneToManyActivity;
import com.zalnotra.ui.activity.OneToOneActivity;

import org.junit.Test;

/** The room activity for each room type is CustomizedManage's, which an app may replace. */
public class RoomClientTest {
    @Test
    public void roomTypesPickCustomizedActivities() {
        assertEquals(OneToOneActivity.class, RoomClient.roomActivity(0));
        assertEquals(OneToManyActivity.class, RoomClient.roomActivity(3));
        for (int live : new int[]{4, 7}) assertEquals(LiveClassActivity.class, RoomClient.roomActivity(live));
        assertEquals(LiveTxVideoRoomActivity.class, RoomClient.roomActivity(8));
        CustomizedManage.getInstance().setOnetoLive(OneToManyActivity.class);
        try {
            assertEquals(OneToManyActivity.class, RoomClient.roomActivity(4));
            assertEquals(OneToManyActivity.class, RoomClient.roomActivity(8));
        } finally {
            // The singleton outlives the test, so it is reset to null even when an assertion
            // fails. Later tests then see the default mapping.
            CustomizedManage.getInstance().setOnetoLive(null);
        }
    }
}
